/*
 * Keeps one shared status-bar notification for camera alerts. showNotification builds or refreshes
 * the Notification object, and postNotification hands it to the system NotificationManager.
 * postNotification does nothing until showNotification has run once. Both use the same tag and id,
 * so each post replaces the one before it. clearNotifications cancels that notification and zeroes
 * the stored counts.
 */
package com.philips.cl.insight.foundationclasses;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.util.Log;

import com.philips.cl.insight.AppSession;
import com.philips.cl.insight.Camera;
import com.philips.cl.insight.CameraListActivity;
import com.philips.cl.insight.NotificationDeleteReceiver;
import com.philips.cl.insight.NotificationSelectionActivity;
import com.philips.cl.insight.R;
import com.philips.cl.insight.SharedPreferencesUtility;

public class CameraNotifier {

    public static CameraNotifier instance = null;  
	private Notification notification = null;
	private NotificationManager notificationManager = null;
	private String contentTitle;
	private PendingIntent contentIntent;
	public final String notificationTag = "ipcamapp";
	public final int notificationId = 0;
	private SharedPreferencesUtility preferences;

	private CameraNotifier() {
	}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static CameraNotifier getInstance() {
		if (instance == null) {
			instance = new CameraNotifier();
		}
		return instance;
	}
	
	public void clearNotifications(Context appContext)
	{
		NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(notificationTag,notificationId);
		
	    preferences = new SharedPreferencesUtility(appContext);
	    // Zeroes the count stored under the empty-string key as well as the count stored under
	    // each camera's own address below.
	    preferences.setNotificationCount("",0);

	    for (Camera eachCam : AppSession.cameraNodes) {
	    	// Null entries and cameras without an address are skipped, since the address is the
	    	// preference key.
	    	if(eachCam != null) {
	    		if(eachCam.yoicsDevAddr != null) {
	    			preferences.setNotificationCount(eachCam.yoicsDevAddr,0);
	    		}
	    	}
	    }
	}
	
	public void showNotification(Context appContext, String tickerText, int newNotifications, boolean alert, String title)
	{
		// The notification, its delete intent and the content title are built only on the first
		// call and then reused. Later calls change only the time, ticker, number and text.
		if (notification == null)
		{
			notification = new Notification();
			notification.audioStreamType = AudioManager.STREAM_NOTIFICATION;
			notification.icon = R.drawable.alt_icon;
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			Intent deletIntent = new Intent(appContext, NotificationDeleteReceiver.class);
			notification.deleteIntent = PendingIntent.getBroadcast(appContext, 0, deletIntent, 0);
			contentTitle = appContext.getResources().getString(R.string.string_notification_content_title);
		}
		notification.when = System.currentTimeMillis();
		// A null or empty ticker leaves the ticker text from an earlier call in place.
		if (tickerText != null && tickerText.length() > 0) {
			notification.tickerText = tickerText;
		}
		
		// The number is reset before it is added to, so it equals newNotifications rather than
		// accumulating. For example, 3 gives number 3 and the text "title (3)".
		notification.number = 0;
		notification.number += newNotifications;
		
		String notificationText = title + " (" + newNotifications + ")";

		// The cast throws when the current activity is not a CameraListActivity. The exception is
		// only logged, so the notification is still updated.
		if(AppSession.currentActivity != null) {
		try {
			((CameraListActivity)AppSession.currentActivity).updateNotificationCount();
		} catch(Exception e) {
			Log.d("DEBUG",e.toString());		}
		}

		Intent intent = new Intent(appContext, NotificationSelectionActivity.class);
		// FLAG_ONE_SHOT lets this pending intent be used only once. A new one is made on each
		// call.
		contentIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_ONE_SHOT);
		notification.setLatestEventInfo(appContext, contentTitle, notificationText, contentIntent);
	}
	
	public void postNotification(Context appContext, boolean playSound)
	{
		if (notification != null) {
			// The system manager is looked up on the first post and cached for later posts.
			if (notificationManager == null) {
				notificationManager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
			}
        	
			// The fixed tag and id make this call replace any earlier notification from this class
			// rather than add a second one.
			notificationManager.notify(this.notificationTag, this.notificationId, notification);
			//play the default notification sound
			if (playSound)
			{		
				Uri alert = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		        if (alert != null) 
		        {
		            Ringtone r = RingtoneManager.getRingtone(appContext, alert);
		            if (r != null) 
		            {
		            	// The stream is set before play so the sound uses the notification volume.
		            	if (!r.isPlaying())
				        {
		            		r.setStreamType(AudioManager.STREAM_NOTIFICATION);
				            r.play();
				        }
		            }
		        }
			}
		}
	}
}
