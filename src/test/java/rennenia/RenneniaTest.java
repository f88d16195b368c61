/*
 * Runs the ranking in RenneniaSpreadsheet and ReadXLS on small workbooks written by Books into a
 * temporary folder. It checks the per-cell scores, the transitive dependency sets, and what
 * Example and the ReadXLS command line print in the plain, -matrix and -createxls modes. Each test
 * writes its own workbook, so the tests share no files.
 */
package rennenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.TreeMap;

import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import evveFen.Books;

public class RenneniaTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Books.OUTPUTS, where B2 is the wrong output. */
	private String book() throws Exception {
		return Books.write(folder.newFile("r.xls"), Books.OUTPUTS).getPath();
	}

	/**
	 * Keys each result as sheet name, "!", column letters and row, so the TreeMap sorts them as
	 * text and its toString can be compared with a literal; two results for one cell would keep
	 * only the last put.
	 */
	private static TreeMap<String, Double> scores(ArrayList<RenneniaResult> results) {
		TreeMap<String, Double> res = new TreeMap<String, Double>();
		for (RenneniaResult r : results)
			res.put(r.getSheet_name() + "!" + ReadXLS.numToColNotation(r.getColumn()) + r.getRow(), r.getPercentage());
		return res;
	}

	@Test
	public void aFileAndItsWorkbookGiveTheSameScores() throws Exception {
		String book = book();
		TreeMap<String, Double> fromFile = scores(RenneniaSpreadsheet.runRennenia(book, "0!B2"));
		// A1 scores 1/sqrt(2), about 0.7071, and A2 and B2 score 1.0; the string embeds the same
		// double Math.sqrt gives, so the text matches exactly.
		assertEquals("{S1!A1=" + 1 / Math.sqrt(2) + ", S1!A2=1.0, S1!B2=1.0}", fromFile.toString());
		// Opening the workbook with POI and passing it in must give the same map as passing its
		// path.
		assertEquals(fromFile, scores(RenneniaSpreadsheet.runRennenia(WorkbookFactory.create(new File(book)), "0!B2")));
	}

	@Test
	public void thePercentageKeepsTheBestScored() throws Exception {
		String book = book();
		// ceil(0.1 * 3) = 1, so the results ranked 0 and 1
		assertEquals("{S1!A2=1.0, S1!B2=1.0}", scores(RenneniaSpreadsheet.runRennenia(book, "0!B2", 0.1)).toString());
		// A fraction of 0 keeps no result at all.
		assertTrue(RenneniaSpreadsheet.runRennenia(book, "0!B2", 0).isEmpty());
	}

	@Test
	public void dependenciesAreTransitive() throws Exception {
		// In Books.OUTPUTS the set for C1 holds C1 itself with B1 and A1, all keyed with spaces
		// around the "!".
		assertEquals(new HashSet<String>(Arrays.asList("0 ! C1", "0 ! B1", "0 ! A1")),
				RenneniaSpreadsheet.getDependencies(book()).get("0 ! C1"));
		// a whole column is skipped, and a reference after another sheet's is on its own sheet
		String other = Books.write(folder.newFile("o.xls"), "1;2;=SUM(D:D)+S2!A1+B1", "3").getPath();
		// C1 reads D:D, S2!A1 and B1: the column range adds nothing, S2!A1 appears as 1 ! A1, and
		// B1 stays 0 ! B1 rather than taking sheet 1.
		assertEquals(new HashSet<String>(Arrays.asList("0 ! C1", "1 ! A1", "0 ! B1")),
				RenneniaSpreadsheet.getDependencies(other).get("0 ! C1"));
	}

	@Test
	public void theExamplePrintsTheBestRankedCellsOfLixo() throws Exception {
		String printed = Books.printed(() -> Example.main());
		// Example opens a workbook of its own; only the first two printed lines, Sheet2 A2 and A3
		// with their scores, are pinned.
		assertTrue(printed, printed.startsWith("Sheet2 ! A2 - 0.8164965809277261\nSheet2 ! A3 - 0.6123724356957946\n"));
	}

	@Test
	public void theCommandLinePrintsScoresTheSpectrumOrADebugCopy() throws Exception {
		String book = book();
		assertTrue(Books.printed(() -> ReadXLS.main(new String[] { book, "0!B2" })).contains("0 ! A1 - " + 1 / Math.sqrt(2) + "\n"));
		// one row for the wrong output, one for the right one, a 0 or 1 per cell
		String[] rows = Books.printed(() -> ReadXLS.main(new String[] { "-matrix", book, "0!B2" })).trim().split("\n");
		assertEquals(2, rows.length);
		// Each row is five marks, each followed by a space, then the verdict sign, "-" for the
		// wrong output and "+" for the right one.
		assertTrue(rows[0], rows[0].matches("([01] ){5}-"));
		assertTrue(rows[1], rows[1].matches("([01] ){5}\\+"));
		Books.printed(() -> ReadXLS.main(new String[] { "-createxls", book, "0!B2" }));
		assertTrue(new File(book + "_debug.xls").exists());
		// more cells than an .xls has styles
		String big = Books.write(folder.newFile("big.xls"), Books.rows(4100, r -> "1")).getPath();
		Books.printed(() -> ReadXLS.main(new String[] { "-createxls", big, "0!A1" }));
		assertTrue(new File(big + "_debug.xls").exists());
	}
}
