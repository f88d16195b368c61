/*
 * Flags formula cells whose formula is repeated at least MAX_DUPLICATION times within the same
 * column of the same sheet, comparing each formula cell against every formula cell in its column.
 */
package smells;

import java.io.FileNotFoundException;
import java.io.IOException;

import evveFen.FormulaParsing;
import evveFen.Spreadsheet;

public class DuplicatedFormulas {
	
	private static int MAX_DUPLICATION = 6;

	public static void search(Spreadsheet spreadsheet, int SMELLWEIGHT) throws FileNotFoundException, IOException {
		
		for(int sheet=1; sheet<=spreadsheet.getNumberOfSheets(); sheet++) { //for each spreadsheet
			
			for(int c=1; c<= spreadsheet.getNumberOfColumns(sheet); c++) { //columns
				
				for(int r=1; r<=spreadsheet.getColumnSize(sheet, c); r++) { //rows
					
					// if the cell contains a formula
					if ( spreadsheet.isCellFormula(sheet, c, r) ) {
						
						int duplicated=0;
						
						// The scan includes r2 == r, so a cell always matches itself; a formula
						// needs five other equal formulas in its column to reach 6. Every copy in
						// such a group is flagged, since each one repeats this count.
						for(int r2=1; r2<=spreadsheet.getColumnSize(sheet, c); r2++) { //rows
							//if there is another formula equal
							if (spreadsheet.isCellFormula(sheet, c, r2) && 
									FormulaParsing.isFormulaEqual(spreadsheet, sheet, c, r, sheet, c, r2) )
									duplicated++;
						}
						
						// smell
						if(duplicated >= MAX_DUPLICATION) {
							spreadsheet.addtoSmellsMatrix(sheet, c, r, SMELLWEIGHT, "DuplicatedFormula Smell");
						}
						
					}
				}
			}
		}
	}
}
