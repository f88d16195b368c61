/*
 * Groups cell positions by cell value into named partitions and mines them for dependency rules
 * and suspect cells. collectInitialData fills listOfPartitions first. associatePartitions then
 * adds a combined partition for pairs of names. createCFDs compares partitions whose names differ
 * by one '#'-separated part and stores CFD rules per pair in listOfCFD, which support later reads,
 * so those calls must run in that order. The remaining public methods scan the partitions
 * separately: for cells breaking a near-dependency, numbers outside two standard deviations, text
 * one edit apart, and gaps in runs of positions.
 */
package sylaRen;

import java.util.TreeMap;
import java.util.TreeSet;

public class Dependencies {

	//List of partitions
	private TreeMap<String, Partition> listOfPartitions;
	/**
	 * Keyed by "s,s1" pair names; each inner map is keyed by the string form of a subsumed block's
	 * first position.
	 */
	private TreeMap<String, TreeMap<String, CFD>> listOfCFD;
	private AuxiliarFunctions af = new AuxiliarFunctions();
	private LevenshteinDistance ld = new LevenshteinDistance();
	
	public Dependencies() {
		this.listOfPartitions = new TreeMap<String, Partition>();
		this.listOfCFD = new TreeMap<String, TreeMap<String, CFD>>();
	}

	public TreeMap<String, Partition> getListOfPartitions() {
		TreeMap<String, Partition> aux = new TreeMap<>();
		
		for (String s : this.listOfPartitions.keySet()) {
			aux.put(s, this.listOfPartitions.get(s).clone());
		}
		
		return aux;
	}
	
	/**
	 * The inner maps are new, but the CFD objects in them are the same instances held here.
	 */
	public TreeMap<String, TreeMap<String, CFD>> getListOfCFDs() {
		TreeMap<String, TreeMap<String, CFD>> aux = new TreeMap<>();
		
		for (String s : this.listOfCFD.keySet()) {
			TreeMap<String, CFD> auxListCFD = new TreeMap<>();
			
			for (String s1 : this.listOfCFD.get(s).keySet()) {
				auxListCFD.put(s1, this.listOfCFD.get(s).get(s1));
			}
			aux.put(s, auxListCFD);
		}
		
		return aux;
	}
	
	/**
	 * An existing partition under the same name is kept and the new one is dropped.
	 */
	private void addToPartitionList(String string, Partition aux) {
		if (!this.listOfPartitions.containsKey(string)) {
			this.listOfPartitions.put(string, aux);
		}
	}
	
	/**
	 * The first value for an unseen label creates its partition; later calls add to the existing
	 * one.
	 */
	public void collectInitialData(String partitionLable, String cellValue, Integer cellPosition) {
		
		Partition aux = new Partition();
		
		if (!this.listOfPartitions.containsKey(partitionLable)) {
			aux.addToPartition(cellValue, cellPosition);
			this.listOfPartitions.put(partitionLable, aux);
		}
		else {
			this.listOfPartitions.get(partitionLable).addToPartition(cellValue, cellPosition);
		}
	}
	
	/**
	 * Every block of p1 is paired with every block of p2, the result being named by concatenating
	 * the two values; pairs whose af.unionSet result is empty are not added.
	 */
	public Partition auxAssociatePartitions(Partition p1, Partition p2) {

		Partition aux = new Partition();
		TreeSet<Integer> union = new TreeSet<Integer>();
		TreeMap<String, TreeSet<Integer>> auxP1 = p1.getPartition();
		TreeMap<String, TreeSet<Integer>> auxP2 = p2.getPartition();
		
		for (String cellval : auxP1.keySet()) {
			for (String cellval1 : auxP2.keySet()) {
				union = this.af.unionSet(auxP1.get(cellval), auxP2.get(cellval1));
				
				if (!union.isEmpty()) {
					aux.addSetToPartition(cellval+cellval1, union);
				}
			}
		}
		
		return aux;
		
	}

