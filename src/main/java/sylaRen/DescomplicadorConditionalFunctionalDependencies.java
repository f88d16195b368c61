package sylaRen;

import java.util.ArrayList;
import java.util.TreeMap;

import evveFen.CellLocation;
import evveFen.Spreadsheet;

public class DescomplicadorConditionalFunctionalDependencies {
	/**
	 * Scans every sheet, collects each non-empty cell value under its column number, then turns
	 * the dirty cells found in that sheet into locations. Results from all sheets go into one
	 * list.
	 */
	public static ArrayList<CellLocation> descomplica(Spreadsheet spreadsheet) {
		
		ArrayList<CellLocation> result = new ArrayList<CellLocation>();
		
		
		Dependencies linha = new Dependencies();
		for (int sheet = 1; sheet <= spreadsheet.getNumberOfSheets(); ++sheet) {

			linha = new Dependencies();
			for (int col = 1, row = 1; (col <= spreadsheet.getNumberOfColumns(sheet) || row <= spreadsheet.getColumnSize(sheet,col)); row++) {

				for (col = 1; col <= spreadsheet.getNumberOfColumns(sheet); col++) {




					String res = "";


					switch (spreadsheet.getCellType(sheet,col,row)) {

					case Spreadsheet.CELL_TYPE_NUMERIC:
						res = Double.toString(spreadsheet.getNumericCellValue(sheet,col,row));
						break;

					case Spreadsheet.CELL_TYPE_STRING:
						res = spreadsheet.getStringCellValue(sheet,col,row);
						break;

					case Spreadsheet.CELL_TYPE_FORMULA:
						res = spreadsheet.getFormulaCellValue(sheet,col,row);

						break;

					case Spreadsheet.CELL_TYPE_BLANK:

						res = "";
						break;

					case Spreadsheet.CELL_TYPE_BOOLEAN:

						res = String.valueOf(spreadsheet.getBooleanCellValue(sheet,col,row));

						break;

					case Spreadsheet.CELL_TYPE_ERROR:
						res = "";
						break;
					default:
						break;
					}


					// Blank and error cells, and unknown types, leave res empty, so they are never
					// collected.
					if (!res.equals("")) {
						// The row is passed 0-based; the dirty-cell loop below adds the 1 back.
						linha.collectInitialData(col + "", res, row - 1);
					}
				}


			} // row
			linha.associatePartitions(); // see which rows have functional
											// dependencies

			linha.associatePartitions();

			DirtyCellList dl = linha.dirtyValues(0.2, 0.1);

			RankedDirtyCellList rdl = new RankedDirtyCellList();
			rdl.rankCells(dl);

			TreeMap<String, String> func_dependencies = dl.cellAndDependency();

			for (String found : func_dependencies.keySet()) {

				// A key is column letters followed by a row set, e.g. "<letters>[3, 7]". This key
				// gives rows 3 and 7, which become spreadsheet rows 4 and 8.
				int coluna = new AuxiliarFunctions().alfabeto2int(found.substring(0, found.indexOf('[')));
				found = found.substring(found.indexOf('[') + 1, found.indexOf(']'));
				String[] cells = found.split(", ");

				for (int i = 0; i < cells.length; ++i)
				{
					int celula = Integer.parseInt(cells[i]);
					result.add(new CellLocation(spreadsheet.getSheetName(sheet), coluna, celula + 1));
				}
			}
		}
		

		return result;
	}

}
