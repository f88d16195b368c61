/*
 * Flags formula cells whose dependency list, as returned by getFormulaDependencies, has at least
 * MAX_REFERENCES entries, checking every formula cell of every sheet.
 */
package smells;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import evveFen.CellLocation;
import evveFen.FormulaParsing;
import evveFen.Spreadsheet;

public class MultipleReferences {
	
	private static int MAX_REFERENCES = 3;

	public static void search(Spreadsheet spreadsheet, int SMELLWEIGHT) throws FileNotFoundException, IOException {
		for(int sheet=1; sheet<=spreadsheet.getNumberOfSheets(); sheet++) { //for each spreadsheet
			for(int c=1; c<= spreadsheet.getNumberOfColumns(sheet); c++) { //columns  
				for(int r=1; r<=spreadsheet.getColumnSize(sheet, c); r++) { //rows
					
					// if the cell contains a formula
					if ( spreadsheet.isCellFormula(sheet, c, r) ) {
						ArrayList<CellLocation> childCells = FormulaParsing.getFormulaDependencies(spreadsheet, sheet, c, r);
						// Only the list length matters, so repeated locations and locations on
						// other sheets all count; a list of three locations reaches the threshold
						// of 3.
						if(childCells.size() >= MAX_REFERENCES) {
							spreadsheet.addtoSmellsMatrix(sheet, c, r, SMELLWEIGHT, "MultipleReference Smell");
						}
					}
				}
			}
		}
	}

}
