/*
 * Holds a fixed table of known error cells for corpus workbooks, filled once in the constructor
 * and read through the public errors map.
 */
package statistics;

import java.util.ArrayList;
import java.util.HashMap;

import evveFen.CellLocation;

public class HardcodedCorpusCookerErrors {

	/**
	 * Keyed by workbook file name; a key may map to null, as M10-001.xlsx does, so a lookup must
	 * tell a null value apart from an absent key.
	 */
	public HashMap<String,ArrayList<CellLocation>> errors;
	
	public HardcodedCorpusCookerErrors() {
		errors = new HashMap<String,ArrayList<CellLocation>>();
		ArrayList<CellLocation> aux;

		aux = new ArrayList<CellLocation>();
		errors.put("M10-001.xlsx",null);
		
		aux = new ArrayList<CellLocation>();
		// Each location names the sheet "Original" and two numeric coordinates; M10-002.xlsx gets
		// eight of them.
		aux.add(new CellLocation("Original", 1, 26));
		aux.add(new CellLocation("Original", 1, 28));
		aux.add(new CellLocation("Original", 1, 29));
		aux.add(new CellLocation("Original", 1, 30));
		aux.add(new CellLocation("Original", 2, 26));
		aux.add(new CellLocation("Original", 2, 28));
		aux.add(new CellLocation("Original", 2, 29));
		aux.add(new CellLocation("Original", 2, 30));
		errors.put("M10-002.xlsx",aux);
		
	}
	
}
