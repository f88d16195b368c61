/*
 * Delegates detection entirely to descomplica, then turns each returned location's sheet name into
 * a sheet number and adds that cell with the given weight.
 */
package smells;

import sylaRen.DescomplicadorConditionalFunctionalDependencies;

import java.util.ArrayList;

import evveFen.CellLocation;
import evveFen.Spreadsheet;

public class ConditionalFunctionalDependencies {
	
	public static void search(Spreadsheet spreadsheet, int SMELLWEIGHT) throws ArrayIndexOutOfBoundsException, Exception {
		
		ArrayList<CellLocation> res = DescomplicadorConditionalFunctionalDependencies.descomplica(spreadsheet);
		
		for(int i=0; i<res.size(); i++) {
			spreadsheet.addtoSmellsMatrix(spreadsheet.getSheetNumber(res.get(i).getSheetName()), res.get(i).getColumn(), res.get(i).getRow(), SMELLWEIGHT, "ConditionalFunctionalDependencies Smell");
		}
		
	}
}
