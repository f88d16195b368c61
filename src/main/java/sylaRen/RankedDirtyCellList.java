/*
 * Counts how often each grouping of indices occurs and orders the groupings by that count.
 * rankCells turns each key of a DirtyCellList into a one-entry list and hands it to
 * addRankedDirtyList. That method either raises the rank of an equal entry or stores a new one.
 * sortByRank then reads the entries from highest rank down. Entries are matched by list contents,
 * never by rank.
 */
package sylaRen;

import java.util.TreeMap;
import java.util.TreeSet;

public class RankedDirtyCellList {
	public TreeMap<Integer, RankedDirtyCell> rankedDirtyCellList;
	private AuxiliarFunctions af = new AuxiliarFunctions();

	// default constructor
	public RankedDirtyCellList() {
		rankedDirtyCellList = new TreeMap<Integer, RankedDirtyCell>();
	}

	// constructor
	public RankedDirtyCellList(TreeMap<Integer, RankedDirtyCell> l) {
		rankedDirtyCellList = new TreeMap<Integer, RankedDirtyCell>();
		for (Integer key : l.keySet()) {
			// Each clone gets its own rank but shares its DirtyCellList with the source.
			this.rankedDirtyCellList.put(key, l.get(key).clone());
		}
	}

	// getters
	public TreeMap<Integer, RankedDirtyCell> getRankedDirtyCellList() {
		TreeMap<Integer, RankedDirtyCell> aux = new TreeMap<Integer, RankedDirtyCell>();
		for (Integer key : this.rankedDirtyCellList.keySet()) {
			// Clones share lists with the stored entries but not ranks, so changing a returned
			// rank leaves this list unchanged.
			aux.put(key, this.rankedDirtyCellList.get(key).clone());
		}
		return aux;
	}

	/**
	 * Returns the stored entry, not a copy; a miss gives a new rank-0 cell.
	 */
	public RankedDirtyCell getRankedDirtyCell(RankedDirtyCell dl) {
		RankedDirtyCell rdc = new RankedDirtyCell();
		for (Integer key : this.rankedDirtyCellList.keySet()) {
			if (this.rankedDirtyCellList.get(key).equals(dl)) {
				return this.rankedDirtyCellList.get(key);
			}
		}
		return rdc;
	}

	public void updateRank(RankedDirtyCell rdc) {
		for (RankedDirtyCell r : this.rankedDirtyCellList.values()) {
			if (r.equals(rdc)) {
				r.icrementRank();		
			}
		}
	}

	public void addRankedDirtyList(RankedDirtyCell rdc) {

		// containsValue uses RankedDirtyCell.equals, so a match means the same keys and index
		// sets, whatever the rank.
		if (this.rankedDirtyCellList.containsValue(rdc)) {
			updateRank(rdc);
		} else {
			rdc.icrementRank();
			// A new entry starts at rank 1 and is keyed one past the last key, so keys run 0, 1,
			// 2, and so on, and a removal frees no key that is still in use.
			this.rankedDirtyCellList.put(this.rankedDirtyCellList.isEmpty() ? 0 : this.rankedDirtyCellList.lastKey() + 1, rdc);
		}

	}

	/**
	 * Every key of dl must contain a comma. Keys that give the same subtract2strings result and
	 * the same index set build equal lists, so each repeat raises that entry's rank by one.
	 */
	public void rankCells(DirtyCellList dl) {
		DirtyCellList dcl = new DirtyCellList();
		TreeMap<String, TreeSet<Integer>> auxSetDL = dl.getDirtyList();

		for (String key : auxSetDL.keySet()) {
			dcl = new DirtyCellList();
			RankedDirtyCell auxRDL = new RankedDirtyCell();
			String[] auxString = key.split(",");
			dcl.addSetToDirtyList(
					af.subtract2strings(auxString[0], auxString[1]),
					auxSetDL.get(key));
			auxRDL.setDirtyCellList(dcl);
			addRankedDirtyList(auxRDL);
		}
	}

	/**
	 * Only a strictly higher rank replaces the current choice, so on a tie the earliest in key
	 * order wins, rank 0 included. An empty map returns a fresh cell with rank 0.
	 */
	public RankedDirtyCell greatestRank(TreeMap<Integer, RankedDirtyCell> list) {
		RankedDirtyCell res = list.isEmpty() ? new RankedDirtyCell() : list.firstEntry().getValue();

		for (RankedDirtyCell rdc : list.values()) {
			if (rdc.getRank() > res.getRank())
				res = rdc;
		}
		return res;
	}

	/**
	 * Works on copies and numbers results from 1. With ranks {0:1, 1:3, 2:3}, it picks key 1
	 * first, since the tie goes to the lower key, then key 2, then key 0.
	 */
	public TreeMap<Integer, RankedDirtyCell> sortByRank() {
		TreeMap<Integer, RankedDirtyCell> remaining = getRankedDirtyCellList();
		TreeMap<Integer, RankedDirtyCell> sorted = new TreeMap<Integer, RankedDirtyCell>();
		RankedDirtyCell aux = new RankedDirtyCell();
		while (remaining.size() > 0) {
			aux = greatestRank(remaining);
			remaining.remove(getKeyValue(aux));
			sorted.put(sorted.size() + 1, aux);
		}
		return sorted;
	}
	
	/**
	 * Matches by list equality against the stored map; returns 0 when nothing matches.
	 */
	private Integer getKeyValue(RankedDirtyCell aux){
		for(Integer key : rankedDirtyCellList.keySet()){
			if(rankedDirtyCellList.get(key).equals(aux)){
				return key;
			}
		}
		return 0;
	}

	public int size() {
		return this.rankedDirtyCellList.size();
	}

	public void remove(RankedDirtyCell aux) {
		// Removes only the first entry, in key order, whose list equals that of aux.
		this.rankedDirtyCellList.values().remove(aux);
	}

	public String toString() {
		StringBuilder str = new StringBuilder();
		for (RankedDirtyCell rdc : this.rankedDirtyCellList.values()) {
			str.append(rdc.toString());
		}
		return str.toString();
	}
}
