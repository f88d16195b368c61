package rennenia;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * Static entry points. Each call builds a new ReadXLS, so counts and caches never carry over from
 * one run to the next.
 */
public class RenneniaSpreadsheet {

    /**
     * Runs rennenia on paramaters passed.
     *
     * @param filepath    Filepath to the spreadsheet
     * @param errorList   Incorrect output cells (comma separated) SheetIndex!Cell,
     *                    e.g., 1!C5, 1!C4, 1!C3, 1!C2, 1!B2, 0!B8
     *                    The sheet index starts from 0
     * @return array of rennenia results
     * @throws InvalidFormatException Invalid spreadsheet format
     * @throws IOException Cannot read spreadsheet
     *
     */
    public static ArrayList<RenneniaResult> runRennenia(String filepath, String errorList) throws InvalidFormatException, IOException {
        // setFilename loads the workbook at once, so a bad path or format fails here, before the
        // error list is parsed.
        ReadXLS rxls = new ReadXLS();
        rxls.setFilename(filepath);
        rxls.setErrorList(errorList);
        return rxls.executeRennenia();
    }

    /**
     * Runs rennenia on paramaters passed.
     *
     * @param filepath    Filepath to the spreadsheet
     * @param errorList   Incorrect output cells (comma separated) SheetIndex!Cell,
     *                    e.g., 1!C5, 1!C4, 1!C3, 1!C2, 1!B2, 0!B8
     *                    The sheet index starts from 0
     * @param percentage
     *            Fraction of the ranked results to keep
     *            0 -> no results
     * @return array of rennenia results
     * @throws InvalidFormatException Invalid spreadsheet format
     * @throws IOException Cannot read spreadsheet
     *
     */
    public static ArrayList<RenneniaResult> runRennenia(String filepath, String errorList, double percentage) throws InvalidFormatException, IOException {
        ReadXLS rxls = new ReadXLS();
        rxls.setFilename(filepath);
        rxls.setErrorList(errorList);
        // Results are sorted by descending score before the cut is applied.
        return rxls.executeRennenia(percentage);
    }

    /**
     * Runs rennenia on paramaters passed.
     *
     * @param hwb         Apache POI Workbook object
     * @param errorList   Incorrect output cells (comma separated) SheetIndex!Cell,
     *                    e.g., 1!C5, 1!C4, 1!C3, 1!C2, 1!B2, 0!B8
     *                    The sheet index starts from 0
     * @return array of rennenia results
     *
     */
    public static ArrayList<RenneniaResult> runRennenia(Workbook hwb, String errorList) {
        // The workbook must be HSSF or XSSF. With any other type, readSpreadsheet prints the stack
        // trace and no cells are scored, so the list comes back empty.
        ReadXLS rxls = new ReadXLS();
        rxls.setWorkbook(hwb);
        rxls.setErrorList(errorList);
        return rxls.executeRennenia();
    }

    /**
     * Returns spreadsheet dependencies.
     *
     * @param filepath    Filepath to the spreadsheet
     * @return map from each cell to the cells it depends on
     * @throws InvalidFormatException Invalid spreadsheet format
     * @throws IOException Cannot read spreadsheet
     *
     */
    public static HashMap<String, HashSet<String>> getDependencies(String filepath) throws InvalidFormatException, IOException {
        ReadXLS rxls = new ReadXLS();
        rxls.setFilename(filepath);
        // Only the formulas are read; no scores are computed. Keys look like "0 ! B8", and each
        // set also holds the key cell itself.
        rxls.readSpreadsheet();
        return rxls.getDependencies();
    }

}
