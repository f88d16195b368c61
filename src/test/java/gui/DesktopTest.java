/*
 * Drives the desktop program through its Swing windows. Each test opens MainWindow, WeightsWindow
 * or an OpenFileWindow on books that Books writes, clicks buttons by their labels, and reads the
 * outcome from message dialogs and from the SMELLED_ copies written next to the input. The smell
 * weights outlive any window, since a new ApplyAllSmells reports what a weights window set, so
 * tearDown disposes every window and puts back the two weights these tests change.
 */
package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.io.File;
import java.io.FileWriter;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import evveFen.Books;
import smells.ApplyAllSmells;

/**
 * The desktop program under a display (Xvfb in CI), driven through its windows.
 */
public class DesktopTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void tearDown() throws Exception {
		Screen.disposeAll();
		ApplyAllSmells weights = new ApplyAllSmells();
		// Without this reset a weight set in one test would carry into the next, since each new
		// ApplyAllSmells sees the same values.
		weights.setFeatureEnvy(0);
		weights.setMiddleMan(1);
	}

	private File book(String name) throws Exception {
		return Books.write(folder.newFile(name), Books.CROSS_SHEET_SUM);
	}

	private void open(File file, int threshold, boolean faultLocalization) throws Exception {
		Screen.onEdt(() -> {
			// The window is built and shown on the event thread, and the lambda returns null only
			// because onEdt expects a result.
			new OpenFileWindow(file, new Point(0, 0), new ApplyAllSmells(), threshold, faultLocalization).OpenFileWindowFrame.setVisible(true);
			return null;
		});
	}

	/** Analyze in an OpenFileWindow on the file; returns the copy it writes. */
	private Workbook analyze(File file, boolean faultLocalization) throws Exception {
		open(file, 2, faultLocalization);
		JLabel info = Screen.await(JLabel.class, l -> l.getText() != null && l.getText().contains(file.getAbsolutePath()));
		// The info label must name the file and count 2 sheets, with 2 columns on S1 and 1 on S2,
		// as CROSS_SHEET_SUM lays them out.
		assertTrue(info.getText().contains("This Spreadsheet has 2 sheets.\nSheet 1 has 2 columns.\nSheet 2 has 1 columns."));
		Screen.click("Analyze");
		assertTrue(Screen.message("Spreadsheet Analyzed").contains("SMELLED_" + file.getName()));
		// The copy is named SMELLED_ plus the input name and is written to the input's folder, the
		// temporary root.
		Workbook copy = WorkbookFactory.create(new File(folder.getRoot(), "SMELLED_" + file.getName()));
		Cell sum = copy.getSheet("S2").getRow(0).getCell(0);
		assertEquals(CellStyle.SOLID_FOREGROUND, sum.getCellStyle().getFillPattern());
		assertTrue(sum.getCellComment().getString().getString().contains("MultipleReference Smell"));
		return copy;
	}

	@Test
	public void analyzeWritesAMarkedCopyWithFaultLocalisation() throws Exception {
		Cell input = analyze(book("book.xlsx"), true).getSheet("S1").getRow(0).getCell(0);
		// With fault localisation on, the input S1!A1 also gets a Rennenia dependency note.
		assertTrue(input.getCellComment().getString().getString().contains("Rennenia dependency"));
		// the fault localisation reads the file again; when it is gone, no copy is written
		File gone = book("gone.xls");
		open(gone, 2, true);
		Screen.await(JLabel.class, l -> l.getText() != null && l.getText().contains(gone.getAbsolutePath()));
		// The file is deleted after the window has read it, so only the second read by the fault
		// localisation fails; the expected ERROR and the missing copy show that a failure there
		// stops the save.
		assertTrue(gone.delete());
		Screen.click("Analyze");
		assertEquals("Error occured when\nanalyzing the Spreadsheet.", Screen.message("ERROR"));
		assertFalse(new File(folder.getRoot(), "SMELLED_gone.xls").exists());
	}

	@Test
	public void analyzeWithoutFaultLocalisationLeavesTheInputs() throws Exception {
		File book = book("book.xls");
		// Without fault localisation, S1!A1 carries no note at all.
		assertNull(analyze(book, false).getSheet("S1").getRow(0).getCell(0).getCellComment());
		// a second analysis can't save over the first copy, and says so
		open(book, 2, false);
		Screen.click("Analyze");
		// The first copy is still there, so the second save fails and is reported instead of
		// writing over the first copy.
		assertEquals("Error occured when\nsaving SMELLED_book.xls.", Screen.message("ERROR"));
	}

	@Test
	public void aFileThatIsNoWorkbookIsNotAnalyzedAndBackKeepsTheSettings() throws Exception {
		File notes = folder.newFile("notes.txt");
		FileWriter writer = new FileWriter(notes);
		writer.write("not a workbook\n");
		writer.close();
		open(notes, 5, false);
		Screen.click("Analyze");
		// A text file gives an Error dialog and no SMELLED_ copy; Back then returns to the main
		// window with threshold 5 and the box unticked, as they were passed in.
		assertEquals("No Spreadsheet file to analyze.", Screen.message("Error"));
		assertFalse(new File(folder.getRoot(), "SMELLED_notes.txt").exists());
		Screen.click("Back");
		Screen.await(JTextField.class, f -> "5".equals(f.getText()));
		assertFalse(Screen.await(JCheckBox.class, b -> true).isSelected());
	}

	@Test
	public void theMainWindowStartsWithItsDefaults() throws Exception {
		MainWindow.main(new String[0]);
		// The defaults are threshold 2 and fault localisation ticked.
		Screen.await(JTextField.class, f -> "2".equals(f.getText()));
		assertTrue(Screen.await(JCheckBox.class, b -> true).isSelected());
		assertTrue(Screen.showsButton("Google Drive Spreadsheet"));
		assertTrue(Screen.showsButton("Smells Weights"));
	}

	/** Clicks Local Spreadsheet and approves the file in its chooser. */
	private void choose(File file) throws Exception {
		Screen.click("Local Spreadsheet");
		Screen.approve(file);
	}

	@Test
	public void localSpreadsheetOpensTheChosenWorkbookOnceTheThresholdIsAWholeNumber() throws Exception {
		File book = book("book.xls");
		MainWindow.main(new String[0]);
		JTextField threshold = Screen.await(JTextField.class, f -> "2".equals(f.getText()));
		SwingUtilities.invokeAndWait(() -> threshold.setText("two"));
		choose(book);
		// With threshold two written as a word, the chosen file is not opened: no Analyze button
		// appears and the main window stays. Once the field reads 3, the same choice opens the
		// file and the main window goes away.
		assertFalse(Screen.showsButton("Analyze"));
		assertTrue(Screen.showsButton("Local Spreadsheet"));
		SwingUtilities.invokeAndWait(() -> threshold.setText("3"));
		choose(book);
		Screen.await(JLabel.class, l -> l.getText() != null && l.getText().contains(book.getAbsolutePath()));
		assertFalse(Screen.showsButton("Local Spreadsheet"));
	}

	/** The weight field on the line of the label. */
	private JTextField weight(String label) throws Exception {
		JLabel l = Screen.await(JLabel.class, x -> label.equals(x.getText()));
		// A field is matched to its label by an equal y within the label's parent, since the
		// weights are laid out one per line.
		return Screen.find(l.getParent(), JTextField.class, f -> f.getY() == l.getY());
	}

	@Test
	public void theWeightsSurviveTheTripToTheWeightsWindowAndBack() throws Exception {
		MainWindow.main(new String[0]);
		JTextField threshold = Screen.await(JTextField.class, f -> "2".equals(f.getText()));
		JCheckBox box = Screen.await(JCheckBox.class, b -> true);
		SwingUtilities.invokeAndWait(() -> {
			threshold.setText("5");
			box.setSelected(false);
		});
		Screen.click("Smells Weights");
		JTextField featureEnvy = weight("Feature Envy");
		// The position of the weights window is recorded so the test can check that Back places
		// the main window at the same spot.
		Point place = Screen.onEdt(() -> SwingUtilities.getWindowAncestor(featureEnvy).getLocation());
		SwingUtilities.invokeAndWait(() -> featureEnvy.setText("4"));
		Screen.click("Back");
		JTextField back = Screen.await(JTextField.class, f -> "5".equals(f.getText()));
		assertEquals(4, new ApplyAllSmells().getFeatureEnvy());
		assertEquals(place, Screen.onEdt(() -> SwingUtilities.getWindowAncestor(back).getLocation()));
		assertFalse(Screen.await(JCheckBox.class, b -> true).isSelected());
	}

	@Test
	public void aWeightThatIsNoWholeNumberKeepsTheWindowAndTheWeightsAfterIt() throws Exception {
		WeightsWindow.main(new String[0]);
		JTextField middleMan = weight("Middle man");
		JTextField multipleReferences = weight("Multiple References");
		JTextField patternFinder = weight("Pattern Finder");
		SwingUtilities.invokeAndWait(() -> {
			middleMan.setText("7");
			multipleReferences.setText("2.5");
			patternFinder.setText("9");
		});
		Screen.click("Back");
		assertTrue(Screen.showsButton("Back"));
		ApplyAllSmells weights = new ApplyAllSmells();
		// Back stops at the first field that is not a whole number: Middle man, before it, is
		// saved as 7, while Multiple References at 2.5 and Pattern Finder after it keep 1, and the
		// weights window stays open.
		assertEquals(7, weights.getMiddleMan());
		assertEquals(1, weights.getMultipleReferences());
		assertEquals(1, weights.getPatternFinder());
		assertFalse(Screen.showsButton("Local Spreadsheet"));
	}
}
