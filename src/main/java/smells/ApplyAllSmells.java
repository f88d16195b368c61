/*
 * Runs a fixed set of ten smell detectors over one Spreadsheet, each receiving a weight held in a
 * static field of this class. The getters and setters read and write those static fields, so the
 * weights are shared by every instance and by every later call to apply. preProcess is a separate
 * static pass that marks blank columns and blank rows with a negative weight; apply does not call
 * it, so callers decide whether and when it runs.
 */
package smells;

import org.apache.poi.ss.usermodel.Cell;

import evveFen.Spreadsheet;

/**
 * Execution of all FGS
 */
public class ApplyAllSmells {
	
	// weights of the smells
	private static int emptyCell = 0;
	/**
	 * Static rather than per-instance, so setting a weight through any ApplyAllSmells object
	 * changes it for all of them.
	 */
	private static int patternFinder = 1;
	private static int standardDeviation = 1;
	private static int stringDistance = 0;
	private static int formulaReferenceBlankCells = 1;
	private static int conditionalFunctionalDependencies = 0;
	private static int multipleOperations = 1;
	private static int multipleReferences = 1;
	private static int longCalculationChain = 1;
	private static int duplicatedFormulas = 1;
	private static int conditionalComplexity = 0;
	private static int inappropriateIntimacy = 1;
	private static int featureEnvy = 0;
	private static int middleMan = 1;
	private static int shotgunSurgery = 0;
	private static int switchstatements = 0;
	private static int temporaryfield = 1;
	
	public void apply (Spreadsheet spreadsheet, String weightsFilePath) throws Exception {
		
		if (weightsFilePath!=null) {
			// NOT SUPPORTED YET
			System.err.println("ERROR - Please refer to the methof ApplyAllSmells.apply()");
		}
		
		// Each detector reads its weight at call time, so setters must run before apply to take
		// effect. An exception from any search propagates out of apply and the detectors after it
		// in this sequence do not run.
		PatternFinder.search(spreadsheet, patternFinder);
		StandardDeviation.search(spreadsheet, standardDeviation);
		FormulaReferenceBlankCells.search(spreadsheet, formulaReferenceBlankCells);
		MultipleOperations.search(spreadsheet, multipleOperations);
		MultipleReferences.search(spreadsheet, multipleReferences);
		LongCalculationChain.search(spreadsheet, longCalculationChain);
		DuplicatedFormulas.search(spreadsheet, duplicatedFormulas);
		InappropriateIntimacy.search(spreadsheet, inappropriateIntimacy);
		MiddleMan.search(spreadsheet, middleMan);
		TemporaryField.search(spreadsheet, temporaryfield);
		
	}
	
	
	/**
	 * Negative weight that preProcess stores for cells in empty columns and rows, keeping them
	 * distinct from the positive weights that detectors add.
	 */
	private static int PreProcessVALUE = -1;
	
  	/**
  	 * Writes through setInSmellsMatrix rather than addtoSmellsMatrix, and works sheet by sheet,
  	 * columns first and then rows.
  	 */
  	public static void preProcess(Spreadsheet spreadsheet) {
		
		for(int sheet=1; sheet<=spreadsheet.getNumberOfSheets(); sheet++) { //for each spreadsheet
			int c;
			for(c=1; c<= spreadsheet.getNumberOfColumns(sheet); c++) { //columns  
				//if a column is empty
				boolean isEmpty =true;
				// The AND chain plus break stops at the first non-blank cell: a column of size 3
				// holding blank, blank, number exits at r=3 and is not marked. A column whose size
				// is 0 stays isEmpty but the marking loop below runs zero times.
				for(int r=1; r<=spreadsheet.getColumnSize(sheet, c); r++) {
					isEmpty = isEmpty && (spreadsheet.getCellType(sheet, c, r) == Cell.CELL_TYPE_BLANK);
					if ( ! isEmpty )
						break;
				}
				
				// add 
				if(isEmpty) {
					// Every row of the empty column gets the same -1 value and the "Empty Column"
					// label.
					for(int r=1 ; r<= spreadsheet.getColumnSize(sheet, c); r++)
						spreadsheet.setInSmellsMatrix(sheet, c, r, PreProcessVALUE, "Empty Column");
				}
					
			}
			
			
			// the row bound uses whatever column the previous loop left in c
			for(int r=1; r<=spreadsheet.getColumnSize(sheet, c); r++) { //row  
				//if a row is empty
				boolean isEmpty =true;
				// A row counts as empty only when the cell in every column of that row is blank;
				// the first non-blank column ends the scan, and an empty row is then marked in
				// every column with "Empty Row".
				for(c=1; c<= spreadsheet.getNumberOfColumns(sheet); c++) {
					isEmpty = isEmpty && (spreadsheet.getCellType(sheet, c, r) == Cell.CELL_TYPE_BLANK);
					if ( ! isEmpty )
						break;
				}
				
				// add
				if(isEmpty) 
					for(c=1 ; c<= spreadsheet.getNumberOfColumns(sheet); c++)
						spreadsheet.setInSmellsMatrix(sheet, c, r, PreProcessVALUE, "Empty Row");
						
			}
			
			
		}
	}

	
	
	

