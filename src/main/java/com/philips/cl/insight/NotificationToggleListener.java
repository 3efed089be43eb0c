/*
 * Click listener for AlertActivity's notification toggle. It creates
 * AppSession.notificationApiManager from the login data if missing, logs its inputs, then either
 * switches notifications off or tries to switch them on. Switching on flips the button and runs
 * AlertNotificationTask with the push token, unless a platform check or a missing dropbox setup
 * stops it with a toast or a setup dialog.
 */
package com.philips.cl.insight;

import android.view.View;
import android.widget.Toast;

import com.philips.cl.custom.CustomToast;
import com.philips.cl.insight.foundationclasses.InsightEventManager;
import com.philips.cl.insight.logging.CrashLogger;

import net.garnenix.service.NotificationAPIManager;

class NotificationToggleListener implements View.OnClickListener
{
    final AlertActivity activity;

    NotificationToggleListener(final AlertActivity p0)
    {
	activity = p0;
    }

    public void onClick(View v)
    {
	String pushToken = activity.preferences.getPushToken();
	// The manager is created only when none exists and login data is present, with the email
	// passed as both of its first two arguments.
	if ((AppSession.notificationApiManager == null) && (AppSession.loginData != null)){
	    AppSession.notificationApiManager = new NotificationAPIManager(AppSession.loginData.getEmail()
		                                ,AppSession.loginData.getEmail(),AppConfig.notificationBaseUrl,AppConfig.encryptionKey,AppConfig.isAnalyticsEnabled
		                                ,AppSession.apiManager.getToken());
	}
	CrashLogger.logDebug(InsightActivity.logContext,"11925", "pushTokenInCache : " + pushToken);
	CrashLogger.logDebug(InsightActivity.logContext,"11925", "Globals.yoicsLoginData.getEmail() : " + AppSession.loginData.getEmail());
	CrashLogger.logDebug(InsightActivity.logContext,"11925", "Common.YOICS_NOTIFICATION_API_SERVER : " + AppConfig.notificationBaseUrl);
	// The key and the API token are logged only as **** or null.
	CrashLogger.logDebug(InsightActivity.logContext,"11925", "Common.YOICS_API_KEY : " + (AppConfig.encryptionKey != null ? "****" : "null"));
	CrashLogger.logDebug(InsightActivity.logContext,"11925", "Common.YOICS_API_USE_SSL : " + AppConfig.isAnalyticsEnabled);
	CrashLogger.logDebug(InsightActivity.logContext,"11925", "Globals.yoicsApiMgr.getToken() : " + (AppSession.apiManager.getToken() != null ? "****" : "null"));
	if(AppConfig.isNotificationEnabled)
	{
	    // isNotificationEnabled ^ true is its negation, which is false inside this branch, so the
	    // button is set to off.
	    activity.updateToggleButton(AppConfig.isNotificationEnabled ^ true);
	    InsightEventManager.getInstance().setNotificationEnabled(activity, false);
	}
	else
	{
	    CustomToast toast = new CustomToast(activity.getString(R.string.string_could_not_toggle_notifications), activity, true);
	    // Switching on goes ahead unless the device is old Android, isDefaultOn is set and there
	    // is no Google account; only that case ends at toast.show.
	    if(!AppConfig.isOldAndroid() || !AppConfig.isDefaultOn || AppConfig.hasGoogleAccount(activity.getApplicationContext()))
	    {
		// The left operand already catches a null token, so this reduces to: no push token, or no
		// API manager while autoEnable is not true.
		if(pushToken == null || AppSession.notificationApiManager == null && (pushToken == null || activity.autoEnable != true)) 
		{
		    // No dropbox tokens with isDefaultOn stops here with a toast and the setup dialog;
		    // without isDefaultOn the code only logs and goes on to enable.
		    if(activity.dropboxTokens == null)
		    {
			if(AppConfig.isDefaultOn)
			{
			    Toast.makeText(activity, R.string.string_could_not_toggle_notifications, 0).show();
			    CrashLogger.logDebug(InsightActivity.logContext,"C2DM", " cannot find pushTokenInCache="+pushToken);
			    activity.showAlertDialog(R.layout.dialog_uploader_account_not_setup_dropbox, activity.getString(R.string.string_audio_setup_failed_title), activity.getString(R.string.string_alert_tab), null);
			    return;
			}
			CrashLogger.logDebug(InsightActivity.logContext,"C2DM", " china version cannot find pushTokenInCache="+pushToken);
		    }
		    else
		    {
			CrashLogger.logDebug(InsightActivity.logContext,"C2DM", " no pushTokenInCache but dropboxTokens not null");
		    }
		}
		else
		{
		    CrashLogger.logDebug(InsightActivity.logContext, "C2DM", "Notifications are disabled -> checking for drop box settings");
		    // With a token present, isDefaultOn still requires dropbox tokens before enabling.
		    if(activity.dropboxTokens == null && AppConfig.isDefaultOn)
		    {
			activity.showAlertDialog(R.layout.dialog_uploader_account_not_setup_dropbox, activity.getString(R.string.string_audio_setup_failed_title), activity.getString(R.string.string_alert_tab), null);
			return;
		    }
		}
		// Every path that reaches this line enables: the button flips first, then the task gets
		// pushToken, which is null if the missing-token branch fell through.
		activity.updateToggleButton(true);
		(new AlertNotificationTask(activity, true)).execute(new String[] {pushToken});
		return;
	    }
	   toast.show();
	}
    }
}
