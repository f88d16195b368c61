/*
 * Logs in to Google Docs through a document-list client and either lists the account's
 * spreadsheets, downloads one to a local file, or loads one as an Apache POI workbook. Each public
 * method builds a new client into the shared static field and logs in before any other call on it.
 * The listing method turns every caught failure into a null result, while the two fetch methods
 * pass their exceptions to the caller.
 */
package googledocs;

import com.google.gdata.client.GoogleAuthTokenFactory;
import com.google.gdata.data.Link;
import com.google.gdata.data.MediaContent;
import com.google.gdata.data.docs.DocumentListEntry;
import com.google.gdata.data.docs.DocumentListFeed;
import com.google.gdata.data.media.MediaSource;
import com.google.gdata.util.AuthenticationException;
import com.google.gdata.util.ServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

public class IOFunctions {

	/**
	 * Client from the most recent call; every public method overwrites it before use.
	 */
	private static DocumentList documentList;

	/**
	 * Does nothing unless the id's resource prefix is "spreadsheet". The export format comes from
	 * the target file's extension, so "out.xls" asks getDownloadFormat for "xls".
	 */
	public static void downloadGoogleSpreadsheet(String username, String password, String spreadsheetId, String filepath) throws DocumentListException, MalformedURLException, IOException, ServiceException{
		documentList = new DocumentList("SmellsheetDetector", "docs.google.com");
		documentList.login(username, password);
		String docType = documentList.getResourceIdPrefix(spreadsheetId);
	    if (docType.equals("spreadsheet")) {
	      String format = documentList.getDownloadFormat(spreadsheetId, getTypeFromFilename(filepath));
	      System.out.println("Format -> " + format);
	      documentList.downloadSpreadsheet(spreadsheetId,filepath, format);
	    } 
	}
	
	/**
	 * Each result string is the title, then each parent link title in brackets, then the resource
	 * id, all space-separated, so the id is always the last token. Returns an empty list for an
	 * account with no spreadsheets, and null if any of the caught exceptions occurs.
	 */
	public static ArrayList<String> listGoogleSpreadsheets(String username, String password){
		ArrayList<String> result = new ArrayList<String>();
		try {
			documentList = new DocumentList("SmellsheetDetector", "docs.google.com");
			documentList.login(username, password);
			DocumentListFeed feed = documentList.getDocsListFeed("spreadsheets");
		    for (DocumentListEntry entry : feed.getEntries()) {
			      StringBuffer output = new StringBuffer();
			      output.append(entry.getTitle().getPlainText() + " ");
			      if (!entry.getParentLinks().isEmpty()) {
			        for (Link link : entry.getParentLinks()) {
			          output.append("[" + link.getTitle() + "] ");
			        }
			      }
			      output.append(entry.getResourceId());
			      result.add(output.toString());
		    }
		} catch (DocumentListException e) {
			return null;
		} catch (MalformedURLException e) {
			return null;
		} catch (AuthenticationException e) {
			return null;
		} catch (ServiceException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
		return result;
	}
	
	public static Workbook getGoogleSpreadsheet(String username, String password, String spreadsheetId) throws DocumentListException, IOException, ServiceException, InvalidFormatException{
		documentList = new DocumentList("SmellsheetDetector", "docs.google.com");
		documentList.login(username, password);
		String docType = documentList.getResourceIdPrefix(spreadsheetId);

	    if (docType.equals("spreadsheet")) {
		    // Both tokens are read before the swap so the document token can be put back after the
		    // export.
		    GoogleAuthTokenFactory.UserToken docsToken =
		            (GoogleAuthTokenFactory.UserToken) documentList.service.getAuthTokenFactory().getAuthToken();
		    GoogleAuthTokenFactory.UserToken spreadsheetsToken = (GoogleAuthTokenFactory.UserToken)
		            documentList.spreadsheetsService.getAuthTokenFactory().getAuthToken();

		    // The export request has to be made with the spreadsheets service token
		    documentList.service.setUserToken(spreadsheetsToken.getValue());

		    HashMap<String, String> parameters = new HashMap<String, String>();
		    // The key is the text after the last colon, e.g. "spreadsheet:abc" gives "abc"; with
		    // no colon lastIndexOf is -1 and the whole id is used.
		    parameters.put("key", spreadsheetId.substring(spreadsheetId.lastIndexOf(':') + 1));
		    parameters.put("exportFormat", "xls");
		    URL url = documentList.buildUrl("spreadsheets.google.com", 
		    		"/download" + "/spreadsheets" + "/Export",
		            parameters);

		    MediaContent mc = new MediaContent();
		    mc.setUri(url.toString());
		    MediaSource ms = documentList.service.getMedia(mc);

		    InputStream inStream = ms.getInputStream();
		    
		    Workbook wk;
		    // The stream is closed even when parsing fails.
		    try {
		    	wk = WorkbookFactory.create(inStream);
		    } finally {
		    	inStream.close();
		    }
		    
		    documentList.service.setUserToken(docsToken.getValue());

		    return wk;

	    } else {
		      throw new InvalidFormatException(spreadsheetId + " is not the id of an spreadsheet");
		    }
	}
	
	/**
	 * Text after the last dot, e.g. "data.xlsx" gives "xlsx"; a name with no dot comes back whole.
	 */
	private static String getTypeFromFilename(String filename) {
	    return filename.substring(filename.lastIndexOf(".") + 1);
	}
}
