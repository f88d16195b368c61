package sylaRen;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.TreeSet;

import rennenia.ReadXLS;

/**
 * Set and label helpers for the partitions. A label joins 1-based column numbers with '#'.
 */
public class AuxiliarFunctions {

	/**
	 * The positions found in both sets, as a new set; it is empty when they share none.
	 */
	public TreeSet<Integer> unionSet(TreeSet<Integer> a, TreeSet<Integer> b) {
		TreeSet<Integer> res = new TreeSet<Integer>(a);
		res.retainAll(b);
		return res;
	}

	/**
	 * The positions found in exactly one of the two sets, as a new set.
	 */
	public TreeSet<Integer> disUnionSet(TreeSet<Integer> a, TreeSet<Integer> b) {
		TreeSet<Integer> res = new TreeSet<Integer>(a);
		res.addAll(b);
		res.removeAll(unionSet(a, b));
		return res;
	}

	/**
	 * Keeps each column of a label once, in the order it first appears: "1#1#2" gives "1#2".
	 */
	public String transformName(String name) {
		return String.join("#", new LinkedHashSet<String>(Arrays.asList(name.split("#"))));
	}

	/**
	 * The columns of b that are not in a: ("1", "1#2") gives "2".
	 */
	public String subtract2strings(String a, String b) {
		ArrayList<String> res = new ArrayList<String>(Arrays.asList(b.split("#")));
		res.removeAll(Arrays.asList(a.split("#")));
		return String.join("#", res);
	}

	/** 1-based column number to its letters: 28 gives "AB". */
	public String int2alfabeto(int column) {
		return ReadXLS.numToColNotation(column);
	}

	/** Column letters to the 1-based column number: "AB" gives 28. */
	public int alfabeto2int(String column) {
		return ReadXLS.colNotationToNum(column);
	}
}
