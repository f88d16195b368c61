/*
 * Picks random cells from a workbook and prints one report line per mutation operator naming the
 * cell that operator would target. main loads a Spreadsheet from a path and hands it to
 * generateMutators, which draws sheet, column and row numbers through randInt and checks each draw
 * with isCellFormula. The ABS pick needs a cell that is not a formula; each later pick needs a
 * formula cell and runs only after a full scan finds at least one. All lines are gathered in one
 * string and printed once.
 */
package mutators;

import java.io.IOException;
import java.util.Random;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;

import evveFen.Spreadsheet;

/**
 * Holds only static members and is never instantiated; the single entry point is main.
 */
public class GenerateMutators {

	/**
	 * Reads the workbook given as the first argument, or the default path, and prints the picks. A
	 * file that cannot be read or parsed ends the run with the thrown IOException or
	 * InvalidFormatException.
	 */
	public static void main(String[] args) throws InvalidFormatException, IOException {

		// With no argument the hard-coded default path is used, and any arguments after the first
		// are ignored.
		String path = (args.length > 0) ? args[0] : "/Users/user/Desktop/spreadsheets/RandomMutations/Sample/Sample.xlsx";
		Spreadsheet s = new Spreadsheet(path);

		// This class only reads from the Spreadsheet and prints the result; nothing here writes
		// back to the workbook.
		System.out.println(generateMutators(s));

	}

