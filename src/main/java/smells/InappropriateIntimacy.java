package smells;

import java.util.ArrayList;

import evveFen.CellLocation;
import evveFen.FormulaParsing;
import evveFen.Spreadsheet;

public class InappropriateIntimacy {
	
	private static int MAX_INTIMACY = 8;

	public static void search(Spreadsheet spreadsheet, int SMELLWEIGHT) throws Exception {
		
		for(int sheet=1; sheet<=spreadsheet.getNumberOfSheets(); sheet++) { //for each spreadsheet
			
			// Indexed by 1-based sheet number, with slot 0 unused. Counts are totals over all
			// formulas of the current sheet and start again for each sheet.
			int[] references = new int[spreadsheet.getNumberOfSheets()+1]; //sheet1,sheet2,sheet3,....
			
			for(int aux_sheet=1; aux_sheet<=spreadsheet.getNumberOfSheets(); aux_sheet++) { //for all sheets
				references[aux_sheet] = 0;
			}
			
			for(int c=1; c<= spreadsheet.getNumberOfColumns(sheet); c++) { //columns 
				for(int r=1; r<=spreadsheet.getColumnSize(sheet, c); r++) { //rows
					
					// if the cell contains a formula
					if ( spreadsheet.isCellFormula(sheet, c, r) ) {
						
						//get dependencies
						ArrayList<CellLocation> dependencies = FormulaParsing.getFormulaDependencies(spreadsheet, sheet, c, r);
						
						// n cells that point to other sheets
						for(CellLocation cl: dependencies) {
							// Sheets are compared by name here, so references to the sheet itself
							// are not counted.
							if ( ! cl.getSheetName().equals(spreadsheet.getSheetName(sheet)) ) {
								int sheet_number = spreadsheet.getSheetNumber(cl.getSheetName());
								references[sheet_number]++;
							}
						}
					}
				}
			}
			
			
			// mark formulas referencing a sheet that is referenced at least MAX_INTIMACY times
			for(int c=1; c<= spreadsheet.getNumberOfColumns(sheet); c++) { //columns 
				for(int r=1; r<=spreadsheet.getColumnSize(sheet, c); r++) { //rows
					
					// if the cell contains a formula
					if ( spreadsheet.isCellFormula(sheet, c, r) ) {
						
						//get dependencies
						ArrayList<CellLocation> dependencies = FormulaParsing.getFormulaDependencies(spreadsheet, sheet, c, r);
						
						// n cells that point to other sheets
						for(CellLocation cl: dependencies) {
							if ( ! cl.getSheetName().equals(spreadsheet.getSheetName(sheet)) ) {
								int sheet_number = spreadsheet.getSheetNumber(cl.getSheetName());
								// The threshold applies to the sheet-wide total. A formula with
								// one reference is flagged if its target sheet is referenced 8 or
								// more times from this sheet. The break adds the weight once per
								// formula.
								if ( references[sheet_number] >= MAX_INTIMACY ) {
									spreadsheet.addtoSmellsMatrix(sheet, c, r, SMELLWEIGHT, "InappropriateIntimacy Smell");
									break;
								}
							}
						}
					}
				}
			}
		}
	}

}
