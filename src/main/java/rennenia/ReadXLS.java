/*
 * Ranks spreadsheet cells by how closely they are tied to output cells reported as wrong.
 * readSpreadsheet walks every cell of every sheet and follows formula tokens recursively through
 * single references and rectangular ranges. For each cell it records the set of cells it reaches,
 * itself included, and the cells that no followed reference reached become the output cells.
 * generateMatrix then counts, per cell, how many wrong cells reach it, how many don't, and how
 * many correct output cells reach it. runRennenia turns those three counts into a score from 0 to
 * 1, which executeRennenia returns as a list and printRennenia prints, optionally writing a shaded
 * copy of the workbook.
 */
package rennenia;

import java.awt.Color;
import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Scanner;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.poi.hssf.usermodel.HSSFEvaluationWorkbook;
import org.apache.poi.hssf.usermodel.HSSFPalette;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.formula.EvaluationCell;
import org.apache.poi.ss.formula.EvaluationSheet;
import org.apache.poi.ss.formula.EvaluationWorkbook;
import org.apache.poi.ss.formula.ptg.Ptg;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFColor;
import org.apache.poi.xssf.usermodel.XSSFEvaluationWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Rennenia fault localisation over spreadsheet cells. Every map here is keyed by strings of the form
 * "sheetIndex ! ColRow", with a space on each side of "!". Steps must run in the order
 * readSpreadsheet, generateMatrix, runRennenia. The counts only ever grow, so running twice on one
 * instance adds to the earlier counts.
 */
public class ReadXLS {

    /**
     * Set from the command-line flags. matrix prints the 0/1 rows during generateMatrix and makes
     * rennenia() and print() do nothing; createxls writes a shaded copy in printRennenia, and
     * openxls then opens it.
     */
    public boolean matrix = false;
    public boolean createxls = false;
    public boolean openxls = false;

    private String filename;
    /**
     * Reference set of each cell reached through another cell's formula, filled by cellReferences
     * so each such cell is scanned once. Its keys are removed from all_cells to get the output
     * cells.
     */
    private HashMap<String, HashSet<String>> cache = new HashMap<String, HashSet<String>>();
    /**
     * Reference set of every cell met while iterating rows in readSpreadsheet; for a cell already
     * in cache this is the same set object that cache holds.
     */
    private HashMap<String, HashSet<String>> dependencies = new HashMap<String, HashSet<String>>();
    /**
     * Every cell whose evaluation cell could be read, whether met by row iteration or reached
     * through a reference; these are the cells that get counts and scores.
     */
    private HashSet<String> all_cells = new HashSet<String>();
    private HashSet<String> output_cells = new HashSet<String>();
    private HashSet<String> faulty_cells = new HashSet<String>();
    /**
     * Filled by generateMatrix: a11 counts wrong cells that reach this cell, a01 wrong cells that
     * don't, a10 correct output cells that reach it. An absent key means zero.
     */
    private HashMap<String, Integer> a11 = new HashMap<String, Integer>();
    private HashMap<String, Integer> a01 = new HashMap<String, Integer>();
    private HashMap<String, Integer> a10 = new HashMap<String, Integer>();
    /**
     * Score for each key of all_cells, written by runRennenia.
     */
    private HashMap<String, Double> rennenia = new HashMap<String, Double>();

    /**
     * Workbook being analysed; readSpreadsheet sets it to null if its scan throws.
     */
    private Workbook hwb;

