/*
 * Holds one conditional dependency rule as two sorted maps from integer keys to string values: a
 * left side (domain) and a right side (codomain), each filled through an add method that keeps the
 * first value given for a key. The getters return new maps, so callers can't change a stored rule
 * through them. equals and hashCode both depend only on the two maps' entries, and isEmpty treats
 * "NDEF" values as placeholders.
 */
package sylaRen;

import java.util.TreeMap;

public class CFD {

	private TreeMap<Integer, String> domain;
	private TreeMap<Integer, String> codomain;
	
	public CFD() {
		this.domain = new TreeMap<Integer, String>();
		this.codomain = new TreeMap<Integer, String>();
	}
	
	/**
	 * Reads c through its getters, which build new maps, so this rule and c share no map and later
	 * adds to one never reach the other.
	 */
	public CFD(CFD c) {
		this.domain = c.getDomain();
		this.codomain = c.getCodomain();
	}
	
	/**
	 * Entries are copied one by one into a new TreeMap, so changes to the returned map never alter
	 * this rule.
	 */
	public TreeMap<Integer, String> getDomain() {
		TreeMap<Integer, String> aux = new TreeMap<Integer, String>();
		for (Integer i : this.domain.keySet()) {
			aux.put(i, this.domain.get(i));
		}
		return aux;
	}
	
	public TreeMap<Integer, String> getCodomain() {
		TreeMap<Integer, String> aux = new TreeMap<Integer, String>();
		for (Integer i : this.codomain.keySet()) {
			aux.put(i, this.codomain.get(i));
		}
		return aux;
	}
	
	/**
	 * The first value stored for a key wins; later calls with the same key are ignored.
	 */
	public void addToDomain(Integer i, String s) {
		if (!this.domain.containsKey(i)) {
			this.domain.put(i, s);
		}
	}
	
	public void addToCodomain(Integer i, String s) {
		if (!this.codomain.containsKey(i)) {
			this.codomain.put(i, s);
		}
	}
	
	/**
	 * True when every value on both sides is "NDEF", and also when both maps are empty; for
	 * example, domain {1:NDEF} with codomain {3:x} gives false.
	 */
	public boolean isEmpty() {
		boolean flag = true;
		for (String s : this.domain.values()) {
			if (!s.equals("NDEF")) {
				flag = false;
			}
		}
		for (String s : this.codomain.values()) {
			if (!s.equals("NDEF")) {
				flag = false;
			}
		}
		return flag;
	}
	
	@Override
	public String toString() {
		final StringBuilder str = new StringBuilder();
		
		str.append("[");
		for (Integer i : this.domain.keySet()) {
			str.append(i + ":" + this.domain.get(i).toString() + ",");
		}
		// The domain's last comma is dropped; an empty domain leaves only the "[".
		StringBuilder noComma = new StringBuilder(this.domain.isEmpty() ? str : str.substring(0, str.length()-1));
		noComma.append("]");
		noComma.append(" -> ");
		// A comma goes before every key but the first, giving output such as "[1:a,2:b] -> 3:c".
		for (Integer i : this.codomain.keySet()) {
			if (!i.equals(this.codomain.firstKey()))
				noComma.append(",");
			noComma.append(i + ":" + this.codomain.get(i).toString());
		}
		
		return noComma.toString();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		
		CFD c = (CFD) obj;
		// TreeMap equality compares keys and values, so rules built in a different insertion order
		// are still equal.
		if (this.domain.equals(c.getDomain()) && this.codomain.equals(c.getCodomain())) {
			return true;
		}
		else {
			return false;
		}
	}

	/** Equal rules, as equals sees them, give the same hash. */
	@Override
	public int hashCode() {
		return this.domain.hashCode() * 31 + this.codomain.hashCode();
	}
	
}
