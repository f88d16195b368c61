/*
 * Pairs a DirtyCellList with a count of how often an equal list was seen. Equality looks only at
 * the list, so cells with the same list but different ranks are equal.
 */
package sylaRen;

import java.util.TreeMap;
import java.util.TreeSet;

public class RankedDirtyCell {
	private DirtyCellList dirtyList;
	private Integer rank;

	// default constructor
	public RankedDirtyCell() {
		this.dirtyList = new DirtyCellList();
		this.rank = 0;
	}

	// copy constructor
	public RankedDirtyCell(RankedDirtyCell other) {
		// Shares the same DirtyCellList object with other; only the rank is separate.
		this.dirtyList = other.getDirtyCell();
		this.rank = other.getRank();
	}

	// getters
	public Integer getRank() {
		return rank;
	}

	public DirtyCellList getDirtyCell() {
		return dirtyList;
	}
	
	public void icrementRank(){
		this.rank = this.rank + 1;
	}
	
	public String getNameOfCell(){
		// TreeMap.firstKey throws NoSuchElementException when the list is empty.
		return dirtyList.getDirtyList().firstKey();
	}
	
	public void setDirtyCellList(DirtyCellList dcl){
		// Merges into the current list instead of replacing it; the sets come from a copy, so dcl
		// stays unlinked.
		TreeMap<String,TreeSet<Integer>> auxDCL = dcl.getDirtyList();
		for(String key : auxDCL.keySet()){
			this.dirtyList.addSetToDirtyList(key, auxDCL.get(key));
		}
	}
	

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if ((obj == null) || (this.getClass() != obj.getClass())) {
			return false;
		}

		RankedDirtyCell that = (RankedDirtyCell) obj;
		return this.dirtyList.equals(that.getDirtyCell());
	}

	public String toString() {
		StringBuilder str = new StringBuilder();
		if(!this.dirtyList.equals(null)) 
		str.append("Ocurrences: "+this.rank+"  --> "+this.dirtyList.toString());
		return str.toString();
	}

	public RankedDirtyCell clone() {
		return new RankedDirtyCell(this);
	}

}
