/*
 * Wraps a set of notification-service calls for one account: each public method builds a fresh
 * YoicsAPIHandler from the shared server, key and SSL fields, then sends the account ID and the
 * session token. The ID is Base64-encoded from its UTF-8 bytes. The boolean methods report only
 * whether a response object came back. The list methods also parse its body as XML through a SAX
 * content handler and return that handler's list. Every failure, including encoding, network and
 * parse errors, is swallowed and turned into false or null. SERVER_URL, API_KEY, USE_SSL and JSON
 * are read at each call, so changing them affects the next request.
 */
package net.garnenix.service;

import android.content.Context;
import android.provider.Settings;
import android.util.Xml;

import java.util.List;

import net.garnenix.data.EventDataHandler;
import net.iharder.Base64;
import net.garnenix.data.NotificationHandsetDataHandler;
import net.garnenix.data.NotificationListenerDataHandler;
import net.garnenix.data.NotificationSettingsDataHandler;

public class NotificationAPIManager 
{
	public boolean USE_SSL = false;
	public String WEB_URL = "";
	public String SERVER_URL = "";
	public String API_KEY = "";
	public int API_TIMEOUT = 30000;
	/**
	 * Reply of the most recent call; it becomes null when the handler returns none, while
	 * lastResponse then keeps the previous body.
	 */
	public APIResponse LastAPIResponse;
	public String lastResponse;
	/**
	 * Copied onto each new handler just before its request, so setting it changes every later call
	 * rather than any call already made.
	 */
	public boolean JSON = false;

	private String mYoicsID = "";
	private String mToken = "";
	private String mEmail = "";
	@SuppressWarnings("unused")
	private String mServer = "";

	/**
	 * Only stores the arguments; no network traffic happens until a method is called, and the
	 * token given here is sent with every request.
	 */
	public NotificationAPIManager(String yoicsID,String email,String server,String apiKey,boolean ssl, String token )
	{
		API_KEY = apiKey;
		SERVER_URL = server;
		USE_SSL = ssl;
		mToken = token;
		mServer = server;
		mYoicsID = yoicsID;
		mEmail = email;
	}

	public boolean deleteDevice(String handsetID)
	{
		try
		{
			YoicsAPIHandler YAH = new YoicsAPIHandler(SERVER_URL,API_KEY,USE_SSL);
			YAH.JSON = JSON;

			// The ID goes out Base64-encoded, e.g. the UTF-8 bytes of "abc" become "YWJj"; the
			// token and handset ID are passed as given.
			LastAPIResponse = YAH.DeleteNotificationDevice(Base64.encodeBytes(mYoicsID.getBytes("UTF-8")), mToken, handsetID);

			// A non-null reply counts as success whatever its body says, so callers must read
			// lastResponse to learn the server's actual answer.
			if (LastAPIResponse != null)
			{
				lastResponse = LastAPIResponse.response;
				return true;
			}
		}
		catch(Exception ex)
		{
		}
		return false;
	}

	public boolean deleteEvent(String eventID,String eventType, String eventDate)
	{
		try
		{
			YoicsAPIHandler YAH = new YoicsAPIHandler(SERVER_URL,API_KEY,USE_SSL);
			YAH.JSON = JSON;

			// eventType and eventDate are passed unchanged alongside the event ID and token.
			LastAPIResponse = YAH.DeleteEvent(Base64.encodeBytes(mYoicsID.getBytes("UTF-8")), mToken, eventID,eventType,eventDate);

			if (LastAPIResponse != null)
			{
				lastResponse = LastAPIResponse.response;
				return true;
			}
		}
		catch(Exception ex)
		{
		}
		return false;
	}

	public List getEvents()
	{
		try
		{
			YoicsAPIHandler YAH = new YoicsAPIHandler(SERVER_URL,API_KEY,USE_SSL);
			YAH.JSON = JSON;

			LastAPIResponse = YAH.GetEvents(Base64.encodeBytes(mYoicsID.getBytes("UTF-8")), mToken);

			if (LastAPIResponse != null)
			{
				lastResponse = LastAPIResponse.response;
				
				EventDataHandler al = new EventDataHandler();
				// A parse error lands in the catch and yields null, yet LastAPIResponse and
				// lastResponse still hold the raw reply for inspection.
				Xml.parse(LastAPIResponse.response, al);

				return al.getData();
			}
		}
		catch(Exception ex)
		{
		}
		// null covers both a missing reply and any exception, so the return value alone cannot
		// tell them apart.
		return null;
	}

	public List getHandsets()
	{
		try
		{
			YoicsAPIHandler YAH = new YoicsAPIHandler(SERVER_URL,API_KEY,USE_SSL);
			YAH.JSON = JSON;

			// One settings call serves three lists; the second argument picks the section:
			// "handsets" here, "listeners" and "settings" in the next two methods.
			LastAPIResponse = YAH.GetSettings(Base64.encodeBytes(mYoicsID.getBytes("UTF-8")), "handsets", mToken);

			if (LastAPIResponse != null)
			{
				lastResponse = LastAPIResponse.response;
				
				NotificationHandsetDataHandler al = new NotificationHandsetDataHandler();
				Xml.parse(LastAPIResponse.response, al);

				return al.getData();
			}
		}
		catch(Exception ex)
		{
		}
		return null;
	}