	/**
	 * Each setter writes the shared static field, not instance state.
	 */
	public void setEmptyCell(int emptyCell) {
		ApplyAllSmells.emptyCell = emptyCell;
	}

	public void setPatternFinder(int patternFinder) {
		ApplyAllSmells.patternFinder = patternFinder;
	}

	public void setStandardDeviation(int standardDeviation) {
		ApplyAllSmells.standardDeviation = standardDeviation;
	}

	public void setStringDistance(int stringDistance) {
		ApplyAllSmells.stringDistance = stringDistance;
	}

	public void setFormulaReferenceBlankCells(int formulaReferenceBlankCells) {
		ApplyAllSmells.formulaReferenceBlankCells = formulaReferenceBlankCells;
	}

	public void setConditionalFunctionalDependencies(
			int conditionalFunctionalDependencies) {
		ApplyAllSmells.conditionalFunctionalDependencies = conditionalFunctionalDependencies;
	}

	public void setMultipleOperations(int multipleOperations) {
		ApplyAllSmells.multipleOperations = multipleOperations;
	}

	public void setMultipleReferences(int multipleReferences) {
		ApplyAllSmells.multipleReferences = multipleReferences;
	}

	public void setLongCalculationChain(int longCalculationChain) {
		ApplyAllSmells.longCalculationChain = longCalculationChain;
	}

	public void setDuplicatedFormulas(int duplicatedFormulas) {
		ApplyAllSmells.duplicatedFormulas = duplicatedFormulas;
	}

	public void setConditionalComplexity(int conditionalComplexity) {
		ApplyAllSmells.conditionalComplexity = conditionalComplexity;
	}

	public void setInappropriateIntimacy(int inappropriateIntimacy) {
		ApplyAllSmells.inappropriateIntimacy = inappropriateIntimacy;
	}

	public void setFeatureEnvy(int featureEnvy) {
		ApplyAllSmells.featureEnvy = featureEnvy;
	}

	public void setMiddleMan(int middleMan) {
		ApplyAllSmells.middleMan = middleMan;
	}

	public void setShotgunSurgery(int shotgunSurgery) {
		ApplyAllSmells.shotgunSurgery = shotgunSurgery;
	}

	public void setSwitchStatements(int switchstatements) {
		ApplyAllSmells.switchstatements = switchstatements;
	}

	public void setTemporaryField(int temporaryField){
		ApplyAllSmells.temporaryfield = temporaryField;
	}
	
	
	public int getEmptyCell() {
		return emptyCell;
	}

	public int getPatternFinder() {
		return patternFinder;
	}

	public int getStandardDeviation() {
		return standardDeviation;
	}

	public int getStringDistance() {
		return stringDistance;
	}

	public int getFormulaReferenceBlankCells() {
		return formulaReferenceBlankCells;
	}

	public int getConditionalFunctionalDependencies() {
		return conditionalFunctionalDependencies;
	}

	public int getMultipleOperations() {
		return multipleOperations;
	}

	public int getMultipleReferences() {
		return multipleReferences;
	}

	public int getLongCalculationChain() {
		return longCalculationChain;
	}

	public int getDuplicatedFormulas() {
		return duplicatedFormulas;
	}

	public int getConditionalComplexity() {
		return conditionalComplexity;
	}

	public int getInappropriateIntimacy() {
		return inappropriateIntimacy;
	}

	public int getFeatureEnvy() {
		return featureEnvy;
	}

	public int getMiddleMan() {
		return middleMan;
	}

	public int getShotgunSurgery() {
		return shotgunSurgery;
	}

	public int getSwitchStatements() {
		return switchstatements;
	}

	public int getTemporaryField() {
		return temporaryfield;
	}
	
	
	
}
