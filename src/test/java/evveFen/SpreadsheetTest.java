/*
 * Checks Spreadsheet, Matrix, FormulaParsing and SpreadsheetFileFilter, each on a small workbook
 * that Books writes into a temporary folder and opens. Most tests go through the smells matrix:
 * addtoSmellsMatrix records a weight and a note for a cell, and the method under test then reads,
 * changes or paints those marks, so each test fills the matrix before calling it. Sheets, columns
 * and rows are passed 1-based, in that order.
 */
package evveFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rennenia.RenneniaSpreadsheet;

public class SpreadsheetTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Each call writes a new temporary .xls, so one test can open several books without them
	 * clashing.
	 */
	private Spreadsheet open(String... sheets) throws Exception {
		return Books.open(folder.getRoot(), sheets);
	}

	@Test
	public void renneniaInputListsTheCellsNearTheHighestMark() throws Exception {
		Spreadsheet s = open("1;2;3");
		s.addtoSmellsMatrix(1, 1, 1, 5, "a");
		s.addtoSmellsMatrix(1, 2, 1, 3, "b");
		s.addtoSmellsMatrix(1, 3, 1, 2, "c");
		// the cut-off is 5 - 2
		s.generateRenneniaResults(2);
		// A1 at 5 and B1 at 3 reach the cut-off of 3 and are each listed with a trailing comma,
		// while C1 at 2 falls below it and has its height cleared to 0.
		assertEquals("0!B1,0!A1,", s.getRenneniaInput());
		assertEquals(0, Books.height(s, "C1"), 0);
		// each sheet has a cut-off of its own
		Spreadsheet two = open("1", "2");
		two.addtoSmellsMatrix(1, 1, 1, 5, "a");
		two.addtoSmellsMatrix(2, 1, 1, 2, "b");
		two.generateRenneniaResults(2);
		// S2!A1 keeps its 2 because the highest mark on S2 is that same 2, which gives S2 a
		// cut-off of 0; measured against the 5 on S1 it would have been dropped.
		assertEquals(2, Books.height(two, "S2!A1"), 0);
	}

	@Test
	public void renneniaResultsBelowThePercentageAreLeftOut() throws Exception {
		String book = Books.write(folder.newFile("r.xls"), Books.OUTPUTS).getPath();
		Spreadsheet s = new Spreadsheet(book);
		// A2 scores 1 and A1 0.71
		s.applyRenneniaResultsPercentage(RenneniaSpreadsheet.runRennenia(book, "0!B2"), 0.8);
		// The 0.8 cut keeps A2 and drops A1, and the score of the kept cell becomes both its
		// height and the number in its note.
		assertEquals(1, Books.height(s, "A2"), 0);
		assertEquals("Rennenia dependency - 1.0", s.getSmellsMatrix().get("S1").getInfo(1, 2));
		assertEquals(0, Books.height(s, "A1"), 0);
	}

	@Test
	public void formulasReadingMarkedCellsBecomeToxic() throws Exception {
		Spreadsheet s = open("1;=A1;=D1;2;=A1+A1");
		s.addtoSmellsMatrix(1, 1, 1, 1, "a");
		s.addtoSmellsMatrix(1, 5, 1, 3, "e");
		// B1 reads the marked A1, so it gets height 1 and a Toxic Dependencies note; C1 reads only
		// the unmarked D1, so it stays at 0.
		s.markToxicDependencies();
		assertEquals(1, Books.height(s, "B1"), 0);
		assertEquals("Toxic Dependencies", s.getSmellsMatrix().get("S1").getInfo(2, 1));
		assertEquals(0, Books.height(s, "C1"), 0);
		// a formula with smells of its own is left as it is
		assertEquals(3, Books.height(s, "E1"), 0);
	}

	@Test
	public void theMatrixColoursAndCommentsTheCells() throws Exception {
		Spreadsheet s = open("1;;3;4");
		s.addtoSmellsMatrix(1, 1, 1, 1, "one");
		s.addtoSmellsMatrix(1, 2, 1, 2, "two");
		s.addtoSmellsMatrix(1, 3, 1, 16, "many");
		// The return of 2 counts the filled cells: A1 goes light blue at height 1 and B1 blue at
		// 2. C1 at 16 gets its note but no fill, and the unmarked D1 gets neither.
		assertEquals(2, s.applySmellsMatrix());
		assertEquals(IndexedColors.LIGHT_BLUE.getIndex(), s.getCell(1, 1, 1).getCellStyle().getFillForegroundColor());
		// the blank B1 gets a cell to colour
		assertEquals(IndexedColors.BLUE.getIndex(), s.getCell(1, 2, 1).getCellStyle().getFillForegroundColor());
		assertEquals(CellStyle.NO_FILL, s.getCell(1, 3, 1).getCellStyle().getFillPattern());
		assertEquals("one", s.getCell(1, 1, 1).getCellComment().getString().getString());
		assertEquals("many", s.getCell(1, 3, 1).getCellComment().getString().getString());
		assertNull(s.getCell(1, 4, 1).getCellComment());
		// a coloured cell keeps its format, blank or not, and one style serves a style and colour
		CellStyle percent = s.spreadsheet.createCellStyle();
		percent.setDataFormat((short) 10);
		s.getCell(1, 4, 1).setCellStyle(percent);
		s.spreadsheet.getSheetAt(0).getRow(0).createCell(4).setCellStyle(percent);
		// 4100 rows go past the limit of about 4000 cell styles in an .xls file, so this loop only
		// finishes if every call reuses one style for the same format and colour.
		for (int row = 1; row <= 4100; row++)
			s.setCellColor(1, 4, row, Spreadsheet.RED);
		s.setCellColor(1, 5, 1, Spreadsheet.RED);
		// Both the filled D1 and the blank E1 keep built-in format 10, whose format string is
		// 0.00%.
		for (int column = 4; column <= 5; column++)
			assertEquals("0.00%", s.getCell(1, column, 1).getCellStyle().getDataFormatString());
	}

	@Test
	public void positivesAndErrorsFollowTheCellsFilledWithColourZero() throws Exception {
		Spreadsheet s = open("1;2;;4");
		CellStyle error = s.spreadsheet.createCellStyle();
		error.setFillForegroundColor((short) 0);
		error.setFillPattern(CellStyle.SOLID_FOREGROUND);
		s.getCell(1, 1, 1).setCellStyle(error);
		for (int column = 1; column <= 3; column++)
			s.addtoSmellsMatrix(1, column, 1, 1, "x");
		// A1 is the only cell that is both marked and filled with colour 0, which gives one true
		// positive and, with no other cell filled, one error.
		assertEquals(1, s.true_positives());
		// B1 is not filled and C1 is blank
		assertEquals(2, s.false_positives());
		assertEquals(1, s.number_of_errors());
	}

	@Test
	public void statisticsAndPrintOutGiveTheWorkbooksFigures() throws Exception {
		Spreadsheet s = open("1;=A1+1\n;x\n");
		s.addtoSmellsMatrix(1, 2, 1, 1, "x");
		String printed = Books.printed(() -> {
			s.getStatistics();
			s.printSpreadsheet();
			s.printSmellsMatrixs();
		});
		// The lines fix the counts: one marked cell, three cells with content, and six cells in a
		// used range of two columns by three rows.
		for (String line : new String[] { "Foram marcadas 1 celulas.", "Esta spreadsheet tem 3 celulas.",
				"Toda a informacao ocupa 6 celulas.", "has 1 sheets", "Sheet 1 has 2 columns",
				"FORMULA value: A1+1 containing 2.0", "NUMERIC value: 1.0", "STRING value: x", "BLANK cell",
				"Smell Matrix for Sheet: S1, 2 columns, 3 rows." })
			assertTrue(line, printed.contains(line));
	}

	@Test
	public void saveKeepsAnExistingFileAndUnknownSheetsThrow() throws Exception {
		Spreadsheet s = open("1");
		String copy = new File(folder.getRoot(), "copy").getPath();
		s.saveSpreadsheet(copy);
		assertTrue(new File(copy + ".xls").exists());
		// saveSpreadsheet appends .xls to the given path, and saving to the same path a second
		// time must throw IOException instead of overwriting the first file.
		assertThrows(IOException.class, () -> s.saveSpreadsheet(copy));
		assertThrows(Exception.class, () -> s.getSheetNumber("S9"));
	}

	@Test
	public void columnNamesConvertBothWays() throws Exception {
		assertEquals(1, Spreadsheet.convertColName2Number("A"));
		assertEquals(26, Spreadsheet.convertColName2Number("Z"));
		assertEquals(28, Spreadsheet.convertColName2Number("ab"));
		assertEquals("A", Spreadsheet.convertColNumber2Name(1));
		assertEquals("Z", Spreadsheet.convertColNumber2Name(26));
		assertEquals("AA", Spreadsheet.convertColNumber2Name(27));
		// Each pair is checked both ways at a rollover: 677 is 26*26+1 and gives ZA, 703 is
		// 26+676+1 and gives AAA, and 1000 is 676+12*26+12 and gives ALL.
		for (Object[] column : new Object[][] { { 677, "ZA" }, { 703, "AAA" }, { 1000, "ALL" } }) {
			assertEquals(column[0], Spreadsheet.convertColName2Number((String) column[1]));
			assertEquals(column[1], Spreadsheet.convertColNumber2Name((Integer) column[0]));
		}
		assertEquals("0!C5", open("1").convertToRennenia(1, 3, 5));
	}

	@Test
	public void theMatrixRefusesCellsOutsideIt() {
		Matrix m = new Matrix(2, 3);
		assertEquals(2, m.getNumberColumns());
		assertEquals(3, m.getNumberRows());
		// The matrix is indexed from 1 up to its sizes, so (2, 3) is its last cell, and a column
		// of 3 or a row of 4 throws.
		m.setHeight(2, 3, 1.5);
		m.addInfo(2, 3, "a");
		m.addInfo(2, 3, "b");
		assertEquals(1.5, m.getHeight(2, 3), 0);
		assertEquals("a\nb", m.getInfo(2, 3));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> m.getHeight(3, 1));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> m.setHeight(1, 4, 1));
		assertThrows(ArrayIndexOutOfBoundsException.class, () -> m.addInfo(3, 1, "c"));
	}

	@Test
	public void formulaDependenciesExpandAreasAndOtherSheets() throws Exception {
		for (String type : new String[] { ".xls", ".xlsx" }) {
			Spreadsheet s = new Spreadsheet(Books.write(new File(folder.getRoot(), "f" + type),
					"=SUM(A2:B3)+S2!C1+SUM(S2!A1:A2)+2", "").getPath());
			ArrayList<String> cells = new ArrayList<String>();
			// Areas expand column by column, so A2:B3 gives A2, A3, B2, B3, and the references
			// follow in formula order; the constant 2 adds no cell.
			for (CellLocation cl : FormulaParsing.getFormulaDependencies(s, 1, 1, 1))
				cells.add(cl.getSheetName() + "!" + cl.getColumn() + "," + cl.getRow());
			assertEquals(type, "[S1!1,2, S1!1,3, S1!2,2, S1!2,3, S2!3,1, S2!1,1, S2!1,2]", cells.toString());
			// an area counts 2, a reference and a whole number 1
			assertEquals(type, 6, FormulaParsing.numberParameters(s, 1, 1, 1));
		}
	}

	@Test
	public void formulasAreEqualWhenTheirReferencesKeepTheirOffsets() throws Exception {
		Spreadsheet s = open("1;=A1+C1;1\n1;=A2+C2;1\n1;=A1+C3;1");
		// B2 keeps the offsets of B1, one column to the left and one to the right on its own row,
		// while B3 reads A1 instead of A3 and so differs.
		assertTrue(FormulaParsing.isFormulaEqual(s, 1, 2, 1, 1, 2, 2));
		assertFalse(FormulaParsing.isFormulaEqual(s, 1, 2, 1, 1, 2, 3));
	}

	@Test
	public void theFileFilterTakesWorkbooksAndFolders() throws Exception {
		SpreadsheetFileFilter filter = new SpreadsheetFileFilter();
		// The extension check ignores case but needs a dot and the extension at the very end, so
		// xls alone and f.xls.bak are refused while a folder is accepted.
		for (String name : new String[] { "a.xls", "b.XLS", "c.xlsx", "d.XLSX", "Book.Xls", "plan.xlsX" })
			assertTrue(name, filter.accept(folder.newFile(name)));
		for (String name : new String[] { "e.txt", "xls", "f.xls.bak" })
			assertFalse(name, filter.accept(folder.newFile(name)));
		assertTrue(filter.accept(folder.newFolder("g")));
	}
}
