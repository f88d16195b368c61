package smells;

import java.util.ArrayList;

import evveFen.CellLocation;
import evveFen.FormulaParsing;
import evveFen.Spreadsheet;

public class MiddleMan {

	private static int NUMBER_MIDDLE_MAN_FORMULAS = 7;
	
	public static void search(Spreadsheet spreadsheet, int SMELLWEIGHT) throws Exception {
		
		for(int sheet=1; sheet<=spreadsheet.getNumberOfSheets(); sheet++) { //for each spreadsheet
			
			// Per-target-sheet totals of dependencies from all formulas of the current sheet,
			// 1-based, with slot 0 unused.
			int[] references = new int[spreadsheet.getNumberOfSheets()+1]; //sheet1,sheet2,sheet3,....
			
			for(int aux_sheet=1; aux_sheet<=spreadsheet.getNumberOfSheets(); aux_sheet++) { //for all sheets
				references[aux_sheet] = 0;
			}
			
			for(int c=1; c<= spreadsheet.getNumberOfColumns(sheet); c++) { //columns 
				for(int r=1; r<=spreadsheet.getColumnSize(sheet, c); r++) { //rows

					// if the cell contains a formula
					if ( spreadsheet.isCellFormula(sheet, c, r) ) {
						
						// get all dependencies
						ArrayList<CellLocation> dependencies = FormulaParsing.getFormulaDependencies(spreadsheet, sheet, c, r);
						
						// n cells that point to each sheet
						for(CellLocation cl: dependencies) {
							references[spreadsheet.getSheetNumber(cl.getSheetName())]++;
						}
					}
				}
			}

			// The first pass counted the sheet's own references too. Resetting this slot leaves
			// only other sheets able to reach the threshold.
			references[sheet] = 0; //we have to remove the references on the sheet itself
			
			for(int c=1; c<= spreadsheet.getNumberOfColumns(sheet); c++) { //columns 
				for(int r=1; r<=spreadsheet.getColumnSize(sheet, c); r++) { //rows

					// if the cell contains a formula
					if ( spreadsheet.isCellFormula(sheet, c, r) ) {
						
						// get all dependencies
						ArrayList<CellLocation> dependencies = FormulaParsing.getFormulaDependencies(spreadsheet, sheet, c, r);
						
						// n cells that point to other sheets
						for(CellLocation cl: dependencies) {
							int target_sheet = spreadsheet.getSheetNumber(cl.getSheetName());
							// A formula is flagged if any of its targets is referenced 7 or more
							// times from this sheet. The break adds the weight once per formula.
							if ( references[target_sheet] >= NUMBER_MIDDLE_MAN_FORMULAS ) {
								spreadsheet.addtoSmellsMatrix(sheet, c, r, SMELLWEIGHT, "MiddleMan Smell");
								break;
							}
						}
					}
				}
			}
		}
	}

}