    /**
     * Only the first argument is checked for a flag; after a flag come the file name and error
     * list, otherwise the first argument is the file name. For example, -openxls book.xls 0!B8
     * sets createxls and openxls, reads book.xls and marks sheet 0 cell B8 as wrong.
     */
    public static void main(String args[]) throws Exception
    {
        ReadXLS readxls = new ReadXLS();

        String filename = "", error_list = "";
        boolean matrix = false, createxls = false, openxls = false;

        if (args.length > 0)
        {
            if (args[0].equals("-matrix"))
                matrix = true;
            else if (args[0].equals("-createxls"))
                createxls = true;
            else if (args[0].equals("-openxls"))
            {
                createxls = true;
                openxls = true;
            }
            else
                filename = args[0];
            // If args[0] was a flag, filename is still empty, so args[1] is the file and args[2]
            // the error list; otherwise args[1] is the error list.
            if (args.length > 1)
            {
                if (filename.length() == 0)
                {
                    filename = args[1];
                    if (args.length > 2)
                        error_list = args[2];
                }
                else
                    error_list = args[1];
            }
        }

        File f = new File(filename);
        // A missing or empty name opens a chooser limited to .xls files; on cancel the name stays
        // as it was.
        if (!f.exists())
        {
            JFileChooser fc = new JFileChooser();
            fc.setDialogTitle("Open Spreadsheet");
            fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fc.setCurrentDirectory(new File("."));
            fc.setFileFilter(new FileNameExtensionFilter("Excel Spreadsheets", "xls"));
            fc.setAcceptAllFileFilterUsed(false);
            int result = fc.showOpenDialog(null);
            if (result != JFileChooser.CANCEL_OPTION)
                filename = fc.getSelectedFile().getPath();
        }

        readxls.setOptions(matrix, createxls, openxls);
        readxls.setFilename(filename);
        // Asked for only when the arguments gave no list; setErrorList later strips any spaces
        // left.
        if (error_list.length() == 0)
            error_list = JOptionPane.showInputDialog(null, "Insert incorrect output cells (comma separated) SheetIndex!Cell", "Incorrect output cells", JOptionPane.QUESTION_MESSAGE).replaceAll(", ", ",");
        readxls.setErrorList(error_list);
        // readSpreadsheet builds the reference sets and output cells that generateMatrix counts
        // over, and runRennenia needs those counts. Scores are computed even in matrix mode, but
        // print then shows nothing.
        readxls.readSpreadsheet();
        readxls.generateMatrix();
        readxls.runRennenia();
        readxls.print();
    }

    public HashMap<String, HashSet<String>> getDependencies()
    {
        return dependencies;
    }

    public void setOptions(boolean matrix, boolean createxls, boolean openxls)
    {
        this.matrix = matrix;
        this.createxls = createxls;
        this.openxls = openxls;
    }

    /**
     * Runs the whole pipeline on the workbook already set and returns every cell with a nonzero
     * score, in HashSet iteration order rather than sorted.
     */
    public ArrayList<RenneniaResult> executeRennenia()
    {
        readSpreadsheet();
        generateMatrix();
        runRennenia();
        return getArrayResult();
    }

    /**
     * Same pipeline, then only the highest-scored part of the results is kept by filter.
     */
    public ArrayList<RenneniaResult> executeRennenia(final double filter)
    {
        readSpreadsheet();
        generateMatrix();
        runRennenia();
        return filter(getArrayResult(), filter);
    }

    /**
     * Sorts list in place, highest score first, then keeps the first ceil(percentage*size)+1
     * entries, capped at the whole list. With 25 results and 0.1, ceil(2.5) is 3, so indices 0 to
     * 3 give four results. A list of zero or one entries is returned as is, even for percentage 0;
     * for a longer list a threshold of 0 gives an empty list.
     */
    public ArrayList<RenneniaResult> filter(final ArrayList<RenneniaResult> list, final double percentage) {
        Collections.sort(list, new Comparator<RenneniaResult>() {
            public int compare(RenneniaResult o1, RenneniaResult o2) {
                // Comparing o2 before o1 gives descending order.
                return Double.compare(o2.getPercentage(), o1.getPercentage());
            }
        });

        if (list.size() <= 1)
            return list;
        ArrayList<RenneniaResult> list_threshold = new ArrayList<RenneniaResult>();
        int threshold = (int) Math.ceil(percentage*list.size());
        if (threshold == 0)
            return list_threshold;
        // Capping at size-1 keeps the inclusive loop below inside the list, so a percentage of 1
        // returns every entry.
        if (threshold >= list.size())
            threshold = list.size()-1;

        for (int i= 0; i<=threshold; i++)
            list_threshold.add(list.get(i));

        return list_threshold;
    }

