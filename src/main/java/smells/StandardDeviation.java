package smells;

import org.apache.poi.ss.usermodel.Cell;

import evveFen.Spreadsheet;

/**
 * Standard deviation: Big difference in numerical values in the same column.
 * 
 */

public class StandardDeviation {

	/** Search for the smell */
	public static void search(Spreadsheet spreadsheet, int SMELLWEIGHT) {

		int sheet, column, row;

		// For each column get average and standard deviation
		for (sheet = 1; sheet <= spreadsheet.getNumberOfSheets(); sheet++) {
			for (column = 1; column <= spreadsheet
					.getNumberOfColumns(sheet); column++) {

				// Statistics are per column, so each column is judged only against its own values,
				// and only cells whose type is numeric take part.
				double average_on_column = 0, aux = 0, standard_deviation = 0, number_numeric_cells = 0;

				/* Average */
				for (row = 1; row <= spreadsheet
						.getColumnSize(sheet, column); row++) {
					// Compute average to get standard deviation
					if (spreadsheet.getCellType(sheet, column, row) == Cell.CELL_TYPE_NUMERIC) {
						aux += spreadsheet.getNumericCellValue(sheet, column,
								row);
						number_numeric_cells++;
					}
				}
				// With no numeric cells this is 0/0, giving NaN limits; the check below skips such
				// a column.
				average_on_column = (aux / number_numeric_cells);

				/* Standard deviation of the numeric values in the column */
				aux = 0;
				for (row = 1; row <= spreadsheet
						.getColumnSize(sheet, column); row++) {
					// Sum of squared differences from the average
					if (spreadsheet.getCellType(sheet, column, row) == Cell.CELL_TYPE_NUMERIC) {
						double cell_value = spreadsheet.getNumericCellValue(
								sheet, column, row)
								- average_on_column;
						aux += cell_value * cell_value;
					}
				}
				// Population deviation, dividing by n rather than n-1.
				standard_deviation = Math
						.sqrt(aux / number_numeric_cells);
				// Example: nine cells of 10 and one of 100 give mean 19, deviation sqrt(7290/10) =
				// 27, limits -35 and 73, so only 100 is flagged.
				double higher_limit = average_on_column
						+ 2 * standard_deviation;
				double lower_limit = average_on_column - 2 * standard_deviation;

				/* Verify cells that pass the two deviation limit */
				if (number_numeric_cells != 0) {
					for (row = 1; row <= spreadsheet.getColumnSize(sheet,
							column); row++) {
						// Only numeric cells
						if (spreadsheet.getCellType(sheet, column, row) == Cell.CELL_TYPE_NUMERIC) {
							double cell_value = spreadsheet.getNumericCellValue(
									sheet, column, row);
							// Trigger smell
							if (cell_value > higher_limit
									|| cell_value < lower_limit) {
								/* mark SMELL */
								spreadsheet.addtoSmellsMatrix(sheet, column,
										row, SMELLWEIGHT, "StandartDeviation Smell");
							}
						}
					}
				}
			}
		}
	}
}
