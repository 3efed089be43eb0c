package com.philips.cl.insight;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.philips.cl.insight.logging.CrashLogger;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.PoolingClientConnectionManager;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 * HTTP calls to the cameras and servers. Camera clients authenticate as the camera's "admin"
 * user with the camera's password. A camera's client is shared by its tasks (list, thumbnails,
 * settings), so clients pool their connections.
 */
public class HttpHelper {

	private static final String TAG = "HttpHelper";

	/** statusCode of a request that got no answer (the callers' "socket error"). */
	public static final int NO_ANSWER = -4;

	/** A client without credentials, 30 s timeouts. */
	public static DefaultHttpClient createClient() {
		DefaultHttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager());
		HttpConnectionParams.setConnectionTimeout(client.getParams(), 30000);
		HttpConnectionParams.setSoTimeout(client.getParams(), 30000);
		return client;
	}

	/**
	 * A client of the camera at host as its "admin" user. Without a host (firmware server) the
	 * second argument is also sent as the User-Agent.
	 */
	public static DefaultHttpClient createClient(String host, String password, int timeoutMs) {
		DefaultHttpClient client = createClient(host, "admin", password, timeoutMs);
		if (host == null) {
			HttpProtocolParams.setUserAgent(client.getParams(), password);
		}
		return client;
	}

	public static DefaultHttpClient createClient(String host, String user, String password, int timeoutMs) {
		DefaultHttpClient client = new DefaultHttpClient(new PoolingClientConnectionManager());
		HttpConnectionParams.setConnectionTimeout(client.getParams(), timeoutMs);
		HttpConnectionParams.setSoTimeout(client.getParams(), timeoutMs);
		// Any scope: a remote camera is reached through the relay's "host:port", not its own address.
		client.getCredentialsProvider().setCredentials(AuthScope.ANY, new UsernamePasswordCredentials(user, password));
		return client;
	}

	/** GET; never null: statusCode -4 (socket error) when no answer came. */
	public static HttpResponse get(DefaultHttpClient client, String url) {
		return execute(client, new HttpGet(url));
	}

	/** GET of a text reply; null when no answer came. */
	public static HttpResponse get(DefaultHttpClient client, String url, String responseType) {
		HttpResponse response = get(client, url);
		return response.statusCode == NO_ANSWER ? null : response;
	}

	/** PUT of an XML body (none when null); never null. */
	public static HttpResponse put(DefaultHttpClient client, String url, String body, int flags) {
		return execute(client, withBody(new HttpPut(url), body, "text/xml"));
	}

	/** POST of an XML body; never null. */
	public static HttpResponse post(DefaultHttpClient client, String url, String body) {
		return execute(client, withBody(new HttpPost(url), body, "text/xml"));
	}

	public static HttpResponse post(DefaultHttpClient client, String url, String body, int flags) {
		return post(client, url, body);
	}

	/** POST of a body of the given type; null when no answer came. */
	public static HttpResponse post(DefaultHttpClient client, String url, String contentType, String body, String responseType) {
		HttpResponse response = execute(client, withBody(new HttpPost(url), body, contentType));
		return response.statusCode == NO_ANSWER ? null : response;
	}

	/** The image at url; null when the reply is not an image. */
	public static Bitmap fetchImage(DefaultHttpClient client, String url) throws IOException {
		org.apache.http.HttpResponse response = client.execute(new HttpGet(url));
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return null;
		}
		byte[] data = EntityUtils.toByteArray(entity);
		if (response.getStatusLine().getStatusCode() != 200) {
			return null;
		}
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * The image at url, or null when the reply is not an image. A request that fails throws: the
	 * callers catch it, and ThumbnailTask measures a camera's time offline from those failures.
	 */
	public static Bitmap downloadBitmap(DefaultHttpClient client, String url) throws IOException {
		return fetchImage(client, url);
	}

	/** The camera's log at url, read as its "admin" user; null on failure. */
	public static String getDiagnostics(String password, String url) {
		DefaultHttpClient client = createClient(null, "admin", password, 30000);
		HttpResponse response = get(client, url);
		client.getConnectionManager().shutdown();
		return response.statusCode == 200 ? response.body : null;
	}

	private static HttpUriRequest withBody(HttpEntityEnclosingRequestBase request, String body, String contentType) {
		if (body != null) {
			try {
				StringEntity entity = new StringEntity(body, "UTF-8");
				entity.setContentType(contentType);
				request.setEntity(entity);
			} catch (Exception e) {
				CrashLogger.logDebug(TAG, "withBody", "" + e);
			}
		}
		return request;
	}

	private static HttpResponse execute(DefaultHttpClient client, HttpUriRequest request) {
		HttpResponse result = new HttpResponse();
		try {
			org.apache.http.HttpResponse response = client.execute(request);
			result.statusCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();
			result.body = entity == null ? null : EntityUtils.toString(entity, "UTF-8");
		} catch (Exception e) {
			CrashLogger.logDebug(TAG, request.getMethod(), request.getURI() + " " + e);
		}
		return result;
	}
}