	/**
	 * Results are held in resToAdd and added only after both loops, so partitions made here are
	 * not paired again in the same call. A name already present in listOfPartitions keeps its old
	 * partition.
	 */
	public void associatePartitions() {

		Partition aux = new Partition();
		String finalName = "";
		TreeMap<String, Partition> resToAdd = new TreeMap<String, Partition>();
		TreeMap<String, Partition> auxListOfPartitions = this.getListOfPartitions();
		
		for (String s : auxListOfPartitions.keySet()) {
			for (String s1 : auxListOfPartitions.keySet()) {
				if (!s.equals(s1)) {
					finalName = af.transformName(s + "#" + s1);
					
					// When af.transformName gives the same name for several pairs, only the first
					// pair is computed.
					if (!resToAdd.containsKey(finalName)) {
						aux=this.auxAssociatePartitions(auxListOfPartitions.get(s), auxListOfPartitions.get(s1));
						resToAdd.put(finalName, aux);
					}
				}
			}
		}
		
		for (String name : resToAdd.keySet()) {
			this.addToPartitionList(name, resToAdd.get(name));
		}
	}

	/**
	 * Returns the position sets that appear identically in both partitions, keyed by their
	 * smallest position. Single-element sets are skipped; for example, {2,5} in both gives 2 ->
	 * {2,5}, but {7} never counts.
	 */
	public TreeMap<Integer, TreeSet<Integer>> subsumed(Partition partition1,
			Partition partition2) {
		
		TreeMap<Integer, TreeSet<Integer>> aux = new TreeMap<>();
		TreeMap<String, TreeSet<Integer>> partA = partition1.getPartition();
		TreeMap<String, TreeSet<Integer>> partB = partition2.getPartition();
		TreeSet<Integer> auxPartSetA = new TreeSet<Integer>();
		TreeSet<Integer> auxPartSetB = new TreeSet<Integer>();
	
		for (String strPartA : partA.keySet()) {
			for (String strPartB : partB.keySet()) {
				
				auxPartSetA = partition1.getPartByName(strPartA);
				auxPartSetB = partition2.getPartByName(strPartB);
				
				if (auxPartSetA.equals(auxPartSetB) && auxPartSetA.size()>1 && auxPartSetB.size()>1) {
					aux.put(auxPartSetA.first(), auxPartSetA);
				}
			}
		}
		
		return aux;
	}
	
	/**
	 * For each '#'-separated part of b, each subsumed set is removed from aux's multi-element
	 * blocks that differ from that set. A block emptied this way is recorded, as stored, under its
	 * first position. For example, a block {1,2,3} with subsumed sets {1,2} and {3} ends up empty,
	 * giving 1 -> {1,2,3}.
	 */
	public TreeMap<Integer, TreeSet<Integer>> matchPartitions(TreeMap<Integer, TreeSet<Integer>> subsumed, String b) {
		
		TreeMap<Integer, TreeSet<Integer>> res = new TreeMap<>();
		Partition aux;

		String[] listOfB = b.split("#");

		for (String s : listOfB) {
			aux = new Partition(this.listOfPartitions.get(s));
			
			for (String s1 : aux.getPartition().keySet()) {
				for (Integer si : subsumed.keySet()) {
					
					if (!this.listOfPartitions.get(s).getPartByName(s1).equals(subsumed.get(si)) && this.listOfPartitions.get(s).getPartByName(s1).size() > 1) {
						aux.getPartByName(s1).removeAll(subsumed.get(si));
						
						if (aux.getPartByName(s1).isEmpty()) {
							res.put(this.listOfPartitions.get(s).getPartByName(s1).first(), this.listOfPartitions.get(s).getPartByName(s1));
						}
					}	
				}
			}
		}
	
		return res;
	}
	
