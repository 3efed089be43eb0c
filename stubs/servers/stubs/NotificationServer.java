/*
 * Stand-in for the notification (event) server the app talks to (AppConfig.notificationBaseUrl,
 * "127.0.0.1:18081/"). It is a small working replacement written from the app's own client code
 * (net.garnenix.service.NotificationAPIManager / YoicsAPIHandler and the SAX handlers
 * EventDataHandler, NotificationHandsetDataHandler, NotificationListenerDataHandler and
 * NotificationSettingsDataHandler): per account (the Base64 "yoicsid" the app sends, decoded) it
 * keeps the registered handsets, the listeners (handset x camera) and the events, and builds every
 * answer from that state in the XML the client parses.
 *
 * Cameras report events the way their notifier settings describe it: GET /v1/request_code.php?uid=
 * hands out a one-time transaction code, GET /v1/send_notification.php?transaction_code=&uid=
 * &event_type=&timestamp=&message=&status=... stores the event for every account that has the
 * camera (linked by a listener registration or by addDevice). reportEvent() does the same from
 * Java. The event list serves each message Base64-encoded, as the app decodes it ("video",
 * "audio", "temp", or "v=<clip url>,t=<thumbnail url>").
 *
 * The push the real service would send to each listening handset is put in an in-memory outbox
 * (takePushes()); tests and the start harness turn it into the RECEIVE intent Android would
 * deliver.
 *
 * Plain JDK only. Start: new NotificationServer().start(); stop: stop(). Standalone: main().
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NotificationServer {

	public static final String DEFAULT_HOST = "127.0.0.1";
	public static final int DEFAULT_PORT = 18081;

	/** One registered handset (phone) of an account. */
	public static class Handset {
		public final String uid;
		public String pushToken;
		public String manufacturer;
		public String platform;
		public String version;
		public String mode;
		public String pushSystem;
		public boolean push;
		public boolean smtp;
		public long created;
		public long updated;

		Handset(String uid) {
			this.uid = uid;
		}
	}

	/** One listener: a handset that wants the events of one camera. */
	public static class Listener {
		public final String handsetUid;
		public final String deviceUid;
		public final long created;
		public long updated;

		Listener(String handsetUid, String deviceUid, long now) {
			this.handsetUid = handsetUid;
			this.deviceUid = deviceUid;
			this.created = now;
			this.updated = now;
		}
	}

	/** One event of an account; message is the plain text, served Base64-encoded. */
	public static class Event {
		public final int id;
		public final String deviceUid;
		public final String type;
		public final String timestamp;
		public final String message;
		public final String status;
		public boolean delivered;
		public final long created;

		Event(int id, String deviceUid, String type, String timestamp, String message, String status, long now) {
			this.id = id;
			this.deviceUid = deviceUid;
			this.type = type;
			this.timestamp = timestamp;
			this.message = message;
			this.status = status;
			this.created = now;
		}
	}

	/** A push the service sends to a handset for a new event (the RECEIVE extras). */
	public static class Push {
		public final String pushToken;
		public final String pushSystem;
		public final String message;
		public final String deviceUid;
		public final String deviceName;
		public final String timestamp;
		public final String title;

		Push(String pushToken, String pushSystem, String message, String deviceUid, String deviceName,
				String timestamp, String title) {
			this.pushToken = pushToken;
			this.pushSystem = pushSystem;
			this.message = message;
			this.deviceUid = deviceUid;
			this.deviceName = deviceName;
			this.timestamp = timestamp;
			this.title = title;
		}
	}

	static class Account {
		final String yoicsId;
		String email;
		boolean push;
		boolean smtp;
		final long created;
		long updated;
		final Map<String, Handset> handsets = new LinkedHashMap<String, Handset>();
		final List<Listener> listeners = new ArrayList<Listener>();
		final List<Event> events = new ArrayList<Event>();
		final Set<String> devices = new LinkedHashSet<String>();
		final Map<String, String> deviceNames = new HashMap<String, String>();

		Account(String yoicsId, long now) {
			this.yoicsId = yoicsId;
			this.email = yoicsId;
			this.created = now;
			this.updated = now;
		}
	}

	/** Accounts by lower-case yoics id. */
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	/** One-time transaction codes handed to cameras: code to camera uid. */
	private final Map<String, String> transactions = new HashMap<String, String>();
	private final List<Push> outbox = new ArrayList<Push>();
	private final SecureRandom random = new SecureRandom();
	private int nextEventId = 1;

	private HttpServer server;
	private ExecutorService executor;

	// ------------------------------------------------------------------ life cycle

	/** Starts on 127.0.0.1:18081. */
	public NotificationServer start() throws IOException {
		return start(DEFAULT_HOST, DEFAULT_PORT);
	}

	public synchronized NotificationServer start(String host, int port) throws IOException {
		if (server != null) {
			return this;
		}
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				serve(exchange);
			}
		});
		executor = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "NotificationServer");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.start();
		return this;
	}

	/** The port it listens on (useful after starting on port 0). */
	public synchronized int port() {
		return server.getAddress().getPort();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
			executor.shutdownNow();
			executor = null;
		}
	}

	public static void main(String[] args) throws IOException {
		String host = args.length > 0 ? args[0] : DEFAULT_HOST;
		int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
		new NotificationServer().start(host, port);
		System.out.println("NotificationServer listening on http://" + host + ":" + port + "/");
	}

	// ------------------------------------------------------------------ Java API (tests)

	/** Links a camera to an account, so the camera's events reach it (as owning the camera does). */
	public synchronized void addDevice(String account, String deviceUid) {
		account(account).devices.add(deviceUid);
	}

	/** As addDevice(account, uid), with the camera's name as the account lists it (pushes carry it). */
	public synchronized void addDevice(String account, String deviceUid, String name) {
		addDevice(account, deviceUid);
		account(account).deviceNames.put(deviceUid, name);
	}

	/**
	 * Reports an event the way a camera does (request_code, then send_notification) and returns
	 * the number of accounts that got it.
	 */
	public synchronized int reportEvent(String deviceUid, String eventType, String timestamp, String message) {
		String code = newTransaction(deviceUid);
		return sendNotification(code, deviceUid, eventType, timestamp, message, "new");
	}

	/** The message a camera that uploaded a clip and its thumbnail reports. */
	public static String clipMessage(String clipUrl, String thumbnailUrl) {
		return "v=" + clipUrl + ",t=" + thumbnailUrl;
	}

	public synchronized List<Event> events(String account) {
		Account a = accounts.get(key(account));
		return a == null ? new ArrayList<Event>() : new ArrayList<Event>(a.events);
	}

	public synchronized List<Handset> handsets(String account) {
		Account a = accounts.get(key(account));
		return a == null ? new ArrayList<Handset>() : new ArrayList<Handset>(a.handsets.values());
	}

	public synchronized List<Listener> listeners(String account) {
		Account a = accounts.get(key(account));
		return a == null ? new ArrayList<Listener>() : new ArrayList<Listener>(a.listeners);
	}

	/** Returns and removes the pushes sent since the last call. */
	public synchronized List<Push> takePushes() {
		List<Push> pushes = new ArrayList<Push>(outbox);
		outbox.clear();
		return pushes;
	}

	// ------------------------------------------------------------------ HTTP

	private void serve(HttpExchange exchange) throws IOException {
		String body;
		int code = 200;
		try {
			String path = exchange.getRequestURI().getPath();
			Map<String, String> q = parseQuery(exchange.getRequestURI().getRawQuery());
			synchronized (this) {
				if (path.endsWith("/v1/request_code.php")) {
					body = requestCode(q);
				} else if (path.endsWith("/v1/send_notification.php")) {
					body = sendNotification(q);
				} else if (path.endsWith("/event_history.php")) {
					body = eventHistory(q);
				} else if (path.endsWith("/user_settings.php")) {
					body = userSettings(q);
				} else if (path.endsWith("/register_handset.php")) {
					body = registerHandset(q);
				} else if (path.endsWith("/unregister_handset.php")) {
					body = unregisterHandset(q);
				} else if (path.endsWith("/register_listener.php")) {
					body = registerListener(q);
				} else {
					code = 404;
					body = error("Unknown request");
				}
			}
		} catch (RuntimeException e) {
			code = 500;
			body = error("Server error: " + e);
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	/**
	 * The app puts Base64 values into the query without URL-encoding them, so only %XX escapes
	 * are decoded and a '+' stays a '+'.
	 */
	static Map<String, String> parseQuery(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw == null) {
			return q;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			q.put(percentDecode(name), percentDecode(value));
		}
		return q;
	}

	private static String percentDecode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length()) {
				try {
					out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
					i += 2;
					continue;
				} catch (NumberFormatException e) {
					// not an escape: kept as it is
				}
			}
			byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
			out.write(b, 0, b.length);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	// ------------------------------------------------------------------ camera side

	private String requestCode(Map<String, String> q) {
		String uid = q.get("uid");
		if (isEmpty(uid)) {
			return error("Missing uid");
		}
		return "<NewDataSet><Table><status>ok</status><transaction_code>" + newTransaction(uid)
				+ "</transaction_code></Table></NewDataSet>";
	}

	private String sendNotification(Map<String, String> q) {
		String uid = q.get("uid");
		String type = q.get("event_type");
		String timestamp = q.get("timestamp");
		if (isEmpty(uid) || isEmpty(type) || !isTimestamp(timestamp)) {
			return error("Missing uid, event_type or timestamp");
		}
		int delivered = sendNotification(q.get("transaction_code"), uid, type, timestamp, q.get("message"),
				isEmpty(q.get("status")) ? "new" : q.get("status"));
		if (delivered < 0) {
			return error("Invalid transaction code");
		}
		return ok();
	}

	private String newTransaction(String uid) {
		String code = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
		transactions.put(code, uid);
		return code;
	}

	/** Stores the event for every account that has the camera; -1 for a code not issued to uid. */
	private int sendNotification(String code, String uid, String type, String timestamp, String message, String status) {
		if (code == null || !uid.equals(transactions.remove(code))) {
			return -1;
		}
		String text = isEmpty(message) ? type : message;
		long now = now();
		int count = 0;
		for (Account a : accounts.values()) {
			if (!a.devices.contains(uid)) {
				continue;
			}
			Event e = new Event(nextEventId++, uid, type, timestamp, text, status, now);
			a.events.add(e);
			count++;
			for (Listener l : a.listeners) {
				Handset h = a.handsets.get(l.handsetUid);
				if (l.deviceUid.equals(uid) && h != null && h.push && !isEmpty(h.pushToken)) {
					String name = a.deviceNames.containsKey(uid) ? a.deviceNames.get(uid) : uid;
					outbox.add(new Push(h.pushToken, h.pushSystem, text, uid, name, timestamp, type));
					e.delivered = true;
				}
			}
		}
		return count;
	}

	// ------------------------------------------------------------------ app side

	/** The account of a request, or null when the yoicsid or token is missing or not Base64. */
	private Account caller(Map<String, String> q) {
		String id = decode(q.get("yoicsid"));
		if (isEmpty(id) || isEmpty(q.get("yoics_token"))) {
			return null;
		}
		return account(id);
	}

	private String eventHistory(Map<String, String> q) {
		Account a = caller(q);
		if (a == null) {
			return error("Not signed in");
		}
		String action = q.get("action");
		if ("list".equals(action)) {
			List<Event> list = new ArrayList<Event>(a.events);
			// Newest first: the app starts its "Today" header from the first event.
			Collections.sort(list, new Comparator<Event>() {
				public int compare(Event x, Event y) {
					int c = y.timestamp.compareTo(x.timestamp);
					return c != 0 ? c : y.id - x.id;
				}
			});
			StringBuilder sb = new StringBuilder();
			for (Event e : list) {
				sb.append("<Table>")
						.append(field("id", String.valueOf(e.id)))
						.append(field("device_uid", e.deviceUid))
						.append(field("message", Base64.getEncoder().encodeToString(e.message.getBytes(StandardCharsets.UTF_8))))
						.append(field("timestamp", e.timestamp))
						.append(field("status", e.status))
						.append(field("type", e.type))
						.append(field("delivered", e.delivered ? "1" : "0"))
						.append(field("created", String.valueOf(e.created)))
						.append(field("updated", String.valueOf(e.created)))
						.append("</Table>");
			}
			return dataSet(sb);
		}
		if ("delete".equals(action)) {
			String uid = q.get("device_uid");
			String timestamp = q.get("timestamp");
			for (Iterator<Event> it = a.events.iterator(); it.hasNext();) {
				Event e = it.next();
				if (e.deviceUid.equals(uid) && e.timestamp.equals(timestamp)) {
					it.remove();
					return ok();
				}
			}
			return error("No such event");
		}
		return error("Unknown action");
	}

	private String userSettings(Map<String, String> q) {
		Account a = caller(q);
		if (a == null) {
			return error("Not signed in");
		}
		String action = q.get("action");
		StringBuilder sb = new StringBuilder();
		if ("handsets".equals(action)) {
			for (Handset h : a.handsets.values()) {
				sb.append("<Table>")
						.append(field("handset_uid", h.uid))
						.append(field("push_token", h.pushToken))
						.append(field("manufacturer", h.manufacturer))
						.append(field("platform", h.platform))
						.append(field("version", h.version))
						.append(field("mode", h.mode))
						.append(field("created", String.valueOf(h.created)))
						.append(field("updated", String.valueOf(h.updated)))
						.append("</Table>");
			}
			return dataSet(sb);
		}
		if ("listeners".equals(action)) {
			for (Listener l : a.listeners) {
				sb.append("<Table>")
						.append(field("handset_uid", l.handsetUid))
						.append(field("device_uid", l.deviceUid))
						.append(field("created", String.valueOf(l.created)))
						.append(field("updated", String.valueOf(l.updated)))
						.append("</Table>");
			}
			return dataSet(sb);
		}
		if ("settings".equals(action)) {
			sb.append("<Table>")
					.append(field("yoicsid", q.get("yoicsid")))
					.append(field("email", a.email))
					.append(field("level", "BASIC"))
					.append(field("push", a.push ? "yes" : "no"))
					.append(field("smtp", a.smtp ? "yes" : "no"))
					.append(field("created", String.valueOf(a.created)))
					.append(field("updated", String.valueOf(a.updated)))
					.append("</Table>");
			return dataSet(sb);
		}
		String uid = q.get("device_uid");
		if ("deletedevice".equals(action)) {
			if (isEmpty(uid)) {
				return error("Missing device_uid");
			}
			a.devices.remove(uid);
			a.deviceNames.remove(uid);
			for (Iterator<Listener> it = a.listeners.iterator(); it.hasNext();) {
				if (it.next().deviceUid.equals(uid)) {
					it.remove();
				}
			}
			for (Iterator<Event> it = a.events.iterator(); it.hasNext();) {
				if (it.next().deviceUid.equals(uid)) {
					it.remove();
				}
			}
			return ok();
		}
		if ("renamedevice".equals(action)) {
			String name = decode(q.get("device_name"));
			if (isEmpty(uid) || name == null) {
				return error("Missing device_uid or device_name");
			}
			a.deviceNames.put(uid, name);
			return ok();
		}
		return error("Unknown action");
	}

	private String registerHandset(Map<String, String> q) {
		Account a = caller(q);
		if (a == null) {
			return error("Not signed in");
		}
		String uid = q.get("handset_uid");
		String token = q.get("push_token");
		if (isEmpty(uid) || isEmpty(token)) {
			return error("Missing handset_uid or push_token");
		}
		long now = now();
		Handset h = a.handsets.get(uid);
		if (h == null) {
			h = new Handset(uid);
			h.created = now;
			a.handsets.put(uid, h);
		}
		h.pushToken = token;
		h.platform = q.get("platform");
		h.manufacturer = q.get("manufacturer");
		h.mode = q.get("mode");
		h.pushSystem = q.get("push_system");
		h.version = q.get("version");
		h.push = "yes".equals(q.get("push"));
		h.smtp = "yes".equals(q.get("smtp"));
		h.updated = now;
		String email = decode(q.get("email"));
		if (!isEmpty(email)) {
			a.email = email;
		}
		a.push = h.push;
		a.smtp = h.smtp;
		a.updated = now;
		return ok();
	}

	private String unregisterHandset(Map<String, String> q) {
		Account a = caller(q);
		if (a == null) {
			return error("Not signed in");
		}
		String uid = q.get("handset_uid");
		if (uid == null || a.handsets.remove(uid) == null) {
			return error("Handset not registered");
		}
		for (Iterator<Listener> it = a.listeners.iterator(); it.hasNext();) {
			if (it.next().handsetUid.equals(uid)) {
				it.remove();
			}
		}
		a.updated = now();
		return ok();
	}

	private String registerListener(Map<String, String> q) {
		Account a = caller(q);
		if (a == null) {
			return error("Not signed in");
		}
		String handset = q.get("handset_uid");
		String device = q.get("device_uid");
		if (isEmpty(handset) || isEmpty(device)) {
			return error("Missing handset_uid or device_uid");
		}
		Listener found = null;
		for (Listener l : a.listeners) {
			if (l.handsetUid.equals(handset) && l.deviceUid.equals(device)) {
				found = l;
			}
		}
		String action = q.get("action");
		if ("add".equals(action)) {
			if (!a.handsets.containsKey(handset)) {
				return error("Handset not registered");
			}
			if (found == null) {
				a.listeners.add(new Listener(handset, device, now()));
			} else {
				found.updated = now();
			}
			a.devices.add(device);
			return ok();
		}
		if ("remove".equals(action)) {
			if (found == null) {
				return error("Not listening");
			}
			a.listeners.remove(found);
			return ok();
		}
		return error("Unknown action");
	}

	// ------------------------------------------------------------------ helpers

	private Account account(String id) {
		String key = key(id);
		Account a = accounts.get(key);
		if (a == null) {
			a = new Account(id, now());
			accounts.put(key, a);
		}
		return a;
	}

	private static String key(String id) {
		return id == null ? "" : id.trim().toLowerCase(Locale.US);
	}

	/** Base64 (UTF-8) text as the app sends it; null when absent or not Base64. */
	private static String decode(String b64) {
		if (b64 == null) {
			return null;
		}
		try {
			return new String(Base64.getMimeDecoder().decode(b64.trim()), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private static boolean isTimestamp(String s) {
		return s != null && s.matches("\\d{14}");
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000L;
	}

	private static String field(String name, String value) {
		return "<" + name + ">" + escape(value == null ? "" : value) + "</" + name + ">";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static String dataSet(StringBuilder tables) {
		return tables.length() == 0 ? "<NewDataSet/>" : "<NewDataSet>" + tables + "</NewDataSet>";
	}

	private static String ok() {
		return "<NewDataSet><Table><status>ok</status></Table></NewDataSet>";
	}

	private static String error(String message) {
		return "<NewDataSet><Table><status>error</status><error>" + escape(message) + "</error></Table></NewDataSet>";
	}
}
