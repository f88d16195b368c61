package smells;

import org.apache.poi.ss.usermodel.Cell;

import sylaRen.AuxiliarFunctions;
import sylaRen.Dependencies;

import evveFen.Spreadsheet;

/**
 * String Distance: text values of a column that are one edit apart, likely a misspelling of
 * one another.
 */
public class StringDistance {

	public static void search(Spreadsheet spreadsheet, int SMELLWEIGHT) {
		AuxiliarFunctions af = new AuxiliarFunctions();

		for (int sheet = 1; sheet <= spreadsheet.getNumberOfSheets(); sheet++) { //for each spreadsheet
			// each value is collected under its column number, with its 0-based row
			Dependencies values = new Dependencies();
			for (int c = 1; c <= spreadsheet.getNumberOfColumns(sheet); c++) { //columns
				for (int r = 1; r <= spreadsheet.getColumnSize(sheet, c); r++) { //rows
					String value = "";
					switch (spreadsheet.getCellType(sheet, c, r)) {
					case Cell.CELL_TYPE_NUMERIC:
						value = Double.toString(spreadsheet.getNumericCellValue(sheet, c, r));
						break;
					case Cell.CELL_TYPE_STRING:
						value = spreadsheet.getStringCellValue(sheet, c, r);
						break;
					case Cell.CELL_TYPE_BOOLEAN:
						value = String.valueOf(spreadsheet.getBooleanCellValue(sheet, c, r));
						break;
					}
					if (!value.equals(""))
						values.collectInitialData(c + "", value, r - 1);
				}
			}

			// each pair reads like "A[1, 4]#A[7]": column letters, then 0-based rows
			for (String pair : values.stringDistance()) {
				for (String cells : pair.split("#")) {
					int column = af.alfabeto2int(cells.substring(0, cells.indexOf('[')));
					for (String row : cells.substring(cells.indexOf('[') + 1, cells.indexOf(']')).split(", "))
						spreadsheet.addtoSmellsMatrix(sheet, column, Integer.parseInt(row) + 1, SMELLWEIGHT, "StringDistance Smell");
				}
			}
		}
	}
}
