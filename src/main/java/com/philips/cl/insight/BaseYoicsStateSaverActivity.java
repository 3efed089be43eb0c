/*
 * Smaller version of the global state saver that carries only the login data and the first-run
 * flag in the saved-instance bundle. On recreation of any activity whose class name lacks "Login",
 * and only while AppSession.loginData is null, it restores both values, creates a new API manager
 * and notification manager, and starts one shared background login.
 */
package com.philips.cl.insight;

import android.os.Bundle;

import com.philips.cl.insight.foundationclasses.SynchronizedApiManager;
import com.philips.cl.insight.foundationclasses.YoicsLoginData;

import net.garnenix.service.NotificationAPIManager;

public class BaseYoicsStateSaverActivity extends InsightActivity {
    private SharedPreferencesUtility m_preferences;

    /**
     * Static so all instances share one login task; a new one starts only when none exists or the
     * last has finished.
     */
    private static LoginTask yoicsLoginTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_preferences = new SharedPreferencesUtility(this);
        if (!this.getClass().toString().contains("Login")) {
        	if (savedInstanceState != null) {
        		YoicsLoginData yoicsLoginData;
        		
	            if (AppSession.loginData == null) {
	            	yoicsLoginData = (YoicsLoginData)savedInstanceState.getParcelable(AppConfig.yLogDataKey);
	            	
	            	if(yoicsLoginData!=null)
	            		AppSession.loginData = yoicsLoginData;
	            	
	            	AppSession.firstRun = savedInstanceState.getBoolean(AppConfig.alertFlagKey);
	            	
		           	// Created before the notification manager, which takes this manager's token.
		           	AppSession.apiManager = new SynchronizedApiManager(AppConfig.apiBaseUrl, AppConfig.encryptionKey, AppConfig.isAnalyticsEnabled, 2);
		            if(AppSession.apiManager==null) {}
		            	
		            if (AppSession.loginData != null)
		            	AppSession.notificationApiManager = new NotificationAPIManager(AppSession.loginData.getEmail(), AppSession.loginData.getEmail(), AppConfig.notificationBaseUrl, AppConfig.encryptionKey, AppConfig.isAnalyticsEnabled, AppSession.apiManager.getToken());
		            	  
		            if(!AppConfig.isSyncEnabled && (yoicsLoginTask==null || yoicsLoginTask.getStatus() == TaskStatus.FINISHED)) {
		            	yoicsLoginTask = new LoginTask(m_preferences.getLastLoggedInEmail(), m_preferences.getLastLoggedInPassword());
		            	yoicsLoginTask.execute();
		            }
	            }
            }
        }
    }

    /**
     * Writes exactly the two keys that onCreate reads, and calls super afterwards.
     */
    @Override
    protected void onSaveInstanceState(Bundle toSave) {    	
        toSave.putParcelable(AppConfig.yLogDataKey, AppSession.loginData);
        toSave.putBoolean(AppConfig.alertFlagKey, AppSession.firstRun);
        super.onSaveInstanceState(toSave);
    }
}