    public void setWorkbook(Workbook hwb)
    {
        this.hwb = hwb;
    }

    /**
     * WorkbookFactory picks the xls or xlsx reader; the stream is closed even if parsing fails,
     * and the name is kept for naming the debug copy.
     */
    public void setFilename(String filename) throws InvalidFormatException, IOException
    {
        this.filename = filename;
        FileInputStream fis = new FileInputStream(filename);
        try
        {
            hwb = WorkbookFactory.create(fis);
        }
        finally
        {
            fis.close();
        }
    }

    public void setErrorList(String error_list)
    {
        // Turns the list into keys of the map format: "1!C5, 0!B8" loses its spaces, becomes "1 !
        // C5,0 ! B8" and splits into "1 ! C5" and "0 ! B8". Duplicates collapse in the set.
        faulty_cells = new HashSet<String>(Arrays.asList(error_list.replaceAll(" ", "").replaceAll("!", " ! ").split(",")));
    }

    public void rennenia()
    {
        if (!matrix)
            runRennenia();
    }

    /**
     * In matrix mode nothing is printed and no shaded copy is written.
     */
    public void print()
    {
        if (!matrix)
            printRennenia(hwb);
    }

    /**
     * runRennenia must already have run, because every cell in all_cells needs an entry in rennenia.
     * Cells that score exactly 0 are left out.
     */
    public ArrayList<RenneniaResult> getArrayResult()
    {
        ArrayList<RenneniaResult> result = new ArrayList<RenneniaResult>();

        for (String cur_cell: all_cells)
        {
            double cur_rennenia = rennenia.get(cur_cell);
            if (cur_rennenia == 0)
                continue;

            // Splits "1 ! AB12" into sheet 1 and AB12; the scanner skips non-digits and reads row
            // 12, and the letters before "12" give column 28. The column stays one-based for
            // RenneniaResult, whereas printRennenia subtracts one for POI.
            String[] parts = cur_cell.split(" ! ");
            int cur_sheet = Integer.parseInt(parts[0]);
            Scanner in = new Scanner(parts[1]).useDelimiter("[^0-9]+");
            int row = in.nextInt();
            int col = colNotationToNum(parts[1].substring(0,parts[1].indexOf(Integer.toString(row))));

            result.add(new RenneniaResult(hwb.getSheetName(cur_sheet), col, row, cur_rennenia));
        }

        return result;
    }

    private void generateMatrix()
    {
        // One row per wrong cell: a cell in that wrong cell's reference set raises a11, any other
        // raises a01. A wrong cell with no entry in dependencies adds no counts, though matrix
        // mode still ends its empty row with "-". Wrong cells need not be output cells.
        for (String cur_faulty_cell: faulty_cells)
        {
            HashSet<String> cur_dependencies = dependencies.get(cur_faulty_cell);
            if (cur_dependencies != null)
            {
                // all_cells is not changed here, so every row lists cells in the same order and
                // the matrix columns line up.
                for (String cur_cell : all_cells)
                {
                    if (cur_dependencies.contains(cur_cell))
                    {
                        if (matrix)
                            System.out.print("1 ");
                        int cur_a11 = 0;
                        if (a11.containsKey(cur_cell))
                            cur_a11 = a11.get(cur_cell);
                        a11.put(cur_cell, ++cur_a11);
                    }
                    else
                    {
                        if (matrix)
                            System.out.print("0 ");
                        int cur_a01 = 0;
                        if (a01.containsKey(cur_cell))
                            cur_a01 = a01.get(cur_cell);
                        a01.put(cur_cell, ++cur_a01);
                    }
                }
            }
            if (matrix)
                System.out.println("-");
        }
        // One row per correct output cell: output cells also listed as wrong are skipped, each
        // cell in the set raises a10, and cells outside it are only printed as 0.
        for (String cur_good_cell: output_cells)
        {
            if (faulty_cells.contains(cur_good_cell))
                continue;
            HashSet<String> cur_dependencies = dependencies.get(cur_good_cell);
            for (String cur_cell : all_cells)
            {
                if (cur_dependencies.contains(cur_cell))
                {
                    if (matrix)
                        System.out.print("1 ");
                    int cur_a10 = 0;
                    if (a10.containsKey(cur_cell))
                        cur_a10 = a10.get(cur_cell);
                    a10.put(cur_cell, ++cur_a10);
                }
                else
                {
                    if (matrix)
                        System.out.print("0 ");
                }
            }
            if (matrix)
                System.out.println("+");
        }
        if (matrix)
            System.out.println();
    }

