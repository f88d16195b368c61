package smells;

import java.io.FileNotFoundException;
import java.io.IOException;

import evveFen.Spreadsheet;

/**
 * Switch Statements: Cells with conditional formulas, when a conditional
 * formula is needed, look for other alternatives where it is possible avoiding
 * conditionals.
 * 
 */

public class SwitchStatements {

	/** Search for the smell */
	public static void search(Spreadsheet spreadsheet, int SMELLWEIGHT)
			throws FileNotFoundException, IOException {

		int sheet, column, row;
		String formula = "";

		// for each cell, search for conditional functions in all formulas
		for (sheet = 1; sheet <= spreadsheet.getNumberOfSheets(); sheet++) {
			for (column = 1; column <= spreadsheet
					.getNumberOfColumns(sheet); column++) {
				for (row = 1; row <= spreadsheet.getColumnSize(sheet,
						column); row++) {
					// Only formula cells are read, so getCellFormula is called only where a
					// formula exists.
					if (spreadsheet.isCellFormula(sheet, column, row)) {

						// get cell formula
						formula = spreadsheet.getCell(sheet, column, row)
								.getCellFormula();
						// Search for conditional, looks for all :
						// if; lookup; choose; hlookup; vlookup; index; match
						// and offset
						boolean ups = false;
						// Plain case-sensitive substring search on the formula text, so SUMIF,
						// COUNTIF or IFERROR also match, and LOOKUP covers VLOOKUP and HLOOKUP.
						if (formula.indexOf("IF") != -1)
							ups = true;
						if (formula.indexOf("LOOKUP") != -1)
							ups = true;
						if (formula.indexOf("CHOOSE") != -1)
							ups = true;
						if (formula.indexOf("INDEX") != -1)
							ups = true;
						if (formula.indexOf("MATCH") != -1)
							ups = true;
						if (formula.indexOf("OFFSET") != -1)
							ups = true;
						if (ups) {

							/* mark SMELL */
							spreadsheet.addtoSmellsMatrix(sheet, column, row, SMELLWEIGHT, "SwitchStatements Smell");
						}
					}
				}
			}
		}
	}

}
