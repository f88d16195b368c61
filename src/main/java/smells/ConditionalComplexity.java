/*
 * Flags every formula cell whose parsed token array holds at least MAX_CONDITIONS
 * variable-argument function tokens named IF, scanning each sheet, column and row in turn.
 */
package smells;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.poi.ss.formula.ptg.FuncVarPtg;
import org.apache.poi.ss.formula.ptg.Ptg;

import evveFen.FormulaParsing;
import evveFen.Spreadsheet;

public class ConditionalComplexity {
	
	private static int MAX_CONDITIONS = 2;

	public static void search(Spreadsheet spreadsheet, int SMELLWEIGHT) throws FileNotFoundException, IOException {
		
		for(int sheet=1; sheet<=spreadsheet.getNumberOfSheets(); sheet++) { //for each spreadsheet
			
			for(int c=1; c<= spreadsheet.getNumberOfColumns(sheet); c++) { //columns
				
				for(int r=1; r<=spreadsheet.getColumnSize(sheet, c); r++) { //rows
					
					// if the cell contains a formula
					if ( spreadsheet.isCellFormula(sheet, c, r) ) {
						
						Ptg[] ptgs = FormulaParsing.getPtg(spreadsheet, sheet, c, r);
						
						int count=0;
						// Only FuncVarPtg tokens whose name is exactly "IF" count; for
						// =IF(A1,IF(B1,1,2),3) the two IF tokens give count 2, which reaches the
						// threshold of 2 and flags the cell.
						for(Ptg p: ptgs) 
							if ( p instanceof FuncVarPtg)
								if(((FuncVarPtg)p).getName().equals("IF") )
									count++;
						
						// smell
						if(count >= MAX_CONDITIONS) {
							spreadsheet.addtoSmellsMatrix(sheet, c, r, SMELLWEIGHT, "ConditionalComplexity Smell");
						}
						
					}
				}
			}
		}
	}
}
