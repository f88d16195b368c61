package smells;

import static org.junit.Assert.assertEquals;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import evveFen.Books;
import evveFen.Spreadsheet;

public class DetectorsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	interface Search {
		void run(Spreadsheet s) throws Exception;
	}

	/** Runs the search with weight 1: the first cell must be marked once, the second, just short of the rule, not at all. */
	private void check(Search search, String marked, String clean, String... sheets) throws Exception {
		Spreadsheet s = Books.open(folder.getRoot(), sheets);
		search.run(s);
		assertEquals(marked, 1, Books.height(s, marked), 0);
		assertEquals(clean, 0, Books.height(s, clean), 0);
	}

	private static String times(int n, String cells) {
		return String.join("", Collections.nCopies(n, cells));
	}

	@Test
	public void eachDetectorMarksTheCellsItsRuleFits() throws Exception {
		// a text amid eleven numbers, which column B lacks
		check(s -> PatternFinder.search(s, 1), "A6", "B6", Books.rows(11, r -> r == 6 ? "x;1" : "1;1"));
		// nine 10s and one 100
		check(s -> StandardDeviation.search(s, 1), "A10", "A1", Books.rows(10, r -> r == 10 ? "100" : "10"));
		check(s -> FormulaReferenceBlankCells.search(s, 1), "B1", "C1", "1;=A1+A2;=A1");
		check(s -> MultipleOperations.search(s, 1), "B1", "C1", "1;=A1+A1*A1-A1/A1;=A1+A1*A1-A1");
		check(s -> MultipleReferences.search(s, 1), "B1", "C1", "1;=SUM(A1:A3);=A1+A1");
		check(s -> LongCalculationChain.search(s, 1), "E1", "D1", "1;=A1;=B1;=C1;=D1");
		// six equal formulas down column B, five down column D
		check(s -> DuplicatedFormulas.search(s, 1), "B1", "D1",
				Books.rows(6, r -> "1;=A" + r + "+C" + r + ";1;" + (r < 6 ? "=C" + r + "+A" + r : "")));
		// eight references from S1 to S2, seven back
		check(s -> InappropriateIntimacy.search(s, 1), "A1", "S2!A1", "=SUM(S2!B1:B8)", "=SUM(S1!B1:B7)");
		check(s -> MiddleMan.search(s, 1), "A1", "S2!A1", "=SUM(S2!B1:B7)", "=SUM(S1!B1:B6)");
		check(s -> TemporaryField.search(s, 1), "B1", "C1", "1;=A1*2;=A1*A1");
		check(s -> ConditionalComplexity.search(s, 1), "B1", "C1", "1;=IF(A1,IF(A1,1,2),3);=IF(A1,1,2)");
		// a blank with five filled rows on each side; B6 has a blank above it
		check(s -> EmptyCell.search(s, 1), "A6", "B6",
				Books.rows(11, r -> (r == 6 ? "" : "1") + ";" + (r == 5 || r == 6 ? "" : "1")));
		check(s -> FeatureEnvy.search(s, 1), "A1", "B1", "=SUM(S2!B1:B3);=S2!B1+S2!B2", "");
		// B1 is read by nine formulas, B2 by eight
		check(s -> ShotgunSurgery.search(s, 1), "B1", "B2", "1;=A1" + times(9, ";=B1") + "\n1;=A2" + times(8, ";=B2"));
		check(s -> SwitchStatements.search(s, 1), "B1", "C1", "1;=IF(A1,1,2);=SUM(A1)");
		// in columns AA and AB: "Nrth" is one letter from "North", and "A" always stands beside it
		String regions = Books.rows(12, r -> times(26, ";") + (r <= 9 ? "North;A" : r == 10 ? "Nrth;A" : "South;B"));
		check(s -> StringDistance.search(s, 1), "AA10", "AA11", regions);
		check(s -> ConditionalFunctionalDependencies.search(s, 1), "AA10", "AA1", regions);
	}

	@Test
	public void applyUsesTheWeightsSetAndBlankLinesStayMarked() throws Exception {
		ApplyAllSmells all = new ApplyAllSmells();
		all.setMultipleReferences(5);
		try {
			// column B and row 2 are blank
			Spreadsheet s = Books.open(folder.getRoot(), "1;;=A1+A1+A1\n\n1");
			ApplyAllSmells.preProcess(s);
			all.apply(s, null);
			assertEquals(5, Books.height(s, "C1"), 0);
			assertEquals(-1, Books.height(s, "B3"), 0);
			assertEquals(-1, Books.height(s, "C2"), 0);
			assertEquals(0, Books.height(s, "A3"), 0);
			s.addtoSmellsMatrix(1, 2, 1, 1, "MultipleReference Smell");
			assertEquals(-1, Books.height(s, "B1"), 0);
		} finally {
			all.setMultipleReferences(1);
		}
	}
}
