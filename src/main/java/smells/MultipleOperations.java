/*
 * Flags formula cells whose parsed token array contains at least MAX_OPERATIONS OperationPtg
 * tokens, checking every formula cell of every sheet.
 */
package smells;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.poi.ss.formula.ptg.OperationPtg;
import org.apache.poi.ss.formula.ptg.Ptg;

import evveFen.FormulaParsing;
import evveFen.Spreadsheet;

public class MultipleOperations {
	
	private static int MAX_OPERATIONS = 4;

	public static void search(Spreadsheet spreadsheet, int SMELLWEIGHT) throws FileNotFoundException, IOException {
		
		for(int sheet=1; sheet<=spreadsheet.getNumberOfSheets(); sheet++) { //for each spreadsheet
			for(int c=1; c<= spreadsheet.getNumberOfColumns(sheet); c++) { //columns  
				
				for(int r=1; r<=spreadsheet.getColumnSize(sheet, c); r++) { //rows
					
					// if the cell contains a formula
					if ( spreadsheet.isCellFormula(sheet, c, r) ) {
						
						Ptg[] ptgs = FormulaParsing.getPtg(spreadsheet, sheet, c, r);
						
						int ops=0;
						for(Ptg p: ptgs) {
							// Counts every OperationPtg token; =A1+B1*C1-D1/E1 has four operator
							// tokens, which reaches the threshold of 4 and flags the cell.
							if ( p instanceof OperationPtg ) ops++;
						}
						
						if(ops >= MAX_OPERATIONS) {
							spreadsheet.addtoSmellsMatrix(sheet, c, r, SMELLWEIGHT, "MultipleOperations Smell");
						}
						
					}
				}
			}
		}
	}

}
