/*
 * Holds sets of integer indices keyed by strings, where a key is either a plain integer or two
 * comma-separated parts. Callers fill it through the add methods or the map constructor, then read
 * it back as copies, as text, or as the merged map from cellAndDependency. toCell and the comma
 * branches pass both key parts to subtract2strings and convert numbers with int2alfabeto. Every
 * walk runs in TreeMap key order, which decides which entry is written first when two keys give
 * the same result.
 */
package sylaRen;

import java.util.TreeMap;
import java.util.TreeSet;

public class DirtyCellList {
	/**
	 * Public and mutable, so outside code can change keys and sets directly.
	 */
	public TreeMap<String, TreeSet<Integer>> dirtyList;
	private AuxiliarFunctions af = new AuxiliarFunctions();

	// default constructor
	public DirtyCellList() {
		dirtyList = new TreeMap<String, TreeSet<Integer>>();
	}

	// constructor
	public DirtyCellList(TreeMap<String, TreeSet<Integer>> dcl) {
		// Only the map is new; each set is the same object as in dcl, so later changes to a set
		// show in both.
		dirtyList = new TreeMap<String, TreeSet<Integer>>();
		for (String key : dcl.keySet()) {
			dirtyList.put(key, dcl.get(key));
		}
	}

	// copy constructor
	public DirtyCellList(DirtyCellList other) {
		// getDirtyList returns fresh sets, so the new list and other share nothing.
		this.dirtyList = other.getDirtyList();
	}

	// getters
	public TreeMap<String, TreeSet<Integer>> getDirtyList() {
		TreeMap<String, TreeSet<Integer>> auxDirtyList = new TreeMap<String, TreeSet<Integer>>();
		TreeSet<Integer> auxSet = new TreeSet<Integer>();

		for (String key : dirtyList.keySet()) {
			auxSet = new TreeSet<Integer>();
			for (Integer i : dirtyList.get(key))
				auxSet.add(i);
			auxDirtyList.put(key, auxSet);
		}

		return auxDirtyList;
	}

	// get partition by name
	public TreeSet<Integer> getPartByName(String s) {
		// Returns the live set, so adding to it changes this list; null when the key is absent.
		if (this.dirtyList.containsKey(s))
			return this.dirtyList.get(s);
		return null;
	}

	// get partition by value
	public TreeSet<Integer> getPartByValue(Integer i) {
		// Returns the set of the first key, in key order, that holds i, or null if none does.
		for (String s : this.dirtyList.keySet()) {
			if (this.dirtyList.get(s).contains(i))
				return this.dirtyList.get(s);
		}
		return null;
	}

	public String getClassFromDirtyList(Integer i) {
		// -1 maps to "NDEF" without a search.
		if (i.equals(-1))
			return "NDEF";

		for (String s : this.dirtyList.keySet()) {
			if (this.dirtyList.get(s).contains(i))
				return s;
		}
		return null;
	}

	public void addToDirtyList(String s, Integer i) {
		TreeSet<Integer> aux = new TreeSet<Integer>();
		aux.add(i);
		if (this.dirtyList.containsKey(s))
			this.dirtyList.get(s).add(i);
		else
			this.dirtyList.put(s, aux);
	}

	public void addSetToDirtyList(String s, TreeSet<Integer> i) {
		// An existing key merges the indices in; a new key stores i itself, so later adds under s
		// also change the caller's set.
		if (this.dirtyList.containsKey(s)) {
			for (Integer index : i)
				this.dirtyList.get(s).add(index);
		} else
			this.dirtyList.put(s, i);
	}

	public void removeValueFromDirtyList(Integer i) {
		// Keys stay even when their set empties; size still counts them, while toString and
		// cellAndDependency skip them.
		for (TreeSet<Integer> set : this.dirtyList.values()) {
			if (set.contains(i))
				set.remove(i);
		}
	}

	public void removeSetFromDirtyList(TreeSet<Integer> set) {
		for (Integer id : set)
			removeValueFromDirtyList(id);
	}

	public int size() {
		return this.dirtyList.size();
	}

	// transforms cell y columns dirtyCellList to only cell dirtyCellList
	public DirtyCellList toCell() {
		// Each key must contain a comma, or auxString[1] throws; keys whose parts give the same
		// subtract2strings result merge into one set.
		DirtyCellList res = new DirtyCellList();
		TreeMap<String, TreeSet<Integer>> aux = this.getDirtyList();
		for (String s : aux.keySet()) {
			String[] auxString = s.split(",");
			res.addSetToDirtyList(af.subtract2strings(auxString[0], auxString[1]),
					aux.get(s));
		}
		return res;
	}

