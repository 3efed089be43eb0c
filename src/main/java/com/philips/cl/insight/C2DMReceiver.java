/*
 * Handles C2DM broadcasts for camera alerts. Registration intents store a changed push token and
 * register it on a new thread. Receive intents reach handleMessage only when the last logged-in
 * email is non-empty, notifications are enabled or alerts are being cleared, and a user is logged
 * in. handleMessage reads the payload, rejects incomplete, duplicate, malformed or unknown-camera
 * messages, builds a NotificationEntry, shows a status bar notification only while the app is in
 * the background, and broadcasts "NewNotification". onReceive sets the context and preferences
 * fields that the other methods then use.
 */
package com.philips.cl.insight;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.philips.cl.insight.foundationclasses.AlertType;
import com.philips.cl.insight.foundationclasses.CameraNotifier;
import com.philips.cl.insight.foundationclasses.InsightEventManager;
import com.philips.cl.insight.logging.CrashLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class C2DMReceiver extends BroadcastReceiver {
	public final String logTag = "C2DMReceive";

	public String registrationId = null;
	public Context context = null;
	/**
	 * Set in onReceive before handleMessage runs, and read there to decide whether to show a
	 * status bar notification.
	 */
	private boolean notificationEnabled = false;
	
	/**
	 * Shows a status bar notification for a camera alert.
	 */

	private void showNotification(Context context, String cameraName, String body, String alertType) {
		// The id is the unread count plus one while a refresh is flagged, and that flag is then
		// reset; otherwise it is the stored id plus one, so a stored "4" gives 5. The new id is
		// saved so the next alert counts on from it.
		Integer currentNotificationId = 0;
		
		if(InsightEventManager.getInstance().countUnread()>0 && AppConfig.isRefreshing) {
			 currentNotificationId = InsightEventManager.getInstance().countUnread()+1;
			 AppConfig.isRefreshing = false;
		}else {
			currentNotificationId = Integer.valueOf(m_preferences.getNotificationId())+1;
		}
		m_preferences.setNotificationId("", currentNotificationId);
		cameraName = cameraName + " " +context.getString(R.string.textAlert);
		CameraNotifier.getInstance().showNotification(context, cameraName, currentNotificationId,false,alertType);
		CameraNotifier.getInstance().postNotification(context, true);
	}

	/**
	 * Returns false only when the top activity of the most recent running task belongs to this
	 * package; an empty task list counts as background.
	 */
	public static boolean isAppInBackground(final Context context) {
		boolean isInBackground = true;

		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
		if (!taskInfo.isEmpty()) {
			ComponentName topActivity = taskInfo.get(0).topActivity;
			if (topActivity.getPackageName().equals(context.getPackageName())) {
				isInBackground = false;
			}
		}
		return isInBackground;
	}

	private SharedPreferencesUtility m_preferences;

	/**
	 * Handles the C2DM registration callback.
	 */
	public int onRegistration(Context context, Intent intent) {
		// The intent carries an error, an unregistered acknowledgement or a registration id, and
		// the branches below test them in that order; the method always returns 0.
		String notificationRegId = intent.getStringExtra("registration_id");

		CrashLogger.logDebug(logTag, "",
				"C2DM device registration registration: " + notificationRegId);

		if (intent.getStringExtra("error") != null) {
			// Registration failed
			CrashLogger
					.logDebug(
							logTag,
							"",
							"C2DM device registration error received: "
									+ intent.getStringExtra("error").toString());
		} else if (intent.getStringExtra("unregistered") != null) {
			// Unregistration done
			CrashLogger.logDebug(logTag, "",
					"C2DM device unregistered acknowledge receive");

		} else if (notificationRegId != null) {
			String cachedToken = m_preferences.getPushToken();
			// Registration with the server happens only when the token differs from the cached
			// one, including when none is cached; the new token is stored before the registering
			// thread starts.
			if (cachedToken == null || cachedToken.compareTo(notificationRegId) != 0) {
				CrashLogger.logDebug(logTag, "",
						"C2DM device pushToken received:" + notificationRegId);
				m_preferences.setPushToken(notificationRegId);
				RegisterNotificationRunnable r = new RegisterNotificationRunnable(this, notificationRegId, context);
				new Thread(r).start();
			}
		}
		return 0;
	}
	
	public int handleMessage(Context context, Intent intent) {
		
		try {
			String registrationId = intent.getStringExtra("registration_id");
	
			CrashLogger.logDebug(logTag, "", "handleMessage C2DM device registration when receive push ");
	
			Bundle bundle = intent.getExtras();
			for (String key : bundle.keySet()) {
				CrashLogger.logDebug(logTag, logTag, "C2DM KEY: " + key + "     VALUE: " + bundle.get(key));
			}
	
			// On the test server, payload keys carry a "data." prefix.
			String message = intent.getStringExtra(AppConfig.isTestServer ? "data.message" : "message");
			CrashLogger.logDebug(logTag, "", "Alert Message from C2DM ==========>>>: " + message);
	
			String deviceUid = intent.getStringExtra(AppConfig.isTestServer ? "data.deviceuid" : "deviceuid");
			String deviceName = intent.getStringExtra(AppConfig.isTestServer ? "data.devicename" : "devicename");
			String timestamp = intent.getStringExtra(AppConfig.isTestServer ? "data.timestamp" : "timestamp");
			String alertType = intent.getStringExtra(AppConfig.isTestServer ? "data.title" : "title");
	
			// A "status" title becomes "Temperature", which later falls into the temperature alert
			// branch. Any exception in this body, including a missing title, is caught below and
			// the method returns 0.
			if(alertType.equalsIgnoreCase("status"))
				alertType = "Temperature";
			
			if (deviceName == null || deviceName.length() == 0 || deviceUid == null || deviceUid.length() == 0 || timestamp==null || timestamp.length() == 0) {
				CrashLogger.logDebug(logTag, "", "No deviceid/devicename/timestamp found. Skipping this message");
				return -1;
			}
	
			// The timestamp serves as the entry id, so a repeated timestamp is dropped as a
			// duplicate.
			if (InsightEventManager.getInstance().hasEntryWithId(timestamp)) {
				CrashLogger.logDebug(logTag, "", "Received notification with same timestamp");
				return -1;
			}
	
			// Validate the timestamp
			SimpleDateFormat inputFormat = new SimpleDateFormat ("yyyyMMddHHmmss");
			// The timestamp must parse as yyyyMMddHHmmss, and it is later parsed as a long for the
			// last-viewed comparison.
			try {
				inputFormat.parse(timestamp);
			} catch (ParseException e) {
				AppConfig.logMessage(logTag, 0, "Invalid timestamp " + timestamp);
				return -1;	//Invalid notification
			}
			
			// Validate the event against the cached cameras of the last user
			boolean valid = false;
			boolean nameMismatch = false;
			String cachedName = "";
			// Camera validation applies only when a last email and a non-empty cached camera
			// string exist; otherwise the message is accepted without it.
			String email = m_preferences.getLastLoggedInEmail();
			if (email != null) {
				String cameraString = m_preferences.getCameraNames(email);
				if (cameraString != null && cameraString.length() > 0) {
					// Entries are separated by ";;;;" and each entry is uid;;name, so
					// "a;;Hall;;;;b;;Den" gives the two cameras a/Hall and b/Den.
					String[] cameraInstances = cameraString.split(";;;;");
					for(String instanceString : cameraInstances) {
						String[] instanceDetails = instanceString.trim().split(";;");
						if(instanceDetails[0].equals(deviceUid)) {
							if(instanceDetails[1].equals(deviceName))
								nameMismatch = false;
							else { 
								AppConfig.logMessage(logTag, 2, "The name is not matching! " +
										"Allow this ONLY if this is newer than the last viewed event.");
								nameMismatch = true;
								cachedName = instanceDetails[1];
							}
							valid = true;
							break;
						}
					}
					
					if(!valid) {
						AppConfig.logMessage(logTag, 0, "Invalid notification!");
						return -1;
					}
					
					// With a name mismatch and no last-viewed time stored, the message is
					// rejected; when a time exists, messages are accepted whether or not they are
					// newer.
					String lastViewedTime = m_preferences.getLastViewedTime(email);
					if (lastViewedTime != null) {
						long lastViewed = Long.parseLong(lastViewedTime);
						
						if (Long.parseLong(timestamp) <= lastViewed) {
							//not newer than the last viewed event, still accepted
						}
					} else if (nameMismatch) {
						//The user has not viewed any event yet.
						return -1;
					}
				}
				
				
			}
			NotificationEntry entry = null;
			
			// Only "audio" and "video" map to their own types; any other title, including the
			// mapped "Temperature", becomes a temperature alert.
			if (alertType.equals("audio")) {
				entry = new NotificationEntry(AlertType.AudioAlert, deviceUid, deviceName,0);
			} else if (alertType.equals("video")) {
				entry = new NotificationEntry(AlertType.MotionAlert, deviceUid, deviceName,0);
			} else {
				entry = new NotificationEntry(AlertType.TemperatureAlert, deviceUid, deviceName,0);
			}
			entry.setBody(message);
			entry.setTimestamp(timestamp);
			
			if (isAppInBackground(context) && notificationEnabled) {
				// Uses the cached camera name when the payload name differs from it.
				showNotification(context, !nameMismatch ? deviceName : cachedName, message, alertType);
			}
	
			Intent modifiedSilentIntent = new Intent("NewNotification");
	        modifiedSilentIntent.putExtra("message", message);
			// The entry is kept in AppConfig.cameraMap keyed by itself; the broadcast only carries
			// the message text.
			AppConfig.cameraMap.put(entry,deviceUid);
			context.sendBroadcast(modifiedSilentIntent);
		} catch(Exception e) {
			//Exceptions are ignored.
		}
		return 0;
	}

	/**
	 * Synchronized, so broadcasts are processed one at a time on this receiver.
	 */
	@Override
	synchronized public void onReceive(Context context, Intent intent) {
		
		CrashLogger.logDebug(logTag, logTag, "onReceive()");
		
		CrashLogger.logDebug(logTag, "push message",
				"intent.getAction()=" + intent.getAction());
		
		this.context = context;
		// Recreated on every broadcast, before onRegistration or handleMessage use it.
		m_preferences = new SharedPreferencesUtility(context);
		
		if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
			CrashLogger.logDebug(logTag, "push message",
					"C2DM registration feedback");
			
			onRegistration(context,intent);
			
		} else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
			CrashLogger.logDebug(logTag, "push message",
					"New C2DM Message received");
			
			String lastLoggedInEmail = m_preferences.getLastLoggedInEmail();
			CrashLogger.logDebug(logTag, "push message",
					" C2DM lastLoggedInEmail=" + lastLoggedInEmail);
			if (lastLoggedInEmail != null) {
				// Get the notification status using previously/currently logged in user’s email address
				String notificationStatus = m_preferences.getNotificationStatus(lastLoggedInEmail);
				// Enabled only when the stored status is exactly "notification_enable".
				notificationEnabled = notificationStatus.equals("notification_enable");
				
				if (!lastLoggedInEmail.equals("")) {
					// Handle the push notification if the notification is enabled or if notifications are being cleared
					if(AppSession.isClearing || notificationEnabled) {
						// Get the notification status using previously/currently logged in user’s email address	           
						String userPreference = m_preferences.getNotificationStatus(lastLoggedInEmail);
	
						if(m_preferences.getLoggedInUser() != null) {
							handleMessage(context, intent);
						} else {
							CrashLogger.logDebug(logTag, "C2DM", "User is logged out! Suppressing this notification");
						}
					}
				}
			}
		}
	}
}
