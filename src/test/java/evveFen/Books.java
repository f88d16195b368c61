package evveFen;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.function.IntFunction;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import rennenia.ReadXLS;

/**
 * Small workbooks for the tests. Each string is one sheet, named S1, S2, ...; its rows are split
 * at new lines and its cells at ';'. A cell starting with '=' is a formula, a number is numeric,
 * other text is a string and an empty cell is left out.
 */
public class Books {

	/** S2!A1 reads four cells of S1, so it has the MultipleReference smell. */
	public static final String[] CROSS_SHEET_SUM = { "1;10\n2\n3", "=SUM(S1!A1:A3)+S1!B1" };

	/** C1 and B2 are the outputs: C1 reads B1 and A1, B2 reads A1 and A2. */
	public static final String OUTPUTS = "1;=A1*2;=B1\n2;=A1+A2";

	/** Writes the sheets to file, as .xlsx when the name ends so and .xls otherwise. */
	public static File write(File file, String... sheets) throws Exception {
		Workbook wb = file.getName().endsWith(".xlsx") ? new XSSFWorkbook() : new HSSFWorkbook();
		for (int s = 1; s <= sheets.length; s++)
			wb.createSheet("S" + s);
		for (int s = 0; s < sheets.length; s++) {
			String[] rows = sheets[s].split("\n", -1);
			for (int r = 0; r < rows.length; r++) {
				Row row = wb.getSheetAt(s).createRow(r);
				String[] cells = rows[r].split(";", -1);
				for (int c = 0; c < cells.length; c++) {
					if (cells[c].isEmpty())
						continue;
					Cell cell = row.createCell(c);
					if (cells[c].startsWith("="))
						cell.setCellFormula(cells[c].substring(1));
					else if (cells[c].matches("-?[0-9.]+"))
						cell.setCellValue(Double.parseDouble(cells[c]));
					else
						cell.setCellValue(cells[c]);
				}
			}
		}
		wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
		FileOutputStream out = new FileOutputStream(file);
		wb.write(out);
		out.close();
		return file;
	}

	/** Writes the sheets to a new .xls in dir and opens it. */
	public static Spreadsheet open(File dir, String... sheets) throws Exception {
		return new Spreadsheet(write(File.createTempFile("book", ".xls", dir), sheets).getPath());
	}

	/** n rows, the r-th (from 1) given by row. */
	public static String rows(int n, IntFunction<String> row) {
		StringBuilder b = new StringBuilder();
		for (int r = 1; r <= n; r++)
			b.append(r > 1 ? "\n" : "").append(row.apply(r));
		return b.toString();
	}

	public interface Action {
		void run() throws Exception;
	}

	/** What the action prints to System.out. */
	public static String printed(Action action) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			action.run();
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	/** The smells matrix height of a cell such as "B2" on S1 or "S2!B2". */
	public static double height(Spreadsheet s, String cell) {
		String sheet = cell.contains("!") ? cell.substring(0, cell.indexOf('!')) : "S1";
		String name = cell.substring(cell.indexOf('!') + 1);
		return s.getSmellsMatrix().get(sheet).getHeight(ReadXLS.colNotationToNum(name.replaceAll("[0-9]", "")),
				Integer.parseInt(name.replaceAll("[A-Z]", "")));
	}
}
