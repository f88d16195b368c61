/*
 * Flags every formula cell that depends on at least one blank cell, looking up each dependency by
 * converting its sheet name to a sheet number and checking that cell's type.
 */
package smells;

import java.util.ArrayList;

import org.apache.poi.ss.usermodel.Cell;

import evveFen.CellLocation;
import evveFen.FormulaParsing;
import evveFen.Spreadsheet;

public class FormulaReferenceBlankCells {

	public static void search(Spreadsheet spreadsheet, int SMELLWEIGHT) throws Exception {
		
		for(int sheet=1; sheet<=spreadsheet.getNumberOfSheets(); sheet++) { //for each spreadsheet
			for(int c=1; c<= spreadsheet.getNumberOfColumns(sheet); c++) { //columns
				for(int r=1; r<=spreadsheet.getColumnSize(sheet, c); r++) { //rows
					
					if ( spreadsheet.isCellFormula(sheet, c, r) ) {
						int blanks_found=0;
						ArrayList<CellLocation> childCells = FormulaParsing.getFormulaDependencies(spreadsheet, sheet, c, r);
						
						for(CellLocation cl: childCells) {
							// The dependency may sit on another sheet, so its own sheet name is
							// resolved here instead of reusing the current sheet index.
							if ( spreadsheet.getCellType(spreadsheet.getSheetNumber(cl.getSheetName()), cl.getColumn(), cl.getRow()) == Cell.CELL_TYPE_BLANK ) {		
								blanks_found++;
							}
						}
							
						// A single blank dependency is enough; the running count only decides
						// whether the cell is flagged.
						if (blanks_found>0) {
							spreadsheet.addtoSmellsMatrix(sheet, c, r, SMELLWEIGHT, "FormulaReferenceBlankCells Smell");
						}
						
					}
				}
			}
		}
	} 

}
