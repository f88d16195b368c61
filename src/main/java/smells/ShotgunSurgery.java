package smells;

import java.util.ArrayList;

import evveFen.CellLocation;
import evveFen.FormulaParsing;
import evveFen.Spreadsheet;

/**
 * Shotgun Surgery: Cells with many dependent cells, if their value changes
 * requires a lot of editing on other cells.
 */

public class ShotgunSurgery {

	/**
	 * Minimum number of formulas depending on a cell for it to be flagged
	 */
	private static int CHANGING_FORMULAS = 9;

	/** Search for the smell */
	public static void search(Spreadsheet spreadsheet, int SMELLWEIGHT)
			throws Exception {

		// Counts how often each cell is referenced by any formula, then flags formula cells
		// referenced at least CHANGING_FORMULAS times. Every occurrence counts: a cell inside a
		// referenced area, or referenced twice by one formula, adds one per occurrence.
		int sheet, column, row;
		// One array shape must fit every sheet, so it is sized by the largest column count and
		// column size found on any sheet.
		int max_columns = 0, max_lines = 0;

		// Get maximum number columns and number rows
		for (sheet = 1; sheet <= spreadsheet.getNumberOfSheets(); sheet++) {
			if (spreadsheet.getNumberOfColumns(sheet) > max_columns)
				max_columns = spreadsheet.getNumberOfColumns(sheet);
			for (column = 1; column <= spreadsheet
					.getNumberOfColumns(sheet); column++) {
				if (spreadsheet.getColumnSize(sheet, column) > max_lines)
					max_lines = spreadsheet.getColumnSize(sheet, column);
			}
		}

		// reserve space "data[sheet][column][row] = childs
		int[][][] cells = new int[spreadsheet.getNumberOfSheets() + 1][max_columns + 1][max_lines + 1];
		// Initialized to 0, waits to add +1 to the correct position
		for (int sheetIndex = 0; sheetIndex < spreadsheet
				.getNumberOfSheets() + 1; sheetIndex++) {
			for (int columnIndex = 0; columnIndex < max_columns + 1; columnIndex++) {
				for (int rowIndex = 0; rowIndex < max_lines + 1; rowIndex++) {
					cells[sheetIndex][columnIndex][rowIndex] = 0;
				}
			}
		}

		// For each sheet and columns to get dependencies
		for (sheet = 1; sheet <= spreadsheet.getNumberOfSheets(); sheet++) {
			for (column = 1; column <= spreadsheet
					.getNumberOfColumns(sheet); column++) {
				for (row = 1; row <= spreadsheet.getColumnSize(sheet, column); row++) {
					if (spreadsheet.isCellFormula(sheet, column, row)) {

						// Get cells dependencies(childs)
						ArrayList<CellLocation> childCells = FormulaParsing
								.getFormulaDependencies(spreadsheet, sheet,
										column, row);

						// Set + 1 children for this cell in this position
						for (CellLocation cl : childCells) {

							// Check all variables and parameters
							int aux_sheet = spreadsheet.getSheetNumber(cl
									.getSheetName());
							int aux_column = cl.getColumn();
							int aux_row = cl.getRow();

							// Check for out of bounds!
							if (aux_column <= max_columns
									&& aux_row <= max_lines) {
								// References beyond those maxima are dropped, not counted.
								cells[aux_sheet][aux_column][aux_row]++;
							}
						}
					}
				}
			}
		}

		// Search cells with more than CHANGING_FORMULAS
		for (int sheetIndex = 0; sheetIndex < spreadsheet
				.getNumberOfSheets() + 1; sheetIndex++) {
			for (int columnIndex = 0; columnIndex < max_columns + 1; columnIndex++) {
				for (int rowIndex = 0; rowIndex < max_lines + 1; rowIndex++) {
					// The threshold is inclusive: a cell referenced exactly 9 times qualifies, but
					// only if it is itself a formula.
					if (cells[sheetIndex][columnIndex][rowIndex] >= CHANGING_FORMULAS) {
						// Only formula cells
						if (spreadsheet.isCellFormula(sheetIndex, columnIndex,
								rowIndex)) {
							/* mark SMELL */
							spreadsheet.addtoSmellsMatrix(sheetIndex,
									columnIndex, rowIndex, SMELLWEIGHT, "ShotgunSurgery Smell");
						}
					}
				}
			}
		}
	}
}
