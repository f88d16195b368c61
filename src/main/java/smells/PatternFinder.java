package smells;

import org.apache.poi.ss.usermodel.Cell;

import evveFen.Spreadsheet;

/**
 * Pattern Finder: Dense groups of cells with the exact same type or format that
 * varies from their surroundings.
 * 
 */

public class PatternFinder {

	/**
	 * Window where it will search, can be a mistake to use even numbers, always
	 * use with relative center
	 */
	private static final short WINDOW = 5;

	/** Search for the smell */
	public static void search(Spreadsheet spreadsheet, int SMELLWEIGHT) {

		// Flags a non-blank cell only when all WINDOW cells above and all WINDOW cells below exist
		// and every one differs in type from it. With WINDOW 5 only rows 6 to columnSize-5 can be
		// flagged, so a column of 10 rows or fewer yields nothing.
		int sheet, column, row;

		// For each sheet
		for (sheet = 1; sheet <= spreadsheet.getNumberOfSheets(); sheet++) {
			// For each column
			for (column = 1; column <= spreadsheet
					.getNumberOfColumns(sheet); column++) {
				// For each cell on column
				for (row = 1; row <= spreadsheet.getColumnSize(sheet, column); row++) {

					// get actual cell type
					int cell_type = spreadsheet.getCellType(sheet, column, row);
					// check the WINDOW cells (up / down)
					int cells_searched = 0, different_typed_cells = 0;
					/* search */
					for (int w = 1; w <= WINDOW; w++) {
						// above
						if ((row - w) >= 1) {
							if (spreadsheet.getCellType(sheet, column,
									row - w) != cell_type) {
								different_typed_cells++;
							}
							// Counted only for neighbours inside the column, so near either end
							// the total stays below WINDOW*2.
							cells_searched++;
						}
						// below
						if ((row + w) <= spreadsheet.getColumnSize(sheet, column)) {
							if (spreadsheet.getCellType(sheet, column,
									row + w) != cell_type) {
								different_typed_cells++;
							}
							cells_searched++;
						}
					}

					/* verify, flag only if the whole window was searched and all cells differ */
					if (cells_searched == WINDOW * 2
							&& different_typed_cells == cells_searched) {
						// Ignore blank cells
						if (spreadsheet.getCellType(sheet, column, row) != Cell.CELL_TYPE_BLANK) {
							/* mark SMELL */
							spreadsheet.addtoSmellsMatrix(sheet, column, row, SMELLWEIGHT, "PatternFinder Smell");
						}
					}
				}
			}
		}
	}
}