	/**
	 * Rules are built only for pairs where s1 has exactly one more '#' part than s, the two share
	 * at least one subsumed block, and af.subtract2strings(s, s1) contains no '#'. Each name part
	 * becomes a map key through Integer.parseInt, so partition labels must be integer strings.
	 */
	public TreeMap<String, TreeMap<String, CFD>> createCFDs() {
		
		TreeMap<Integer, TreeSet<Integer>> auxToFilterRules = new TreeMap<>();
		TreeMap<String, CFD> cfdsOfPair = new TreeMap<String, CFD>();
		TreeMap<Integer, TreeSet<Integer>> subSumAux;
		CFD ar = new CFD();
		TreeSet<Integer> ali;
		
		TreeMap<String, Partition> auxPartition = this.getListOfPartitions(); 
		for (String s : auxPartition.keySet()) {
			for (String s1 : auxPartition.keySet()) {
				
				//Garantir que só são criadas CFD's para partitions com elementos em comum
				cfdsOfPair = new TreeMap<String, CFD>();
				subSumAux = this.subsumed(auxPartition.get(s), auxPartition.get(s1));
				if (s1.split("#").length - s.split("#").length == 1 && subSumAux.size() > 0 && !af.subtract2strings(s, s1).contains("#")) { 
				
					ali = new TreeSet<>();
					auxToFilterRules = this.matchPartitions(subSumAux, s1);
					
					for (Integer i : subSumAux.keySet()) {
						
						ali = new TreeSet<>();
						// If several matched blocks contain i, the last one found is kept in ali.
						for (TreeSet<Integer> matchedRelations: auxToFilterRules.values()) {
							if (matchedRelations.contains(i)) {
								ali = matchedRelations;
							}
						}
						ar = new CFD(); 
						
						// Each part of s gets the value from getClassFromPartition(i) when its
						// partition holds ali as a block, otherwise "NDEF".
						if (s.contains("#")) {
							for (String str : s.split("#")) {
								if (this.listOfPartitions.get(str).getPartition().containsValue(ali)) {
									ar.addToDomain(Integer.parseInt(str), this.listOfPartitions.get(str).getClassFromPartition(i));
								}
								else {
									ar.addToDomain(Integer.parseInt(str), "NDEF");
								}
							}
						}
						else {
							if (this.listOfPartitions.get(s).getPartition().containsValue(ali)) {
								ar.addToDomain(Integer.parseInt(s), this.listOfPartitions.get(s).getClassFromPartition(i));
								}
								else {
									ar.addToDomain(Integer.parseInt(s), "NDEF");
								}
						}
						// The part that s1 has beyond s becomes the codomain key.
						if (this.listOfPartitions.get(af.subtract2strings(s, s1)).getPartition().containsValue(ali)) {
							ar.addToCodomain(Integer.parseInt(af.subtract2strings(s, s1)), this.listOfPartitions.get(af.subtract2strings(s, s1)).getClassFromPartition(i));
						}
						else {
							ar.addToCodomain(Integer.parseInt(af.subtract2strings(s, s1)), "NDEF");
						}
						// Rules whose every value is "NDEF", or that equal one already stored for
						// this pair, are skipped.
						if (!ar.isEmpty() && !cfdsOfPair.containsValue(ar)) {
							cfdsOfPair.put(i + "", ar);
						}
					}
				}
				
				this.listOfCFD.put(s+","+s1, cfdsOfPair);
			}
			
			
		}
			
		return null;
	}
	
	//measures the frequency of the embedded FD
	public double support(CFD rule) {
		
		String res = "";
		String name1 = "";
		String name2 = "";
		double top = 0;
		Partition p1;
		Partition p2;
		
		final TreeMap<Integer, String> auxDom = rule.getDomain();
		final TreeMap<Integer, String> auxCodom = rule.getCodomain();
		
		//(name1 -> name2)
		for (Integer i : auxDom.keySet()) {
			res += i + "#";
		}
		//removing the last '#'
		name1 = res.substring(0, res.length() - 1);
		for (Integer i : auxCodom.keySet()) {
			name2 = i + "#" + name1; 
		}
	
		res = name1 + "," + name2;
		p1 = this.listOfPartitions.get(name1);
		p2 = this.listOfPartitions.get(name2);
		TreeMap<Integer, TreeSet<Integer>> subSumAux;
		subSumAux = this.subsumed(p1, p2);
		
		TreeMap<Integer, TreeSet<Integer>> auxToFilterRules = new TreeMap<>();
		auxToFilterRules = this.matchPartitions(subSumAux, name2);
		
		TreeMap<String, CFD> auxListCFD = this.listOfCFD.get(res);
		
		for (String s : auxListCFD.keySet()) {
			
			if (rule.equals(auxListCFD.get(s))) {
				top = auxToFilterRules.get(Integer.parseInt(s)).size();
			}
		}
		
		return top/this.listOfPartitions.get(name2).totalLength();
	}
	
