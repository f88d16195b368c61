package evveFen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import rennenia.RenneniaSpreadsheet;
import smells.ApplyAllSmells;

/**
 * The analysis that OpenFileWindow's Analyze runs, in its order, on a workbook with a cross-sheet
 * formula.
 */
public class AnalysisTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void analysisMarksAndSavesTheSmellyCells() throws Exception {
		File file = folder.newFile("book.xlsx");
		Workbook wb = new XSSFWorkbook();
		Sheet data = wb.createSheet("Data");
		for (int r = 0; r < 3; r++)
			data.createRow(r).createCell(0).setCellValue(r + 1);
		data.getRow(0).createCell(1).setCellValue(10);
		wb.createSheet("Sum").createRow(0).createCell(0).setCellFormula("SUM(Data!A1:A3)+Data!B1");
		FileOutputStream out = new FileOutputStream(file);
		wb.write(out);
		out.close();

		Spreadsheet s = new Spreadsheet(file.getPath());
		new ApplyAllSmells().apply(s, null);
		s.generateRenneniaResults(2);
		s.applyRenneniaResultsPercentage(RenneniaSpreadsheet.runRennenia(file.getPath(), s.RenneniaInput), 1.0);
		s.markToxicDependencies();
		s.applySmellsMatrix();
		s.saveSpreadsheet(new File(folder.getRoot(), "SMELLED_book").getPath());

		Workbook saved = WorkbookFactory.create(new File(folder.getRoot(), "SMELLED_book.xlsx"));
		Cell sum = saved.getSheet("Sum").getRow(0).getCell(0);
		assertEquals(CellStyle.SOLID_FOREGROUND, sum.getCellStyle().getFillPattern());
		assertTrue(sum.getCellComment().getString().getString().contains("MultipleReference Smell"));
		// the cross-sheet input that the marked formula reads is ranked by fault localisation
		Row first = saved.getSheet("Data").getRow(0);
		assertNotEquals(0, first.getCell(0).getCellStyle().getFillForegroundColor());
		assertTrue(first.getCell(0).getCellComment().getString().getString().contains("Rennenia dependency"));
	}
}
