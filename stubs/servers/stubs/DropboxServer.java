/*
 * Stand-in for the Dropbox API v1 service the app links to and reads from (AppConfig.dropboxApiBaseUrl
 * and AppConfig.dropboxWebBaseUrl, both "http://127.0.0.1:18083/": API, content and web host are
 * one server here, told apart by path). A small working replacement written from the app's own
 * client code (foundationclasses/DropboxUtility, DropboxRequestTokenTask, DropboxAccessTokenTask,
 * DropboxActivity's page scraper and DropboxWebViewClient): it keeps accounts (e-mail, password,
 * display name, uid, quota), the OAuth 1.0 PLAINTEXT request and access tokens it issues, and each
 * account's files, and builds every answer from that state in the format the app parses.
 *
 *   POST /1/oauth/request_token       -> "oauth_token_secret=S&oauth_token=T"
 *   GET  /1/oauth/authorize?oauth_token=T   sign-in page (no session) or allow/deny page (web)
 *   POST /login?cont=URL              sign in (email, password), then back to cont
 *   GET  /logout                      sign out
 *   POST /1/oauth/authorize           allow_access / deny_access for oauth_token
 *   POST /1/oauth/access_token        -> "oauth_token_secret=AS&oauth_token=AT&uid=U"
 *   GET  /1/account/info              -> JSON display_name, uid, email, quota_info{quota,normal,shared}
 *   GET  /1/metadata/ROOT/PATH        -> JSON metadata (folders list their contents)
 *   PUT|POST /1/files_put/ROOT/PATH   store a file (content host; 507 when over quota)
 *   GET  /1/files/ROOT/PATH           file bytes
 *   POST /1/shares/ROOT/PATH, /1/media/ROOT/PATH -> JSON {"url", "expires"}; the link
 *                                     BASE/s/ID/NAME serves the file without sign-in
 *   POST /1/fileops/delete            root, path -> metadata with is_deleted
 * API calls carry oauth_consumer_key, oauth_token and oauth_signature = "<consumer secret>&<token
 * secret>" in the query or form body; a wrong or revoked token gets 401. The first request_token
 * of a consumer key registers that key with the secret it signs with (or registerApp() does).
 *
 * Links: ID stands for one folder of one account, so a clip and its thumbnail in the same folder
 * share the ID ("/s/ID/clip.mp4", "/s/ID/clip.jpg"). fileops/delete also takes one of this
 * server's own links as its path (the app sends the alert's clip link there) and deletes the file
 * the link names.
 *
 * Test API: addAccount, setQuota, setSharedBytes, putFile, shareLink, hasFile, getFile, listFiles,
 * revokeToken, revokeAll, accessTokens, getRequestCount. Plain JDK only.
 * Start: new DropboxServer().start(); stop: stop(). Standalone: main([host [port]] [email:password[:quota]]...).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DropboxServer {

	public static final String DEFAULT_HOST = "127.0.0.1";
	public static final int DEFAULT_PORT = 18083;

	/** One Dropbox account with its app folder. */
	public static class Account {
		public final int uid;
		public final String email;
		public String password;
		public String displayName;
		public long quota;
		public long shared;
		/** lower-case path -> file */
		final TreeMap<String, StoredFile> files = new TreeMap<String, StoredFile>();

		Account(int uid, String email, String password, String displayName, long quota) {
			this.uid = uid;
			this.email = email;
			this.password = password;
			this.displayName = displayName;
			this.quota = quota;
		}

		/** Bytes of all stored files. */
		public long normal() {
			long sum = 0;
			for (StoredFile f : files.values()) {
				sum += f.data.length;
			}
			return sum;
		}
	}

	static class StoredFile {
		final String path;
		final byte[] data;
		final Date modified;
		final long revision;

		StoredFile(String path, byte[] data, long revision) {
			this.path = path;
			this.data = data;
			this.modified = new Date();
			this.revision = revision;
		}
	}

	static class RequestToken {
		final String token;
		final String secret;
		final String consumerKey;
		Account authorizedBy;

		RequestToken(String token, String secret, String consumerKey) {
			this.token = token;
			this.secret = secret;
			this.consumerKey = consumerKey;
		}
	}

	static class AccessToken {
		final String token;
		final String secret;
		final String consumerKey;
		final Account account;

		AccessToken(String token, String secret, String consumerKey, Account account) {
			this.token = token;
			this.secret = secret;
			this.consumerKey = consumerKey;
			this.account = account;
		}
	}

	/** A share ID: one folder of one account. */
	static class Share {
		final Account account;
		final String folder;

		Share(Account account, String folder) {
			this.account = account;
			this.folder = folder;
		}
	}

	private final Object lock = new Object();
	private final Map<String, String> apps = new HashMap<String, String>();
	private final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	private final Map<String, RequestToken> requestTokens = new HashMap<String, RequestToken>();
	private final Map<String, AccessToken> accessTokens = new LinkedHashMap<String, AccessToken>();
	private final Map<String, Account> sessions = new HashMap<String, Account>();
	private final Map<String, Share> shares = new HashMap<String, Share>();
	private final SecureRandom random = new SecureRandom();
	private int nextUid = 100001;
	private long nextRevision = 1;
	private int requestCount;

	private HttpServer server;
	private ExecutorService executor;
	private String host = DEFAULT_HOST;

	// ---- start / stop ----

	public DropboxServer start() throws IOException {
		return start(DEFAULT_HOST, DEFAULT_PORT);
	}

	/** Port 0 picks a free port (see getPort()). */
	public DropboxServer start(String host, int port) throws IOException {
		this.host = host;
		server = HttpServer.create(new InetSocketAddress(host, port), 0);
		server.createContext("/", new Handler());
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
		return this;
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
		if (executor != null) {
			executor.shutdownNow();
			executor = null;
		}
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** "http://host:port/", the value the app's Dropbox base URL settings take. */
	public String getBaseUrl() {
		return "http://" + host + ":" + getPort() + "/";
	}

	// ---- test API ----

	/** Registers an app; without this the first request_token of a key registers it. */
	public void registerApp(String consumerKey, String consumerSecret) {
		synchronized (lock) {
			apps.put(consumerKey, consumerSecret);
		}
	}

	/** Adds an account and returns its uid. */
	public int addAccount(String email, String password, String displayName, long quota) {
		synchronized (lock) {
			Account account = new Account(nextUid++, email, password, displayName, quota);
			accounts.put(email.toLowerCase(Locale.ROOT), account);
			return account.uid;
		}
	}

	public void setQuota(String email, long quota) {
		synchronized (lock) {
			account(email).quota = quota;
		}
	}

	public void setSharedBytes(String email, long shared) {
		synchronized (lock) {
			account(email).shared = shared;
		}
	}

	/** Stores a file as files_put does; false when it would pass the quota. */
	public boolean putFile(String email, String path, byte[] data) {
		synchronized (lock) {
			return store(account(email), path, data) != null;
		}
	}

	/** The public link of a stored file (as /1/shares answers), or null when there is no such file. */
	public String shareLink(String email, String path) {
		synchronized (lock) {
			Account account = account(email);
			StoredFile file = account.files.get(key(path));
			return file == null ? null : linkFor(account, file.path);
		}
	}

	public boolean hasFile(String email, String path) {
		synchronized (lock) {
			return account(email).files.containsKey(key(path));
		}
	}

	public byte[] getFile(String email, String path) {
		synchronized (lock) {
			StoredFile file = account(email).files.get(key(path));
			return file == null ? null : file.data.clone();
		}
	}

	public List<String> listFiles(String email) {
		synchronized (lock) {
			List<String> paths = new ArrayList<String>();
			for (StoredFile f : account(email).files.values()) {
				paths.add(f.path);
			}
			return paths;
		}
	}

	/** Access tokens issued to the account and still valid. */
	public List<String> accessTokens(String email) {
		synchronized (lock) {
			Account account = account(email);
			List<String> tokens = new ArrayList<String>();
			for (AccessToken t : accessTokens.values()) {
				if (t.account == account) {
					tokens.add(t.token);
				}
			}
			return tokens;
		}
	}

	/** Revokes one access token (the user unlinks the app); true when it was valid. */
	public boolean revokeToken(String accessToken) {
		synchronized (lock) {
			return accessTokens.remove(accessToken) != null;
		}
	}

	/** Revokes every access token of the account; returns how many. */
	public int revokeAll(String email) {
		synchronized (lock) {
			Account account = account(email);
			int count = 0;
			for (Iterator<AccessToken> it = accessTokens.values().iterator(); it.hasNext();) {
				if (it.next().account == account) {
					it.remove();
					count++;
				}
			}
			return count;
		}
	}

	public int getRequestCount() {
		synchronized (lock) {
			return requestCount;
		}
	}

	private Account account(String email) {
		Account account = accounts.get(email.toLowerCase(Locale.ROOT));
		if (account == null) {
			throw new IllegalArgumentException("no account " + email);
		}
		return account;
	}

	// ---- files ----

	private static String normalize(String path) {
		if (path == null) {
			return "/";
		}
		String p = path.replace('\\', '/');
		while (p.contains("//")) {
			p = p.replace("//", "/");
		}
		if (!p.startsWith("/")) {
			p = "/" + p;
		}
		if (p.length() > 1 && p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}

	private static String key(String path) {
		return normalize(path).toLowerCase(Locale.ROOT);
	}

	private static String parentOf(String path) {
		int slash = path.lastIndexOf('/');
		return slash <= 0 ? "/" : path.substring(0, slash);
	}

	private static String nameOf(String path) {
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/** Stores the file; null when it would pass the quota. */
	private StoredFile store(Account account, String path, byte[] data) {
		String normalized = normalize(path);
		StoredFile old = account.files.get(key(normalized));
		long used = account.normal() + account.shared - (old == null ? 0 : old.data.length);
		if (used + data.length > account.quota) {
			return null;
		}
		StoredFile file = new StoredFile(normalized, data, nextRevision++);
		account.files.put(key(normalized), file);
		return file;
	}

	private boolean isFolder(Account account, String path) {
		String k = key(path);
		if (k.equals("/")) {
			return true;
		}
		for (String p : account.files.keySet()) {
			if (p.startsWith(k + "/")) {
				return true;
			}
		}
		return false;
	}

	private String linkFor(Account account, String path) {
		String folder = key(parentOf(path));
		String id = null;
		for (Map.Entry<String, Share> e : shares.entrySet()) {
			if (e.getValue().account == account && e.getValue().folder.equals(folder)) {
				id = e.getKey();
				break;
			}
		}
		if (id == null) {
			id = newToken(15);
			shares.put(id, new Share(account, folder));
		}
		return getBaseUrl() + "s/" + id + "/" + encodePath(nameOf(path));
	}

	/** "/s/ID/NAME" (with or without this server's base) -> {account, path}; null otherwise. */
	private Object[] resolveLink(String pathOrUrl) {
		String p = pathOrUrl;
		try {
			if (p.startsWith("http://") || p.startsWith("https://")) {
				p = new URI(p).getRawPath();
			}
		} catch (Exception e) {
			return null;
		}
		if (p == null || !p.startsWith("/s/")) {
			return null;
		}
		String[] parts = p.substring(3).split("/", 2);
		if (parts.length < 2) {
			return null;
		}
		Share share = shares.get(parts[0]);
		if (share == null) {
			return null;
		}
		String name = decode(parts[1]);
		String folder = share.folder.equals("/") ? "" : share.folder;
		return new Object[] { share.account, folder + "/" + name };
	}

	// ---- HTTP ----

	private class Handler implements HttpHandler {
		@Override
		public void handle(HttpExchange exchange) throws IOException {
			try {
				synchronized (lock) {
					requestCount++;
				}
				dispatch(exchange);
			} catch (Exception e) {
				send(exchange, 500, "text/plain", ("error: " + e).getBytes(StandardCharsets.UTF_8));
			} finally {
				exchange.close();
			}
		}
	}

	private void dispatch(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
		String path = ex.getRequestURI().getRawPath();
		byte[] body = readAll(ex.getRequestBody());
		Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
		// every call but files_put sends its fields as a form body (POST) or in the query (GET)
		if (!path.startsWith("/1/files_put/")) {
			params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
		}

		if (path.equals("/1/oauth/request_token")) {
			requestToken(ex, params);
		} else if (path.equals("/1/oauth/authorize")) {
			if (method.equals("POST")) {
				authorizeDecision(ex, params);
			} else {
				authorizePage(ex, params);
			}
		} else if (path.equals("/login")) {
			login(ex, method, params);
		} else if (path.equals("/logout")) {
			logout(ex, params);
		} else if (path.equals("/m")) {
			page(ex, 200, "Dropbox", "<p>Your files</p>");
		} else if (path.equals("/1/oauth/access_token")) {
			accessToken(ex, params);
		} else if (path.equals("/1/account/info")) {
			accountInfo(ex, params);
		} else if (path.startsWith("/1/metadata/")) {
			metadata(ex, params, decode(path.substring("/1/metadata/".length())));
		} else if (path.startsWith("/1/files_put/")) {
			filesPut(ex, params, decode(path.substring("/1/files_put/".length())), body);
		} else if (path.startsWith("/1/files/")) {
			filesGet(ex, params, decode(path.substring("/1/files/".length())));
		} else if (path.startsWith("/1/shares/") || path.startsWith("/1/media/")) {
			boolean media = path.startsWith("/1/media/");
			shareCall(ex, params, decode(path.substring(media ? "/1/media/".length() : "/1/shares/".length())), media);
		} else if (path.equals("/1/fileops/delete")) {
			delete(ex, params);
		} else if (path.startsWith("/s/")) {
			serveLink(ex, path);
		} else {
			error(ex, 404, "Not found");
		}
	}

	// ---- OAuth ----

	private void requestToken(HttpExchange ex, Map<String, String> params) throws IOException {
		String key = params.get("oauth_consumer_key");
		String signature = params.get("oauth_signature");
		if (key == null || signature == null || !"PLAINTEXT".equals(params.get("oauth_signature_method"))) {
			error(ex, 400, "Missing or bad OAuth parameters");
			return;
		}
		int amp = signature.indexOf('&');
		if (amp < 0) {
			error(ex, 401, "Bad signature");
			return;
		}
		String consumerSecret = signature.substring(0, amp);
		String answer;
		synchronized (lock) {
			String known = apps.get(key);
			if (known == null) {
				apps.put(key, consumerSecret);
			} else if (!known.equals(consumerSecret) || amp != signature.length() - 1) {
				error(ex, 401, "Bad signature");
				return;
			}
			RequestToken t = new RequestToken(newToken(16), newToken(15), key);
			requestTokens.put(t.token, t);
			answer = "oauth_token_secret=" + t.secret + "&oauth_token=" + t.token;
		}
		send(ex, 200, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	private void authorizePage(HttpExchange ex, Map<String, String> params) throws IOException {
		String token = params.get("oauth_token");
		Account account;
		synchronized (lock) {
			if (token == null || !requestTokens.containsKey(token)) {
				page(ex, 400, "Error", "<p>This link is not valid any more. Please start again from the app.</p>");
				return;
			}
			account = sessions.get(sessionId(ex));
		}
		if (account == null) {
			loginPage(ex, 200, getBaseUrl() + "1/oauth/authorize?oauth_token=" + token, null);
			return;
		}
		page(ex, 200, "API Request",
				"<p>An app would like to connect to the Dropbox of " + escape(account.displayName) + " ("
						+ escape(account.email) + ").</p>"
						+ "<form method=\"post\" action=\"" + getBaseUrl() + "1/oauth/authorize\">"
						+ "<input type=\"hidden\" name=\"oauth_token\" value=\"" + escape(token) + "\">"
						+ "<button type=\"submit\" name=\"allow_access\" value=\"yes\">Allow</button> "
						+ "<button type=\"submit\" name=\"deny_access\" value=\"yes\">Deny</button>"
						+ "</form>");
	}

	private void authorizeDecision(HttpExchange ex, Map<String, String> params) throws IOException {
		String token = params.get("oauth_token");
		synchronized (lock) {
			Account account = sessions.get(sessionId(ex));
			RequestToken t = token == null ? null : requestTokens.get(token);
			if (t == null) {
				page(ex, 400, "Error", "<p>This link is not valid any more. Please start again from the app.</p>");
				return;
			}
			if (account == null) {
				loginPage(ex, 200, getBaseUrl() + "1/oauth/authorize?oauth_token=" + token, null);
				return;
			}
			if (params.containsKey("allow_access")) {
				t.authorizedBy = account;
			} else {
				requestTokens.remove(token);
				page(ex, 200, "Not connected", "<p>The app was not given access to your Dropbox.</p>");
				return;
			}
		}
		page(ex, 200, "API Request Authorized",
				"<h1>API Request Authorized</h1><p>You can go back to the app now.</p>");
	}

	private void login(HttpExchange ex, String method, Map<String, String> params) throws IOException {
		String cont = params.get("cont");
		if (cont == null) {
			cont = getBaseUrl() + "m";
		}
		if (!method.equals("POST")) {
			loginPage(ex, 200, cont, null);
			return;
		}
		String email = params.get("email");
		String password = params.get("password");
		String sid;
		synchronized (lock) {
			Account account = email == null ? null : accounts.get(email.trim().toLowerCase(Locale.ROOT));
			if (account == null || password == null || !account.password.equals(password)) {
				loginPage(ex, 200, cont, "The e-mail or password is not right.");
				return;
			}
			sid = newToken(20);
			sessions.put(sid, account);
		}
		ex.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; Path=/");
		redirect(ex, localUrl(cont));
	}

	private void logout(HttpExchange ex, Map<String, String> params) throws IOException {
		synchronized (lock) {
			sessions.remove(sessionId(ex));
		}
		ex.getResponseHeaders().add("Set-Cookie", "sid=; Path=/; Max-Age=0");
		String cont = params.get("cont");
		redirect(ex, cont == null ? getBaseUrl() + "login" : localUrl(cont));
	}

	private void loginPage(HttpExchange ex, int status, String cont, String message) throws IOException {
		page(ex, status, "Sign in",
				(message == null ? "" : "<p class=\"error\">" + escape(message) + "</p>")
						+ "<form method=\"post\" action=\"" + getBaseUrl() + "login?cont=" + encode(cont) + "\">"
						+ "<p><input type=\"email\" name=\"email\"></p>"
						+ "<p><input type=\"password\" name=\"password\"></p>"
						+ "<p><button type=\"submit\">Sign in</button></p>"
						+ "</form>");
	}

	/** Only this server's own pages are followed after sign-in. */
	private String localUrl(String cont) {
		try {
			URI uri = new URI(cont);
			String rawPath = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
			return getBaseUrl() + rawPath.substring(1) + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
		} catch (Exception e) {
			return getBaseUrl() + "m";
		}
	}

	private void accessToken(HttpExchange ex, Map<String, String> params) throws IOException {
		String token = params.get("oauth_token");
		String answer;
		synchronized (lock) {
			RequestToken t = token == null ? null : requestTokens.get(token);
			if (t == null || !t.consumerKey.equals(params.get("oauth_consumer_key"))
					|| !(apps.get(t.consumerKey) + "&" + t.secret).equals(params.get("oauth_signature"))) {
				error(ex, 401, "Unauthorized");
				return;
			}
			if (t.authorizedBy == null) {
				error(ex, 401, "Request token has not been authorized");
				return;
			}
			requestTokens.remove(token);
			AccessToken a = new AccessToken(newToken(15), newToken(15), t.consumerKey, t.authorizedBy);
			accessTokens.put(a.token, a);
			answer = "oauth_token_secret=" + a.secret + "&oauth_token=" + a.token + "&uid=" + a.account.uid;
		}
		send(ex, 200, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	/** The account the API call is signed for, or null after answering 401. */
	private Account authenticate(HttpExchange ex, Map<String, String> params) throws IOException {
		String token = params.get("oauth_token");
		synchronized (lock) {
			AccessToken a = token == null ? null : accessTokens.get(token);
			if (a != null && a.consumerKey.equals(params.get("oauth_consumer_key"))
					&& (apps.get(a.consumerKey) + "&" + a.secret).equals(params.get("oauth_signature"))) {
				return a.account;
			}
		}
		error(ex, 401, "Unauthorized");
		return null;
	}

	// ---- API ----

	private void accountInfo(HttpExchange ex, Map<String, String> params) throws IOException {
		Account account = authenticate(ex, params);
		if (account == null) {
			return;
		}
		String json;
		synchronized (lock) {
			json = "{\"referral_link\": \"" + getBaseUrl() + "m\", \"display_name\": " + quote(account.displayName)
					+ ", \"uid\": " + account.uid + ", \"country\": \"\", \"quota_info\": {\"shared\": "
					+ account.shared + ", \"quota\": " + account.quota + ", \"normal\": " + account.normal()
					+ "}, \"email\": " + quote(account.email) + "}";
		}
		json(ex, 200, json);
	}

	/** "sandbox/a/b" -> "/a/b"; null for an unknown root. */
	private static String stripRoot(String rootAndPath) {
		String[] parts = rootAndPath.split("/", 2);
		if (!parts[0].equals("sandbox") && !parts[0].equals("dropbox") && !parts[0].equals("auto")) {
			return null;
		}
		return normalize(parts.length > 1 ? parts[1] : "/");
	}

	private void metadata(HttpExchange ex, Map<String, String> params, String rootAndPath) throws IOException {
		Account account = authenticate(ex, params);
		if (account == null) {
			return;
		}
		String path = stripRoot(rootAndPath);
		if (path == null) {
			error(ex, 400, "Unknown root");
			return;
		}
		String json;
		synchronized (lock) {
			StoredFile file = account.files.get(key(path));
			if (file != null) {
				json = fileJson(file, false);
			} else if (isFolder(account, path)) {
				StringBuilder sb = new StringBuilder();
				sb.append("{\"bytes\": 0, \"size\": \"0 bytes\", \"path\": ").append(quote(path))
						.append(", \"is_dir\": true, \"root\": \"app_folder\", \"icon\": \"folder\", \"hash\": \"")
						.append(Integer.toHexString(account.files.keySet().hashCode())).append("\"");
				if (!"false".equals(params.get("list"))) {
					sb.append(", \"contents\": [");
					String prefix = key(path).equals("/") ? "/" : key(path) + "/";
					List<String> seenFolders = new ArrayList<String>();
					boolean first = true;
					for (StoredFile f : account.files.values()) {
						String k = key(f.path);
						if (!k.startsWith(prefix)) {
							continue;
						}
						String rest = f.path.substring(prefix.length());
						int slash = rest.indexOf('/');
						String item;
						if (slash >= 0) {
							String sub = f.path.substring(0, prefix.length() + slash);
							if (seenFolders.contains(sub.toLowerCase(Locale.ROOT))) {
								continue;
							}
							seenFolders.add(sub.toLowerCase(Locale.ROOT));
							item = "{\"bytes\": 0, \"size\": \"0 bytes\", \"path\": " + quote(sub)
									+ ", \"is_dir\": true, \"root\": \"app_folder\", \"icon\": \"folder\"}";
						} else {
							item = fileJson(f, false);
						}
						sb.append(first ? "" : ", ").append(item);
						first = false;
					}
					sb.append("]");
				}
				sb.append("}");
				json = sb.toString();
			} else {
				json = null;
			}
		}
		if (json == null) {
			error(ex, 404, "Path '" + path + "' not found");
		} else {
			json(ex, 200, json);
		}
	}

	private void filesPut(HttpExchange ex, Map<String, String> params, String rootAndPath, byte[] body) throws IOException {
		Account account = authenticate(ex, params);
		if (account == null) {
			return;
		}
		String path = stripRoot(rootAndPath);
		if (path == null || path.equals("/")) {
			error(ex, 400, "Bad path");
			return;
		}
		String json;
		synchronized (lock) {
			StoredFile file = store(account, path, body);
			json = file == null ? null : fileJson(file, false);
		}
		if (json == null) {
			error(ex, 507, "Over quota");
		} else {
			json(ex, 200, json);
		}
	}

	private void filesGet(HttpExchange ex, Map<String, String> params, String rootAndPath) throws IOException {
		Account account = authenticate(ex, params);
		if (account == null) {
			return;
		}
		String path = stripRoot(rootAndPath);
		StoredFile file;
		synchronized (lock) {
			file = path == null ? null : account.files.get(key(path));
		}
		if (file == null) {
			error(ex, 404, "File not found");
			return;
		}
		ex.getResponseHeaders().add("x-dropbox-metadata", fileJson(file, false));
		send(ex, 200, mimeType(file.path), file.data);
	}

	private void shareCall(HttpExchange ex, Map<String, String> params, String rootAndPath, boolean media) throws IOException {
		Account account = authenticate(ex, params);
		if (account == null) {
			return;
		}
		String path = stripRoot(rootAndPath);
		String url;
		synchronized (lock) {
			StoredFile file = path == null ? null : account.files.get(key(path));
			url = file == null ? null : linkFor(account, file.path);
		}
		if (url == null) {
			error(ex, 404, "Path not found");
			return;
		}
		long lifetime = media ? 4L * 3600 * 1000 : 10L * 365 * 24 * 3600 * 1000;
		json(ex, 200, "{\"url\": " + quote(url) + ", \"expires\": " + quote(httpDate(new Date(System.currentTimeMillis() + lifetime))) + "}");
	}

	private void delete(HttpExchange ex, Map<String, String> params) throws IOException {
		Account account = authenticate(ex, params);
		if (account == null) {
			return;
		}
		String given = params.get("path");
		if (given == null) {
			error(ex, 400, "Missing path");
			return;
		}
		String json = null;
		synchronized (lock) {
			Object[] link = resolveLink(given);
			String path = link != null && link[0] == account ? (String) link[1] : normalize(given);
			StoredFile file = account.files.remove(key(path));
			if (file != null) {
				json = fileJson(file, true);
			} else if (!key(path).equals("/") && isFolder(account, path)) {
				String prefix = key(path) + "/";
				for (Iterator<String> it = account.files.keySet().iterator(); it.hasNext();) {
					if (it.next().startsWith(prefix)) {
						it.remove();
					}
				}
				json = "{\"bytes\": 0, \"size\": \"0 bytes\", \"path\": " + quote(path)
						+ ", \"is_dir\": true, \"is_deleted\": true, \"root\": \"app_folder\", \"icon\": \"folder\"}";
			}
		}
		if (json == null) {
			error(ex, 404, "Path '" + given + "' not found");
		} else {
			json(ex, 200, json);
		}
	}

	private void serveLink(HttpExchange ex, String rawPath) throws IOException {
		StoredFile file = null;
		synchronized (lock) {
			Object[] link = resolveLink(rawPath);
			if (link != null) {
				file = ((Account) link[0]).files.get(key((String) link[1]));
			}
		}
		if (file == null) {
			error(ex, 404, "Not found");
			return;
		}
		send(ex, 200, mimeType(file.path), file.data);
	}

	// ---- formats ----

	private static String fileJson(StoredFile file, boolean deleted) {
		return "{\"revision\": " + file.revision + ", \"rev\": \"" + Long.toHexString(file.revision) + "\", \"thumb_exists\": false"
				+ ", \"bytes\": " + file.data.length + ", \"size\": \"" + file.data.length + " bytes\""
				+ ", \"modified\": \"" + httpDate(file.modified) + "\", \"path\": " + quote(file.path)
				+ ", \"is_dir\": false" + (deleted ? ", \"is_deleted\": true" : "")
				+ ", \"icon\": \"page_white\", \"root\": \"app_folder\", \"mime_type\": \"" + mimeType(file.path) + "\"}";
	}

	private static String httpDate(Date date) {
		SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(date);
	}

	private static String mimeType(String path) {
		String p = path.toLowerCase(Locale.ROOT);
		if (p.endsWith(".mp4")) {
			return "video/mp4";
		} else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (p.endsWith(".png")) {
			return "image/png";
		} else if (p.endsWith(".txt")) {
			return "text/plain";
		}
		return "application/octet-stream";
	}

	private static String quote(String s) {
		StringBuilder sb = new StringBuilder("\"");
		for (char c : (s == null ? "" : s).toCharArray()) {
			if (c == '"' || c == '\\') {
				sb.append('\\').append(c);
			} else if (c < 0x20) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.append('"').toString();
	}

	private static String escape(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private void page(HttpExchange ex, int status, String title, String content) throws IOException {
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title)
				+ "</title><meta name=\"viewport\" content=\"width=device-width\"></head><body>" + content
				+ "</body></html>";
		send(ex, status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private void json(HttpExchange ex, int status, String json) throws IOException {
		send(ex, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	private void error(HttpExchange ex, int status, String message) throws IOException {
		json(ex, status, "{\"error\": " + quote(message) + "}");
	}

	private void redirect(HttpExchange ex, String location) throws IOException {
		ex.getResponseHeaders().add("Location", location);
		send(ex, 302, "text/plain", new byte[0]);
	}

	private static void send(HttpExchange ex, int status, String contentType, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(data);
			out.close();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static String sessionId(HttpExchange ex) {
		List<String> cookies = ex.getRequestHeaders().get("Cookie");
		if (cookies == null) {
			return null;
		}
		for (String header : cookies) {
			for (String part : header.split(";")) {
				String p = part.trim();
				if (p.startsWith("sid=") && p.length() > 4) {
					return p.substring(4);
				}
			}
		}
		return null;
	}

	private static Map<String, String> parseForm(String raw) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (raw == null || raw.isEmpty()) {
			return map;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(decode(name), decode(value));
		}
		return map;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String encodePath(String name) {
		return encode(name).replace("+", "%20");
	}

	private String newToken(int length) {
		String chars = "abcdefghijklmnopqrstuvwxyz0123456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	/** main([host [port]] [email:password[:quota]]...): starts the server and adds the accounts given. */
	public static void main(String[] args) throws Exception {
		String host = DEFAULT_HOST;
		int port = DEFAULT_PORT;
		List<String> accountArgs = new ArrayList<String>();
		for (String arg : args) {
			if (arg.contains(":") && arg.contains("@")) {
				accountArgs.add(arg);
			} else if (arg.matches("\\d+")) {
				port = Integer.parseInt(arg);
			} else {
				host = arg;
			}
		}
		DropboxServer server = new DropboxServer().start(host, port);
		for (String a : accountArgs) {
			String[] parts = a.split(":");
			long quota = parts.length > 2 ? Long.parseLong(parts[2]) : 2L * 1024 * 1024 * 1024;
			String name = parts[0].substring(0, parts[0].indexOf('@'));
			int uid = server.addAccount(parts[0], parts[1], name, quota);
			System.out.println("account " + parts[0] + " uid " + uid + " quota " + quota);
		}
		System.out.println("DropboxServer on " + server.getBaseUrl());
	}
}
