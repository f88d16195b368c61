package smells;

import org.apache.poi.ss.usermodel.Cell;

import evveFen.Spreadsheet;

public class EmptyCell {
	
	/**
	 * Number of rows checked above and below a blank cell.
	 */
	private static final short WINDOW = 5;

	public static void search(Spreadsheet spreadsheet, int SMELLWEIGHT) {
		for(int sheet=1; sheet<=spreadsheet.getNumberOfSheets(); sheet++) { //for each spreadsheet
			for(int c=1; c<= spreadsheet.getNumberOfColumns(sheet); c++) { //columns
				for(int r=1; r<=spreadsheet.getColumnSize(sheet, c); r++) { //rows
					if ( spreadsheet.getCellType(sheet, c, r) == Cell.CELL_TYPE_BLANK ) {
						int cells_searched=0;
						int empty_cells=0;
						// A blank cell is flagged only when five existing non-blank rows lie on
						// each side. In an 11-row column, only row 6 qualifies.
						for(int w=1; w<=WINDOW; w++) { //search on a window from 1 to WINDOW
							if ( r-w  >= 1 ){ //lower limit
								if ( spreadsheet.getCellType(sheet, c, r-w) == Cell.CELL_TYPE_BLANK )
									empty_cells++;
								cells_searched++;
							}
							if ( r+w <= spreadsheet.getColumnSize(sheet, c) ) { //upper limit
								if ( spreadsheet.getCellType(sheet, c, r+w) == Cell.CELL_TYPE_BLANK )
									empty_cells++;
								cells_searched++;
							}
						}
						//if the whole window fits in the column and none of its cells is empty
						if (cells_searched==2*WINDOW && empty_cells==0)
							spreadsheet.addtoSmellsMatrix(sheet, c, r, SMELLWEIGHT, "EmptyCell Smell");
					}
				}
			}
		}
	}
	

}