	/**
	 * Builds the report in a fixed operator order, ABS first and FFR last, each line shaped as
	 * "name (TAG): sheetName ! (columnName , row)" with the column name coming from
	 * convertColNumber2Name.
	 */
	private static String generateMutators(Spreadsheet spreadsheet) {

		String res = "";

		// If this count is zero, randInt(1, 0) calls Random.nextInt(0), which throws
		// IllegalArgumentException; a sheet reporting zero columns or rows fails the same way in
		// the draws below.
		int number_sheets = spreadsheet.getNumberOfSheets();

		// One flag serves every retry loop, so it is set back to true before each loop; without
		// that reset the next loop would not run at all.
		boolean control = true;


		// Keeps drawing until isCellFormula reports false for the drawn cell, so the ABS target is
		// always a non-formula cell.
		while(control) {

			// The sheet is drawn first and the column and row are then drawn within that sheet's
			// own counts, so each sheet is equally likely however big it is. With two sheets of
			// 10x10 and 2x2 cells, each small-sheet cell comes up with chance 1/2 × 1/4 = 1/8, and
			// each large-sheet cell with 1/2 × 1/100 = 1/200.
			int random_sheet = randInt(1, number_sheets);
			int random_column = randInt(1, spreadsheet.getNumberOfColumns(random_sheet));
			int random_row = randInt(1, spreadsheet.getNumberOfRows(random_sheet));

			if(!spreadsheet.isCellFormula(random_sheet, random_column, random_row)) {

				// The sheet name and column name are looked up only for the accepted draw, not for
				// rejected ones.
				res += "Absolute value insertion          (ABS): " + spreadsheet.getSheetName(random_sheet)+ " ! (" +
						Spreadsheet.convertColNumber2Name(random_column) + " , " + random_row + ")"+ "\n";

				control = false;
			}

		}

		control = true;

		// Every loop from here on retries until it lands on a formula cell, and a sparse workbook
		// may take many tries. A workbook with no formula cells gets the ABS line alone.
		boolean formulas = false;
		// Because of the short-circuit "||", isCellFormula stops being called once a formula is
		// found, though the loops still run to the end of every sheet.
		for (int sheet = 1; sheet <= number_sheets; sheet++)
			for (int column = 1; column <= spreadsheet.getNumberOfColumns(sheet); column++)
				for (int row = 1; row <= spreadsheet.getNumberOfRows(sheet); row++)
					formulas = formulas || spreadsheet.isCellFormula(sheet, column, row);
		// Returning here keeps the retry loops below from spinning forever when no draw could ever
		// be accepted.
		if (!formulas)
			return res;
		// Each operator gets its own independent draw from here on, so two operators can name the
		// same formula cell.
		while(control) {

			int random_sheet = randInt(1, number_sheets);
			int random_column = randInt(1, spreadsheet.getNumberOfColumns(random_sheet));
			int random_row = randInt(1, spreadsheet.getNumberOfRows(random_sheet));

			if(spreadsheet.isCellFormula(random_sheet, random_column, random_row)) {

				res += "Arithmetic Operator Replacement   (AOR): " + spreadsheet.getSheetName(random_sheet)+ " ! (" +
						Spreadsheet.convertColNumber2Name(random_column) + " , " + random_row + ")"+ "\n";

				control = false;
			}

		}

		control = true;

		// Same draw-and-retry pattern as AOR; only the label text differs, and the two loops share
		// no chosen cell.
		while(control) {

			int random_sheet = randInt(1, number_sheets);
			int random_column = randInt(1, spreadsheet.getNumberOfColumns(random_sheet));
			int random_row = randInt(1, spreadsheet.getNumberOfRows(random_sheet));

			if(spreadsheet.isCellFormula(random_sheet, random_column, random_row)) {

				res += "Constants Replacement             (CRP): " + spreadsheet.getSheetName(random_sheet)+ " ! (" +
						Spreadsheet.convertColNumber2Name(random_column) + " , " + random_row + ")"+ "\n";

				control = false;
			}

		}

		control = true;

		// The expected number of tries is the inverse of the chance of hitting a formula cell, so
		// if one cell in 50 is a formula, about 50 draws are needed per operator.
		while(control) {

			int random_sheet = randInt(1, number_sheets);
			int random_column = randInt(1, spreadsheet.getNumberOfColumns(random_sheet));
			int random_row = randInt(1, spreadsheet.getNumberOfRows(random_sheet));

			if(spreadsheet.isCellFormula(random_sheet, random_column, random_row)) {

				res += "Constants for Ref. Replacement    (CRR): " + spreadsheet.getSheetName(random_sheet)+ " ! (" +
						Spreadsheet.convertColNumber2Name(random_column) + " , " + random_row + ")"+ "\n";

				control = false;
			}

		}

		control = true;

		while(control) {

			int random_sheet = randInt(1, number_sheets);
			int random_column = randInt(1, spreadsheet.getNumberOfColumns(random_sheet));
			int random_row = randInt(1, spreadsheet.getNumberOfRows(random_sheet));

			if(spreadsheet.isCellFormula(random_sheet, random_column, random_row)) {

				res += "Logical Connector Replacement     (LCR): " + spreadsheet.getSheetName(random_sheet)+ " ! (" +
						Spreadsheet.convertColNumber2Name(random_column) + " , " + random_row + ")"+ "\n";

				control = false;
			}

		}

		control = true;

		// Accepted cells are chosen only by isCellFormula; nothing checks that the formula
		// actually holds a relational operator.
		while(control) {

			int random_sheet = randInt(1, number_sheets);
			int random_column = randInt(1, spreadsheet.getNumberOfColumns(random_sheet));
			int random_row = randInt(1, spreadsheet.getNumberOfRows(random_sheet));

			if(spreadsheet.isCellFormula(random_sheet, random_column, random_row)) {

				res += "Relational Operator Replacement   (ROR): " + spreadsheet.getSheetName(random_sheet)+ " ! (" +
						Spreadsheet.convertColNumber2Name(random_column) + " , " + random_row + ")"+ "\n";

				control = false;
			}

		}

		control = true;

		while(control) {

			int random_sheet = randInt(1, number_sheets);
			int random_column = randInt(1, spreadsheet.getNumberOfColumns(random_sheet));
			int random_row = randInt(1, spreadsheet.getNumberOfRows(random_sheet));

			if(spreadsheet.isCellFormula(random_sheet, random_column, random_row)) {

				res += "Ref. for Constant Replacement     (RCR): " + spreadsheet.getSheetName(random_sheet)+ " ! (" +
						Spreadsheet.convertColNumber2Name(random_column) + " , " + random_row + ")"+ "\n";

				control = false;
			}

		}

		control = true;

		// Selection works the same way for every operator, so a cell chosen here may also be
		// chosen by FRC below.
		while(control) {

			int random_sheet = randInt(1, number_sheets);
			int random_column = randInt(1, spreadsheet.getNumberOfColumns(random_sheet));
			int random_row = randInt(1, spreadsheet.getNumberOfRows(random_sheet));

			if(spreadsheet.isCellFormula(random_sheet, random_column, random_row)) {

				res += "Formula Deletion                  (FDL): " + spreadsheet.getSheetName(random_sheet)+ " ! (" +
						Spreadsheet.convertColNumber2Name(random_column) + " , " + random_row + ")"+ "\n";

				control = false;
			}

		}

		control = true;

		while(control) {

			int random_sheet = randInt(1, number_sheets);
			int random_column = randInt(1, spreadsheet.getNumberOfColumns(random_sheet));
			int random_row = randInt(1, spreadsheet.getNumberOfRows(random_sheet));

			if(spreadsheet.isCellFormula(random_sheet, random_column, random_row)) {

				res += "Formula Replacement with Constant (FRC): " + spreadsheet.getSheetName(random_sheet)+ " ! (" +
						Spreadsheet.convertColNumber2Name(random_column) + " , " + random_row + ")"+ "\n";

				control = false;
			}

		}

		control = true;

		while(control) {

			int random_sheet = randInt(1, number_sheets);
			int random_column = randInt(1, spreadsheet.getNumberOfColumns(random_sheet));
			int random_row = randInt(1, spreadsheet.getNumberOfRows(random_sheet));

			if(spreadsheet.isCellFormula(random_sheet, random_column, random_row)) {

				res += "Reference Replacement             (RFR): " + spreadsheet.getSheetName(random_sheet)+ " ! (" +
						Spreadsheet.convertColNumber2Name(random_column) + " , " + random_row + ")"+ "\n";

				control = false;
			}

		}

		control = true;

		// Draws come from fresh Random objects created in randInt, so the same workbook gives
		// different picks on every run.
		while(control) {

			int random_sheet = randInt(1, number_sheets);
			int random_column = randInt(1, spreadsheet.getNumberOfColumns(random_sheet));
			int random_row = randInt(1, spreadsheet.getNumberOfRows(random_sheet));

			if(spreadsheet.isCellFormula(random_sheet, random_column, random_row)) {

				res += "Unary Operator Insertion          (UOI): " + spreadsheet.getSheetName(random_sheet)+ " ! (" +
						Spreadsheet.convertColNumber2Name(random_column) + " , " + random_row + ")"+ "\n";

				control = false;
			}

		}

		control = true;

		// The two range-shrinking and two range-expansion operators use the same test as the rest
		// and do not check that the formula contains a range.
		while(control) {

			int random_sheet = randInt(1, number_sheets);
			int random_column = randInt(1, spreadsheet.getNumberOfColumns(random_sheet));
			int random_row = randInt(1, spreadsheet.getNumberOfRows(random_sheet));

			if(spreadsheet.isCellFormula(random_sheet, random_column, random_row)) {

				res += "Contiguous Range Shrinking        (CRS): " + spreadsheet.getSheetName(random_sheet)+ " ! (" +
						Spreadsheet.convertColNumber2Name(random_column) + " , " + random_row + ")"+ "\n";

				control = false;
			}

		}

		control = true;

		while(control) {

			int random_sheet = randInt(1, number_sheets);
			int random_column = randInt(1, spreadsheet.getNumberOfColumns(random_sheet));
			int random_row = randInt(1, spreadsheet.getNumberOfRows(random_sheet));

			if(spreadsheet.isCellFormula(random_sheet, random_column, random_row)) {

				res += "Non-contiguous Range Shrinking    (NRS): " + spreadsheet.getSheetName(random_sheet)+ " ! (" +
						Spreadsheet.convertColNumber2Name(random_column) + " , " + random_row + ")"+ "\n";

				control = false;
			}

		}

		control = true;

		while(control) {

			int random_sheet = randInt(1, number_sheets);
			int random_column = randInt(1, spreadsheet.getNumberOfColumns(random_sheet));
			int random_row = randInt(1, spreadsheet.getNumberOfRows(random_sheet));

			if(spreadsheet.isCellFormula(random_sheet, random_column, random_row)) {

				res += "Contiguous Range Expansion        (CRE): " + spreadsheet.getSheetName(random_sheet)+ " ! (" +
						Spreadsheet.convertColNumber2Name(random_column) + " , " + random_row + ")"+ "\n";

				control = false;
			}

		}

		control = true;

		while(control) {

			int random_sheet = randInt(1, number_sheets);
			int random_column = randInt(1, spreadsheet.getNumberOfColumns(random_sheet));
			int random_row = randInt(1, spreadsheet.getNumberOfRows(random_sheet));

			if(spreadsheet.isCellFormula(random_sheet, random_column, random_row)) {

				res += "Non-contiguous Range Expansion    (NRE): " + spreadsheet.getSheetName(random_sheet)+ " ! (" +
						Spreadsheet.convertColNumber2Name(random_column) + " , " + random_row + ")"+ "\n";

				control = false;
			}

		}

		control = true;

		while(control) {

			int random_sheet = randInt(1, number_sheets);
			int random_column = randInt(1, spreadsheet.getNumberOfColumns(random_sheet));
			int random_row = randInt(1, spreadsheet.getNumberOfRows(random_sheet));

			if(spreadsheet.isCellFormula(random_sheet, random_column, random_row)) {

				res += "Range Reference Replacement       (RRR): " + spreadsheet.getSheetName(random_sheet)+ " ! (" +
						Spreadsheet.convertColNumber2Name(random_column) + " , " + random_row + ")"+ "\n";

				control = false;
			}

		}

		control = true;

		// The FFR line is the last one added, and like every line it ends in "\n".
		while(control) {

			int random_sheet = randInt(1, number_sheets);
			int random_column = randInt(1, spreadsheet.getNumberOfColumns(random_sheet));
			int random_row = randInt(1, spreadsheet.getNumberOfRows(random_sheet));

			if(spreadsheet.isCellFormula(random_sheet, random_column, random_row)) {

				res += "Formula Function Replacement      (FFR): " + spreadsheet.getSheetName(random_sheet)+ " ! (" +
						Spreadsheet.convertColNumber2Name(random_column) + " , " + random_row + ")"+ "\n";

				control = false;
			}

		}


		// The string ends with a newline, and println in main adds another line separator, so the
		// printed output ends with a blank line.
		return res;
	}

	/**
	 * Returns a uniformly drawn int between min and max, both inclusive. For randInt(1, 3),
	 * nextInt(3) gives 0, 1 or 2, and adding 1 gives 1, 2 or 3. When max is less than min the
	 * bound is zero or negative and nextInt throws IllegalArgumentException.
	 */
	public static int randInt(int min, int max) {
		// A new unseeded Random is built on every call, so no run can be repeated from a seed.
		Random rand = new Random();

		// nextInt is exclusive of the top value,
		// so add 1 to make it inclusive
		int randomNum = rand.nextInt((max - min) + 1) + min;

		return randomNum;
	}

}