    /**
     * Each cell scores a11 / sqrt((a11+a01)*(a11+a10)), which stays between 0 and 1 because a11 is
     * at most each sum. For a11=2, a01=1, a10=2: 2/sqrt(3*4) is about 0.577.
     */
    private void runRennenia()
    {
        for (String cur_cell : all_cells)
        {
            int cur_a11 = 0, cur_a01 = 0, cur_a10 = 0;
            if (a11.containsKey(cur_cell))
                cur_a11 = a11.get(cur_cell);
            if (a01.containsKey(cur_cell))
                cur_a01 = a01.get(cur_cell);
            if (a10.containsKey(cur_cell))
                cur_a10 = a10.get(cur_cell);

            // Either sum being zero would make the root zero; both cases also mean a11 is 0, so 0
            // is stored directly.
            if (cur_a11+cur_a10 == 0 || cur_a11+cur_a01 == 0)
            {
                rennenia.put(cur_cell, 0.0);
                continue;
            }

            rennenia.put(cur_cell, cur_a11 / Math.sqrt((cur_a11+cur_a01)*(cur_a11+cur_a10)));
        }
    }


    /**
     *
     * Prints each cell's score and, if requested, writes a colored debug copy of the workbook
     */
    private void printRennenia(Workbook hwb)
    {
        // Shade indices start at 10; after the two loops counter is 43, one past the last shade.
        int counter = 10;
        Font font = hwb.createFont();
        // An xlsx has no palette to change, so a spare one holds its shades, which are then set as
        // colours. One style per shade keeps the workbook within its style limit.
        HSSFPalette palette = (hwb instanceof HSSFWorkbook ? (HSSFWorkbook) hwb : new HSSFWorkbook()).getCustomPalette();
        HashMap<Short, CellStyle> shades = new HashMap<Short, CellStyle>();
        if (createxls)
        {
            // Index 0 becomes black and the font uses it, so text on every shaded cell is black.
            palette.setColorAtIndex((short) 0, (byte) 0x00, (byte) 0x00, (byte) 0x00); //just black
            font.setColor((short) 0);
            // Seventeen shades from green to yellow at indices 10 to 26: red rises by 16 per step,
            // and the last step is set to 255 since (byte) 256 would be 0.
            for (int i = 0; i<=256; i+=16)
            {
                if (i==256) i--;
                palette.setColorAtIndex((short) counter, (byte) i, (byte) 0xff, (byte) 0x00);
                counter++;
            }
            // Sixteen more from yellow to red at indices 27 to 42, green falling from 240 to 0.
            for (int i = 240; i>=0; i-=16)
            {
                palette.setColorAtIndex((short)counter, (byte) 0xff, (byte) i, (byte) 0x00);
                counter++;
            }
        }
        for (String cur_cell : all_cells)
        {
            // runRennenia must have filled rennenia for every cell here, or unboxing a missing
            // value throws.
            double cur_rennenia = rennenia.get(cur_cell);

            String[] parts = cur_cell.split(" ! ");
            int cur_sheet = Integer.parseInt(parts[0]);
            Scanner in = new Scanner(parts[1]).useDelimiter("[^0-9]+");
            int row = in.nextInt();
            // Same address parsing as getArrayResult, minus one to give POI's zero-based column.
            int col = colNotationToNum(parts[1].substring(0,parts[1].indexOf(Integer.toString(row)))) - 1;

            if (createxls)
            {
                // Score 0 maps to index 10 and score 1 to 10+32=42, and the cast truncates. This
                // relies on the palette set above.
                short shade = (short) ((cur_rennenia*(counter-11)) + 10);
                // One style per shade, shared by every cell with that shade.
                if (!shades.containsKey(shade))
                {
                    CellStyle cs = hwb.createCellStyle();
                    cs.setFillPattern(CellStyle.SOLID_FOREGROUND);
                    cs.setFillForegroundColor(shade);
                    // For xlsx the shade's RGB triplet from the palette is set as the fill colour
                    // itself.
                    short[] rgb = palette.getColor(shade).getTriplet();
                    if (cs instanceof XSSFCellStyle)
                        ((XSSFCellStyle) cs).setFillForegroundColor(new XSSFColor(new Color(rgb[0], rgb[1], rgb[2])));
                    cs.setFont(font);
                    shades.put(shade, cs);
                }

                // POI rows are zero-based, so row label 5 is index 4.
                Cell cell = hwb.getSheetAt(cur_sheet).getRow(row-1).getCell(col);
                cell.setCellStyle(shades.get(shade));
            }
            // Every cell is printed, including those scoring 0, unlike getArrayResult.
            System.out.println(cur_cell + " - " + cur_rennenia);
        }

        try
        {
            if (createxls)
            {
                // The suffix is appended to the whole name, so book.xls is saved as
                // book.xls_debug.xls.
                File new_file = new File(filename + (hwb instanceof HSSFWorkbook ? "_debug.xls" : "_debug.xlsx"));
                FileOutputStream out = new FileOutputStream(new_file);
                try
                {
                    hwb.write(out);
                }
                finally
                {
                    out.close();
                }
                //Open the workbook
                if (openxls)
                {
                    // Opens the copy with the desktop's default application for its type; failures
                    // here are printed, not rethrown.
                    Desktop dt = Desktop.getDesktop();
                    dt.open(new_file);
                }
            }
        } catch (Exception e) { e.printStackTrace(); }
    }

