/*
 * Flags formula cells at the head of a chain of formula-to-formula dependencies at least MAX_CHAIN
 * cells long. search visits every formula cell, and searchFormulas recursively follows
 * dependencies that are themselves formulas, returning the deepest level it reaches.
 */
package smells;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import evveFen.CellLocation;
import evveFen.FormulaParsing;
import evveFen.Spreadsheet;

public class LongCalculationChain {
	
	private static int MAX_CHAIN = 4;
	
	public static void search(Spreadsheet spreadsheet, int SMELLWEIGHT) throws Exception {
		
		for(int sheet=1; sheet<=spreadsheet.getNumberOfSheets(); sheet++) { //for each spreadsheet
			for(int c=1; c<= spreadsheet.getNumberOfColumns(sheet); c++) { //columns 
				for(int r=1; r<=spreadsheet.getColumnSize(sheet, c); r++) { //rows
					
					// if the cell contains a formula
					if ( spreadsheet.isCellFormula(sheet, c, r) ) {
						
						// The starting cell counts as depth 1.
						int chain=searchFormulas(spreadsheet, sheet, c, r, 1);
						
						if(chain >= MAX_CHAIN) {
							spreadsheet.addtoSmellsMatrix(sheet, c, r, SMELLWEIGHT, "LongCalculationChain Smell");
						}
						
					}
				}
			}
		}
		
		
	}

	/**
	 * Returns the depth of the longest path of formula dependencies from this cell, capped at
	 * MAX_CHAIN. For A1=B1+1, B1=C1*2, C1=D1 with D1 a plain number, A1 gets 1, B1 gets 2 and C1
	 * gets 3; D1 is not a formula, so 3 comes back and A1 is not flagged. One more formula level
	 * would return 4 and flag it.
	 */
	private static int searchFormulas(Spreadsheet spreadsheet, int sheet, int column, int row, int chain_value) throws Exception {
		ArrayList<Integer> chain = new ArrayList<Integer>(); //they are the other chains_values a formula can has
		
		// The cap also ends recursion along circular references, because depth grows by one on
		// every call.
		if(chain_value >= MAX_CHAIN) return chain_value;
		
		ArrayList<CellLocation> childCells = FormulaParsing.getFormulaDependencies(spreadsheet, sheet, column, row);
		
		// Repeated references to the same location are explored once instead of once per
		// occurrence.
		HashSet<CellLocation> childCells2 = new HashSet<CellLocation>(childCells); //we remove duplicates
		
		for(CellLocation cl: childCells2) {
			if ( spreadsheet.isCellFormula(spreadsheet.getSheetNumber(cl.getSheetName()), cl.getColumn(), cl.getRow()) ) {
				chain.add(searchFormulas(spreadsheet, spreadsheet.getSheetNumber(cl.getSheetName()), cl.getColumn(), cl.getRow(), chain_value+1));
			}
		}
		
		// With no formula dependencies the current depth is the end of the chain; otherwise the
		// deepest child result wins.
		if (chain.size()==0) {
			return chain_value;
		} else {
			return Collections.max(chain);
		}
		
	}

}