	public List getListeners()
	{
		try
		{
			YoicsAPIHandler YAH = new YoicsAPIHandler(SERVER_URL,API_KEY,USE_SSL);
			YAH.JSON = JSON;

			LastAPIResponse = YAH.GetSettings(Base64.encodeBytes(mYoicsID.getBytes("UTF-8")), "listeners", mToken);

			if (LastAPIResponse != null)
			{
				lastResponse = LastAPIResponse.response;
				
				NotificationListenerDataHandler al = new NotificationListenerDataHandler();
				Xml.parse(LastAPIResponse.response, al);

				return al.getData();
			}
		}
		catch(Exception ex)
		{
		}
		return null;
	}

	public List getSettings()
	{
		try
		{
			YoicsAPIHandler YAH = new YoicsAPIHandler(SERVER_URL,API_KEY,USE_SSL);
			YAH.JSON = JSON;

			LastAPIResponse = YAH.GetSettings(Base64.encodeBytes(mYoicsID.getBytes("UTF-8")), "settings", mToken);

			if (LastAPIResponse != null)
			{
				lastResponse = LastAPIResponse.response;
				
				NotificationSettingsDataHandler al = new NotificationSettingsDataHandler();
				Xml.parse(LastAPIResponse.response, al);

				return al.getData();
			}
		}
		catch(Exception ex)
		{
		}
		return null;
	}

	public boolean registerListener(String listenURL, boolean listenLocal, Context context)
	{
		try
		{

			YoicsAPIHandler YAH = new YoicsAPIHandler(SERVER_URL,API_KEY,USE_SSL);
			YAH.JSON = JSON;

			// ANDROID_ID from the secure settings identifies this device in the registration;
			// context must be non-null or the call fails and returns false.
			String device_id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID); 


			LastAPIResponse = YAH.RegisterPushListener(Base64.encodeBytes(mYoicsID.getBytes("UTF-8")), listenURL, mToken, device_id, listenLocal);

			if (LastAPIResponse != null)
			{
				lastResponse = LastAPIResponse.response;
				return true;
			}
		}		
		catch(Exception ex)
		{
		}
		return false;
	}

	public boolean registerNotification(boolean sound, boolean vibrate,String description,String country,String region,Context context)
	{

		try
		{
			YoicsAPIHandler YAH = new YoicsAPIHandler(SERVER_URL,API_KEY,USE_SSL);
			YAH.JSON = JSON;

			String device_id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID); 

			// Email is Base64-encoded like the ID, and the flags are sent as "yes"/"no". The
			// platform is fixed to "android", with maker and SDK level read from android.os.Build;
			// description, country and region go through unencoded.
			LastAPIResponse = YAH.RegisterPushHandset(Base64.encodeBytes(mYoicsID.getBytes("UTF-8")), Base64.encodeBytes(mEmail.getBytes("UTF-8")), 
					sound ? "yes" : "no", 
							vibrate ? "yes" : "no", mToken, description, device_id, "android", android.os.Build.MANUFACTURER, country,region,android.os.Build.VERSION.SDK);

			if (LastAPIResponse != null)
			{
				lastResponse = LastAPIResponse.response;
				return true;
			}
		}		
		catch(Exception ex)
		{
		}
		return false;
	}

	public boolean renameDevice(String handsetID, String description)
	{
		try
		{

			YoicsAPIHandler YAH = new YoicsAPIHandler(SERVER_URL,API_KEY,USE_SSL);
			YAH.JSON = JSON;

			// The new description is Base64-encoded too, so free text travels as plain ASCII; a
			// null description throws inside the try and returns false.
			LastAPIResponse = YAH.RenameNotificationDevice(Base64.encodeBytes(mYoicsID.getBytes("UTF-8")), mToken, handsetID, Base64.encodeBytes(description.getBytes("UTF-8")));

			if (LastAPIResponse != null)
			{
				lastResponse = LastAPIResponse.response;
				return true;
			}
		}
		catch(Exception ex)
		{
		}
		return false;
	}

	public boolean unregisterNotification(boolean sound, boolean vibrate,Context context)
	{
		try
		{

			YoicsAPIHandler YAH = new YoicsAPIHandler(SERVER_URL,API_KEY,USE_SSL);
			YAH.JSON = JSON;

			String device_id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID); 


			// Sound and vibrate flags are sent again on unregister in the same "yes"/"no" form,
			// keyed by this device's ANDROID_ID.
			LastAPIResponse = YAH.UnregisterPushHandset(Base64.encodeBytes(mYoicsID.getBytes("UTF-8")), sound ? "yes" : "no", vibrate ? "yes" : "no", mToken, device_id);

			if (LastAPIResponse != null)
			{
				lastResponse = LastAPIResponse.response;
				return true;
			}
		}
		catch(Exception ex)
		{
		}
		return false;
	}

}
