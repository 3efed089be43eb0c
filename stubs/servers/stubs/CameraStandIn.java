/*
 * Stand-in for the camera, a device: a plain HTTP server that lets the app's camera code run. One
 * instance per loopback address (127.0.0.2, 127.0.0.3, ...) on port 80, as the app forms camera URLs
 * from the camera's internal IP without a port. It answers the camera HTTP API the way the app's
 * callers use it (CameraHttpApi, CameraFlipClient, TriggersNode, UploadersNode, UserNode,
 * FirmwareUpgradeRequest, ServicesRequest, NotifierSettingsRequest): HTTP Basic auth as user "admin"
 * with the camera's password (a camera that was reset takes the factory password until
 * /users/admin is set), every XML node PUT or POSTed under /cgi-bin/v1 kept by path and served back
 * on GET, each reply carrying <res ul="0"/>, a few read-only nodes (type, uid, sensors), a
 * placeholder JPEG for img-0.cgi / img-1.cgi drawn at start, its request log as dumplog.cgi, and
 * the UDP alert a camera broadcasts, sent when a test asks. It records nothing a real camera would
 * not; it streams no video.
 *
 * Plain JDK only. Start: new CameraStandIn("127.0.0.2", password).start(); stop(). Standalone: main.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class CameraStandIn {

	/** The password of a camera fresh from the factory (the literal the app's setup code uses). */
	public static final String FACTORY_PASSWORD = "M100-4674448";

	private final String address;
	private final int port;
	private String password;
	private String type = "M100";
	private String uid = "000011223344";
	private final Map<String, String> nodes = new HashMap<String, String>();
	private final List<String> log = new ArrayList<String>();
	private byte[] bigJpeg;
	private byte[] smallJpeg;
	private HttpServer server;
	private ExecutorService executor;

	/** A camera set up with this admin password (null: fresh from the factory). */
	public CameraStandIn(String address, String password) {
		this(address, 80, password);
	}

	public CameraStandIn(String address, int port, String password) {
		this.address = address;
		this.port = port;
		this.password = password;
	}

	/** Model ("M100" or "B120") reported at /system/type. */
	public synchronized CameraStandIn setType(String type) {
		this.type = type;
		return this;
	}

	/** The twelve hex digits of its MAC, reported at /system/uid. */
	public synchronized CameraStandIn setUid(String uid) {
		this.uid = uid;
		return this;
	}

	public synchronized CameraStandIn start() throws IOException {
		bigJpeg = jpeg(640, 480, new Color(0x2E7D32));
		smallJpeg = jpeg(160, 120, new Color(0x2E7D32));
		server = HttpServer.create(new InetSocketAddress(address, port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
		return this;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	// ------------------------------------------------------------------ test API

	/** The XML last stored at this node path (e.g. "/triggers/motion"), or null. */
	public synchronized String node(String path) {
		return nodes.get(path);
	}

	/** Stores a node as if the camera had it (e.g. its firmware version). */
	public synchronized void setNode(String path, String xml) {
		nodes.put(path, xml);
	}

	public synchronized String password() {
		return password;
	}

	/** "METHOD path" of each request, in order. */
	public synchronized List<String> requests() {
		return new ArrayList<String>(log);
	}

	/** Sends the UDP alert a camera broadcasts: "deviceid=<uid>&eventtype=<type>[&status=...]". */
	public void sendAlert(int udpPort, String eventType, String status) throws IOException {
		String text = "deviceid=" + uid + "&eventtype=" + eventType + (status == null ? "" : "&status=" + status);
		byte[] data = text.getBytes(StandardCharsets.US_ASCII);
		DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName(address));
		try {
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), udpPort));
		} finally {
			socket.close();
		}
	}

	// ------------------------------------------------------------------ HTTP

	private void serve(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod();
		String path = exchange.getRequestURI().getPath();
		byte[] body = readAll(exchange.getRequestBody());
		synchronized (this) {
			log.add(method + " " + path);
		}
		if (!authorized(exchange)) {
			exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"camera\"");
			send(exchange, 401, "text/plain", "unauthorized".getBytes(StandardCharsets.US_ASCII));
			return;
		}
		if (path.equals("/cgi-bin/img-0.cgi")) {
			send(exchange, 200, "image/jpeg", bigJpeg);
		} else if (path.equals("/cgi-bin/img-1.cgi")) {
			send(exchange, 200, "image/jpeg", smallJpeg);
		} else if (path.equals("/cgi-bin/dumplog.cgi")) {
			send(exchange, 200, "text/plain", dumpLog().getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/cgi-bin/date.cgi")) {
			send(exchange, 200, "text/plain", new byte[0]);
		} else if (path.startsWith("/cgi-bin/v1/")) {
			String node = path.substring("/cgi-bin/v1".length());
			String reply = method.equals("GET") ? get(node) : put(node, new String(body, StandardCharsets.UTF_8));
			send(exchange, 200, "text/xml", reply.getBytes(StandardCharsets.UTF_8));
		} else {
			send(exchange, 404, "text/plain", new byte[0]);
		}
	}

	private synchronized boolean authorized(HttpExchange exchange) {
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header == null || !header.startsWith("Basic ")) {
			return false;
		}
		String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
		int colon = pair.indexOf(':');
		String user = colon < 0 ? pair : pair.substring(0, colon);
		String pwd = colon < 0 ? "" : pair.substring(colon + 1);
		String expected = password == null ? FACTORY_PASSWORD : password;
		if (exchange.getRequestURI().getPath().equals("/cgi-bin/date.cgi")) {
			return pwd.equals(expected);
		}
		return user.equals("admin") && pwd.equals(expected);
	}

	private synchronized String get(String node) {
		String stored = nodes.get(node);
		if (stored != null) {
			return reply(stored);
		}
		if (node.equals("/system/type")) {
			return reply("<system><typeid s=\"" + type + "\"/></system>");
		} else if (node.equals("/system/uid")) {
			return reply("<system><id s=\"" + uid + "\"/></system>");
		} else if (node.equals("/system/temperature")) {
			return reply("<system><temperature l=\"21.5\"/></system>");
		} else if (node.equals("/system/humidity")) {
			return reply("<system><humidity l=\"45\"/></system>");
		} else if (node.equals("/system/irled/status")) {
			String irled = nodes.get("/system/irled");
			String status = irled == null ? "0" : attribute(irled, "status", "ul", "0");
			return reply("<system><irled><status ul=\"" + status + "\"/></irled></system>");
		} else if (node.equals("/camera/status")) {
			return reply("<camera><on b=\"1\"/></camera>");
		}
		return reply("");
	}

	private synchronized String put(String node, String xml) {
		if (node.equals("/system/reset/factory")) {
			nodes.clear();
			password = null;
			return reply("");
		}
		if (node.startsWith("/users/")) {
			String newPassword = attribute(xml, "password", "s", null);
			if (node.equals("/users/admin") && newPassword != null) {
				password = newPassword;
			}
		}
		nodes.put(node, stripDeclaration(xml));
		return reply("");
	}

	private static String reply(String inner) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><reply><res ul=\"0\"/>" + inner + "</reply>";
	}

	private static String stripDeclaration(String xml) {
		String s = xml.trim();
		if (s.startsWith("<?")) {
			s = s.substring(s.indexOf("?>") + 2);
		}
		return s;
	}

	/** The value of attr in the first element named tag, or the fallback. */
	private static String attribute(String xml, String tag, String attr, String fallback) {
		int at = xml.indexOf("<" + tag);
		if (at < 0) {
			return fallback;
		}
		int end = xml.indexOf('>', at);
		String element = xml.substring(at, end < 0 ? xml.length() : end);
		int a = element.indexOf(attr + "=\"");
		if (a < 0) {
			return fallback;
		}
		int start = a + attr.length() + 2;
		return element.substring(start, element.indexOf('"', start));
	}

	private synchronized String dumpLog() {
		StringBuilder sb = new StringBuilder("camera " + uid + " (" + type + ") log\n");
		for (String line : log) {
			sb.append(line).append('\n');
		}
		return sb.toString();
	}

	private static byte[] jpeg(int w, int h, Color color) throws IOException {
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, w, h);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", out);
		return out.toByteArray();
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().add("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** Args: address [password]. */
	public static void main(String[] args) throws Exception {
		CameraStandIn camera = new CameraStandIn(args.length > 0 ? args[0] : "127.0.0.2", args.length > 1 ? args[1] : null);
		camera.start();
		System.out.println("camera stand-in on " + camera.address + ":" + camera.port);
	}
}
