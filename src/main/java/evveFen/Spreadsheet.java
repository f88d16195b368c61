/*
 * Wraps an Apache POI workbook, loaded from a file path or fetched through IOFunctions from Google
 * Docs, and keeps one smells Matrix per sheet, keyed by sheet name. Each Matrix is sized at
 * construction from that sheet's widest row and last row. Public methods take 1-based sheet,
 * column and row numbers and subtract one before calling POI. Detection passes raise cell heights
 * through addtoSmellsMatrix, markToxicDependencies and applyRenneniaResults.
 * generateRenneniaResults then keeps only the highest cells and builds RenneniaInput,
 * applySmellsMatrix paints and comments the kept cells in the workbook, and saveSpreadsheet writes
 * those changes to a new file.
 */
package evveFen;

import com.google.gdata.util.ServiceException;

import googledocs.DocumentListException;
import googledocs.IOFunctions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import rennenia.ReadXLS;
import rennenia.RenneniaResult;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.Comment;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public class Spreadsheet{
	/**
	 * The loaded POI workbook that every accessor reads through, and that setCellColor and
	 * setCellComment change in place.
	 */
	public Workbook spreadsheet = null;
	/**
	 * Only the print methods read this, as a label for where the workbook came from.
	 */
	public String source = null;

	/**
	 * HashMap iteration order is unspecified, and it sets the visiting order in
	 * generateRenneniaResults, applySmellsMatrix, getStatistics and printSmellsMatrixs.
	 */
	public HashMap<String, Matrix> SmellsMatrix;
	/**
	 * Empty until generateRenneniaResults replaces it with the comma-separated list of cells it
	 * kept.
	 */
	public String RenneniaInput ="";
	/**
	 * Maps "styleIndex,colour" to a cloned style, so that cells sharing a style and a colour get
	 * one new CellStyle between them.
	 */
	private HashMap<String, CellStyle> colouredStyles = new HashMap<String, CellStyle>();

	//public constants replicated from Cell class
	public final static int CELL_TYPE_NUMERIC = Cell.CELL_TYPE_NUMERIC;
	public final static int CELL_TYPE_STRING  = Cell.CELL_TYPE_STRING;
	public final static int CELL_TYPE_FORMULA = Cell.CELL_TYPE_FORMULA;
	public final static int CELL_TYPE_BLANK   = Cell.CELL_TYPE_BLANK;
	public final static int CELL_TYPE_BOOLEAN = Cell.CELL_TYPE_BOOLEAN;
	public final static int CELL_TYPE_ERROR   = Cell.CELL_TYPE_ERROR;
	
	//Constants from the IndexedColors class
	public static final short RED = IndexedColors.RED.getIndex();
	public static final short PINK = IndexedColors.PINK.getIndex();
	public static final short ROSE = IndexedColors.ROSE.getIndex();
	public static final short TURQUOISE = IndexedColors.TURQUOISE.getIndex();
	public static final short VIOLET = IndexedColors.VIOLET.getIndex();
	public static final short YELLOW = IndexedColors.YELLOW.getIndex();
	public static final short GREEN = IndexedColors.GREEN.getIndex();
	public static final short BROWN = IndexedColors.BROWN.getIndex();
	public static final short BLUE = IndexedColors.BLUE.getIndex();
	public static final short BLACK = IndexedColors.BLACK.getIndex();
	
	/**
	 * WorkbookFactory reads the file's content to choose an HSSF or an XSSF workbook. The loop
	 * then builds one Matrix per sheet, with columns taken from the widest row and rows from the
	 * last row index plus one. Example: last row index 9 and widest getLastCellNum 4 give
	 * Matrix(4, 10).
	 */
	public Spreadsheet(String filepath) throws InvalidFormatException, IOException{
		spreadsheet = WorkbookFactory.create(new File(filepath));
		SmellsMatrix = new HashMap<String, Matrix>();
		source = filepath;
		for(int sheet = 1; sheet <= spreadsheet.getNumberOfSheets(); sheet++){
			Matrix m = new Matrix(this.getNumberOfColumns(sheet), this.getNumberOfRows(sheet));
			SmellsMatrix.put(this.getSheetName(sheet), m);
		}
	}

	/**
	 * Builds the per-sheet matrices the same way as the file constructor, but the workbook comes
	 * from IOFunctions using the given credentials and document id.
	 */
	public Spreadsheet(String username, String password, String spreadsheetId)
	throws InvalidFormatException, DocumentListException, IOException, ServiceException {
		spreadsheet = IOFunctions.getGoogleSpreadsheet(username, password, spreadsheetId);
		SmellsMatrix = new HashMap<String, Matrix>();
		source ="GoogleDocs, with id: "+ username;
		for(int sheet = 1; sheet <= spreadsheet.getNumberOfSheets(); sheet++){
			Matrix m = new Matrix(this.getNumberOfColumns(sheet), this.getNumberOfRows(sheet));
			SmellsMatrix.put(this.getSheetName(sheet), m);
		}
	}
	
	/**
	 * Sheet numbers are 1-based here, so sheet 1 is POI index 0.
	 */
	public String getSheetName(int number){
		return spreadsheet.getSheetName(number-1);
	}

	public int getNumberOfColumns(int sheet) { //returns number of maximum number of columns
		int res = 0; // in the spreadsheet

		Sheet s = spreadsheet.getSheetAt(sheet - 1);
		// Rows that were never created come back as null and are skipped. getLastCellNum is the
		// last cell index plus one, so it already works as a count.
		for (int row = 0; row <= s.getLastRowNum(); row++) {

			if(s.getRow(row) != null) {
				int row_size = s.getRow(row).getLastCellNum();
				if(row_size > res)
					res = row_size;
			}
		}
		return res;
	}

	public int getNumberOfRows(int sheet) { //returns number of maximum number of rows
		
		Sheet s = spreadsheet.getSheetAt(sheet-1);
		return s.getLastRowNum() + 1; //the rows begin at zero!
	}
	
	public int getNumberOfSheets(){
		return spreadsheet.getNumberOfSheets();
	}

	public int getColumnSize(int sheet, int column) { //column is not being used...
		//+1 to compensate the 0 index of the first cell / row
		return spreadsheet.getSheetAt(sheet - 1).getLastRowNum() + 1;

	}
	//TODO: validar isto TUDO!
	//O POI comeca os indices a ZERO
	//o sheet comeca a 1, p.ex. 1 refere-se a sheet 0, etc.
	public Cell getCell(int sheet, int column, int row) {
		// A missing row throws NullPointerException at getRow(...).getCell, while a missing cell
		// in an existing row returns null. getCellType relies on both of these cases.
		return spreadsheet.getSheetAt(sheet-1).getRow(row-1).getCell(column-1);
	}
	
	/**
	 * A formula cell reports its cached result type, so a formula holding a number returns
	 * NUMERIC. isCellFormula therefore has to check the raw type itself. Both a missing row and a
	 * missing cell map to BLANK.
	 */
	public int getCellType (int sheet, int column, int row){
		try{
			Cell c = this.getCell(sheet, column, row);
			if (c==null)
				return Cell.CELL_TYPE_BLANK;
			if (c.getCellType() == CELL_TYPE_FORMULA)
				return c.getCachedFormulaResultType();		
			return c.getCellType();
		}catch(NullPointerException exc){
			return Cell.CELL_TYPE_BLANK;
		}
	}
	
	public double getNumericCellValue(int sheet, int column, int row){
		// These getters do no null or type checks. Callers first use getCellType to confirm that
		// the cell exists and has the matching type.
		return this.getCell(sheet, column, row).getNumericCellValue();

	}
	
	public String getStringCellValue(int sheet, int column, int row){
		return this.getCell(sheet, column, row).getStringCellValue();
	}
	
	public boolean getBooleanCellValue(int sheet, int column, int row){
		return this.getCell(sheet, column, row).getBooleanCellValue();
	}
	
	public byte getErrorCellValue(int sheet, int column, int row){
		return this.getCell(sheet, column, row).getErrorCellValue();
	}
	
	public String getFormulaCellValue(int sheet, int column, int row){
		return this.getCell(sheet, column, row).getCellFormula();
	}
	
	public String getFormulaCellResult(int sheet, int column, int row){
		Cell cell = getCell(sheet, column, row);
		String value = null;
		// Only the cached result is read, never a recalculation. Numeric 1 becomes "1.0", an error
		// becomes its numeric code, and any other cached type leaves null.
		switch (cell.getCachedFormulaResultType())
		{
		case Cell.CELL_TYPE_NUMERIC:
			value = "" + cell.getNumericCellValue();
			break;
		case Cell.CELL_TYPE_STRING:
			value = "" + cell.getStringCellValue();
			break;
		case Cell.CELL_TYPE_BOOLEAN:
			value = "" + cell.getBooleanCellValue();
			break;
		case Cell.CELL_TYPE_ERROR:
			value = "" + cell.getErrorCellValue();
			break;
		}
		return value;
	}
	

	public boolean isCellFormula(int sheet, int column, int row){
		//if cell is null, then is not a formula
		if (this.getCellType(sheet, column, row) == CELL_TYPE_BLANK)
			return false;
		if (spreadsheet.getSheetAt(sheet-1).getRow(row-1).getCell(column-1).getCellType() == Cell.CELL_TYPE_FORMULA)
			return true;
		return false;
	}
	
	/**
	 * Adds value to the cell's current height. Example: 2 plus 1 gives 3. A negative height is
	 * left unchanged and gets no info, so it blocks every later addition. markToxicDependencies
	 * catches the ArrayIndexOutOfBoundsException declared here.
	 */
	public void addtoSmellsMatrix(int sheet, int column, int row, double value, String info)
	throws ArrayIndexOutOfBoundsException{
		String sheet_name = getSheetName(sheet);
		double oldValue = SmellsMatrix.get(sheet_name).getHeight(column, row);
		if (oldValue >= 0){
			double newValue = oldValue + value;
			SmellsMatrix.get(sheet_name).setHeight(column, row, newValue);
			SmellsMatrix.get(sheet_name).addInfo(column, row, info);
		}
	}
	
	/**
	 * Unlike addtoSmellsMatrix, this overwrites the height whatever its sign, and it passes info
	 * to addInfo every time.
	 */
	public void setInSmellsMatrix(int sheet, int column, int row, double value, String info)
	throws ArrayIndexOutOfBoundsException{
		String sheet_name = getSheetName(sheet);
		SmellsMatrix.get(sheet_name).setHeight(column, row, value);
		SmellsMatrix.get(sheet_name).addInfo(column, row, info);
		
	}
	
	/*attach a comment to a cell */
	public void setCellComment(int sheet, int column, int row, String comment){
		Cell cell = this.getCell(sheet, column, row);
		// The cell must already exist. applySmellsMatrix colours a cell before commenting it, and
		// for heights 1 to 15 that colouring step creates the cell.
		Drawing drawing = cell.getSheet().createDrawingPatriarch();
        CreationHelper createHelper = cell.getSheet().getWorkbook().getCreationHelper();
        ClientAnchor anchor = createHelper.createClientAnchor();
        //the comment box spans five columns and fifteen rows
        anchor.setCol1(column);
        anchor.setCol2(column+5);
        anchor.setRow1(row);
        anchor.setRow2(row+15);

        // Dx and Dy offset the box edges within the anchor's corner cells.
        anchor.setDx1(100);
        anchor.setDx2(100);
        anchor.setDy1(100);
        anchor.setDy2(100);
        Comment auxComment = drawing.createCellComment(anchor);
        auxComment.setString(createHelper.createRichTextString(comment));
        cell.setCellComment(auxComment);
	}
	
	/*apply a diferent color to a cell */
	public void setCellColor(int sheet, int column, int row, short color){

		// Column and row are 1-based. A missing row or cell is created before styling. The cell
		// keeps its own style's font and format, and cells that share a style and colour share one
		// new CellStyle.
		Row r = spreadsheet.getSheetAt(sheet - 1).getRow(row - 1);
		//TODO:TESTAR ISTO COM UM FICHEIRO .xls!!!!!
		if (r == null){
			// The new row holds no cells, so the check below always creates one here.
			spreadsheet.getSheetAt(sheet-1).createRow(row-1);
			Cell c = getCell(sheet, column, row);
			if (c == null)
				c = spreadsheet.getSheetAt(sheet-1).getRow(row-1).createCell(column-1);
			CellStyle cst = colouredStyle(c, color);
			// The cached style may be shared, but its key fixes the colour, so setting the same
			// fill again changes nothing for the other cells using it. SOLID_FOREGROUND is what
			// makes the foreground colour show.
			cst.setFillForegroundColor(color);
			cst.setFillPattern(CellStyle.SOLID_FOREGROUND);
			c.setCellStyle(cst);
		}
		//existe a row
		else{
			Cell c = getCell(sheet, column, row);
			if (c == null)
				c = spreadsheet.getSheetAt(sheet-1).getRow(row-1).createCell(column-1);
			CellStyle cst = colouredStyle(c, color);
			cst.setFillForegroundColor(color);
			cst.setFillPattern(CellStyle.SOLID_FOREGROUND);
			c.setCellStyle(cst);
		}
	}

	/** The copy of the cell's style that setCellColor gives this colour, made once. */
	private CellStyle colouredStyle(Cell c, short color){
		// Example: a cell with style index 3 painted colour 12 uses key "3,12", and the next cell
		// with style 3 and colour 12 reuses that same clone. A cell that was already recoloured
		// carries the clone's own index, so it gets a different key.
		String key = c.getCellStyle().getIndex() + "," + color;
		if (!colouredStyles.containsKey(key)){
			CellStyle cst = spreadsheet.createCellStyle();
			cst.cloneStyleFrom(c.getCellStyle());
			colouredStyles.put(key, cst);
		}
		return colouredStyles.get(key);
	}

	public void saveSpreadsheet(String filepath) throws FileNotFoundException, IOException, InvalidFormatException{
		// The extension follows the workbook type, and filepath may already end with it: "out" and
		// "out.xls" both become out.xls, or out.xlsx for "out" and "out.xlsx". An existing file is
		// never overwritten. Any workbook that is not HSSF is cast to XSSFWorkbook.
		String extension = (spreadsheet instanceof HSSFWorkbook) ? ".xls" : ".xlsx";
		if (filepath.endsWith(extension))
			filepath = filepath.substring(0, filepath.length() - extension.length());
		if (spreadsheet instanceof HSSFWorkbook){
			if (new File(filepath+".xls").exists())
				throw new IOException ("The file "+ filepath +".xls"+ " already exists!");
			// The stream is closed in finally, so a failed write still releases the file handle.
			FileOutputStream fileout = new FileOutputStream (filepath+".xls");
			HSSFWorkbook wk = (HSSFWorkbook) spreadsheet;
			try {
				wk.write(fileout);
			} finally {
				fileout.close();
			}
		}
		else{
			if (new File(filepath+".xlsx").exists())
				throw new IOException ("The file "+ filepath +".xlsx"+ " already exists!");
			FileOutputStream fileout = new FileOutputStream (filepath+".xlsx");
			XSSFWorkbook wk = (XSSFWorkbook) spreadsheet;
			try {
				wk.write(fileout);
			} finally {
				fileout.close();
			}
		}
	}

	
	
	public HashMap<String, Matrix> getSmellsMatrix(){
		return SmellsMatrix;
	}
	
	/**
	 * Each sheet is handled in two passes. The first finds its highest height, starting from 0 so
	 * that negative heights never count. The second keeps the cells at or above the cut-off and
	 * sets all other cells to 0, so applySmellsMatrix and the counting methods later see only the
	 * kept cells.
	 */
	public void generateRenneniaResults(int smellsFactor) throws Exception{
		double maximum = 0.0, valor_final;
		String result ="";
		Iterator<String> iter = SmellsMatrix.keySet().iterator();
		while (iter.hasNext()){
			String sheetName = iter.next();
			Matrix matrix = SmellsMatrix.get(sheetName);
			maximum = 0.0;
			for (int i=1; i <= matrix.getNumberColumns(); i++){
				for (int j=1; j <= matrix.getNumberRows(); j++){
					if (matrix.getHeight(i, j) > maximum)
						maximum = matrix.getHeight(i, j);
				}
			}
		// Each sheet's cut-off comes from the highest height in that sheet alone. Example: maximum 5
		// with smellsFactor 2 gives a cut-off of 3. A factor at or above the maximum gives 0.
		valor_final = maximum - smellsFactor;
		if (valor_final <= 0)
			valor_final = 0;
		// convertToRennenia needs the sheet's position, but the map is keyed by name.
		int sheet = getSheetNumber(sheetName);
		
		for (int i = 1; i <= matrix.getNumberColumns(); i++)
			for (int j = 1; j <= matrix.getNumberRows(); j++){
				// The extra test for a height of at least 1 stops a cut-off of 0 from keeping
				// unmarked cells. Each entry is prepended, so keeping A2 and then C4 on sheet 1
				// gives "0!C4,0!A2,", with the latest cell first and a trailing comma.
				if (matrix.getHeight(i, j) >= valor_final && matrix.getHeight(i, j) >= 1)
					result = convertToRennenia(sheet, i, j) + "," +result;
				else
					SmellsMatrix.get(getSheetName(sheet)).setHeight(i, j, 0);
		}
		}
		RenneniaInput = result;
	}
	
	/**
	 * Prints three counts. The first is cells with height at least 1 across all matrices. The
	 * second is non-blank cells found by scanning each column down to the sheet's last row. The
	 * third is the sum of columns times rows over all sheets.
	 */
	public void getStatistics() throws Exception{
		int res = 0;
		Iterator<String> iter = SmellsMatrix.keySet().iterator();
		while (iter.hasNext()){
			
			String sheetName = iter.next();
			Matrix matrix = SmellsMatrix.get(sheetName);
			for (int i=1; i <= matrix.getNumberColumns(); i++){
				for (int j=1; j <= matrix.getNumberRows(); j++){
					if (matrix.getHeight(i, j) >= 1){
						res++;
					}
				}
		}}
		
		System.out.println("Foram marcadas "+ res+ " celulas.");
		
		//ver o numero TOTAL de celulas com dados.
		int total_cells = 0;
		for (int sheet = 1; sheet <= getNumberOfSheets(); sheet++)
			for (int column = 1; column <=getNumberOfColumns(sheet); column ++)
				for (int row = 1; row <= getColumnSize(sheet, column); row++)
					if ((this.getCellType(sheet, column, row)) != Cell.CELL_TYPE_BLANK)
					total_cells++;		
		System.out.println("Esta spreadsheet tem " + total_cells + " celulas.");
		int total_data = 0;
		for (int sheet = 1; sheet <= getNumberOfSheets(); sheet++)
			total_data+= getNumberOfColumns(sheet) * getNumberOfRows(sheet);
		System.out.println("Toda a informacao ocupa " + total_data + " celulas.");
		
	}
	
	/**
	 * Counts the cells that are marked (height at least 1), are not blank, and have a style fill
	 * foreground index of 0. These cells are a subset of the ones number_of_errors counts. The
	 * counts read the current fills, so running them after applySmellsMatrix gives different
	 * results.
	 */
	public int true_positives(){
		int true_positives = 0;
		for (int sheet = 1; sheet <= getNumberOfSheets(); sheet++){
			Matrix matrix = SmellsMatrix.get(this.getSheetName(sheet));
			for (int column = 1; column <=getNumberOfColumns(sheet); column ++){
				for (int row = 1; row <= getColumnSize(sheet, column); row++){
					double something_found = matrix.getHeight(column, row);
					if (something_found >= 1 && (this.getCellType(sheet, column, row)) != Cell.CELL_TYPE_BLANK){
						Cell c = getCell(sheet, column, row);
						 if( c.getCellStyle().getFillForegroundColor() == 0)
							true_positives++;
					}
				}
			}
		}
		return true_positives;
	}
	
	/**
	 * Counts marked blank cells, plus marked non-blank cells whose fill index is not 0. Together
	 * with true_positives, every marked non-blank cell is counted exactly once.
	 */
	public int false_positives(){
		int false_positives = 0;
		for (int sheet = 1; sheet <= getNumberOfSheets(); sheet++){
			Matrix matrix = SmellsMatrix.get(this.getSheetName(sheet));
			for (int column = 1; column <=getNumberOfColumns(sheet); column ++){
				for (int row = 1; row <= getColumnSize(sheet, column); row++){
					double something_found = matrix.getHeight(column, row);
					if (something_found >= 1){
						//a celula está em branco
						if  ((this.getCellType(sheet, column, row)) == Cell.CELL_TYPE_BLANK){
							false_positives++;
						}
						else{
							Cell c = getCell(sheet, column, row);
							if( c.getCellStyle().getFillForegroundColor() != 0)
								false_positives++;
						}
					}
				}
			}
		}
		return false_positives;
	}
	
	/**
	 * Ignores the matrices: counts every non-blank cell whose style fill foreground index is 0.
	 */
	public int number_of_errors(){
		int errors = 0;
		for (int sheet = 1; sheet <= getNumberOfSheets(); sheet++){
			for (int column = 1; column <=getNumberOfColumns(sheet); column ++){
				for (int row = 1; row <= getColumnSize(sheet, column); row++){
					//a celula tem dados!
					if ((this.getCellType(sheet, column, row)) != Cell.CELL_TYPE_BLANK){
						Cell c = getCell(sheet, column, row);
						 if( c.getCellStyle().getFillForegroundColor() == 0)
							errors++;
					}
				}
			}
		}
		return errors;
	}
	
	/**
	 * In a single pass, in sheet, column, row order, each formula cell with height at or below 0
	 * gains 1 for each of its dependencies whose height is at least 1. Example: two marked
	 * dependencies take the formula from 0 to 2. A formula marked earlier in the pass counts as
	 * marked for formulas visited after it.
	 */
	public void markToxicDependencies() throws Exception{
		/*run through all the spreadsheet*/
		for (int sheet = 1; sheet <= getNumberOfSheets(); sheet++){
			for (int column = 1; column <=getNumberOfColumns(sheet); column ++){
				for (int row = 1; row <= getColumnSize(sheet, column); row++){
					/*check if a cell (sheet, column, row) is a formula and
					 *if the cell (sheet, column, row) does not contain a smell */
					Matrix matrix = SmellsMatrix.get(this.getSheetName(sheet));
					if (isCellFormula(sheet, column, row) && matrix.getHeight(column, row) <= 0){
						ArrayList<CellLocation> depend =  FormulaParsing.getFormulaDependencies(this, sheet, column, row);
						// An out-of-range dependency stops the checks for this cell only. Any
						// additions already made for it stay.
						try{
						for (CellLocation cl : depend){
							Matrix m_aux = SmellsMatrix.get(cl.getSheetName());
							if (m_aux.getHeight(cl.getColumn(), cl.getRow()) >= 1)
								addtoSmellsMatrix(sheet, column, row, 1, "Toxic Dependencies");
						}
						}catch(ArrayIndexOutOfBoundsException e){
							//nao ter dependencias dentro da spreadsheet (nao marcar)
						}
					}
				}
			}
		}
	}
	
	/**
	 * Colours each cell whose height is exactly 1 to 15 with that height's colour, for example 12
	 * gives RED, and returns how many cells were coloured. Heights of 0, above 15 or fractional
	 * are neither coloured nor counted. Any positive height that has info also gets a cell
	 * comment.
	 */
	public int applySmellsMatrix()throws Exception{
		int n_smells = 0;
		Iterator<String> iter = SmellsMatrix.keySet().iterator();
		while (iter.hasNext()){
			String sheetName = iter.next();
			int sheet = getSheetNumber(sheetName);
			Matrix matrix = SmellsMatrix.get(sheetName);
			for (int i=1; i <= matrix.getNumberColumns(); i++){
				for (int j=1; j <= matrix.getNumberRows(); j++){
					if (matrix.getHeight(i, j) == 1){
						this.setCellColor(sheet, i, j, IndexedColors.LIGHT_BLUE.getIndex());
						n_smells++;
					}	
					if (matrix.getHeight(i, j) == 2){
						this.setCellColor(sheet, i, j, IndexedColors.BLUE.getIndex());
						n_smells++;
					}
					if (matrix.getHeight(i, j) == 3){
						this.setCellColor(sheet, i, j, IndexedColors.DARK_BLUE.getIndex());
						n_smells++;
					}
					if (matrix.getHeight(i, j) == 4){
						this.setCellColor(sheet, i, j, IndexedColors.GREEN.getIndex());
						n_smells++;
					}	
					if (matrix.getHeight(i, j) == 5){
						this.setCellColor(sheet, i, j, IndexedColors.OLIVE_GREEN.getIndex());
						n_smells++;
					}
					if (matrix.getHeight(i, j) == 6){
						this.setCellColor(sheet, i, j, IndexedColors.LIGHT_YELLOW.getIndex());
						n_smells++;
					}
					if (matrix.getHeight(i, j) == 7){
						this.setCellColor(sheet, i, j, IndexedColors.YELLOW.getIndex());
						n_smells++;
					}
					if (matrix.getHeight(i, j) == 8){
						this.setCellColor(sheet, i, j, IndexedColors.DARK_YELLOW.getIndex());
						n_smells++;
					}
					if (matrix.getHeight(i, j) == 9){
						this.setCellColor(sheet, i, j, IndexedColors.LIGHT_ORANGE.getIndex());
						n_smells++;
					}	
					if (matrix.getHeight(i, j) == 10){
						this.setCellColor(sheet, i, j, IndexedColors.ORANGE.getIndex());
						n_smells++;
					}
					if (matrix.getHeight(i, j) == 11){
						this.setCellColor(sheet, i, j, IndexedColors.CORAL.getIndex());
						n_smells++;
					}
					if (matrix.getHeight(i, j) == 12){
						this.setCellColor(sheet, i, j, IndexedColors.RED.getIndex());
						n_smells++;
					}
					if (matrix.getHeight(i, j) == 13){
						this.setCellColor(sheet, i, j, IndexedColors.DARK_RED.getIndex());
						n_smells++;
					}
					if (matrix.getHeight(i, j) == 14){
						this.setCellColor(sheet, i, j, IndexedColors.INDIGO.getIndex());
						n_smells++;
					}
					if (matrix.getHeight(i, j) == 15){
						this.setCellColor(sheet, i, j, IndexedColors.VIOLET.getIndex());
						n_smells++;
					}	
					//adicionar se possivel iformacao sobre o smell na cell
					if (matrix.getHeight(i, j) > 0){
						String info = matrix.getInfo(i, j);
						if (!info.equals(""))
							this.setCellComment(sheet, i, j, info);
					}
				}
		}
		}	
		return n_smells;
	}
	
	/**
	 * Prints each sheet's matrix size and then its heights, using the matrix's own showHeights.
	 */
	public void printSmellsMatrixs(){
		Iterator<String> iter = SmellsMatrix.keySet().iterator();
		while (iter.hasNext()){
			String sheet = iter.next();
			Matrix m = SmellsMatrix.get(sheet); 
			System.out.println("Smell Matrix for Sheet: " + sheet + ", " + m.getNumberColumns() + " columns, " + m.getNumberRows() + " rows.");
			m.showHeights();
		}
	}
	
	/**
	 * Walks each sheet column by column, down to the sheet's last row in every column. Formula
	 * cells are shown as their formula text plus their cached result, and all other cells by their
	 * reported type.
	 */
	public void printSpreadsheet(){
		System.out.println("SpreadSheet obtained from: '" + source + "' has " + this.getNumberOfSheets() + " sheets");
		for (int sheet = 1; sheet <= this.getNumberOfSheets(); sheet++){
			System.out.println("  Sheet " + sheet + " has " + getNumberOfColumns(sheet) + " columns");
			for (int column = 1; column <= this.getNumberOfColumns(sheet); column++){
				System.out.println("    Column "+ column +" has " + getColumnSize(sheet, column) +"cells");
				for (int cell = 1; cell <= this.getColumnSize(sheet, column); cell++){
					String value = null;
					if (isCellFormula(sheet, column, cell)){
						value =  "FORMULA value: "+ getFormulaCellValue(sheet, column, cell);
						value+= " containing " + getFormulaCellResult(sheet, column, cell);
					}
					else
						//aqui tenho que ver o tipo de cada célula PORRA!
						switch (getCellType(sheet, column, cell))
						{
						case Cell.CELL_TYPE_NUMERIC:
							value = "NUMERIC value: " + getNumericCellValue(sheet, column, cell);
							break;
						case Cell.CELL_TYPE_STRING:
							value =  "STRING value: " + getStringCellValue(sheet, column, cell);
							break;
						case Cell.CELL_TYPE_BLANK:
							value = "BLANK cell";
							break;
						case Cell.CELL_TYPE_BOOLEAN:
							value = "BOOLEAN value: " + getBooleanCellValue(sheet, column, cell);
							break;
						case Cell.CELL_TYPE_ERROR:
							value = "ERROR value: "+ getErrorCellValue(sheet, column, cell);
							break;
						// CELL_TYPE_FORMULA will never occur
						case Cell.CELL_TYPE_FORMULA: 
							break; 
						}
					System.out.println("     Cell s" + cell + " has " + value);
				}
			}
		}
	}
	
	/**
	 * Writes the 0-based sheet index, the column letters and the 1-based row. Example: sheet 2,
	 * column 28, row 5 gives "1!AB5".
	 */
	public String convertToRennenia(int sheet, int column, int row){
		return (sheet-1) + "!"  + convertColNumber2Name(column) + row;
	}
	
	public int getSheetNumber(String sheetName) throws Exception{
		// A linear search by name that returns the first 1-based position matching, or throws when
		// no sheet has that name.
		for (int sheet = 1; sheet <= spreadsheet.getNumberOfSheets(); sheet++){
			if (getSheetName(sheet).equals(sheetName))
				return sheet;
		}
		throw new Exception("A sheet with "+sheetName+ "does not exist!");
	}
	
	public String getRenneniaInput(){
		return RenneniaInput;
	}
	
	
	// Converts a column label (e.g. "AB") to its 1-based column number (e.g. 28)
	public static int convertColName2Number(String columnName) {
		// Bijective base 26, as ReadXLS reads it: A=1, Z=26, AA=27, ZZ=702, AAA=703.
		columnName = columnName.toUpperCase(); // sanity formatting
		return ReadXLS.colNotationToNum(columnName);
	}
	
	// Converts a 1-based column number (e.g. 28) to its column label (e.g. "AB")
	public static String convertColNumber2Name(int i) {
		if (i < 0) {
			throw new UnsupportedOperationException("Converted number must be greater than zero.");
		}
		return ReadXLS.numToColNotation(i);
	}

	/**
	 * Reads POI directly with 0-based indexes and raw cell types, unlike printSpreadsheet. Null
	 * cells inside a row's span are reported as NULL, and formulas are printed with their cached
	 * result.
	 */
	public void oldPrintSpreadsheet(){
		System.out.println("SpreadSheet obtained from: '" + source + "' has " + spreadsheet.getNumberOfSheets() + " sheets.");
		for (int i = 0; i < spreadsheet.getNumberOfSheets(); i++){
			Sheet sheet = spreadsheet.getSheetAt(i);
			System.out.println("  Sheet " + i + ", named '"+ spreadsheet.getSheetName(i) +"', has " + sheet.getPhysicalNumberOfRows() + " row(s).");
			for (int r = 0; r < sheet.getPhysicalNumberOfRows(); r++){
				Row row = sheet.getRow(r);
				if (row != null){
					System.out.println("    Row " + row.getRowNum() + " has " + row.getPhysicalNumberOfCells() + " cell(s).");
					for (int c=0; c < row.getLastCellNum(); c++){//ha celulas sem conteudo!!
						//cada vez que aparecer diz CELL IS NULL!!
						Cell cell = row.getCell(c);
						String value = null;
						if (cell == null)
							System.out.println("       Cell is NULL");
						else{
							switch (cell.getCellType()) {
							case Cell.CELL_TYPE_NUMERIC:
								value = "NUMERIC value: " + cell.getNumericCellValue();
								break;
							case Cell.CELL_TYPE_STRING:
								value =  "STRING value: " + cell.getStringCellValue();
								break;
							case Cell.CELL_TYPE_BLANK:
								value = "BLANK cell";
								break;
							case Cell.CELL_TYPE_BOOLEAN:
								value = "BOOLEAN value: " + cell.getBooleanCellValue();
								break;
							case Cell.CELL_TYPE_ERROR:
								value = "ERROR value: "+ cell.getErrorCellValue();
								break;

							case Cell.CELL_TYPE_FORMULA: 
								value =  "FORMULA value " + cell.getCellFormula();
								switch (cell.getCachedFormulaResultType()) {
								case Cell.CELL_TYPE_NUMERIC:
									value = value + " containing "+ cell.getNumericCellValue();
									break;
								case Cell.CELL_TYPE_STRING:
									value = value + " containing " + cell.getStringCellValue();
									break;
								case Cell.CELL_TYPE_BOOLEAN:
									value = value + " containing " + cell.getBooleanCellValue();
									break;
								case Cell.CELL_TYPE_ERROR:
									value = value + " containing "+ cell.getErrorCellValue();
									break;
								}			        

							}
							System.out.println("       Cell @ col " + cell.getColumnIndex() + " has " + value);
						}

					}	//for cells
				}
			}
		}
	}
	
	/**
	 * Adds 1 to each result's cell, with the percentage recorded in the info. getSheetNumber
	 * throws if a result names a sheet that does not exist, and results already applied before
	 * that stay applied.
	 */
	public void applyRenneniaResults(ArrayList<RenneniaResult> renneniaResults) throws Exception{
		int RENNENIA_FACTOR = 1;
		Iterator<RenneniaResult> iter = renneniaResults.iterator();
		while (iter.hasNext()){
			RenneniaResult r = iter.next();
			String sheet_name = r.getSheet_name();
			int column = r.getColumn();
			int row = r.getRow();
			double percent = r.getPercentage();
			addtoSmellsMatrix(getSheetNumber(sheet_name), column, row, RENNENIA_FACTOR, "Rennenia dependency - "+ percent);
		}
	}
	
	public void applyRenneniaResultsPercentage(ArrayList<RenneniaResult> renneniaResults, double percentage) throws Exception{
		int RENNENIA_FACTOR = 1;
		Iterator<RenneniaResult> iter = renneniaResults.iterator();
		while (iter.hasNext()){
			RenneniaResult r = iter.next();
			String sheet_name = r.getSheet_name();
			int column = r.getColumn();
			int row = r.getRow();
			double percent = r.getPercentage();
			// The threshold is inclusive. Example: with 50, results of 50 and 75 are applied and
			// 49.9 is skipped.
			if (percent >= percentage)
				addtoSmellsMatrix(getSheetNumber(sheet_name), column, row, RENNENIA_FACTOR, "Rennenia dependency - "+ percent);
		}
	}
	
}