	//measure the error rate/noise level introduced by the CFD
	public DirtyCellList dirtyValues(double minSupport, double maxErrRate) {
		
		DirtyCellList dirtyList = new DirtyCellList();
		TreeMap<String, Partition> auxPartition = this.getListOfPartitions();
		// A double, so the ratios below use real division: 3 / 10 gives 0.3, not 0.
		double nrElementos = 0;
		TreeSet<Integer> disUnionSet = new TreeSet<>();
		TreeSet<Integer> unionSet = new TreeSet<>();
		
		for (String s : auxPartition.keySet()) { // colunas base
			for (String s1 : auxPartition.keySet()) {
				
				if (s1.split("#").length - s.split("#").length == 1 && !af.subtract2strings(s, s1).contains("#")) {
					for (TreeSet<Integer> ts : auxPartition.get(s).getPartition().values()) {
						nrElementos = this.listOfPartitions.get(s1).totalLength();
						TreeSet<Integer> auxSet = new TreeSet<>();
					
						TreeSet<Integer> yMaxSet = this.getYmax(auxPartition.get(s1), ts);
					
						for (Integer i : ts) {
							// auxSet gathers the s1 blocks already reached; once they cover
							// exactly ts, the rest of ts is skipped.
							if (!ts.equals(auxSet)) {
								auxSet.addAll(auxPartition.get(s1).getPartByValue(i));
								disUnionSet = this.af.disUnionSet(ts, auxPartition.get(s1).getPartByValue(i));
								unionSet = auxPartition.get(s1).getPartByValue(i);
																
								if (((yMaxSet.size() / nrElementos) >= minSupport) 
										&& ((disUnionSet.size() / nrElementos) <= maxErrRate) 
										&& !unionSet.equals(ts)) {
									dirtyList.addSetToDirtyList(s + "," + s1, disUnionSet);
								}
							}
						}	
					}
				}
			}
		}
		
		return dirtyList;
	}
	
	/**
	 * Of the sets x.getPartByValue(i) for the positions in ts, returns the largest. Ties keep the
	 * first found, and an empty ts gives an empty set.
	 */
	public TreeSet<Integer> getYmax(Partition x, TreeSet<Integer> ts) {
		
		TreeSet<Integer> res = new TreeSet<Integer>();
		
		for (Integer i : ts) {
			if (res.size() < x.getPartByValue(i).size()) {
				res = x.getPartByValue(i);
			}
		}
		
		return res;
	}
	
	/**
	 * For each partition, values that parse as doubles, weighted by block size, give a mean. The
	 * squared deviation is added once per position, and the bounds are mean ± 2·sqrt(sum/(n−1)).
	 * For example, values 2, 4 and 6 with one position each give mean 4, sum 8, and bounds 0 and
	 * 8. Values that don't parse are skipped.
	 */
	public TreeMap<String, TreeSet<Double>> avgValues() {

		TreeMap<String, Partition> auxListOfPartitions = this.getListOfPartitions();
		TreeMap<String, TreeSet<Double>> ret = new TreeMap<>();
		double res = 0.0;
		double ttlValues = 0.0;
		
		for (String s : auxListOfPartitions.keySet()) {
			res = 0.0;
			ttlValues = 0.0;
			
			TreeMap<String, TreeSet<Integer>> auxPartition = auxListOfPartitions.get(s).getPartition();
			for (String s1 : auxPartition.keySet()) {
				try {
					double auxInt = Double.parseDouble(s1);
					ttlValues += auxPartition.get(s1).size();
					
					res += (auxPartition.get(s1).size() * auxInt);
				}catch(NumberFormatException ne) {
					
				}
			}
			double avg = res / ttlValues;
			
			double std = 0.0;
			double v = 0.0;
			int len = 0;
			for(String s1 : auxPartition.keySet()) {
				
				try {
					len = auxPartition.get(s1).size();
					
					double auxInt = Double.parseDouble(s1);
					for (int i=0; i < len; i++) {
						v = auxInt - avg;
						std += v * v;
					}
				} catch (NumberFormatException ne) {
					
				}
			}
			
			TreeSet<Double> dbList = new TreeSet<Double>();
			dbList.add(avg - 2 * Math.sqrt(std / (ttlValues - 1)));
			dbList.add(avg + 2 * Math.sqrt(std / (ttlValues - 1)));
			
			ret.put(s, dbList);
		}
		
		return ret;
	}
	
	
	public TreeSet<String> markCellsOutsideStd(String orientation) {
		
		TreeMap<String, TreeSet<Double>> stdValues = this.avgValues();
		TreeSet<String> res = new TreeSet<String>();
		
		TreeMap<String, Partition> auxListOfPartitions = this.getListOfPartitions();
		
		for (String s: auxListOfPartitions.keySet()) {
			TreeMap<String, TreeSet<Integer>> auxPartition = auxListOfPartitions.get(s).getPartition();
			
			for (String s1 : auxPartition.keySet()) {
				try {
					// The TreeSet is sorted, so first() is the lower bound and last() the upper.
					if (Double.parseDouble(s1) < stdValues.get(s).first() || Double.parseDouble(s1) > stdValues.get(s).last()) {
						
						for (Integer row : auxPartition.get(s1)) {
							// "horizontal" names a cell as letters for the label plus the row;
							// "vertical" reverses this. Any other orientation adds nothing.
							if (orientation.equals("horizontal")) {
								res.add(af.int2alfabeto(Integer.parseInt(s)) + row.toString());
							}
							else if (orientation.equals("vertical")) {
								res.add(af.int2alfabeto(row) + s);
							}
						}
					}
				}catch(NumberFormatException ne) {
					
				}
			}
		}
	
		return res;
	}
	