    /**
     *
     * We analyze each cell
     */
    public void readSpreadsheet()
    {
        try
        {
            //Generate EvaluationWorkbook for get the tokens
            EvaluationWorkbook ehwb;
            // The evaluation workbook exposes each cell's parsed formula tokens; any workbook that
            // is not HSSF is cast to XSSF.
            if (hwb instanceof HSSFWorkbook)
                ehwb = HSSFEvaluationWorkbook.create((HSSFWorkbook) hwb);
            else
                ehwb = XSSFEvaluationWorkbook.create((XSSFWorkbook) hwb);

            Row row;
            // Sheets are visited by index, the number every key starts with.
            for (int sheet_counter = 0; sheet_counter < hwb.getNumberOfSheets(); sheet_counter++)
            {
                EvaluationSheet esheet = ehwb.getSheet(sheet_counter);

                //Get iterator to all the rows in current sheet
                Iterator<Row> ri = hwb.getSheetAt(sheet_counter).rowIterator();
                while(ri.hasNext())
                {
                    row = ri.next();
                    //For each row, iterate through each Column
                    Iterator<Cell> ci = row.cellIterator();
                    while(ci.hasNext())
                    {
                        Cell cell = ci.next();
                        EvaluationCell ec = esheet.getCell(cell.getRowIndex(), cell.getColumnIndex());
                        // Both POI indices are zero-based, so column 2, row 4 becomes C5.
                        String cur_cell = numToColNotation(cell.getColumnIndex(), true) + (cell.getRowIndex()+1); // A1,A2,A3...
                        // Each top-level call starts with a fresh set, but cellReferences may
                        // return a set held in cache instead.
                        dependencies.put(sheet_counter + " ! " + cur_cell, cellReferences(ehwb, ec, new HashSet<String>()));
                    }
                }
            }
            // Output cells are those no followed reference reached; the clone keeps the removal
            // from touching all_cells.
            output_cells = (HashSet<String>) all_cells.clone();
            output_cells.removeAll(cache.keySet());
        }
        catch(Exception e)
        {
            // The failure is only printed; callers get no exception, and later steps that read hwb
            // find it null.
            e.printStackTrace();
            hwb = null;
        }
    }

