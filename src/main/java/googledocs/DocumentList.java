package googledocs;

import com.google.gdata.client.GoogleAuthTokenFactory.UserToken;
import com.google.gdata.client.docs.DocsService;
import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.data.MediaContent;
import com.google.gdata.data.docs.DocumentListFeed;
import com.google.gdata.util.AuthenticationException;
import com.google.gdata.util.ServiceException;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Google Docs client: signs in with ClientLogin, lists the account's spreadsheets and exports
 * one to a file. The system property googledocs.server (for example http://localhost:8089) sends
 * the sign-in, the list and the export to that server instead of Google's hosts.
 */
public class DocumentList {

	public DocsService service;
	public SpreadsheetService spreadsheetsService;

	/** Formats a spreadsheet exports to; each is also its file extension. */
	private static final List<String> SPREADSHEET_FORMATS = Arrays.asList("xls", "xlsx", "ods", "csv", "tsv", "pdf");

	private String host;
	private String server = System.getProperty("googledocs.server");

	public DocumentList(String applicationName, String host) throws MalformedURLException {
		this.host = host;
		// ClientLogin goes to <protocol>://<domain>/accounts/ClientLogin
		String protocol = "https", domain = "www.google.com";
		if (server != null) {
			URL url = new URL(server);
			protocol = url.getProtocol();
			domain = url.getAuthority();
		}
		service = new DocsService(applicationName, protocol, domain);
		spreadsheetsService = new SpreadsheetService(applicationName, protocol, domain);
	}

	/** Signs in on both services; a refused login throws AuthenticationException. */
	public void login(String user, String password) throws AuthenticationException {
		service.setUserCredentials(user, password);
		spreadsheetsService.setUserCredentials(user, password);
	}

	/** "spreadsheet:abc" gives "spreadsheet". */
	public String getResourceIdPrefix(String id) {
		return id.split(":")[0];
	}

	public DocumentListFeed getDocsListFeed(String category) throws DocumentListException, IOException, ServiceException {
		if (!category.equals("spreadsheets"))
			throw new DocumentListException("No list of " + category);
		return service.getFeed(new URL(address(host) + "/feeds/default/private/full/-/spreadsheet"), DocumentListFeed.class);
	}

	/** host, path and the URL-encoded parameters, key=value joined by '&'. */
	public URL buildUrl(String host, String path, Map<String, String> parameters) throws IOException {
		ArrayList<String> pairs = new ArrayList<String>();
		for (Map.Entry<String, String> parameter : parameters.entrySet())
			pairs.add(URLEncoder.encode(parameter.getKey(), "UTF-8") + "=" + URLEncoder.encode(parameter.getValue(), "UTF-8"));
		return new URL(address(host) + path + "?" + String.join("&", pairs));
	}

	public String getDownloadFormat(String id, String extension) throws DocumentListException {
		if (!SPREADSHEET_FORMATS.contains(extension))
			throw new DocumentListException(id + " cannot be exported to " + extension);
		return extension;
	}

	/** Exports the spreadsheet in the given format and writes its bytes to filepath. */
	public void downloadSpreadsheet(String id, String filepath, String format) throws IOException, ServiceException {
		HashMap<String, String> parameters = new HashMap<String, String>();
		parameters.put("key", id.substring(id.lastIndexOf(':') + 1));
		parameters.put("exportFormat", format);
		MediaContent mc = new MediaContent();
		mc.setUri(buildUrl("spreadsheets.google.com", "/download/spreadsheets/Export", parameters).toString());

		// The export has to be made with the spreadsheets service token; the docs token is put back after.
		String docsToken = ((UserToken) service.getAuthTokenFactory().getAuthToken()).getValue();
		service.setUserToken(((UserToken) spreadsheetsService.getAuthTokenFactory().getAuthToken()).getValue());
		try (InputStream in = service.getMedia(mc).getInputStream()) {
			Files.copy(in, Paths.get(filepath), StandardCopyOption.REPLACE_EXISTING);
		} finally {
			service.setUserToken(docsToken);
		}
	}

	/** The server that the setting names, else https://host. */
	private String address(String host) {
		return (server != null) ? server : "https://" + host;
	}
}
