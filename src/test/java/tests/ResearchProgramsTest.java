/*
 * Runs the command-line programs GenerateMutators, Tests, CombinationsOfSmells and TestDaniel on
 * workbooks written into a temporary folder. It checks what they print and which files they write.
 * workbooks() makes a folder named "in" each call, and TemporaryFolder refuses a name already
 * made, so a test can call it only once.
 */
package tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import evveFen.Books;
import evveFen.Spreadsheet;
import mutators.GenerateMutators;

public class ResearchProgramsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A folder with two Books.CROSS_SHEET_SUM workbooks and two files to skip. */
	private String workbooks() throws Exception {
		File in = folder.newFolder("in");
		for (String name : new String[] { "a.xls", "b.xlsx" })
			Books.write(new File(in, name), Books.CROSS_SHEET_SUM);
		// A dot file and an Office lock file named with "~$" sit beside the workbooks; the
		// Analyzing count of two below shows both are passed over.
		Files.write(new File(in, ".hidden").toPath(), "x".getBytes());
		Files.write(new File(in, "~$a.xls").toPath(), "x".getBytes());
		return in.getPath() + "/";
	}

	@Test
	public void generateMutatorsNamesACellPerOperator() throws Exception {
		// Two rows of three formulas and three constants, with +, * and - operators, give each
		// operator code a cell to use.
		String book = Books.write(folder.newFile("m.xls"), "1;=A1+1;3\n2;=A2*2;=B2-C1").getPath();
		Spreadsheet s = new Spreadsheet(book);
		String[] lines = Books.printed(() -> GenerateMutators.main(new String[] { book })).trim().split("\n");
		// One line per operator code, seventeen in all, in the order the codes string below lists
		// them.
		assertEquals(17, lines.length);
		Pattern line = Pattern.compile(".*\\((\\w{3})\\): S1 ! \\(([A-Z]+) , (\\d+)\\)");
		String codes = "";
		for (String text : lines) {
			Matcher m = line.matcher(text);
			assertTrue(text, m.matches());
			codes += m.group(1) + " ";
			// Sheet 1 and the column letters are turned into numbers so isCellFormula can check
			// the named cell; ABS must name a constant, and every other code a formula.
			boolean formula = s.isCellFormula(1, Spreadsheet.convertColName2Number(m.group(2)), Integer.parseInt(m.group(3)));
			assertEquals(text, !m.group(1).equals("ABS"), formula);
		}
		assertEquals("ABS AOR CRP CRR LCR ROR RCR FDL FRC RFR UOI CRS NRS CRE NRE RRR FFR ", codes);
	}

	@Test
	public void testsWritesAMarkedCopyOfEachWorkbook() throws Exception {
		String in = workbooks();
		String out = folder.newFolder("out").getPath() + "/";
		String printed = Books.printed(() -> Tests.main(new String[] { in, out }));
		String[] written = new File(out).list();
		Arrays.sort(written);
		// Each workbook is written back with a SMELLED_ prefix and its own extension, and neither
		// skipped file gets a copy.
		assertEquals("[SMELLED_a.xls, SMELLED_b.xlsx]", Arrays.toString(written));
		assertEquals(2, printed.split("Analyzing: ").length - 1);
		assertTrue(printed.contains("Total false Positives   -> 10"));
	}

	@Test
	public void aCombinationGivesItsPositivesWithoutAndWithTenRenneniaPasses() throws Exception {
		// Switches on indices 3, 8, 11 and 17 of eighteen; the result is that set, then 0;2 for
		// the run without Rennenia, then ten times 0;10.
		int[] smells = new int[18];
		for (int smell : new int[] { 3, 8, 11, 17 })
			smells[smell] = 1;
		// only MultipleReferences (11) marks S2!A1; each Rennenia pass adds its four inputs
		assertEquals("{ 3 8 11 17 };0;2" + String.join("", Collections.nCopies(10, ";0;10")),
				CombinationsOfSmells.applySmells(workbooks(), smells));
		// a file that is no workbook ends the run, and what was written stays in the CSV
		File bad = folder.newFolder("bad");
		// A one-byte file named .xls cannot be opened as a workbook, so main throws.
		Files.write(new File(bad, "notes.xls").toPath(), "x".getBytes());
		File csv = new File(folder.getRoot(), "results.csv");
		assertThrows(Exception.class, () -> Books.printed(() -> CombinationsOfSmells.main(new String[] { bad.getPath() + "/", csv.getPath() })));
		// The CSV header, beginning with the column for the run without Rennenia, is written
		// before the failing file is reached.
		assertTrue(new String(Files.readAllBytes(csv.toPath())).startsWith(";Sem Rennenia;"));
	}

	@Test
	public void testDanielFillsRedTheValuesThatDifferFromTheReference() throws Exception {
		// TestDaniel takes its reference workbook and its folder of copies, the latter with a
		// trailing slash, through static fields set before main.
		TestDaniel.path1 = Books.write(folder.newFile("reference.xls"), "1;x;=A1*2").getPath();
		File copies = folder.newFolder("copies");
		Books.write(new File(copies, "copy.xls"), "5;x;=A1*2");
		TestDaniel.folder = copies.getPath() + "/";
		TestDaniel.main();
		Sheet marked = WorkbookFactory.create(new File(copies, "SS_copy.xls")).getSheetAt(0);
		// A1 differs (1 against 5) and so does the formula C1 that reads it (2 against 10), so
		// both are filled red, while the equal text B1 is not.
		assertEquals(Spreadsheet.RED, marked.getRow(0).getCell(0).getCellStyle().getFillForegroundColor());
		assertNotEquals(Spreadsheet.RED, marked.getRow(0).getCell(1).getCellStyle().getFillForegroundColor());
		assertEquals(Spreadsheet.RED, marked.getRow(0).getCell(2).getCellStyle().getFillForegroundColor());
		// The marked copy's name is the original with an SS_ prefix and no second extension.
		assertFalse(new File(copies, "SS_copy.xls.xls").exists());
	}
}
