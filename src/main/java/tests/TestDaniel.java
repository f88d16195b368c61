/*
 * Compares every workbook in folder with the reference workbook at path1, cell by cell over the
 * reference's sheets, columns and rows. A cell whose type differs is reported on standard error; a
 * boolean, string, numeric or formula cell of matching type whose value differs is coloured red in
 * the compared workbook, which is then saved with an SS_ prefix. Blank and error cells are checked
 * by type only.
 */
package tests;

import java.io.File;
import java.io.IOException;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;

import evveFen.Spreadsheet;

public class TestDaniel {
	
	/**
	 * Reference workbook; its layout bounds every comparison, so cells beyond its sheets, columns
	 * or rows in a compared file are never examined.
	 */
	public static String path1 = "/Users/jdoe/Desktop/input03.xlsx";
	public static String folder = "/Users/jdoe/Desktop/input03/";

	public static void main() throws InvalidFormatException, IOException{
		Spreadsheet s1 = new Spreadsheet(path1);
	      
	      File dir = new File(folder);
	      String[] list = dir.list();
	      for (int i = 0; i < list.length; i++) {
	            String name = list[i];
	            // Copies saved by an earlier run are no inputs.
	            if (name.startsWith(".") || name.startsWith("~") || name.startsWith("SS_"))
	               continue;
	            
	            System.out.println("A comparar: " + folder + name);
	            Spreadsheet aux = new Spreadsheet(folder + name);
	            // Sheets, columns and rows start at 1, and each column is walked only to its own
	            // getColumnSize in the reference, so columns of different lengths are bounded
	            // separately.
	            for (int sheet = 1; sheet <= s1.getNumberOfSheets(); sheet++){
	            	for(int column = 1; column <= s1.getNumberOfColumns(sheet); column++){
	            		for(int row = 1; row <= s1.getColumnSize(sheet, column); row++){
	            			switch(s1.getCellType(sheet, column, row)){
	            			case Spreadsheet.CELL_TYPE_BOOLEAN:
	            				if(aux.getCellType(sheet, column, row) != Spreadsheet.CELL_TYPE_BOOLEAN){
	            					System.err.println("DIFERENCA " + sheet + " "+ column + " " + row + " - BOOLEAN");
	            				}else{
	            					if(s1.getBooleanCellValue(sheet, column, row) != aux.getBooleanCellValue(sheet, column, row)){
	            						aux.setCellColor(sheet, column, row, Spreadsheet.RED);
	            					}
	            				}
	            				break;
	            			case Spreadsheet.CELL_TYPE_STRING:
	            				if(aux.getCellType(sheet, column, row) != Spreadsheet.CELL_TYPE_STRING){
	            					System.err.println("DIFERENCA " + sheet + " "+ column + " " + row + " - STRING");
	            				}else{
	            					if(!s1.getStringCellValue(sheet, column, row).equals(aux.getStringCellValue(sheet, column, row))){
	            						aux.setCellColor(sheet, column, row, Spreadsheet.RED);
	            					}
	            				}
	            				break;
	            			case Spreadsheet.CELL_TYPE_NUMERIC:
	            				if(aux.getCellType(sheet, column, row) != Spreadsheet.CELL_TYPE_NUMERIC){
	            					System.err.println("DIFERENCA " + sheet + " "+ column + " " + row + " - NUMERIC");
	            				}else{
	            					// Numbers are compared with exact !=, so values differing only
	            					// by rounding are still coloured.
	            					if(s1.getNumericCellValue(sheet, column, row) != aux.getNumericCellValue(sheet, column, row)){
	            						aux.setCellColor(sheet, column, row, Spreadsheet.RED);
	            					}
	            				}
	            				break;
	            			case Spreadsheet.CELL_TYPE_BLANK:
	            				if(aux.getCellType(sheet, column, row) != Spreadsheet.CELL_TYPE_BLANK){
	            					System.err.println("DIFERENCA " + sheet + " "+ column + " " + row + " - BLANK");
	            				}
	            				break;
	            			case Spreadsheet.CELL_TYPE_FORMULA:
	            				if(aux.getCellType(sheet, column, row) != Spreadsheet.CELL_TYPE_FORMULA){
	            					System.err.println("DIFERENCA " + sheet + " "+ column + " " + row + " - FORMULA");
	            				}else{
	            					// Formula cells are matched through getFormulaCellResult with
	            					// equals; a mismatch is coloured like any other value.
	            					if(!s1.getFormulaCellResult(sheet, column, row).equals(aux.getFormulaCellResult(sheet, column, row))){
	            						aux.setCellColor(sheet, column, row, Spreadsheet.RED);
	            					}
	            				}
	            				break;
	            			case Spreadsheet.CELL_TYPE_ERROR:
	            				if(aux.getCellType(sheet, column, row) != Spreadsheet.CELL_TYPE_ERROR){
	            					System.err.println("DIFERENCA " + sheet + " "+ column + " " + row + " - ERROR");
	            				}
	            				break;
	            			// Any other type in the reference is ignored.
	            			default:
	            				break;
	            			}
	            		}
	            	}
	            }
	            // Saving happens once per compared file, after all its cells are checked, and the
	            // copy lands in the input folder.
	            aux.saveSpreadsheet(folder + "SS_" + name);
	      }
	      

	}
}
