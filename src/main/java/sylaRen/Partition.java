/*
 * Maps class names to sets of integer indices and changes those sets in place. Copying, cloning
 * and equality all work on set contents. The two lookups differ on a miss: getPartByName returns
 * null, and getPartByValue returns an empty set.
 */
package sylaRen;

import java.util.TreeMap;
import java.util.TreeSet;

public class Partition {
 
	private TreeMap<String, TreeSet<Integer>> partition;

	// default constructor
	public Partition() {
		this.partition = new TreeMap<String, TreeSet<Integer>>();
	}


	// copy constructor
	public Partition(Partition other) {
		// getPartition copies every set, so the new partition is independent of other.
		this.partition = other.getPartition();
	}

	// getters
	public TreeMap<String, TreeSet<Integer>> getPartition() {
		TreeMap<String, TreeSet<Integer>> auxPartition = new TreeMap<String, TreeSet<Integer>>();
		TreeSet<Integer> auxSet = new TreeSet<Integer>();

		for (String key : this.partition.keySet()) {
			auxSet = new TreeSet<Integer>();
			for (Integer i : this.partition.get(key))
				auxSet.add(i);
			auxPartition.put(key, auxSet);
		}

		return auxPartition;
	}
	

	// get partition by name
	public TreeSet<Integer> getPartByName(String s) {
		// Returns the live set, so changes to it alter this partition.
		if (this.partition.containsKey(s))
			return this.partition.get(s);
		return null;
	}

	// get partition by value
	public TreeSet<Integer> getPartByValue(Integer i) {
		// The loop does not stop at a match, so when several classes hold i, the last one in key
		// order wins.
		TreeSet<Integer> res = new TreeSet<Integer>();

		for (String key : this.partition.keySet()) {
			if (this.partition.get(key).contains(i))
				res = this.partition.get(key);
		}
		return res;
	}


	/**
	 * -1 gives "NDEF"; otherwise this returns the first class in key order that holds i, or null.
	 */
	public String getClassFromPartition(Integer i) {
		if (i.equals(-1))
			return "NDEF";

		for (String key : this.partition.keySet()) {
			if (this.partition.get(key).contains(i))
				return key;
		}
		return null;
	}

	public void addToPartition(String s, Integer i) {
		TreeSet<Integer> aux = new TreeSet<Integer>();
		aux.add(i);
		if (this.partition.containsKey(s))
			this.partition.get(s).add(i);
		else
			this.partition.put(s, aux);
	}
	
	/**
	 * A new name stores the caller's set itself, so the two stay linked.
	 */
	public void addSetToPartition(String s, TreeSet<Integer> i) {
		if (this.partition.containsKey(s)) {
			for(Integer index : i)
				this.partition.get(s).add(index);
		}
		else
			this.partition.put(s, i);
	}
	
	/**
	 * Emptied classes keep their key.
	 */
	public void removeValueFromPartition(Integer i) {
		for (TreeSet<Integer> set : this.partition.values()) {
			if (set.contains(i))
				set.remove(i);
		}
	}
	public void removeSetFromPartition(TreeSet<Integer> set){
		for (Integer id : set)
			removeValueFromPartition(id);
	}
	
	/**
	 * An index held by two classes counts twice.
	 */
	public int totalLength(){
		int res = 0;
		for (TreeSet<Integer> ts : this.partition.values()){
			res += ts.size();
		}
		return res;
	}
	
	public String toString() {
		StringBuilder str = new StringBuilder();
		for (String key : this.partition.keySet()) {
			str.append(key + ":" + this.partition.get(key).toString() + " ");
		}
		return str.toString();
	}
	
	public Partition clone(){
		return new Partition(this);
	}


	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if ((obj == null) || (this.getClass() != obj.getClass())) {
			return false;
		}

		Partition that = (Partition) obj;
		return this.partition.equals(that.getPartition());
	}
	
	

	
}
