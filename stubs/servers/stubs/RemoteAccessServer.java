/*
 * Stand-in for the remote-access account and device API the app talks to (AppConfig.apiBaseUrl,
 * "127.0.0.1:18080/"), with its relay call (connect.ashx) and the password recovery web pages
 * (AppConfig.webviewBaseUrl, "http://127.0.0.1:18080/web/"). It is a small working replacement
 * written from the app's own client code (net.garnenix.service.YoicsAPIHandler and the SAX handlers
 * in net.garnenix.data): accounts, tokens, security questions, devices and shares are kept in
 * memory, and every answer is built from that state in the XML the client parses. Text fields the
 * client sends hex-encoded (SimpleEncoder.ConvertToHex) are decoded here. A mail the real service
 * would send (a recovered password) goes to an in-memory outbox and to standard output.
 *
 * Plain JDK only. Start: new RemoteAccessServer().start(); stop: stop(). Standalone: main().
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class RemoteAccessServer {

	public static final String DEFAULT_HOST = "127.0.0.1";
	public static final int DEFAULT_PORT = 18080;
	/** Device type the setup wizard sends for the model that is not a B120. */
	public static final String DEFAULT_DEVICE_TYPE = "00:13:00:10:00:05:00:05:04:21";

	/** One account of the service. */
	public static class Account {
		public final String email;
		public String password;
		public String question;
		public String answer;
		public String firstName;
		public String lastName;
		public String country;
		/** "PRO" unlocks the longer sessions in the app; anything else is a basic account. */
		public String level = "BASIC";

		Account(String email, String password) {
			this.email = email;
			this.password = password;
		}
	}

	/** One device (camera) known to the service. owner is null until an account takes it. */
	public static class Device {
		public final String address;
		public String owner;
		public String alias = "";
		public String type = DEFAULT_DEVICE_TYPE;
		public String state = "active";
		public String internalIp = "";
		public String lastIp = "127.0.0.1";
		public String secret;
		/** Shares: lower-case e-mail of the friend to the e-mail as given. */
		final Map<String, String> shares = new LinkedHashMap<String, String>();

		Device(String address) {
			this.address = address;
		}
	}

	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	/** token to lower-case account e-mail */
	private final Map<String, String> tokens = new HashMap<String, String>();
	private final List<String> outbox = new ArrayList<String>();
	private final SecureRandom random = new SecureRandom();

	private HttpServer server;
	private ExecutorService executor;

	// ------------------------------------------------------------------ life cycle

	/** Starts on 127.0.0.1:18080. */
	public RemoteAccessServer start() throws IOException {
		return start(DEFAULT_HOST, DEFAULT_PORT);
	}

	public synchronized RemoteAccessServer start(String host, int port) throws IOException {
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
				Thread t = new Thread(r, "RemoteAccessServer");
				t.setDaemon(true);
				return t;
			}
		});
		server.setExecutor(executor);
		server.start();
		return this;
	}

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

	public synchronized int port() {
		return server == null ? -1 : server.getAddress().getPort();
	}

	// ------------------------------------------------------------------ API for tests

	public synchronized void addAccount(String email, String password, String question, String answer) {
		Account a = new Account(email, password);
		a.question = question;
		a.answer = answer;
		accounts.put(key(email), a);
	}

	public synchronized Account account(String email) {
		return accounts.get(key(email));
	}

	/** Adds a device; ownerEmail null leaves it unowned until an account creates or registers it. */
	public synchronized Device addDevice(String ownerEmail, String deviceAddress, String alias, String internalIp) {
		Device d = devices.get(deviceAddress);
		if (d == null) {
			d = new Device(deviceAddress);
			devices.put(deviceAddress, d);
		}
		d.owner = ownerEmail == null ? null : key(ownerEmail);
		d.alias = alias == null ? "" : alias;
		d.internalIp = internalIp == null ? "" : internalIp;
		return d;
	}

	/** Devices owned by the account. */
	public synchronized List<Device> devices(String ownerEmail) {
		List<Device> list = new ArrayList<Device>();
		for (Device d : devices.values()) {
			if (key(ownerEmail).equals(d.owner)) {
				list.add(d);
			}
		}
		return list;
	}

	/** Mails the service sent, each as "To: ...\nSubject: ...\n\nbody". */
	public synchronized List<String> outbox() {
		return new ArrayList<String>(outbox);
	}

	// ------------------------------------------------------------------ dispatch

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String reply;
		String contentType = "text/xml; charset=utf-8";
		int status = 200;
		try {
			if (path.startsWith("/web")) {
				contentType = "text/html; charset=utf-8";
				reply = web(path, formParams(ex));
				if (reply == null) {
					status = 404;
					reply = "<html><body>Not found</body></html>";
				}
			} else {
				Map<String, String> q = rawParams(ex.getRequestURI().getRawQuery());
				String name = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.US);
				reply = api(name, q);
				if (reply == null) {
					status = 404;
					reply = error("notfound", "Unknown call " + name);
				}
			}
		} catch (RuntimeException e) {
			status = 500;
			reply = error("servererror", String.valueOf(e));
		}
		byte[] body = reply.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private synchronized String api(String name, Map<String, String> q) {
		if (name.equals("login.ashx")) {
			return login(q);
		} else if (name.equals("logout.ashx")) {
			if (tokens.remove(nz(q.get("token"))) == null) {
				return error("invalidtoken", "Unknown token");
			}
			return ok("");
		} else if (name.equals("user.ashx")) {
			return user(q);
		} else if (name.equals("getdevices.ashx")) {
			return getDevices(q);
		} else if (name.equals("device.ashx")) {
			return device(q);
		} else if (name.equals("getsharing.ashx")) {
			return getSharing(q);
		} else if (name.equals("sharing.ashx")) {
			return sharing(q);
		} else if (name.equals("connect.ashx")) {
			return connect(q);
		}
		return null;
	}

	// ------------------------------------------------------------------ account calls

	private String login(Map<String, String> q) {
		if (!q.containsKey("key")) {
			return error("invalidkey", "Missing application key");
		}
		Account a = accounts.get(key(hex(q.get("usr"))));
		String pwd = q.containsKey("pwd") ? hex(q.get("pwd")) : null;
		if (a == null || pwd == null || !a.password.equals(pwd)) {
			return error("loginfailed", "Failed login - check username and password");
		}
		String token = newToken();
		tokens.put(token, key(a.email));
		StringBuilder sb = new StringBuilder("<NewDataSet><Table>");
		el(sb, "userid", a.email);
		el(sb, "email", a.email);
		el(sb, "level", a.level);
		el(sb, "token", token);
		el(sb, "maxviewer", "4");
		el(sb, "maxstart", "4");
		el(sb, "view2x2state", "on");
		el(sb, "view4x4state", "on");
		el(sb, "features", "");
		el(sb, "authhash", Integer.toHexString(a.password.hashCode()));
		sb.append("</Table></NewDataSet>");
		return xml(sb.toString());
	}

	private String user(Map<String, String> q) {
		String action = nz(q.get("action"));
		if (action.equals("register")) {
			if (!q.containsKey("key")) {
				return error("invalidkey", "Missing application key");
			}
			String email = hex(q.get("email")).trim();
			String pwd = hex(q.get("pwd"));
			if (email.length() == 0 || pwd.length() == 0) {
				return error("missingfields", "E-mail and password are required");
			}
			if (accounts.containsKey(key(email))) {
				return error("duplicateemail", "This e-mail is already registered");
			}
			Account a = new Account(email, pwd);
			a.question = hex(q.get("que"));
			a.answer = hex(q.get("ans"));
			a.firstName = hex(q.get("first"));
			a.lastName = hex(q.get("last"));
			a.country = nz(q.get("country"));
			accounts.put(key(email), a);
			return ok("");
		} else if (action.equals("getsecurityquestion")) {
			Account a = accounts.get(key(hex(q.get("email"))));
			if (a == null) {
				return error("usernotfound", "No account with this e-mail");
			}
			// The client cuts the text out between the tags without an XML parser, so only the
			// characters XML cannot hold are escaped.
			return xml("<NewDataSet><passwordquestion>" + esc(nz(a.question))
					+ "</passwordquestion></NewDataSet>");
		} else if (action.equals("recoverpassword")) {
			Account a = accounts.get(key(hex(q.get("email"))));
			if (a == null || !answerMatches(a, hex(q.get("answer")))) {
				return xml("<Response><status>failed</status><error>wronganswer</error></Response>");
			}
			String pwd = resetPassword(a);
			if ("yes".equals(q.get("skipemail"))) {
				return ok("<password>" + esc(pwd) + "</password>");
			}
			mailPassword(a, pwd);
			return ok("");
		} else if (action.equals("changepassword")) {
			Account a = accountFor(q);
			if (a == null) {
				return error("invalidtoken", "Unknown token");
			}
			String oldPwd = hex(q.get("oldpassword"));
			String newPwd = hex(q.get("newpassword"));
			if (!a.password.equals(oldPwd)) {
				return error("badpassword", "The current password does not match");
			}
			if (newPwd.length() == 0) {
				return error("missingfields", "The new password is empty");
			}
			a.password = newPwd;
			return ok("");
		}
		return error("badaction", "Unknown action " + action);
	}

	private boolean answerMatches(Account a, String answer) {
		return a.answer != null && a.answer.trim().length() > 0
				&& a.answer.trim().equalsIgnoreCase(answer.trim());
	}

	private String resetPassword(Account a) {
		String chars = "abcdefghjkmnpqrstuvwxyz23456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		a.password = sb.toString();
		return a.password;
	}

	private void mailPassword(Account a, String pwd) {
		String mail = "To: " + a.email + "\nSubject: Your new password\n\nYour new password is: " + pwd + "\n";
		outbox.add(mail);
		System.out.println("RemoteAccessServer mail:\n" + mail);
	}

	// ------------------------------------------------------------------ device calls

	private String getDevices(Map<String, String> q) {
		Account a = accountFor(q);
		if (a == null) {
			return error("invalidtoken", "Unknown token");
		}
		boolean mine = !"friends".equals(q.get("whose"));
		boolean activeOnly = "active".equals(q.get("state"));
		String me = key(a.email);
		StringBuilder sb = new StringBuilder("<NewDataSet>");
		for (Device d : devices.values()) {
			boolean listed = mine ? me.equals(d.owner) : (d.owner != null && d.shares.containsKey(me));
			if (!listed || (activeOnly && !"active".equals(d.state))) {
				continue;
			}
			Account owner = accounts.get(d.owner);
			sb.append("<Table>");
			el(sb, "ownerusername", owner == null ? d.owner : owner.email);
			el(sb, "deviceaddress", d.address);
			el(sb, "devicetype", d.type);
			el(sb, "devicestate", d.state);
			el(sb, "manufacturer", "Camera");
			el(sb, "servicetitle", "HTTP");
			el(sb, "devicealias", d.alias);
			el(sb, "devicelastip", d.lastIp);
			el(sb, "lastinternalip", d.internalIp);
			sb.append("</Table>");
		}
		sb.append("</NewDataSet>");
		return xml(sb.toString());
	}

	private String device(Map<String, String> q) {
		Account a = accountFor(q);
		if (a == null) {
			return error("invalidtoken", "Unknown token");
		}
		String me = key(a.email);
		String action = nz(q.get("action"));
		String address = nz(q.get("deviceaddress"));
		Device d = devices.get(address);
		if (address.length() == 0) {
			return error("devicenotfound", "No device address");
		}
		if (action.equals("create")) {
			if (d != null && d.owner != null && !d.owner.equals(me)) {
				return error("duplicateaddress", "The device belongs to another account");
			}
			if (d == null) {
				d = new Device(address);
				devices.put(address, d);
			}
			d.owner = me;
			if (q.containsKey("devicetype")) {
				d.type = q.get("devicetype");
			}
			return ok("");
		} else if (action.equals("register")) {
			if (d == null) {
				return error("devicenotfound", "The device is not known");
			}
			if (d.owner != null && !d.owner.equals(me)) {
				return error("duplicateaddress", "The device belongs to another account");
			}
			String alias = hex(q.get("alias"));
			if (aliasTaken(me, alias, d)) {
				return error("duplicatename", "The name is used by another device of this account");
			}
			d.owner = me;
			d.alias = alias;
			d.secret = newToken();
			return ok("<secret>" + d.secret + "</secret>");
		} else if (action.equals("rename")) {
			if (d == null || !me.equals(d.owner)) {
				return error("renamefailed", "The device was not renamed");
			}
			d.alias = hex(q.get("alias"));
			return ok("");
		} else if (action.equals("delete")) {
			if (d == null || !me.equals(d.owner)) {
				return error("deletefailed", "The device was not deleted");
			}
			devices.remove(address);
			return ok("");
		}
		return error("badaction", "Unknown action " + action);
	}

	private boolean aliasTaken(String owner, String alias, Device self) {
		for (Device d : devices.values()) {
			if (d != self && owner.equals(d.owner) && d.alias.equalsIgnoreCase(alias) && alias.length() > 0) {
				return true;
			}
		}
		return false;
	}

	private String getSharing(Map<String, String> q) {
		Account a = accountFor(q);
		if (a == null) {
			return error("invalidtoken", "Unknown token");
		}
		Device d = devices.get(nz(q.get("deviceaddress")));
		if (d == null || !key(a.email).equals(d.owner)) {
			return error("devicenotfound", "Not a device of this account");
		}
		StringBuilder sb = new StringBuilder("<NewDataSet>");
		// A shared device lists its owner first, then the friends (the app counts the friends as
		// the entries after the owner's, and leaves the owner out when it switches sharing off).
		if (!d.shares.isEmpty()) {
			sb.append("<Table>");
			el(sb, "Email", a.email);
			el(sb, "UserName", a.email);
			el(sb, "accesslevel", "full");
			el(sb, "type", "owner");
			sb.append("</Table>");
		}
		for (Map.Entry<String, String> e : d.shares.entrySet()) {
			Account friend = accounts.get(e.getKey());
			sb.append("<Table>");
			el(sb, "Email", e.getValue());
			el(sb, "UserName", friend == null ? "" : friend.email);
			el(sb, "accesslevel", "view");
			el(sb, "type", "friend");
			sb.append("</Table>");
		}
		sb.append("</NewDataSet>");
		return xml(sb.toString());
	}

	private String sharing(Map<String, String> q) {
		Account a = accountFor(q);
		if (a == null) {
			return error("invalidtoken", "Unknown token");
		}
		Device d = devices.get(nz(q.get("deviceaddress")));
		if (d == null || !key(a.email).equals(d.owner)) {
			return error("devicenotfound", "Not a device of this account");
		}
		String email = nz(q.get("email")).trim();
		if (email.length() == 0) {
			return error("missingfields", "No e-mail to share with");
		}
		// The reply is a row of the data set: status ok, or errorid 0506 for an e-mail with no account.
		if ("on".equals(q.get("state"))) {
			if (!accounts.containsKey(key(email))) {
				return xml("<NewDataSet><Table><errorid>0506</errorid></Table></NewDataSet>");
			}
			d.shares.put(key(email), email);
		} else {
			d.shares.remove(key(email));
		}
		return xml("<NewDataSet><Table><status>ok</status></Table></NewDataSet>");
	}

	private String connect(Map<String, String> q) {
		Account a = accountFor(q);
		if (a == null) {
			return error("invalidtoken", "Unknown token");
		}
		String me = key(a.email);
		Device d = devices.get(nz(q.get("deviceaddress")));
		if (d == null || !(me.equals(d.owner) || d.shares.containsKey(me))) {
			return error("devicenotfound", "Not a device of this account");
		}
		if (!"active".equals(d.state) || d.internalIp.length() == 0) {
			return error("deviceinactive", "The device is not connected");
		}
		// The relay hands out the camera stand-in's own address as the proxy.
		String proxy = "http://" + d.internalIp;
		StringBuilder sb = new StringBuilder("<NewDataSet><Table>");
		el(sb, "deviceaddress", d.address);
		el(sb, "status", "active");
		el(sb, "requested", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss", Locale.US).format(new Date()));
		el(sb, "proxy", proxy);
		el(sb, "url", proxy);
		el(sb, "streamuri", proxy + "/cgi-bin/v1");
		el(sb, "streamscheme", "http");
		sb.append("</Table></NewDataSet>");
		return xml(sb.toString());
	}

	// ------------------------------------------------------------------ web pages

	private synchronized String web(String path, Map<String, String> p) {
		if (path.equals("/web") || path.equals("/web/") || path.equals("/web/index.htm")) {
			return page("Recover your password",
					"<p>Enter the e-mail address of your account.</p>"
					+ "<form action=\"/web/question\" method=\"get\">"
					+ "<input type=\"email\" name=\"email\" value=\"" + esc(nz(p.get("email"))) + "\"/>"
					+ "<input type=\"submit\" value=\"Next\"/></form>");
		} else if (path.equals("/web/question")) {
			Account a = accounts.get(key(nz(p.get("email"))));
			if (a == null) {
				return page("Recover your password", "<p>No account uses this e-mail address.</p>"
						+ "<p><a href=\"/web/\">Try again</a></p>");
			}
			return page("Recover your password",
					"<p>" + esc(nz(a.question)) + "</p>"
					+ "<form action=\"/web/recover\" method=\"get\">"
					+ "<input type=\"hidden\" name=\"email\" value=\"" + esc(a.email) + "\"/>"
					+ "<input type=\"text\" name=\"answer\"/>"
					+ "<input type=\"submit\" value=\"E-mail me a new password\"/></form>");
		} else if (path.equals("/web/recover")) {
			Account a = accounts.get(key(nz(p.get("email"))));
			if (a == null || !answerMatches(a, nz(p.get("answer")))) {
				return page("Recover your password", "<p>The answer does not match.</p>"
						+ "<p><a href=\"/web/question?email=" + esc(nz(p.get("email"))) + "\">Try again</a></p>");
			}
			mailPassword(a, resetPassword(a));
			return page("Recover your password", "<p>A new password has been sent to " + esc(a.email) + ".</p>");
		}
		return null;
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/><title>" + esc(title) + "</title></head>"
				+ "<body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
	}

	// ------------------------------------------------------------------ helpers

	private Account accountFor(Map<String, String> q) {
		String email = tokens.get(nz(q.get("token")));
		return email == null ? null : accounts.get(email);
	}

	private String newToken() {
		byte[] b = new byte[16];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	private static String key(String email) {
		return email == null ? "" : email.trim().toLowerCase(Locale.US);
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/** Decodes the client's hex text (two digits per character); text that is not hex stays as is. */
	static String hex(String value) {
		if (value == null) {
			return "";
		}
		if (!value.matches("[0-9a-fA-F]*")) {
			return value;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < value.length(); i += 2) {
			sb.append((char) Integer.parseInt(value.substring(i, Math.min(i + 2, value.length())), 16));
		}
		return sb.toString();
	}

	/** The API's query is read raw: the client encodes nothing, and Base64 or '+' must stay as sent. */
	private static Map<String, String> rawParams(String query) {
		Map<String, String> m = new HashMap<String, String>();
		if (query == null) {
			return m;
		}
		for (String part : query.split("&")) {
			int i = part.indexOf('=');
			if (i < 0) {
				m.put(part, "");
			} else {
				m.put(part.substring(0, i), part.substring(i + 1));
			}
		}
		return m;
	}

	/** The web pages' form values come URL-encoded from the browser. */
	private static Map<String, String> formParams(HttpExchange ex) throws UnsupportedEncodingException {
		Map<String, String> m = new HashMap<String, String>();
		for (Map.Entry<String, String> e : rawParams(ex.getRequestURI().getRawQuery()).entrySet()) {
			m.put(URLDecoder.decode(e.getKey(), "UTF-8"), URLDecoder.decode(e.getValue(), "UTF-8"));
		}
		return m;
	}

	private static void el(StringBuilder sb, String name, String value) {
		sb.append('<').append(name).append('>').append(esc(nz(value))).append("</").append(name).append('>');
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String xml(String body) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>" + body;
	}

	private static String ok(String extra) {
		return xml("<NewDataSet><status>ok</status>" + extra + "</NewDataSet>");
	}

	/** Errors use another root than NewDataSet, which the client reads as a successful data set. */
	private static String error(String code, String message) {
		return xml("<Response><error>" + code + "</error><message>" + esc(message) + "</message></Response>");
	}

	// ------------------------------------------------------------------ standalone

	/** Args: optional pairs "email password" to create accounts at start. */
	public static void main(String[] args) throws Exception {
		RemoteAccessServer s = new RemoteAccessServer();
		for (int i = 0; i + 1 < args.length; i += 2) {
			s.addAccount(args[i], args[i + 1], null, null);
		}
		s.start();
		System.out.println("RemoteAccessServer listening on http://" + DEFAULT_HOST + ":" + s.port() + "/");
		Thread.currentThread().join();
	}
}
