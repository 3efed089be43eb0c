/*
 * Talks to the Dropbox API with OAuth 1.0 requests signed by the PLAINTEXT method, and keeps
 * Dropbox state in the app's shared preferences. Token pairs are stored per account email under
 * keys prefixed "dbtok_" and "dbtoksecret_". fetchRequestToken starts authorization, and the save,
 * load and clear methods manage the stored pair. fetchAccountInfo checks a pair and records quota
 * and profile data, and deleteFile removes a file plus its thumbnail. updateUploadList pushes the
 * pair into each camera's settings and remembers the cameras it could not update.
 */
package com.philips.cl.insight.foundationclasses;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.philips.cl.insight.AppConfig;
import com.philips.cl.insight.AppSession;
import com.philips.cl.insight.Camera;
import com.philips.cl.insight.DropboxSettings;
import com.philips.cl.insight.HttpHelper;
import com.philips.cl.insight.HttpResponse;
import com.philips.cl.insight.R;
import com.philips.cl.insight.SharedPreferencesUtility;
import com.philips.cl.insight.lazylist.ImageLoader;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class DropboxUtility {

	private static ExecutorService executor = Executors.newFixedThreadPool(5);

	/**
	 * Single shared instance, created on the first getInstance call.
	 */
	private static DropboxUtility instance = null;

	/**
	 * Reassigned from the Context at the start of each preference-using method, so it refers to
	 * the preferences of the last Context passed in.
	 */
	private SharedPreferences preferences = null;

	private DropboxUtility() {

	}

	/**
	 * Returns the shared Dropbox utility instance.
	 */
	public static DropboxUtility getInstance() {
		if (instance == null) {
			instance = new DropboxUtility();
		}

		return instance;
	}

	/**
	 * Stores the flag under "dbauth"; commit writes synchronously, so a later isAuthorized call
	 * sees the new value.
	 */
	public void setAuthorized(Context context, boolean authorized) {
		preferences = AppConfig.getAppPreferences(context);
		SharedPreferences.Editor e = preferences.edit();
		e.putBoolean("dbauth", authorized);
		e.commit();
	}
	
	/**
	 * Puts the token pair (index 0 access token, index 1 secret) into the Dropbox settings of each
	 * camera. Cameras that were not updated are recorded under "dbuplist" as addresses each
	 * followed by ";;". For example, camera A in state 0 that applies successfully and camera B in
	 * another state give "B;;".
	 */
	public void updateUploadList(Context context, String[] authToken) {
		preferences = AppConfig.getAppPreferences(context);
		SharedPreferences.Editor e = preferences.edit();
		String uplist = "";
		
		if (AppSession.cameraNodes != null && AppSession.cameraNodes.size() > 0) {
			for (Camera cam : AppSession.cameraNodes) {
				// Only cameras in state 0 get their settings pushed now; every other camera goes
				// straight onto the pending list.
				if (cam.cameraState == 0) {
					CameraSettings settings = InsightSettingsManager.getInstance().getCachedSettings(cam.yoicsDevAddr);
					DropboxSettings dropboxsettings = new DropboxSettings();

					// Starting from the cached settings keeps their other Dropbox fields; without
					// cached settings a fresh DropboxSettings object is filled in.
					if (settings != null && settings.dropboxSettings != null) {
						dropboxsettings = settings.dropboxSettings;
					}
					
					dropboxsettings.enabled = true;
					dropboxsettings.accessToken = authToken[0];
					dropboxsettings.accessSecret = authToken[1];

					// Success is judged by the returned string resource id matching the
					// applied-successfully message; any other id queues the camera.
					if (InsightSettingsManager.getInstance().setDropboxSettings(
						cam, dropboxsettings, true, AppConfig.isNotificationEnabled) ==
							R.string.string_settings_applied_successfully) {
					}
					else {
						uplist += cam.yoicsDevAddr+";;";
					}
				}
				else {
					uplist += cam.yoicsDevAddr+";;";
				}
			}
		}

		// An empty list writes nothing, so a "dbuplist" value stored earlier stays in place.
		if (uplist.length() > 0) {
			e.putString("dbuplist", uplist);
			e.commit();
		}
	}

	public void saveAccessToken(Context context, 
			String[] token, String email) {
		// A null token leaves the preferences untouched; otherwise both values are keyed by the
		// email.
		if (token != null) {
			preferences = AppConfig.getAppPreferences(context);
			SharedPreferences.Editor e = preferences.edit();
			e.putString("dbtok_"+email, token[0]);
			e.putString("dbtoksecret_"+email, token[1]);
			e.commit();
		}
	}
	
	public boolean isAuthorized(Context context) {
		preferences = AppConfig.getAppPreferences(context);
		// Defaults to false when the flag was never stored.
		return preferences.getBoolean("dbauth", false);
	}
	
	/**
	 * Posts a form-encoded delete to the fileops endpoint and returns true when HttpHelper hands
	 * back a response object, whatever its HTTP status. When the path contains ".mp4", a second
	 * request deletes the matching ".jpg", and that request's outcome becomes the result.
	 */
	public boolean deleteFile(String[] token, String root, String path) {
		boolean success = false;
		DefaultHttpClient httpClient = HttpHelper.createClient();
		StringBuilder sb = new StringBuilder();

		// The nonce and timestamp are made once and reused for the thumbnail request below.
		String nonce = Double.toString(Math.random());
		String timeStamp =
				new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		// PLAINTEXT signature: the service token, "&", then the token secret, URL-encoded as one
		// string.
		String signature = URLEncoder.encode(
				AppConfig.serviceToken+"&"+token[1]);
		
		HttpResponse response = 
				HttpHelper.post(httpClient, AppConfig.dropboxApiBaseUrl + "1/fileops/delete",
						"application/x-www-form-urlencoded",
						sb.append("oauth_version=1.0").append("&").
						append("oauth_token=" + token[0]).append("&").
						append("oauth_nonce=" + nonce).append("&").
						append("oauth_timestamp=" + timeStamp).append("&").
						append("oauth_signature=" + signature).append("&").
						append("oauth_consumer_key="+AppConfig.serviceSecret).append("&").
						append("oauth_signature_method=PLAINTEXT").append("&").
						append("root=sandbox").append("&").
						append("path="+URLEncoder.encode(path)).
						toString(), "text");

		if (response != null) {
			success = true;

			// delete thumbnail as well
			if (path.contains(".mp4")) {
				
				// Example: "/cam/clip.mp4" becomes "/cam/clip.jpg"; replace changes every
				// occurrence of ".mp4".
				String thmbpath = path.replace(".mp4", ".jpg");
				// A fresh builder is needed because the first one still holds the earlier request
				// body.
				sb = new StringBuilder();
				
				response = 
						HttpHelper.post(httpClient, AppConfig.dropboxApiBaseUrl + "1/fileops/delete",
										"application/x-www-form-urlencoded",
										sb.append("oauth_version=1.0").append("&").
												append("oauth_token=" + token[0]).append("&").
												append("oauth_nonce=" + nonce).append("&").
												append("oauth_timestamp=" + timeStamp).append("&").
												append("oauth_signature=" + signature).append("&").
												append("oauth_consumer_key="+AppConfig.serviceSecret).append("&").
												append("oauth_signature_method=PLAINTEXT").append("&").
												append("root=sandbox").append("&").
												append("path="+URLEncoder.encode(thmbpath)).
												toString(), "text");
				if (response != null) {
					success = true;
				}
				else {
					success = false;
				}
			}
		}
		else {
			success = false;
		}
		
		
		return success;		
	}

	/**
	 * Loads the access token if it is saved already
	 */
	public String[] loadAccessToken(Context context, String email) {
		preferences = AppConfig.getAppPreferences(context);
		
		String token = preferences.getString("dbtok_"+email, null);
		String secret = preferences.getString("dbtoksecret_"+email, null);

		// Returns {token, secret} only when both keys hold values, so after clearAccessToken this
		// yields null.
		if (token != null && secret != null) {
			return new String[] { (String)token, (String)secret };
		}
		else {
			return null;
		}
	}

	/**
	 * GETs account info with the same PLAINTEXT query parameters; a null response maps to status
	 * 500, otherwise the HTTP status is copied. On 200, the quota figures go to
	 * SharedPreferencesUtility, and the display name, uid and email are stored under keys suffixed
	 * with the login email. A JSON error is printed and the status is still returned.
	 */
	public ApiResponse fetchAccountInfo(Context context, String[] token, String email) {
		DefaultHttpClient httpClient = HttpHelper.createClient();
		StringBuilder sb = new StringBuilder();

		String nonce = Double.toString(Math.random());
		String timeStamp =
				new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String signature = URLEncoder.encode(
				AppConfig.serviceToken+"&"+token[1]);

		HttpResponse response = 
				HttpHelper.get(httpClient, AppConfig.dropboxApiBaseUrl + "1/account/info?"+sb.append("oauth_version=1.0").append("&").
						append("oauth_token=" + token[0]).append("&").
						append("oauth_nonce=" + nonce).append("&").
						append("oauth_timestamp=" + timeStamp).append("&").
						append("oauth_signature=" + signature).append("&").
						append("oauth_consumer_key="+AppConfig.serviceSecret).append("&").
						append("oauth_signature_method=PLAINTEXT").
						toString(), "text");

		ApiResponse apiresponse = new ApiResponse();

		if (response == null) {
			apiresponse.setStatusCode(500);
		}
		else {
			apiresponse.setStatusCode(response.getStatusCode());
			if (response.getStatusCode() == 200) {
				try {
					JSONObject jObject = new JSONObject(response.getBody());
					JSONObject jObject1 = new JSONObject();
					jObject1 = jObject.getJSONObject("quota_info");
					long shared_space = jObject1.getLong("shared");
					long normal_space = jObject1.getLong("normal");
					long tatal_space = jObject1.getLong("quota");
					
					SharedPreferencesUtility preferencesUtility = new SharedPreferencesUtility(context);
					preferencesUtility.setTotalSpace(tatal_space);
					preferencesUtility.setSharedSpace(shared_space);
					preferencesUtility.setNormalSpace(normal_space);					
					// Free space is the quota minus shared minus normal; for example, quota 2000,
					// shared 300 and normal 700 give 1000.
					Log.i("JOHNSMITH --------> free space dropbox ", jObject1.toString()+"/tatol:"+tatal_space+ "/normal:"+normal_space+ "/shared:"+shared_space+"/freespace:"+(tatal_space-shared_space-normal_space));
					
					String dname = jObject.getString("display_name");
					String uid = Integer.toString(jObject.getInt("uid"));
					String uemail = jObject.getString("email");

					if (uemail != null && uid != null && dname != null) {
						SharedPreferences.Editor e = AppConfig.getAppPreferences(context).edit();
						e.putString("dbuid_"+email, uid);
						e.putString("dbdname_"+email, dname);
						e.putString("dbemail_"+email, uemail);
						e.commit();
					}
					ImageLoader.failedUrls.clear();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return apiresponse;		
	}	
	
	public void clearAccessToken(Context context, String email) {
		preferences = AppConfig.getAppPreferences(context);
		SharedPreferences.Editor e = preferences.edit();
		// Putting null removes each key, which is why loadAccessToken then returns null.
		e.putString("dbtok_"+email, null);
		e.putString("dbtoksecret_"+email, null);
		e.commit();
	}
	
	/**
	 * Requests an OAuth request token, signing with the service token followed by "&" because no
	 * token secret exists yet. On status 200 it returns the trimmed value of the second body part
	 * at index 0 and the first part's value at index 1. Any other outcome returns null.
	 */
	public String[] fetchRequestToken() {
		DefaultHttpClient httpClient = HttpHelper.createClient();

		String nonce = Double.toString(Math.random());
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		String signature = URLEncoder.encode(AppConfig.serviceToken+"&");
		String signatureMethod = URLEncoder.encode("PLAINTEXT");
		
		HttpResponse response = 
				HttpHelper.post(httpClient, AppConfig.dropboxApiBaseUrl + "1/oauth/request_token",
						"application/x-www-form-urlencoded",
						"oauth_version=1.0&" + 
						"oauth_nonce=" + nonce + "&" + 
						"oauth_timestamp=" + timeStamp + "&" + 
						"oauth_signature=" + signature + "&" + 
						"oauth_consumer_key=" + AppConfig.serviceSecret + "&" + 
						"oauth_signature_method=" + signatureMethod, "text");

		if (null == response) {
			AppConfig.logMessage("DropboxUtility", Log.VERBOSE, 
					"POST RESPONSE: " + response);
		}

		if (response != null && response.getStatusCode() == 200) {
			// A value is the text after the last "=" of its part; a body with fewer than two
			// "&"-separated parts throws ArrayIndexOutOfBoundsException.
			final String[] params = response.getBody().split("&");

			String tok = params[0].substring(
					params[0].lastIndexOf("=")+1
					);

			String secret = params[1].substring(
					params[1].lastIndexOf("=")+1
					).trim();

			return new String[] {secret, tok.trim()};

		}

		return null;
	}
		
	public String getDisplayName(Context context, String email) {
		preferences = AppConfig.getAppPreferences(context);
		// Reads the name stored by fetchAccountInfo, or an empty string when none was stored.
		String dname = preferences.getString("dbdname_"+email,"");
		return dname;
	}
}
