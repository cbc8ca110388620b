/*
 * Serves every user the same uploads from the data file, reread on each request. Each entry holds
 * only an id, a publish time, a media group and a view count, without the Atom title and link
 * elements of the real per-user feed.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the channel's uploads feed (YouTube Data API v2), which can't be had here.
 * It answers GET /feeds/api/users/USER/uploads?start-index=N&max-results=M with an Atom feed of
 * uploads N to N+M-1 of a data file: one upload a line, "videoId published seconds views title".
 * The app reaches it through the JVM's proxy settings (-Dhttp.proxyHost=localhost
 * -Dhttp.proxyPort=PORT). Run: java stubs/FeedServer.java PORT [data file]
 */
public class FeedServer {
	public static void main(String[] args) throws Exception {
		Path data = Paths.get(args.length > 1 ? args[1] : "stubs/uploads.txt");
		start(Integer.parseInt(args[0]), data);
		System.out.println("Feed stand-in on port " + args[0] + ", serving " + data);
	}

	/** Starts the server on localhost; port 0 takes a free port. */
	public static HttpServer start(int port, Path data) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/feeds/api/users/", exchange -> answer(exchange, data));
		server.start();
		return server;
	}

	private static void answer(HttpExchange exchange, Path data) throws IOException {
		String[] path = exchange.getRequestURI().getPath().split("/");
		String startIndex = null, maxResults = "25";
		String query = exchange.getRequestURI().getQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("start-index=")) startIndex = pair.substring(12);
			if (pair.startsWith("max-results=")) maxResults = pair.substring(12);
		}
		int status = 200;
		String body;
		if (path.length != 6 || !path[5].equals("uploads")) {
			status = 404;
			body = "no such feed";
		} else {
			try {
				// A request without start-index gets a 400 here, since parsing null throws
				// NumberFormatException, whereas the real feed starts at index 1 when the
				// parameter is absent.
				body = feed(path[4], Files.readAllLines(data, StandardCharsets.UTF_8),
						Integer.parseInt(startIndex), Integer.parseInt(maxResults));
			} catch (NumberFormatException e) {
				status = 400;
				body = "start-index and max-results must be numbers";
			}
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private static String feed(String user, List<String> lines, int startIndex, int maxResults) {
		List<String[]> uploads = new ArrayList<>();
		for (String line : lines)
			if (!line.isBlank()) uploads.add(line.trim().split("\\s+", 5));
		StringBuilder xml = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>\n"
				+ "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:media='http://search.yahoo.com/mrss/'"
				+ " xmlns:yt='http://gdata.youtube.com/schemas/2007'>\n<id>tag:youtube.com,2008:user:"
				+ escape(user) + ":uploads</id>\n");
		for (int ndx = Math.max(startIndex, 1) - 1; ndx < Math.min(uploads.size(), startIndex - 1 + maxResults); ndx++) {
			String[] upload = uploads.get(ndx);
			xml.append("<entry><id>tag:youtube.com,2008:video:").append(upload[0]).append("</id><published>")
					.append(upload[1]).append("</published><media:group><media:content url='http://www.youtube.com/v/")
					.append(upload[0]).append("?version=3' type='application/x-shockwave-flash' medium='video'")
					.append(" isDefault='true' expression='full' duration='").append(upload[2])
					.append("' yt:format='5'/><media:title type='plain'>").append(escape(upload[4]))
					.append("</media:title><yt:duration seconds='").append(upload[2])
					.append("'/></media:group><yt:statistics favoriteCount='0' viewCount='").append(upload[3])
					.append("'/></entry>\n");
		}
		return xml.append("</feed>\n").toString();
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;");
	}
}