	/**
	 * Within one partition, two values are paired when both fail to parse as numbers, neither
	 * starts with "=", both are longer than 2 characters, and ld.LD returns 1. Each unordered pair
	 * is stored once, as "<letters><positions>#<letters><positions>".
	 */
	public TreeSet<String> stringDistance() {
		
		TreeMap<String, Partition> auxListOfPartitions = this.getListOfPartitions();
		TreeSet<String> res = new TreeSet<String>();
		
		for (String s : auxListOfPartitions.keySet()) {
			TreeMap<String, TreeSet<Integer>> auxPartition = auxListOfPartitions.get(s).getPartition();
			
			for (String s1 : auxPartition.keySet()) {
				for (String s2 : auxPartition.keySet()) {
					
					if (!s1.startsWith("=") && !s2.startsWith("=")) {
						try {
							Double.parseDouble(s1);
						}catch(NumberFormatException ne) {
							
							try {
								Double.parseDouble(s2);
							} catch (NumberFormatException ne1) {
								
								if ((this.ld.LD(s1, s2) == 1) && (s1.length() > 2 && s2.length() > 2) ) {
									
									String cells1 = af.int2alfabeto(Integer.parseInt(s)) + auxPartition.get(s1).toString();
									String cells2 = af.int2alfabeto(Integer.parseInt(s)) + auxPartition.get(s2).toString(); 
									
									if (!(res.contains(cells1 + "#" + cells2)) && !(res.contains(cells2 + "#" + cells1))) {
									
										res.add(af.int2alfabeto(Integer.parseInt(s)) + auxPartition.get(s1).toString() 
												+ "#" +
												af.int2alfabeto(Integer.parseInt(s)) + auxPartition.get(s2).toString());
									}
								}
							}
						}
					}
				}
			}
		}
		return res;
	}
	
	
	/**
	 * Gathers a partition's positions in sorted order and checks windows of four consecutive ones.
	 * The differences telescope to elm4 − elm1, and with distinct sorted values a total of 4 means
	 * exactly one gap of one missing position; for example, 3,4,6,7 reports 5. Windows containing
	 * 0 are ignored.
	 */
	public TreeSet<String> findHorizontalNulls() {
		
		TreeMap<String, Partition> auxPartitions = this.getListOfPartitions();
		TreeSet<Integer> auxRes = new TreeSet<Integer>();
		TreeSet<String> res = new TreeSet<String>();
		
		for (String s : auxPartitions.keySet()) {
			auxRes = new TreeSet<Integer>();
			TreeMap<String, TreeSet<Integer>> a = auxPartitions.get(s).getPartition();
					
			for (String s1 : a.keySet()) {
				for (Integer i : a.get(s1)) {
					auxRes.add(i);
				}
			}
			
			Object[] abc = auxRes.toArray();
			
			for(int i=0; i<auxRes.size(); i++){
				int elm1=0, elm2=0, elm3=0, elm4=0;
				
				if (i-2>=0 && i+1 < auxRes.size()) {
					elm1= (int) abc[i-2];
					elm2= (int) abc[i-1];
					elm3= (int) abc[i];
					elm4= (int) abc[i+1];
					
					if (((elm4-elm3) + (elm3-elm2) +(elm2-elm1)) == 4 && elm1 != 0 && elm2 != 0 && elm3 != 0 && elm4 != 0) {
						res.add(af.int2alfabeto(Integer.parseInt(s)) + missingValue(elm1, elm2, elm3, elm4));
						// Skipping ahead after a hit keeps the overlapping windows around the same
						// gap from reporting it again.
						i += 2;
					}
				}
				else if (i-1>=0 && i+2 < auxRes.size()) {
					elm1= (int) abc[i-1];
					elm2= (int) abc[i];
					elm3= (int) abc[i+1];
					elm4= (int) abc[i+2];
					
					if (((elm4-elm3) + (elm3-elm2) +(elm2-elm1)) == 4 && elm1 != 0 && elm2 != 0 && elm3 != 0 && elm4 != 0) {
						res.add(af.int2alfabeto(Integer.parseInt(s)) + missingValue(elm1, elm2, elm3, elm4));
						i += 2;
					}
				}
			}
		}
		
		return res;
	}
	
	
	/**
	 * Works like findHorizontalNulls, but the missing position becomes the letter part and the
	 * label the suffix.
	 */
	public TreeSet<String> findVerticalNulls() {
		
		TreeMap<String, Partition> auxPartitions = this.getListOfPartitions();
		TreeSet<Integer> auxRes = new TreeSet<Integer>();
		TreeSet<String> res = new TreeSet<String>();
		
		for (String s : auxPartitions.keySet()) {
			auxRes = new TreeSet<Integer>();
			TreeMap<String, TreeSet<Integer>> a = auxPartitions.get(s).getPartition();
					
			for (String s1 : a.keySet()) {
				for (Integer i : a.get(s1)) {
					auxRes.add(i);
				}
			}
			
			Object[] abc = auxRes.toArray();
			
			for(int i=0; i<auxRes.size(); i++){
				int elm1=0, elm2=0, elm3=0, elm4=0;
				
				if (i-2>=0 && i+1 < auxRes.size()) {
					elm1= (int) abc[i-2];
					elm2= (int) abc[i-1];
					elm3= (int) abc[i];
					elm4= (int) abc[i+1];
					
					if (((elm4-elm3) + (elm3-elm2) +(elm2-elm1)) == 4 && elm1 != 0 && elm2 != 0 && elm3 != 0 && elm4 != 0) {
						res.add(af.int2alfabeto(missingValue(elm1, elm2, elm3, elm4)) + s);
						i += 2;
					}
				}
				else if (i-1>=0 && i+2 < auxRes.size()) {
					elm1= (int) abc[i-1];
					elm2= (int) abc[i];
					elm3= (int) abc[i+1];
					elm4= (int) abc[i+2];
					
					if (((elm4-elm3) + (elm3-elm2) +(elm2-elm1)) == 4 && elm1 != 0 && elm2 != 0 && elm3 != 0 && elm4 != 0) {
						res.add(af.int2alfabeto(missingValue(elm1, elm2, elm3, elm4)) + s);
						i += 2;
					}
				}
			}
		}
		
		return res;
	}
	
	/**
	 * Checks gaps from the right, and the first gap that isn't 1 gives its lower end plus one:
	 * (3,4,6,7) has 7−6=1 and 6−4=2, so it returns 5. Returns -1 when every gap is 1.
	 */
	public int missingValue (int v1, int v2, int v3, int v4) {
		
		if ((v4-v3) != 1) {
			return (v3+1);
		}
		else if ((v3-v2) != 1) {
			return (v2+1);
		}
		else if ((v2-v1) != 1) {
			return (v1+1);
		}	
		
		return -1;
	}
	
	
	
	/**
	 * One line per partition, in the form "label{partition} ".
	 */
	@Override
	public String toString() {

		final StringBuilder str = new StringBuilder();
		
		for (String s : this.listOfPartitions.keySet()) {
			str.append(s + "{" + this.listOfPartitions.get(s).toString() + "} \n");
		}
		
		return str.toString();
	} 
}
