/*
 * Reads the formula of a cell, addressed by 1-based sheet, column and row, from a POI workbook of
 * the HSSF or XSSF kind, and parses it into tokens. getPtg does the parsing, and every other
 * method calls it again rather than reusing its tokens. getFormulaDependencies expands the
 * reference tokens into 1-based CellLocation entries. numberParameters counts reference and
 * integer tokens. isFormulaEqual compares the token classes of two formulas and the offsets from
 * each cell to its first and last dependency.
 */
package evveFen;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFEvaluationWorkbook;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.formula.FormulaParser;
import org.apache.poi.ss.formula.FormulaType;
import org.apache.poi.ss.formula.ptg.Area3DPtg;
import org.apache.poi.ss.formula.ptg.AreaPtg;
import org.apache.poi.ss.formula.ptg.IntPtg;
import org.apache.poi.ss.formula.ptg.Ptg;
import org.apache.poi.ss.formula.ptg.Ref3DPtg;
import org.apache.poi.ss.formula.ptg.RefPtg;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFEvaluationWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class FormulaParsing {

	/**
	 * The formula kind passed to POI's parser, so the text is read as a single-cell formula.
	 */
	private static int FORMULATYPE = FormulaType.CELL;
	
	/**
	 * Subtracts 1 from each coordinate to get POI's 0-based indices, and passes sheet-1 so
	 * unqualified references resolve to the cell's own sheet. The target cell must hold a formula,
	 * because getCellFormula is called on it. Returns null for any workbook class other than HSSF
	 * or XSSF.
	 */
	public static Ptg[] getPtg (Spreadsheet spreadsheet, int sheet, int column, int row) throws FileNotFoundException, IOException {
		
		if(spreadsheet.spreadsheet instanceof HSSFWorkbook) {
			HSSFWorkbook wb = (HSSFWorkbook) spreadsheet.spreadsheet;
			HSSFCell cell = wb.getSheetAt(sheet-1).getRow(row-1).getCell(column-1);
			HSSFEvaluationWorkbook fwb = HSSFEvaluationWorkbook.create(wb);
			return FormulaParser.parse(cell.getCellFormula(), fwb, FORMULATYPE, sheet-1);
		}
		else if(spreadsheet.spreadsheet instanceof XSSFWorkbook) {
			XSSFWorkbook wb = (XSSFWorkbook) spreadsheet.spreadsheet;
			XSSFCell cell = wb.getSheetAt(sheet-1).getRow(row-1).getCell(column-1);
			XSSFEvaluationWorkbook fwb = XSSFEvaluationWorkbook.create(wb);
			return FormulaParser.parse(cell.getCellFormula(), fwb, FORMULATYPE, sheet-1);
		}
		
		else return null;
		
	}
	
	/**
	 * Verify if one formula is equal to another. Compares the types of
	 * consecutive tokens and the relative distance of the first and last cell
	 * dependencies
	 * 
	 * @return A boolean indicating if the two formulas are equal
	 */
	public static boolean isFormulaEqual(Spreadsheet spreadsheet, int sheet1, int column1, int row1, int sheet2, int column2, int row2) throws FileNotFoundException, IOException {
		
		/* get tokens from formula */
		Ptg[] formula1 = getPtg(spreadsheet, sheet1, column1, row1);
		Ptg[] formula2 = getPtg(spreadsheet, sheet2, column2, row2);
		
		/* look for a pair of consecutive tokens with the same types */
		for(int i = 0; formula1.length > i+1 && formula2.length > i+1; i++) {
			// Only reaches the dependency check at an index i where both formulas have tokens of
			// the same classes at i and i+1. Because the offsets do not depend on i, a failed
			// check is simply repeated at the next matching pair.
			if(formula1[i].getClass() == formula2[i].getClass() && formula1[i+1].getClass() == formula2[i+1].getClass()) {
				
				ArrayList<CellLocation> form1 = getFormulaDependencies(spreadsheet, sheet1, column1, row1);
				ArrayList<CellLocation> form2 = getFormulaDependencies(spreadsheet, sheet2, column2, row2);
				
				/* check if dependencies exist or not */
				if (form1.size()>1 && form2.size()>1) {
					
					/* get coordinates and check i cell1 has same direction for top left cell and bottom right cell from its formulas */
					int r1c1_1_1_column =  (column1 - (form1.get(0).getColumn()));
					int r1c1_1_1_row = (row1 - form1.get(0).getRow());
					int r1c1_1_2_column =  (column1 - form1.get(form1.size()-1).getColumn());
					int r1c1_1_2_row = (row1 - form1.get(form1.size()-1).getRow());	
					int r1c1_2_1_column = (column2 - form2.get(0).getColumn());
					int r1c1_2_1_row = (row2 - form2.get(0).getRow());
					int r1c1_2_2_column = (column2 - form2.get(form2.size()-1).getColumn());
					int r1c1_2_2_row = (row2 - form2.get(form2.size()-1).getRow());
					
					/* Check if the distances of the dependencies are the same and if they are at the same sheet */
					/* If they are the same they are duplicated formulas */
					if(		r1c1_1_1_column == r1c1_2_1_column && 
							r1c1_1_1_row == r1c1_2_1_row && 
							r1c1_1_2_column == r1c1_2_2_column && 
							r1c1_1_2_row == r1c1_2_2_row &&
							sheet1 == sheet2) return true;
				}
			}
		}
		
		// Also reached when either formula has fewer than two tokens or fewer than two
		// dependencies, so a formula that refers to a single cell never matches.
		return false;
	}
	
	/**
	 * Counts 1 for each single reference or integer literal and 2 for each area, whatever the
	 * area's size. For example, =A1+B1:C3*2 gives 1+2+1 = 4. Matching uses the exact class, so
	 * other literal tokens such as non-integer numbers add nothing.
	 */
	public static int numberParameters(Spreadsheet spreadsheet, int sheet, int column, int row) throws FileNotFoundException, IOException {
		
		/* get formula */
		Ptg[] tokens = getPtg(spreadsheet, sheet, column, row);

		int res = 0;
		for(int i = 0; i < tokens.length; i++) {
			if(tokens[i].getClass() == RefPtg.class || tokens[i].getClass() == Ref3DPtg.class) res++;
			if(tokens[i].getClass() == AreaPtg.class || tokens[i].getClass() == Area3DPtg.class) res+=2;
			if(tokens[i].getClass() == IntPtg.class) res++;
		}
		return res;
	}
	
	/**
	 * Returns dependencies in token order, with areas expanded cell by cell and duplicates kept.
	 * For example, =A1+B1:C2 gives A1, B1, B2, C1, C2. The list is empty when the formula has no
	 * reference tokens.
	 */
	public static ArrayList<CellLocation> getFormulaDependencies(Spreadsheet spreadsheet, int sheet, int column, int row) throws FileNotFoundException, IOException {
		
		/* get formula */
		Ptg[] tokens = getPtg(spreadsheet, sheet, column, row);
		
		int col1, col2, row1, row2;
		ArrayList<CellLocation> res = new ArrayList<CellLocation>();
		int sheetIndex, x, y;
		
		for(int i = 0; i < tokens.length; i++) {
			
			boolean found_something = false;
			
			/* same sheet, only one cell dependency */
			if(tokens[i].getClass() == RefPtg.class) {
				RefPtg p = (RefPtg)tokens[i];
				// POI's 0-based row and column become the 1-based values used throughout, and a
				// plain reference takes the formula's own sheet name.
				CellLocation c = new CellLocation(spreadsheet.getSheetName(sheet), p.getColumn()+1, p.getRow()+1);
				res.add(c);
				found_something = true;
			}
			
			/* different sheet, only one cell dependency */
			if(tokens[i].getClass() == Ref3DPtg.class) {
				Ref3DPtg p = (Ref3DPtg)tokens[i];
				if(spreadsheet.spreadsheet instanceof HSSFWorkbook) {
					HSSFEvaluationWorkbook ew = HSSFEvaluationWorkbook.create(((HSSFWorkbook) spreadsheet.spreadsheet));
					// The extern sheet index is converted to a 0-based workbook sheet index, and
					// adding 1 matches the 1-based numbering passed to getSheetName elsewhere.
					sheetIndex = ew.convertFromExternSheetIndex(p.getExternSheetIndex())+1;
					res.add(new CellLocation(spreadsheet.getSheetName(sheetIndex), p.getColumn()+1, p.getRow()+1));
					found_something = true;
				}
				if(spreadsheet.spreadsheet instanceof XSSFWorkbook) {
					XSSFEvaluationWorkbook ew = XSSFEvaluationWorkbook.create(((XSSFWorkbook) spreadsheet.spreadsheet));
					sheetIndex = ew.convertFromExternSheetIndex(p.getExternSheetIndex())+1;
					res.add(new CellLocation(spreadsheet.getSheetName(sheetIndex), p.getColumn()+1, p.getRow()+1));
					found_something = true;
				}
			}
			
			/* same sheet, area cell dependency */
			if(tokens[i].getClass() == AreaPtg.class) {
				AreaPtg p = (AreaPtg)tokens[i];
				col1 = p.getFirstColumn()+1;
				row1 = p.getFirstRow()+1;
				col2 = p.getLastColumn()+1;
				row2 = p.getLastRow()+1;
				// Column is the outer loop and row the inner one, so the first entry is the area's
				// top-left cell and the last entry is its bottom-right cell.
				for (x = col1; x <= col2; x++) {
					for (y = row1; y <= row2; y++) {
						res.add(new CellLocation(spreadsheet.getSheetName(sheet), x, y));
					}
				}
				found_something = true;
			}
			
			/* different sheet, area cell dependency */
			if(tokens[i].getClass() == Area3DPtg.class) {
				// Works like the plain area case, but resolves the sheet name through the extern
				// sheet index as 3D single references do.
				Area3DPtg p = (Area3DPtg)tokens[i];
				if(spreadsheet.spreadsheet instanceof HSSFWorkbook) {
					HSSFEvaluationWorkbook ew = HSSFEvaluationWorkbook.create(((HSSFWorkbook) spreadsheet.spreadsheet));
					sheetIndex = ew.convertFromExternSheetIndex(p.getExternSheetIndex())+1;
					col1 = p.getFirstColumn()+1;
					row1 = p.getFirstRow()+1;
					col2 = p.getLastColumn()+1;
					row2 = p.getLastRow()+1;
					for (x = col1; x <= col2; x++) {
						for (y = row1; y <= row2; y++) {
							res.add(new CellLocation(spreadsheet.getSheetName(sheetIndex), x, y));
						}
					}
					found_something = true;
				}
				if(spreadsheet.spreadsheet instanceof XSSFWorkbook) {
					XSSFEvaluationWorkbook ew = XSSFEvaluationWorkbook.create(((XSSFWorkbook) spreadsheet.spreadsheet));
					sheetIndex = ew.convertFromExternSheetIndex(p.getExternSheetIndex())+1;		
					col1 = p.getFirstColumn()+1;
					row1 = p.getFirstRow()+1;
					col2 = p.getLastColumn()+1;
					row2 = p.getLastRow()+1;		
					for (x = col1; x <= col2; x++) {
						for (y = row1; y <= row2; y++) {
							res.add(new CellLocation(spreadsheet.getSheetName(sheetIndex), x, y));
						}
					}
					found_something = true;
				}
			}
			
		}
		// Tokens other than references, such as operators, functions and literals, add nothing to
		// the list.
		return res;
	}
	
}
