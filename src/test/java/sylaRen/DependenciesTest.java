/*
 * Feeds values straight into sylaRen.Dependencies through collectInitialData and checks its
 * outlier marks, gap finding, one-edit text pairs, conditional functional dependencies with their
 * support, and how RankedDirtyCellList ranks dirty cells. The CFD and dirty-cell tests call
 * associatePartitions before createCFDs or dirtyValues.
 */
package sylaRen;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;
import java.util.TreeMap;

import org.junit.Test;

import evveFen.Books;

public class DependenciesTest {

	/** The rows' values (split at ';') under their column numbers, with 0-based rows. */
	private static Dependencies table(String rows) {
		Dependencies d = new Dependencies();
		String[] lines = rows.split("\n");
		for (int r = 0; r < lines.length; r++) {
			// Column c goes in as its 1-based number in text and the row as 0-based r, so the
			// first field of a line is column "1".
			String[] cells = lines[r].split(";");
			for (int c = 0; c < cells.length; c++)
				d.collectInitialData((c + 1) + "", cells[c], r);
		}
		return d;
	}

	@Test
	public void valuesBeyondTwoDeviationsAreMarked() {
		// Nine 10s and one 100 give mean 19 and a deviation of 27 (about 28.5 with the sample
		// formula), so 100 lies 81 away, more than two deviations.
		Dependencies d = table(Books.rows(10, r -> r == 10 ? "100" : "10"));
		assertEquals("[A9]", d.markCellsOutsideStd("horizontal").toString());
		assertEquals("[I1]", d.markCellsOutsideStd("vertical").toString());
	}

	@Test
	public void aGapInARunOfPositionsIsFound() {
		Dependencies d = new Dependencies();
		// Positions 1, 2, 3 and 5 in column 1 leave 4 missing, reported as A4 one way and D1 the
		// other.
		for (int position : new int[] { 1, 2, 3, 5 })
			d.collectInitialData("1", "v" + position, position);
		assertEquals("[A4]", d.findHorizontalNulls().toString());
		assertEquals("[D1]", d.findVerticalNulls().toString());
	}

	@Test
	public void textsOneEditApartArePaired() {
		// Rows 0 and 1 hold North and row 2 Nrth, one deletion away; South differs from North in
		// two letters and is not paired.
		assertEquals("[A[0, 1]#A[2]]", table("North\nNorth\nNrth\nSouth").stringDistance().toString());
	}

	@Test
	public void aConstantColumnGivesARuleWithItsSupport() {
		// Column 2 is A in rows 0 to 3 and B in rows 4 and 5, while column 1 changes every two
		// rows.
		Dependencies d = table("North;A\nNorth;A\nEast;A\nEast;A\nSouth;B\nSouth;B");
		d.associatePartitions();
		d.createCFDs();
		CFD rule = d.getListOfCFDs().get("1,2#1").get("0");
		assertEquals("{1=NDEF}", rule.getDomain().toString());
		assertEquals("{2=A}", rule.getCodomain().toString());
		// the four rows of A out of six
		assertEquals(4 / 6.0, d.support(rule), 1e-9);
		// A copy from the CFD copy constructor must be equal and hash alike, so the set keeps one.
		assertEquals(1, new HashSet<CFD>(Arrays.asList(rule, new CFD(rule))).size());
	}

	@Test(timeout = 60000)
	public void dirtyValuesAreRankedByHowOftenTheyRecur() {
		Dependencies d = table(Books.rows(12, r -> r <= 9 ? "North;A" : r == 10 ? "Nrth;A" : "South;B"));
		d.associatePartitions();
		// Books.rows counts from 1, so the Nrth row, row 10, is index 9, the index both dirty keys
		// hold.
		DirtyCellList dirty = d.dirtyValues(0.2, 0.1);
		assertEquals("{2,1#2=[9], 2,2#1=[9]}", dirty.getDirtyList().toString());
		RankedDirtyCellList ranked = new RankedDirtyCellList();
		DirtyCellList once = new DirtyCellList();
		once.addToDirtyList("3,1#3", 4);
		ranked.rankCells(once);
		// once is ranked first with index 4; dirty then adds index 9 under two keys, giving 9 rank
		// 2 and putting it first in sortByRank ahead of 4.
		ranked.rankCells(dirty);
		TreeMap<Integer, RankedDirtyCell> sorted = ranked.sortByRank();
		assertEquals(2, sorted.get(1).getRank().intValue());
		assertEquals("{1=[9]}", sorted.get(1).getDirtyCell().getDirtyList().toString());
		assertEquals("{1=[4]}", sorted.get(2).getDirtyCell().getDirtyList().toString());
		// after a removal a new list takes a key of its own
		ranked.remove(sorted.get(2));
		DirtyCellList more = new DirtyCellList();
		more.addToDirtyList("5,1#5", 7);
		ranked.rankCells(more);
		// After removing one of the two entries and adding one, two remain, so the new list did
		// not overwrite the remaining entry's key.
		assertEquals(2, ranked.size());
		// lists of rank 0 keep their key order
		TreeMap<Integer, RankedDirtyCell> unranked = new TreeMap<Integer, RankedDirtyCell>();
		for (int i = 0; i < 2; i++) {
			DirtyCellList list = new DirtyCellList();
			list.addToDirtyList("1", i);
			unranked.put(i, new RankedDirtyCell());
			unranked.get(i).setDirtyCellList(list);
		}
		// Both lists have rank 0, so sortByRank keeps key 0 before key 1 and position 1 holds the
		// list with index 0.
		assertEquals("{1=[0]}", new RankedDirtyCellList(unranked).sortByRank().get(1).getDirtyCell().getDirtyList().toString());
	}
}