    /**
     * Returns the cell's own key plus every cell its formula reaches, directly or through other
     * formulas. Sets for referenced cells are stored in cache. A token that can't be read is
     * skipped; any other exception stops the scan and returns what has been collected so far.
     */
    private HashSet<String> cellReferences(EvaluationWorkbook ehwb, EvaluationCell cell, HashSet<String> output)
    {
        try
        {
            // If cell is null this call throws, and the outer catch returns output without adding
            // a key to all_cells.
            int cur_sheet = ehwb.getSheetIndex(cell.getSheet());
            String cur_cell = numToColNotation(cell.getColumnIndex(), true) + (cell.getRowIndex()+1); //A1...
            String cur_cell_full = cur_sheet + " ! " + cur_cell;

            all_cells.add(cur_cell_full);

            // A cached set already holds the cell's own key and everything it reaches.
            if (cache.containsKey(cur_cell_full))
                return cache.get(cur_cell_full);

            if (!output.contains(cur_cell_full))
                output.add(cur_cell_full);

            // For a cell whose tokens can't be read, the outer catch returns a set holding just
            // this cell's key.
            Ptg[] ptg = ehwb.getFormulaTokens(cell);
            for (int i=0; i<ptg.length; i++)
            {
                // Each token is read on its own, so one that can't be parsed (a whole column such
                // as A:A has no row) is skipped and the rest are still followed. A reference
                // without a sheet of its own is on the formula's sheet.
                try
                {
                    // A 3D token changes cur_sheet, so it is reset to the formula's sheet before
                    // each token.
                    cur_sheet = ehwb.getSheetIndex(cell.getSheet());
                    // Dropping $ makes absolute and relative addresses give the same key.
                    String content = ptg[i].toString().replace("$", "");
                    if (content.contains("Ref"))
                    {
                        // A 3D reference names its sheet by an extern sheet index, converted here
                        // to the workbook sheet index used in keys.
                        if (content.contains("3D"))
                        {
                            String parts[] = content.split(" ! ");
                            cur_sheet = ehwb.convertFromExternSheetIndex(Integer.parseInt(parts[0].substring(48)));
                            cur_cell = parts[1].substring(0, parts[1].length()-1);
                        }
                        else
                            cur_cell = content.substring(38,content.length()-1);

                        cur_cell_full = cur_sheet + " ! " + cur_cell;
                        // A cell already in this set is neither added nor followed again.
                        if (!output.contains(cur_cell_full))
                        {
                            output.add(cur_cell_full);
                            // For B7 the scanner reads row 7, the letters before it give column 2,
                            // minus one is POI column 1, and getCell takes row 6.
                            Scanner in = new Scanner(cur_cell).useDelimiter("[^0-9]+");
                            int row = in.nextInt();
                            int col = colNotationToNum(cur_cell.substring(0,cur_cell.indexOf(Integer.toString(row)))) - 1;
                            EvaluationCell new_cell = ehwb.getSheet(cur_sheet).getCell(row-1, col);
                            // Each referenced cell is scanned once; later references reuse the
                            // cached set.
                            if (!cache.containsKey(cur_cell_full))
                                cache.put(cur_cell_full, cellReferences(ehwb, new_cell, new HashSet<String>()));
                            // Merging the cached set brings in everything that cell reaches, so
                            // the result is transitive.
                            output.addAll(cache.get(cur_cell_full));
                        }
                    }
                    else if (content.contains("Area"))
                    {
                        if (content.contains("3D"))
                        {
                            String parts[] = content.split(" ! ");
                            cur_sheet = ehwb.convertFromExternSheetIndex(Integer.parseInt(parts[0].substring(49)));
                            cur_cell = parts[1].substring(0, parts[1].length()-1);
                        }
                        else
                            cur_cell = content.substring(39,content.length()-1);

                        // Both corners are parsed like single references, then the inclusive
                        // rectangle is visited row by row, each cell followed like a single
                        // reference: A1:B2 gives A1, B1, A2 and B2.
                        String[] parts = cur_cell.split(":");
                        Scanner in = new Scanner(parts[0]).useDelimiter("[^0-9]+");
                        int srow = in.nextInt();
                        int scol = colNotationToNum(parts[0].substring(0,parts[0].indexOf(Integer.toString(srow)))) - 1;
                        in = new Scanner(parts[1]).useDelimiter("[^0-9]+");
                        int erow = in.nextInt();
                        int ecol = colNotationToNum(parts[1].substring(0,parts[1].indexOf(Integer.toString(erow)))) - 1;
                        // j is a one-based row label for the key, hence getCell(j-1, k); k is
                        // already a POI column index, hence zeroBased true.
                        for (int j = srow; j<=erow; j++)
                        {
                            for (int k = scol; k<=ecol; k++)
                            {
                                cur_cell = numToColNotation(k, true) + j;
                                cur_cell_full = cur_sheet + " ! " + cur_cell;
                                if (!output.contains(cur_cell_full))
                                {
                                    output.add(cur_cell_full);
                                    EvaluationCell new_cell = ehwb.getSheet(cur_sheet).getCell(j-1, k);
                                    if (!cache.containsKey(cur_cell_full))
                                        cache.put(cur_cell_full, cellReferences(ehwb, new_cell, new HashSet<String>()));
                                    output.addAll(cache.get(cur_cell_full));
                                }
                            }
                        }
                    }
                }
                catch(Exception e) { }
            }
            // The cell's own key plus every key reached; callers store this set, so it may end up
            // shared.
            return output;
        }
        catch(Exception e) { }
        return output;
    }

