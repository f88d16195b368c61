/*
 * Runs the Google Docs path end to end against a local HTTP server over a fresh docs folder: start
 * launches it and points the googledocs.server property at it, so each DocumentList built later
 * sends its sign-in, listing and export there. The workbooks a test writes into that folder are
 * what it then expects to see listed and downloaded. stop disposes the windows, stops the server
 * and clears the property, so nothing carries into the next test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Point;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JList;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.sun.net.httpserver.HttpServer;

import evveFen.Books;
import googledocs.IOFunctions;
import gui.GoogleDocsWindow;
import gui.MainWindow;
import gui.Screen;
import smells.ApplyAllSmells;

/**
 * The Google Docs jobs against the stand-in in stubs/, started here on a free port and named by
 * the googledocs.server setting. The account is ana, with password secret.
 */
public class GoogleDocsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File docs;
	private HttpServer server;

	@Before
	public void start() throws Exception {
		docs = folder.newFolder("docs");
		// Port 0 lets the system choose a free port, and the next line reads the real port back
		// from the bound address for the property.
		server = GoogleDocsServer.start(docs, "ana", "secret", 0);
		System.setProperty("googledocs.server", "http://localhost:" + server.getAddress().getPort());
	}

	@After
	public void stop() throws Exception {
		Screen.disposeAll();
		server.stop(0);
		System.clearProperty("googledocs.server");
	}

	private File book(String name) throws Exception {
		return Books.write(new File(docs, name), Books.CROSS_SHEET_SUM);
	}

	@Test
	public void theListHasALinePerWorkbookAndNoneForAWrongPassword() throws Exception {
		// An empty folder gives an empty list, while a refused login gives null, as the last line
		// of this test expects.
		assertEquals(new ArrayList<String>(), IOFunctions.listGoogleSpreadsheets("ana", "secret"));
		book("a.xls");
		book("b.xlsx");
		Files.write(new File(docs, "notes.txt").toPath(), "no workbook".getBytes());
		// notes.txt adds no line, and each workbook shows as its title without extension, a space
		// and its resource id.
		assertEquals(Arrays.asList("a spreadsheet:a", "b spreadsheet:b"), IOFunctions.listGoogleSpreadsheets("ana", "secret"));
		assertNull(IOFunctions.listGoogleSpreadsheets("ana", "wrong"));
	}

	@Test
	public void aDownloadIsTheServedFile() throws Exception {
		File copy = new File(folder.getRoot(), "copy.xlsx");
		book("b.xlsx");
		// The id keeps its spreadsheet prefix, but downloadSpreadsheet sends only the part after
		// the last ':' as the export key, here b.
		IOFunctions.downloadGoogleSpreadsheet("ana", "secret", "spreadsheet:b", copy.getPath());
		assertArrayEquals(Files.readAllBytes(new File(docs, "b.xlsx").toPath()), Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void theChosenSpreadsheetIsAnalyzedAndSavedWhereTheUserSays() throws Exception {
		// a title with a space
		book("my book.xls");
		GoogleDocsWindow window = Screen.onEdt(() -> new GoogleDocsWindow("ana", "secret",
				IOFunctions.listGoogleSpreadsheets("ana", "secret"), new Point(0, 0), new ApplyAllSmells(), 2, true));
		SwingUtilities.invokeAndWait(() -> window.GoogleDocsWindowFrame.setVisible(true));
		// Clicking Analyze with no row selected must give an ERROR message and start nothing.
		Screen.click("Analyze");
		assertTrue(Screen.message("ERROR").startsWith("You have to select"));
		// Waiting for one row also waits for the listing to reach the window, and the title with a
		// space is that one row.
		JList<?> list = Screen.await(JList.class, l -> l.getModel().getSize() == 1);
		SwingUtilities.invokeAndWait(() -> list.setSelectedIndex(0));
		Screen.click("Analyze");
		File marked = new File(folder.getRoot(), "marked.xls");
		Screen.approve(marked);
		assertTrue(Screen.message("Spreadsheet Analyzed").contains("marked.xls"));
		Cell sum = WorkbookFactory.create(marked).getSheet("S2").getRow(0).getCell(0);
		assertEquals(CellStyle.SOLID_FOREGROUND, sum.getCellStyle().getFillPattern());
		// The solid fill and the MultipleReference note on S2!A1 show that the downloaded book
		// went through the smell search before marked.xls was written.
		assertTrue(sum.getCellComment().getString().getString().contains("MultipleReference Smell"));
	}

	/** Fills the main window's login and clicks Google Drive Spreadsheet. */
	private void signIn(String password) throws Exception {
		// The username field is found by its tooltip because it is not the only text field, since
		// the threshold field is one too.
		JTextField login = Screen.await(JTextField.class, f -> f.getToolTipText() != null && f.getToolTipText().startsWith("Username"));
		JPasswordField secret = Screen.await(JPasswordField.class, f -> true);
		SwingUtilities.invokeAndWait(() -> {
			login.setText("ana");
			secret.setText(password);
		});
		Screen.click("Google Drive Spreadsheet");
	}

	@Test
	public void googleDriveListsTheAccountOrSaysTheLoginFailed() throws Exception {
		book("a.xls");
		book("b.xls");
		MainWindow.main(new String[0]);
		signIn("wrong");
		// A wrong password must end in an ERROR message with the main window still up, so the
		// second sign-in can follow from that same window.
		assertTrue(Screen.message("ERROR").startsWith("Error occured when trying"));
		assertTrue(Screen.showsButton("Local Spreadsheet"));
		signIn("secret");
		JList<?> list = Screen.await(JList.class, l -> l.getModel().getSize() == 2);
		assertEquals("a", list.getModel().getElementAt(0));
		assertEquals("b", list.getModel().getElementAt(1));
	}
}
