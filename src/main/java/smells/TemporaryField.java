package smells;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.apache.poi.ss.formula.ptg.IntPtg;
import org.apache.poi.ss.formula.ptg.NumberPtg;
import org.apache.poi.ss.formula.ptg.Ptg;

import evveFen.FormulaParsing;
import evveFen.Spreadsheet;

/**
 * Temporary Field: Cell or group of cells with too many numerical hard values
 * in the arguments of the functions.
 * 
 */

public class TemporaryField {

	/** Search for the smell */
	public static void search(Spreadsheet spreadsheet, int SMELLWEIGHT)
			throws FileNotFoundException, IOException {

		int sheet, column, row;

		// for each cell
		for (sheet = 1; sheet <= spreadsheet.getNumberOfSheets(); sheet++) {
			for (column = 1; column <= spreadsheet
					.getNumberOfColumns(sheet); column++) {
				for (row = 1; row <= spreadsheet.getColumnSize(sheet,
						column); row++) {
					if (spreadsheet.isCellFormula(sheet, column, row)) {

						// Get PTG from formula
						Ptg[] ptgs = FormulaParsing.getPtg(spreadsheet, sheet,
								column, row);
						// One hard-coded number is enough to flag the cell, since the test below
						// is ops > 0.
						int ops = 0;

						// Iterate over each ptg components
						for (Ptg ptg : ptgs) {
							// Count hard-coded numeric values
							if (ptg instanceof IntPtg) {
								// POI parses small whole numbers to IntPtg and other numbers to
								// NumberPtg, so both kinds are counted.
								ops += 1;
							}
							if (ptg instanceof NumberPtg) {
								ops += 1;
							}
						}
						// Verify if it is a temporaryField
						if (ops > 0) {
							/* mark SMELL */
							spreadsheet.addtoSmellsMatrix(sheet, column, row,
									SMELLWEIGHT, "TemporaryField Smell");
						}
					}
				}
			}
		}
	}
}
