// A stand-in for Google's ClientLogin sign-in and its Docs list and export service, for running and
// testing the program here. It serves the .xls and .xlsx workbooks of one folder to one user, and
// googledocs.DocumentList reaches it through the googledocs.server setting. Start it with
//   java stubs/GoogleDocsServer.java <folder> <user> <password> <port>

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Instant;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GoogleDocsServer {

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), args[1], args[2], Integer.parseInt(args[3]));
		System.out.println("Serving " + args[0] + " on http://localhost:" + server.getAddress().getPort());
	}

	/** Starts serving on this machine's loopback address; port 0 takes a free one. */
	public static HttpServer start(File folder, String user, String password, int port) throws IOException {
		Set<String> tokens = ConcurrentHashMap.newKeySet();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		// Only Email and Passwd are checked; the accountType and service fields that Google's
		// ClientLogin required are ignored here.
		server.createContext("/accounts/ClientLogin", exchange -> {
			Map<String, String> form = parameters(new String(readAll(exchange.getRequestBody()), UTF_8));
			if (user.equals(form.get("Email")) && password.equals(form.get("Passwd"))) {
				String token = UUID.randomUUID().toString();
				tokens.add(token);
				answer(exchange, 200, "text/plain", "SID=" + token + "\nLSID=" + token + "\nAuth=" + token + "\n");
			} else
				answer(exchange, 403, "text/plain", "Error=BadAuthentication\n");
		});
		server.createContext("/", exchange -> {
			String authorization = exchange.getRequestHeaders().getFirst("Authorization");
			String path = exchange.getRequestURI().getPath();
			if (authorization == null || !tokens.contains(authorization.replaceFirst("^GoogleLogin auth=", "")))
				answer(exchange, 401, "text/plain", "Token invalid\n");
			else if (path.equals("/feeds/default/private/full/-/spreadsheet"))
				answer(exchange, 200, "application/atom+xml", feed(folder));
			else if (path.equals("/download/spreadsheets/Export")) {
				Map<String, String> query = parameters(exchange.getRequestURI().getRawQuery());
				// Google's export converted a document to the asked exportFormat, but here the key
				// is the file's title and the format only picks which file in the folder is sent,
				// unchanged.
				File file = new File(folder, URLDecoder.decode(query.get("key"), "UTF-8") + "." + query.get("exportFormat"));
				if (file.isFile())
					answer(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
				else
					answer(exchange, 404, "text/plain", "No spreadsheet " + file.getName() + "\n");
			} else
				answer(exchange, 404, "text/plain", "Not found\n");
		});
		server.start();
		return server;
	}

	/**
	 * An Atom feed with an entry for each workbook, titled with its name less the extension. Its
	 * resource id holds the title URL-encoded, so like Google's it has no spaces.
	 */
	private static String feed(File folder) throws IOException {
		StringBuilder feed = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>\n"
				+ "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:gd='http://schemas.google.com/g/2005'>"
				+ "<id>spreadsheets</id><updated>" + Instant.now() + "</updated><title>Spreadsheets</title>\n");
		File[] files = folder.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			String name = file.getName();
			if (!name.endsWith(".xls") && !name.endsWith(".xlsx"))
				continue;
			String title = name.substring(0, name.lastIndexOf('.'));
			String id = "spreadsheet:" + URLEncoder.encode(title, "UTF-8");
			feed.append("<entry><id>" + id + "</id><updated>" + Instant.ofEpochMilli(file.lastModified())
					+ "</updated><title>" + title + "</title><category scheme='http://schemas.google.com/g/2005#kind'"
					+ " term='http://schemas.google.com/docs/2007#spreadsheet'/><gd:resourceId>" + id
					+ "</gd:resourceId></entry>\n");
		}
		return feed.append("</feed>\n").toString();
	}

	/** name=value pairs joined by '&', URL-encoded. */
	private static Map<String, String> parameters(String encoded) throws IOException {
		Map<String, String> parameters = new HashMap<String, String>();
		for (String pair : (encoded == null ? "" : encoded).split("&"))
			if (pair.contains("="))
				parameters.put(URLDecoder.decode(pair.substring(0, pair.indexOf('=')), "UTF-8"),
						URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), "UTF-8"));
		return parameters;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
			bytes.write(buffer, 0, n);
		return bytes.toByteArray();
	}

	private static void answer(HttpExchange exchange, int status, String type, String text) throws IOException {
		answer(exchange, status, type, text.getBytes(UTF_8));
	}

	private static void answer(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
