/*
 * Stand-in for the camera, a device the app talks to (it is not rebuilt): one instance per camera,
 * each on its own loopback address (127.0.0.2, 127.0.0.3, ...) on port 80, as the remote-access
 * stand-in lists it in lastinternalip and hands it out as the relay's proxy. Written from the app's
 * own clients (CameraHttpApi, CameraFlipClient, TriggersNode, UploadersNode, FirmwareUpgradeRequest,
 * ServicesRequest, NotifierSettingsRequest, UserNode, the snapshot and Wi-Fi tasks):
 * - HTTP Basic auth on every request: user "admin" (or a role set through /users/<role>) with its
 *   password; a new camera has the factory password the setup wizard uses, PUT /users/admin changes
 *   it, PUT /system/reset/factory restores it.
 * - /cgi-bin/v1/...: every node the app sends (PUT or POST, an XML body) is kept by request path and
 *   served back on GET in a reply that starts with <res ul="0"/>; attribute values are URL-encoded
 *   as the app's parser URL-decodes them. Live values (clock, temperature, humidity, sound level,
 *   firmware upgrade progress, relay daemon state) are made when asked.
 * - /cgi-bin/img-0.cgi (big) and img-1.cgi (small): a placeholder JPEG drawn at runtime.
 * - date.cgi, wifistat.cgi, dumplog.cgi (the log of the requests it served), setuid.cgi.
 * - the UDP alert a camera sends on its LAN (sendAlert), and the TCP pairing call of the setup
 *   wizard (pair).
 * It announces nothing over mDNS: the app finds it through its last internal address.
 *
 * Plain JDK only. new CameraStandIn("127.0.0.2", "00:00:00:11:22:33:44:55", "M100", "Kitchen").start();
 * stop(). Standalone: main("127.0.0.2,00:00:00:11:22:33:44:55[,owner e-mail[,M100|B120[,name]]]" ...).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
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
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

public class CameraStandIn {

	public static final int HTTP_PORT = 80;
	/** The port the app listens on for LAN alerts (AppConfig.defaultPort). */
	public static final int ALERT_PORT = 9125;
	/** The password of a camera that no account has set up yet (the setup wizard's literal). */
	public static final String FACTORY_PASSWORD = "M100-4674448";
	/**
	 * The factory password as the setup wizard's registration task writes it (its literal,
	 * DeviceRegisterTask); a camera in its factory state takes it for admin as well.
	 */
	public static final String SETUP_FACTORY_PASSWORD = "DEVICE_PASSWORD_PLACEHOLDER";
	public static final String ADMIN = "admin";

	/** One element of a node: its tag, attributes in order, and text. */
	static class Element {
		final String tag;
		final LinkedHashMap<String, String> attributes = new LinkedHashMap<String, String>();
		String text;

		Element(String tag) {
			this.tag = tag;
		}

		Element attr(String name, String value) {
			attributes.put(name, value);
			return this;
		}
	}

	private final String host;
	private String deviceAddress;
	private final String model;
	private final String initialName;
	private final String ownerPassword;
	private HttpServer server;
	private ExecutorService executor;
	private int port;

	/** Settings nodes by request path under /cgi-bin/v1 (e.g. "/triggers/audio"). */
	private final Map<String, List<Element>> nodes = new LinkedHashMap<String, List<Element>>();
	/** Passwords by user name. */
	private final Map<String, String> users = new LinkedHashMap<String, String>();
	private final List<String> requests = new ArrayList<String>();
	private String temperature = "21.5";
	private String humidity = "45";
	private int soundLevel = 0;
	private int wifiQuality = 60;
	private boolean on = true;
	private long lastUpdate = System.currentTimeMillis();
	private long upgradeStartedAt = -1;
	private long upgradeMillis = 30000;
	private String nextFirmwareVersion;
	private String uidExtension;
	private int factoryResets;
	private String alertHost = "127.0.0.1";
	private int alertPort = ALERT_PORT;

	/**
	 * A camera at host (a loopback address) with its device address ("00:00:" and six hex pairs),
	 * its model ("M100", or "B120" with temperature and humidity) and name. It has the factory
	 * password until the app (or setOwner) sets another one.
	 */
	public CameraStandIn(String host, String deviceAddress, String model, String name) {
		this(host, deviceAddress, model, name, null);
	}

	/**
	 * A camera at host whose admin password is already set to adminPassword (e.g. the
	 * AppConfig.computeHashedKey of its owner and address); M100, no name, device address from
	 * setDeviceAddress (all zeros until then). A factory reset keeps nothing of this password.
	 */
	public CameraStandIn(String host, String adminPassword) {
		this(host, "00:00:00:00:00:00:00:00", "M100", null, adminPassword);
	}

	private CameraStandIn(String host, String deviceAddress, String model, String name, String ownerPassword) {
		this.host = host;
		this.deviceAddress = deviceAddress.toUpperCase(Locale.US);
		this.model = model == null ? "M100" : model;
		this.initialName = name;
		this.ownerPassword = ownerPassword;
		factoryState();
		if (ownerPassword != null) {
			users.put(ADMIN, ownerPassword);
		}
	}

	/**
	 * The password the app computes for a camera registered to this owner
	 * (AppConfig.computeHashedKey: md5 hex of lower-case owner, ":", upper-case device address).
	 */
	public static String ownerKey(String owner, String deviceAddress) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					(owner.toLowerCase(Locale.US) + ":" + deviceAddress.toUpperCase(Locale.US)).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Sets the admin password to the one the app uses for this owner's camera (already set up). */
	public synchronized CameraStandIn setOwner(String ownerEmail) {
		users.put(ADMIN, ownerKey(ownerEmail, deviceAddress));
		return this;
	}

	public synchronized CameraStandIn setPassword(String user, String password) {
		users.put(user, password);
		return this;
	}

	public synchronized String getPassword(String user) {
		return users.get(user);
	}

	// ----------------------------------------------------------------------------------- lifecycle

	/** Listens on host:80. */
	public CameraStandIn start() throws IOException {
		return start(HTTP_PORT);
	}

	/** Listens on host:port (0 = a free port, see getPort()). */
	public synchronized CameraStandIn start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} catch (RuntimeException e) {
					send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
				} finally {
					exchange.close();
				}
			}
		});
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "camera-" + host);
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.start();
		this.port = server.getAddress().getPort();
		return this;
	}

	/** Stops answering (the camera goes offline); start() brings it back with its settings. */
	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	public String getHost() {
		return host;
	}

	public int getPort() {
		return port;
	}

	/** "host:port" as the remote-access stand-in lists it in lastinternalip. */
	public String getInternalAddress() {
		return host + ":" + port;
	}

	public synchronized CameraStandIn setDeviceAddress(String address) {
		deviceAddress = address.toUpperCase(Locale.US);
		return this;
	}

	public synchronized String getDeviceAddress() {
		return deviceAddress;
	}

	/** The 12 hex digits of the device address that the camera's alerts and pairing carry. */
	public synchronized String getDeviceId() {
		String hex = deviceAddress.replace(":", "");
		return hex.substring(hex.length() - 12);
	}

	// ------------------------------------------------------------------------------ state for tests

	/** The name the app last set (/system/settings/identifier), or the initial name. */
	public synchronized String getName() {
		return getSetting("/system/settings/identifier", "identifier", "s");
	}

	/** Value of attribute attr of element tag in the node at path, or null. */
	public synchronized String getSetting(String path, String tag, String attr) {
		List<Element> node = nodes.get(path);
		if (node != null) {
			for (Element e : node) {
				if (e.tag.equals(tag)) {
					return e.attributes.get(attr);
				}
			}
		}
		return null;
	}

	/** Sets attribute attr of element tag in the node at path (as if the app had sent it). */
	public synchronized void setSetting(String path, String tag, String attr, String value) {
		Element e = new Element(tag).attr(attr, value);
		List<Element> changed = new ArrayList<Element>();
		changed.add(e);
		merge(path, changed);
	}

	public synchronized void setTemperature(String celsius) {
		temperature = celsius;
	}

	public synchronized void setHumidity(String percent) {
		humidity = percent;
	}

	/** The sound level the camera hears (intensity of /triggers/audio). */
	public synchronized void setSoundLevel(int level) {
		soundLevel = level;
	}

	public synchronized void setWifiQuality(int quality) {
		wifiQuality = quality;
	}

	/** Whether the camera reports itself switched on (/camera/status). */
	public synchronized void setOn(boolean on) {
		this.on = on;
	}

	public synchronized void setFirmwareVersion(String swVersion) {
		setSetting("/firmware/version", "sw_version", "s", swVersion);
	}

	/** How long an upgrade takes, and the version the camera has afterwards (null: unchanged). */
	public synchronized void setUpgrade(long millis, String versionAfter) {
		upgradeMillis = millis;
		nextFirmwareVersion = versionAfter;
	}

	public synchronized int getFactoryResetCount() {
		return factoryResets;
	}

	/** "METHOD path" of each request served, oldest first. */
	public synchronized List<String> getRequests() {
		return new ArrayList<String>(requests);
	}

	public synchronized void clearRequests() {
		requests.clear();
	}

	// ---------------------------------------------------------------------------------------- UDP

	/** Where alerts go: the phone's address and AppConfig.defaultPort (this machine by default). */
	public synchronized void setAlertTarget(String host, int port) {
		alertHost = host;
		alertPort = port;
	}

	/**
	 * Sends the LAN alert a camera sends on an event: eventType "video" (motion), "audio" (sound)
	 * or "status" with a status text naming "temp" or "hum". One 1024-byte datagram, zero padded.
	 */
	public void sendAlert(String eventType, String status) throws IOException {
		String message = "deviceid=" + getDeviceId() + "&eventtype=" + eventType + (status == null ? "" : "&status=" + status);
		byte[] data = new byte[1024];
		byte[] text = message.getBytes("US-ASCII");
		System.arraycopy(text, 0, data, 0, Math.min(text.length, data.length));
		String target;
		int targetPort;
		synchronized (this) {
			target = alertHost;
			targetPort = alertPort;
		}
		DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), 0));
		try {
			socket.setBroadcast(true);
			socket.send(new DatagramPacket(data, data.length, InetAddress.getByName(target), targetPort));
		} finally {
			socket.close();
		}
	}

	// ---------------------------------------------------------------------------------------- TCP

	/**
	 * What a camera does with the setup QR code ("...;IP:<phone>;PID:<port>;..."): connects to the
	 * phone, sends '0' and the Base64 of its 12-digit id, and returns the phone's one-byte answer.
	 */
	public int pair(String qrPayload) throws IOException {
		String ip = field(qrPayload, "IP:");
		String pid = field(qrPayload, "PID:");
		if (ip == null || pid == null) {
			throw new IOException("no IP/PID in " + qrPayload);
		}
		Socket socket = new Socket();
		try {
			socket.bind(new InetSocketAddress(InetAddress.getByName(host), 0));
			socket.connect(new InetSocketAddress(ip, Integer.parseInt(pid)), 10000);
			socket.setSoTimeout(30000);
			OutputStream out = socket.getOutputStream();
			out.write('0');
			out.write(Base64.getEncoder().encode(getDeviceId().getBytes("US-ASCII")));
			out.flush();
			return socket.getInputStream().read();
		} finally {
			socket.close();
		}
	}

	private static String field(String text, String key) {
		int start = text.indexOf(key);
		if (start < 0) {
			return null;
		}
		start += key.length();
		int end = text.indexOf(';', start);
		return end < 0 ? text.substring(start) : text.substring(start, end);
	}

	// --------------------------------------------------------------------------------------- HTTP

	private void serve(HttpExchange exchange) throws IOException {
		String method = exchange.getRequestMethod().toUpperCase(Locale.US);
		String path = exchange.getRequestURI().getPath();
		String query = exchange.getRequestURI().getRawQuery();
		byte[] body = readAll(exchange.getRequestBody());
		synchronized (this) {
			requests.add(method + " " + path + (query == null ? "" : "?" + query));
		}
		if (!authorized(exchange.getRequestHeaders().getFirst("Authorization"))) {
			exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"camera\"");
			send(exchange, 401, "text/plain", "401 Unauthorized".getBytes("UTF-8"));
			return;
		}
		if (path.startsWith("/cgi-bin/v1/")) {
			String node = path.substring("/cgi-bin/v1".length());
			while (node.length() > 1 && node.endsWith("/")) {
				node = node.substring(0, node.length() - 1);
			}
			String reply;
			int status = 200;
			synchronized (this) {
				if (method.equals("GET")) {
					reply = read(node);
					if (reply == null) {
						status = 404;
						reply = xml(node, 1, null);
					}
				} else if (method.equals("PUT") || method.equals("POST")) {
					reply = write(node, new String(body, "UTF-8"));
					if (reply == null) {
						status = 400;
						reply = xml(node, 1, null);
					}
				} else {
					status = 405;
					reply = xml(node, 1, null);
				}
			}
			send(exchange, status, "text/xml", reply.getBytes("UTF-8"));
		} else if (path.equals("/cgi-bin/img-0.cgi")) {
			send(exchange, 200, "image/jpeg", snapshot(true));
		} else if (path.equals("/cgi-bin/img-1.cgi")) {
			send(exchange, 200, "image/jpeg", snapshot(false));
		} else if (path.equals("/cgi-bin/date.cgi")) {
			send(exchange, 200, "text/plain", (new Date().toString() + "\n").getBytes("UTF-8"));
		} else if (path.equals("/cgi-bin/wifistat.cgi")) {
			send(exchange, 200, "text/plain", wifiStat().getBytes("UTF-8"));
		} else if (path.equals("/cgi-bin/dumplog.cgi")) {
			send(exchange, 200, "text/plain", log().getBytes("UTF-8"));
		} else if (path.equals("/cgi-bin/setuid.cgi")) {
			String ext = query == null ? null : field(query.replace('&', ';'), "ext=");
			if (ext == null) {
				send(exchange, 400, "text/plain", "no ext".getBytes("UTF-8"));
				return;
			}
			synchronized (this) {
				uidExtension = URLDecoder.decode(ext, "UTF-8");
			}
			send(exchange, 200, "text/plain", ("ext=" + uidExtension + "\n").getBytes("UTF-8"));
		} else {
			send(exchange, 404, "text/plain", "404 Not Found".getBytes("UTF-8"));
		}
	}

	private synchronized boolean authorized(String header) {
		if (header == null || !header.regionMatches(true, 0, "Basic ", 0, 6)) {
			return false;
		}
		try {
			String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), "UTF-8");
			int colon = pair.indexOf(':');
			if (colon < 0) {
				return false;
			}
			String user = pair.substring(0, colon);
			String password = users.get(user);
			if (user.equals(ADMIN) && FACTORY_PASSWORD.equals(password)
					&& SETUP_FACTORY_PASSWORD.equals(pair.substring(colon + 1))) {
				return true;
			}
			return password != null && password.equals(pair.substring(colon + 1));
		} catch (Exception e) {
			return false;
		}
	}

	/** The reply to a GET of the node at path, or null when the camera has no such node. */
	private String read(String path) {
		List<Element> out = new ArrayList<Element>();
		upgradePercent();
		Calendar now = Calendar.getInstance(timeZone());
		if (path.equals("/system/uid")) {
			out.add(new Element("id").attr("s", getDeviceId()));
		} else if (path.equals("/system/type")) {
			out.add(new Element("typeid").attr("s", model));
		} else if (path.equals("/system/settings/datetime")) {
			addDate(out, now);
			addStored(out, path);
			out.add(new Element("tzabbr").attr("s", timeZone().getDisplayName(timeZone().inDaylightTime(now.getTime()), TimeZone.SHORT, Locale.US)));
		} else if (path.equals("/system/lastupdate")) {
			Calendar changed = Calendar.getInstance(timeZone());
			changed.setTimeInMillis(lastUpdate);
			addDate(out, changed);
			out.add(new Element("timezone").attr("s", timeZone().getID()));
		} else if (path.equals("/system/temperature")) {
			out.add(new Element("temperature").attr("l", temperature));
		} else if (path.equals("/system/humidity")) {
			out.add(new Element("humidity").attr("l", humidity));
		} else if (path.equals("/system/irled/status")) {
			String status = getSetting("/system/irled", "status", "ul");
			out.add(new Element("status").attr("ul", status == null ? "0" : status));
		} else if (path.equals("/camera/status")) {
			out.add(new Element("on").attr("b", on ? "1" : "0"));
		} else if (path.equals("/firmware/upgrade/status")) {
			addUpgradeStatus(out);
		} else if (path.equals("/services/yoics/status")) {
			out.add(new Element("serverstatus").attr("s", "connected"));
			out.add(new Element("peerstatus").attr("s", "idle"));
			out.add(new Element("currentstate").attr("s", "ready"));
			out.add(new Element("ydaemonstate").attr("l", "5"));
			out.add(new Element("ydaemoninitialized").attr("b", "1"));
		} else if (nodes.containsKey(path)) {
			addStored(out, path);
			if (path.equals("/triggers/audio")) {
				out.add(new Element("intensity").attr("ul", String.valueOf(soundLevel)));
			}
		} else {
			return null;
		}
		return xml(path, 0, out);
	}

	/** Keeps what a PUT/POST sends to the node at path; the reply, or null for a body it can't read. */
	private String write(String path, String body) {
		List<Element> sent = new ArrayList<Element>();
		if (body.trim().length() > 0) {
			try {
				sent = parse(body);
			} catch (Exception e) {
				return null;
			}
		}
		if (path.equals("/system/reset/factory")) {
			factoryResets++;
			factoryState();
			return xml(path, 0, null);
		}
		if (path.startsWith("/users/")) {
			String user = path.substring("/users/".length());
			String password = null;
			for (Element e : sent) {
				if (e.tag.equals("password")) {
					password = e.attributes.get("s");
				}
			}
			if (password == null || user.length() == 0 || user.contains("/")) {
				return null;
			}
			users.put(user, password);
			return xml(path, 0, null);
		}
		if (sent.isEmpty()) {
			return null;
		}
		merge(path, sent);
		if (path.equals("/firmware/autoupgrade")) {
			upgradeStartedAt = System.currentTimeMillis();
		}
		lastUpdate = System.currentTimeMillis();
		return xml(path, 0, null);
	}

	/** The elements sent replace the stored ones of the same tags; the others stay. */
	private void merge(String path, List<Element> sent) {
		List<Element> node = nodes.get(path);
		if (node == null) {
			node = new ArrayList<Element>();
			nodes.put(path, node);
		}
		for (Element e : sent) {
			for (int i = node.size() - 1; i >= 0; i--) {
				if (node.get(i).tag.equals(e.tag)) {
					node.remove(i);
				}
			}
		}
		node.addAll(sent);
	}

	private void addStored(List<Element> out, String path) {
		List<Element> node = nodes.get(path);
		if (node != null) {
			out.addAll(node);
		}
	}

	private static void addDate(List<Element> out, Calendar c) {
		out.add(new Element("day").attr("ul", String.valueOf(c.get(Calendar.DAY_OF_MONTH)))
				.attr("s", c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US)));
		out.add(new Element("month").attr("ul", String.valueOf(c.get(Calendar.MONTH) + 1))
				.attr("s", c.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.US)));
		out.add(new Element("year").attr("ul", String.valueOf(c.get(Calendar.YEAR))));
		out.add(new Element("hours").attr("ul", String.valueOf(c.get(Calendar.HOUR_OF_DAY))));
		out.add(new Element("minutes").attr("ul", String.valueOf(c.get(Calendar.MINUTE))));
		out.add(new Element("seconds").attr("ul", String.valueOf(c.get(Calendar.SECOND))));
	}

	private void addUpgradeStatus(List<Element> out) {
		int percent = upgradePercent();
		String description = upgradeStartedAt < 0 ? "idle" : percent < 100 ? "upgrading" : "done";
		out.add(new Element("description").attr("s", description));
		out.add(new Element("percentage").attr("ul", String.valueOf(percent)));
	}

	/** Progress of the upgrade; once it is complete the camera runs (and reports) the new version. */
	private int upgradePercent() {
		if (upgradeStartedAt < 0) {
			return 0;
		}
		long elapsed = System.currentTimeMillis() - upgradeStartedAt;
		int percent = upgradeMillis <= 0 ? 100 : (int) Math.min(100, elapsed * 100 / upgradeMillis);
		if (percent >= 100 && nextFirmwareVersion != null) {
			merge("/firmware/version", single("sw_version", "s", nextFirmwareVersion));
			nextFirmwareVersion = null;
			lastUpdate = System.currentTimeMillis();
		}
		return percent;
	}

	/** The time zone the app set (tz of /system/settings/datetime, an Olson id), else this machine's. */
	private TimeZone timeZone() {
		String id = getSetting("/system/settings/datetime", "tz", "s");
		if (id != null && TimeZone.getTimeZone(id).getID().equals(id)) {
			return TimeZone.getTimeZone(id);
		}
		return TimeZone.getDefault();
	}

	/** The settings of a camera fresh from the factory. */
	private void factoryState() {
		nodes.clear();
		users.clear();
		users.put(ADMIN, FACTORY_PASSWORD);
		upgradeStartedAt = -1;
		lastUpdate = System.currentTimeMillis();
		if (initialName != null) {
			merge("/system/settings/identifier", single("identifier", "s", initialName));
		}
		merge("/system/settings/remoteaccess", single("enable", "b", "0"));
		merge("/system/leds", single("enable", "b", "1"));
		merge("/system/irled", single("status", "ul", "0"));
		merge("/camera", single("fliph", "b", "0"));
		merge("/camera", single("flipv", "b", "0"));
		merge("/triggers/audio", single("enable", "b", "0"));
		merge("/triggers/audio", single("threshold", "ul", "50"));
		merge("/triggers/motion", single("enable", "b", "0"));
		merge("/triggers/motion", single("roiThreshold", "ul", "50"));
		merge("/triggers/motion", single("roiPercent", "ul", "50"));
		merge("/triggers/motion", single("recRes", "ul", "0"));
		merge("/triggers/temperature", single("enable", "b", "0"));
		merge("/triggers/temperature", single("minthreshold", "ul", "15"));
		merge("/triggers/temperature", single("maxthreshold", "ul", "30"));
		merge("/uploaders/dropbox", single("enable", "b", "0"));
		merge("/uploaders/dropbox", single("token", "s", ""));
		merge("/uploaders/dropbox", single("tokensecret", "s", ""));
		merge("/notifiers/serversettings", single("enable2", "b", "0"));
		merge("/firmware/version", single("sw_version", "s", "6.3"));
		merge("/firmware/version", single("rc_number", "s", "1"));
		merge("/firmware/version", single("rel_date", "s", "2013-01-01"));
	}

	private static List<Element> single(String tag, String attr, String value) {
		List<Element> list = new ArrayList<Element>();
		list.add(new Element(tag).attr(attr, value));
		return list;
	}

	/**
	 * A reply: the node's first path segment as the root, <res ul="code"/> first inside it, then
	 * the elements, attribute values URL-encoded.
	 */
	private static String xml(String path, int code, List<Element> elements) {
		String root = "response";
		for (String s : path.split("/")) {
			if (s.length() > 0) {
				if (s.matches("[A-Za-z_][A-Za-z0-9_.-]*")) {
					root = s;
				}
				break;
			}
		}
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		sb.append('<').append(root).append('>');
		sb.append("<res ul=\"").append(code).append("\"/>");
		if (elements != null) {
			for (Element e : elements) {
				sb.append('<').append(e.tag);
				for (Map.Entry<String, String> a : e.attributes.entrySet()) {
					sb.append(' ').append(a.getKey()).append("=\"").append(encode(a.getValue())).append('"');
				}
				if (e.text == null) {
					sb.append("/>");
				} else {
					sb.append('>').append(escape(e.text)).append("</").append(e.tag).append('>');
				}
			}
		}
		return sb.append("</").append(root).append(">\n").toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** The leaf elements of an XML body (those with no child elements) that hold a value, in order. */
	static List<Element> parse(String body) throws Exception {
		final List<Element> leaves = new ArrayList<Element>();
		final List<Element> stack = new ArrayList<Element>();
		final List<boolean[]> hasChildren = new ArrayList<boolean[]>();
		final StringBuilder text = new StringBuilder();
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.newSAXParser().parse(new InputSource(new java.io.StringReader(body)), new DefaultHandler() {
			public void startElement(String uri, String localName, String qName, Attributes atts) {
				if (!hasChildren.isEmpty()) {
					hasChildren.get(hasChildren.size() - 1)[0] = true;
				}
				Element e = new Element(qName);
				for (int i = 0; i < atts.getLength(); i++) {
					e.attributes.put(atts.getQName(i), atts.getValue(i));
				}
				stack.add(e);
				hasChildren.add(new boolean[1]);
				text.setLength(0);
			}

			public void characters(char[] ch, int start, int length) {
				text.append(ch, start, length);
			}

			public void endElement(String uri, String localName, String qName) {
				Element e = stack.remove(stack.size() - 1);
				boolean parent = hasChildren.remove(hasChildren.size() - 1)[0];
				if (!parent) {
					if (text.toString().trim().length() > 0) {
						e.text = text.toString().trim();
					}
					// A leaf with neither attributes nor text carries no setting.
					if (!e.attributes.isEmpty() || e.text != null) {
						leaves.add(e);
					}
				}
				text.setLength(0);
			}
		});
		return leaves;
	}

	/** Signal lines as the camera's wireless statistics list them: the level is field 3 of line 5. */
	private synchronized String wifiStat() {
		return "wifistat\n"
				+ "\n"
				+ "Inter-| sta-|   Quality        |   Discarded packets               | Missed | WE\n"
				+ " face | tus | link level noise |  nwid  crypt   frag  retry   misc | beacon | 22\n"
				+ " wlan0: 0000   " + wifiQuality + ".  -" + (100 - wifiQuality) + ".  -256        0      0      0      0      0        0\n";
	}

	private synchronized String log() {
		StringBuilder sb = new StringBuilder();
		sb.append("camera ").append(getDeviceId()).append(' ').append(model).append(" at ").append(host).append('\n');
		for (String r : requests) {
			sb.append(r).append('\n');
		}
		return sb.toString();
	}

	/** A placeholder snapshot: a solid colour of this camera, its name and the time. */
	private byte[] snapshot(boolean big) throws IOException {
		boolean wide = "B120".equalsIgnoreCase(model);
		int w = big ? 640 : 320;
		int h = wide ? w * 9 / 16 : w * 3 / 4;
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		int hash = deviceAddress.hashCode();
		g.setColor(new Color(64 + ((hash >> 16) & 0x7f), 64 + ((hash >> 8) & 0x7f), 64 + (hash & 0x7f)));
		g.fillRect(0, 0, w, h);
		try {
			g.setColor(Color.WHITE);
			g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, big ? 28 : 14));
			String name = getName();
			g.drawString(name == null ? getDeviceId() : name, 10, h / 2);
			g.drawString(new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date()), 10, h / 2 + (big ? 36 : 18));
		} catch (Throwable e) {
			// No fonts on this machine: the plain colour is the picture.
		}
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

	private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(data);
			out.close();
		}
	}

	/**
	 * Standalone: one camera per argument "host,deviceAddress[,ownerEmail[,model[,name]]]" (with an
	 * owner it already has the password the app uses for that owner's camera), default one camera
	 * at 127.0.0.2. Runs until killed.
	 */
	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			args = new String[] { "127.0.0.2,00:00:00:11:22:33:44:55" };
		}
		for (String arg : args) {
			String[] p = arg.split(",");
			String owner = p.length > 2 && p[2].length() > 0 ? p[2] : null;
			String model = p.length > 3 ? p[3] : "M100";
			String name = p.length > 4 ? p[4] : null;
			CameraStandIn camera = new CameraStandIn(p[0], p[1], model, name,
					owner == null ? null : ownerKey(owner, p[1])).start();
			System.out.println("camera " + camera.getDeviceAddress() + " (" + model + ") on " + camera.getInternalAddress()
					+ ", admin password " + camera.getPassword(ADMIN));
		}
		Thread.currentThread().join();
	}
}