	// transform dirty cells per column in one treemap
	public TreeMap<String, String> cellAndDependency() {
		// For a comma key, the result key is the letter form of subtract2strings of both parts
		// plus the set text, such as "[3, 7]", and the value is the letter form of the first part.
		// A first part "2#5" becomes int2alfabeto(2)+"+"+int2alfabeto(5). A later key giving the
		// same result key appends its value after " ### ".
		TreeMap<String, String> aux = new TreeMap<String, String>();
		for (String key : this.dirtyList.keySet()) {
			if (!this.dirtyList.get(key).isEmpty()) {
				if (key.contains(",")) {
					String[] ind = key.split(",");

					String rfCell1 = "";
					// The subtract2strings result and each piece of ind[0] must parse as integers,
					// or parseInt throws NumberFormatException.
					if (!aux.containsKey(af.int2alfabeto(Integer.parseInt(af
							.subtract2strings(ind[0], ind[1])))
							+ this.dirtyList.get(key).toString())) {
						if (ind[0].contains("#")) {
							String[] refCells = ind[0].split("#");
							for(String auxRef : refCells){
								rfCell1=rfCell1+af.int2alfabeto(Integer.parseInt(auxRef))+"+";
							}
							
							// Drops the trailing "+" left by the loop.
							rfCell1 = rfCell1.substring(0, rfCell1.length() - 1);
							aux.put(af.int2alfabeto(Integer.parseInt(af.subtract2strings(
									ind[0], ind[1])))
									+ this.dirtyList.get(key).toString(), rfCell1.toString());
						} else
							aux.put(
									af.int2alfabeto(Integer.parseInt(af.subtract2strings(
											ind[0], ind[1])))
											+ this.dirtyList.get(key).toString(),
									af.int2alfabeto(Integer.parseInt(ind[0])));
					} else if (ind[0].contains("#")) {
						String[] refCells = ind[0].split("#");
						for(String auxRef : refCells){
							rfCell1=rfCell1+af.int2alfabeto(Integer.parseInt(auxRef))+"+";
						}
						rfCell1 = rfCell1.substring(0, rfCell1.length() - 1);
						aux.put(
								af.int2alfabeto(Integer.parseInt(af.subtract2strings(
										ind[0], ind[1])))
										+ this.dirtyList.get(key).toString(),
								aux.get(af.int2alfabeto(Integer.parseInt(af.subtract2strings(
										ind[0], ind[1])))
										+ this.dirtyList.get(key).toString())
										+ " ### " + rfCell1);
					} else {
						aux.put(
								af.int2alfabeto(Integer.parseInt(af.subtract2strings(
										ind[0], ind[1])))
										+ this.dirtyList.get(key).toString(),
								aux.get(af.int2alfabeto(Integer.parseInt(af.subtract2strings(
										ind[0], ind[1])))
										+ this.dirtyList.get(key).toString())
										+ " ### " + af.int2alfabeto(Integer.parseInt(ind[0])));
					}

				} else {
					// Without a comma, the result key and value are both the letter form of the
					// key, and the set's indices are left out.
					if (!aux.containsKey(af.int2alfabeto(Integer.parseInt(key)))) {
						aux.put(af.int2alfabeto(Integer.parseInt(key)),
								af.int2alfabeto(Integer.parseInt(key)));
					} else {
						aux.put(af.int2alfabeto(Integer.parseInt(key)),
								aux.get(af.int2alfabeto(Integer.parseInt(key)))
										+ " ### " + af.int2alfabeto(Integer.parseInt(key)));
					}
				}
			}
		}
		return aux;
	}

	// results displaying the normal way
	public String toString() {
		StringBuilder str = new StringBuilder();
		for (String key : this.dirtyList.keySet()) {

			if (!this.dirtyList.get(key).isEmpty()) {
				if (key.contains(",")) {
					String[] ind = key.split(",");
					// Comma keys print the subtract2strings result rather than the raw key.
					str.append(af.subtract2strings(ind[0], ind[1])
							+ this.dirtyList.get(key).toString() + "\n");
				} else {
					str.append(key + this.dirtyList.get(key).toString() + "\n");
				}
			}
		}
		return str.toString();
	}

	public DirtyCellList clone() {
		return new DirtyCellList(this);
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if ((obj == null) || (this.getClass() != obj.getClass())) {
			return false;
		}

		DirtyCellList that = (DirtyCellList) obj;
		return this.dirtyList.equals(that.getDirtyList());
	}
}
