/*
 * Flags formula cells that depend on many cells in other sheets: for each formula it counts the
 * dependencies whose sheet number differs from the current sheet and compares that count with
 * MAX_DEPENDENCIES.
 */
package smells;

import java.util.ArrayList;

import evveFen.CellLocation;
import evveFen.FormulaParsing;
import evveFen.Spreadsheet;

public class FeatureEnvy {
	
	private static int MAX_DEPENDENCIES = 3;

	public static void search(Spreadsheet spreadsheet, int SMELLWEIGHT) throws Exception {
		
		for(int sheet=1; sheet<=spreadsheet.getNumberOfSheets(); sheet++) { //for each spreadsheet
			
			for(int c=1; c<= spreadsheet.getNumberOfColumns(sheet); c++) { //columns  
				for(int r=1; r<=spreadsheet.getColumnSize(sheet, c); r++) { //rows
					
					// if the cell contains a formula
					if ( spreadsheet.isCellFormula(sheet, c, r) ) {
						
						int value = 0;
						
						// get dependencies 
						ArrayList<CellLocation> references = FormulaParsing.getFormulaDependencies(spreadsheet, sheet, c, r);
						
						// n cells that point to other sheet
						for(CellLocation cl: references) {
							// Each dependency counts separately, even repeats of the same sheet:
							// three references into Sheet2 give value 3, which reaches the
							// threshold of 3.
							if ( spreadsheet.getSheetNumber(cl.getSheetName()) != sheet ) 
								value++;
						}
						
						// smell?
						if (value >= MAX_DEPENDENCIES)
							spreadsheet.addtoSmellsMatrix(sheet, c, r, SMELLWEIGHT, "FeatureEnvy Smell");
							
						
					}
				}
			}
		}
	}
}
