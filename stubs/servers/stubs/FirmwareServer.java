/*
 * Stand-in for the host that serves the firmware revision files (AppConfig.firmwareBaseUrl,
 * "http://127.0.0.1:18082/"). It is a small working replacement written from the app's own client
 * code (FirmwareUpdateCheckTask, CameraFwVersionRequest, RevisionComparator, RevisionFetchTask,
 * CameraListActivity): per camera type ("M100", "B120") it keeps the revisions published so far and
 * serves them as one revisions file, each entry a "revision" element with the child elements the
 * client reads: DownloadURL, RevisionSequence, Priority, AndroidState and ReleaseNotes. The client
 * picks the entry with the highest RevisionSequence.
 *
 * The revisions file of a type is served at every path the app forms for it:
 * /<type>a/camera_<type>_revisions.xml, /<type>a/insight_<type>_revisions.xml and
 * /<type>a/<type>_revisions.xml (type in lower case in the file name). An unknown type or path
 * gets 404; a type with nothing published gets an empty revisions file.
 *
 * Test API: setLatestRevision(...) publishes a revision of a type (a higher sequence makes it the
 * latest), clearRevisions(type) forgets them. Plain JDK only. Start: new FirmwareServer().start();
 * stop: stop(). Standalone: main([host [port]]).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FirmwareServer {

	public static final String DEFAULT_HOST = "127.0.0.1";
	public static final int DEFAULT_PORT = 18082;

	/** Camera types the app asks revision files for. */
	public static final List<String> TYPES = Arrays.asList("M100", "B120");

	private static final Pattern PATH = Pattern.compile("/(M100|B120)a/(camera_|insight_)?(m100|b120)_revisions\\.xml");

	/** One published firmware revision of a camera type. */
	public static class Revision {
		public final String revisionSequence;
		public final String downloadUrl;
		public final String priority;
		public final String androidState;
		public final String releaseNotes;

		public Revision(String revisionSequence, String downloadUrl, String priority, String androidState,
				String releaseNotes) {
			this.revisionSequence = revisionSequence;
			this.downloadUrl = downloadUrl;
			this.priority = priority;
			this.androidState = androidState;
			this.releaseNotes = releaseNotes;
		}
	}

	private final Map<String, List<Revision>> revisions = new LinkedHashMap<String, List<Revision>>();
	private HttpServer server;
	private int requestCount;

	public FirmwareServer() {
		for (String type : TYPES) {
			revisions.put(type, new ArrayList<Revision>());
		}
	}

	/**
	 * Publishes a revision of a camera type. A revision with the same sequence replaces the earlier
	 * one; the others stay listed, so the file keeps the history and the client has to pick the
	 * highest sequence.
	 */
	public synchronized void setLatestRevision(String type, String revisionSequence, String downloadUrl,
			String priority, String androidState, String releaseNotes) {
		List<Revision> list = listOf(type);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).revisionSequence.equals(revisionSequence)) {
				list.remove(i);
				break;
			}
		}
		list.add(new Revision(revisionSequence, downloadUrl, priority, androidState, releaseNotes));
	}

	/** The revision with the highest sequence of a type, or null when none is published. */
	public synchronized Revision getLatestRevision(String type) {
		Revision latest = null;
		for (Revision r : listOf(type)) {
			if (latest == null || Long.parseLong(r.revisionSequence.trim()) > Long.parseLong(latest.revisionSequence.trim())) {
				latest = r;
			}
		}
		return latest;
	}

	public synchronized void clearRevisions(String type) {
		listOf(type).clear();
	}

	/** Number of revision file requests answered so far. */
	public synchronized int getRequestCount() {
		return requestCount;
	}

	private List<Revision> listOf(String type) {
		List<Revision> list = revisions.get(type == null ? null : type.toUpperCase(Locale.US));
		if (list == null) {
			throw new IllegalArgumentException("unknown camera type " + type);
		}
		return list;
	}

	/** The revisions file of a type, in publishing order. */
	public synchronized String revisionsXml(String type) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<revisions>\n");
		for (Revision r : listOf(type)) {
			sb.append("  <revision>\n");
			element(sb, "DownloadURL", r.downloadUrl);
			element(sb, "RevisionSequence", r.revisionSequence);
			element(sb, "Priority", r.priority);
			element(sb, "AndroidState", r.androidState);
			element(sb, "ReleaseNotes", r.releaseNotes);
			sb.append("  </revision>\n");
		}
		sb.append("</revisions>\n");
		return sb.toString();
	}

	private static void element(StringBuilder sb, String name, String value) {
		sb.append("    <").append(name).append('>').append(escape(value == null ? "" : value)).append("</")
				.append(name).append(">\n");
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public FirmwareServer start() throws IOException {
		return start(DEFAULT_HOST, DEFAULT_PORT);
	}

	public synchronized FirmwareServer start(String host, int port) throws IOException {
		if (server != null) {
			return this;
		}
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		server.start();
		return this;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Port the server listens on (useful when started on port 0). */
	public synchronized int getPort() {
		return server == null ? -1 : server.getAddress().getPort();
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Matcher m = PATH.matcher(path);
			if (!"GET".equals(exchange.getRequestMethod())) {
				respond(exchange, 405, "method not allowed");
			} else if (!m.matches() || !m.group(1).equalsIgnoreCase(m.group(3))) {
				respond(exchange, 404, "not found");
			} else {
				String body;
				synchronized (this) {
					requestCount++;
					body = revisionsXml(m.group(1));
				}
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				respond(exchange, 200, body);
			}
		} finally {
			exchange.close();
		}
	}

	private static void respond(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		String host = args.length > 0 ? args[0] : DEFAULT_HOST;
		int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
		new FirmwareServer().start(host, port);
		System.out.println("FirmwareServer listening on http://" + host + ":" + port + "/");
	}
}