    /**
     * Returns numeric value for A, B,..., Z, AA, AB,..., AZ,...
     */
    public static int colNotationToNum(final String alpha)
    {
        int num = 0;
        for (int i = alpha.length()-1; i >= 0; i--)
        {
            // Each letter's offset from '@' is its digit, A being 1, in base 26 with the rightmost
            // letter as units: AB is 1*26 + 2 = 28. An empty string gives 0.
            int curChar = alpha.charAt(i)-64;
            int curPos = alpha.length()-1-i;
            if (curPos > 0)
                num += curChar*Math.pow(26, curPos);
            else
                num += curChar;
        }
        return num;
    }

    /**
     * Converts a one-based column number to A, B,..., Z, AA, AB,..., AZ,...
     */
    public static String numToColNotation(int columnIndex) {
        return numToColNotation(columnIndex, false);
    }

    /**
     * Converts a column number to A, B,..., Z, AA, AB,..., AZ,...
     * The number is one-based unless zeroBased is set
     */
    public static String numToColNotation(int columnIndex, boolean zeroBased) {
        // One-based input is shifted down, but 0 is left alone, so 0 and 1 both give A.
        if(!zeroBased && columnIndex > 0)
            columnIndex -= 1;
        int base = 26;
        int digit;
        StringBuffer b = new StringBuffer();
        do {
            // Letters come out right to left and are reversed at the end. For zero-based 27: 27 %
            // 26 = 1 gives B, then 27/26 - 1 = 0 gives A, then -1 stops, giving AB.
            digit = columnIndex % base + 'A';
            b.append((char)digit);
            // Subtracting one after dividing makes up for there being no zero letter, so
            // zero-based 26 gives AA rather than BA.
            columnIndex = columnIndex / base - 1;
        } while (columnIndex >= 0);

        return b.reverse().toString();
    }
}
