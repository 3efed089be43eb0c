/*
 * Handles a tap on the notification toggle of the monitors settings screen. Turning off happens
 * locally and at once: the alert button is cleared and the event manager is told notifications are
 * disabled, with no background task. Turning on first checks prerequisites, namely a Google
 * account on old Android in default-on builds, a push token and shared devices. It may stop with a
 * toast or a Dropbox setup dialog. Otherwise it sets the button and starts
 * SettingsNotificationTask with the cached push token, and that task decides the final state.
 */
package com.philips.cl.insight;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.philips.cl.custom.CustomToast;
import com.philips.cl.insight.foundationclasses.InsightEventManager;
import com.philips.cl.insight.logging.CrashLogger;

import net.garnenix.service.NotificationAPIManager;

class NotificationToggleListener2 implements View.OnClickListener {
	final private SettingsMonitorsActivity activity;
	
	NotificationToggleListener2(SettingsMonitorsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		final String pushTokenInCache = activity.prefsUtility.getPushToken();
		// The notification API manager is created lazily on the first tap after login and is kept
		// in AppSession for later use.
		if (AppSession.notificationApiManager == null && AppSession.loginData != null) {
			AppSession.notificationApiManager = new NotificationAPIManager(AppSession.loginData.getUserId(), AppSession.loginData.getUserId(), AppConfig.notificationBaseUrl , AppConfig.encryptionKey, AppConfig.isAnalyticsEnabled, AppSession.apiManager.getToken());
		}
		
		if (AppConfig.isNotificationEnabled) {
			boolean bEnable = false;
			activity.updateAlertButton(bEnable);
			
			InsightEventManager insightEventMgr = InsightEventManager.getInstance();
			insightEventMgr.setNotificationEnabled(activity, false);
		} else {
			CustomToast errorToast = new CustomToast(activity.getString(R.string.string_could_not_toggle_notifications), activity, true);
			
			if (AppConfig.isOldAndroid() && AppConfig.isDefaultOn) {
				if (AppConfig.hasGoogleAccount(activity.getApplicationContext()) == false) {
					errorToast.show();
					return;
				}
			}
			
			if ((pushTokenInCache != null 
					&& AppSession.notificationApiManager != null)
					|| (pushTokenInCache != null && activity.forceAlerts)) {
				AppConfig.logMessage(activity.logTag, Log.DEBUG, "Notifications are disabled -> checking for drop box settings");
				if (activity.sharedDevices == null && AppConfig.isDefaultOn) {
					activity.showAlertDialog(R.layout.dialog_uploader_account_not_setup_dropbox, activity.getString(R.string.string_audio_setup_failed_title), activity.getString(R.string.string_alert_tab), null);
					return;
				}
			} else if (activity.sharedDevices == null) {
				if (AppConfig.isDefaultOn) {
					Toast.makeText(activity, R.string.string_could_not_toggle_notifications, Toast.LENGTH_SHORT).show();
					CrashLogger.logDebug(activity.logTag, "C2DM", " cannot find pushTokenInCache=" + pushTokenInCache);
					activity.showAlertDialog(R.layout.dialog_uploader_account_not_setup_dropbox, activity.getString(R.string.string_audio_setup_failed_title), activity.getString(R.string.string_alert_tab), null);
					return;
				}
				CrashLogger.logDebug(activity.logTag, "C2DM", " china version cannot find pushTokenInCache=" + pushTokenInCache);
			} else {
				CrashLogger.logDebug(activity.logTag, "C2DM", " no pushTokenInCache but dropboxTokens not null");
			}
			
			boolean bEnable = true;
			activity.updateAlertButton(bEnable);
			new SettingsNotificationTask(activity, bEnable).execute(pushTokenInCache);		
		}
	}
	
}
