/*
 * Keeps app-wide session state in AppSession alive across process recreation by writing it into
 * the activity's saved-instance bundle and reading it back in onCreate. onSaveInstanceState and
 * onCreate must use the same AppConfig keys and the same branch order, because each value restored
 * comes from whatever the matching save step put there. Restoring runs only for activities whose
 * class name lacks "Login", only with a saved bundle, and mostly only while AppSession.loginData
 * is null. After restoring, it rebuilds the API managers and may start a background login whose
 * task is shared by all instances through a static field. Activities whose class name contains
 * "CameraList" also save and restore three extra device lists.
 */
package com.philips.cl.insight;

import android.os.Bundle;

import com.philips.cl.insight.foundationclasses.CameraList;
import com.philips.cl.insight.foundationclasses.InsightEventManager;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.foundationclasses.SynchronizedApiManager;
import com.philips.cl.insight.foundationclasses.YoicsData;
import com.philips.cl.insight.foundationclasses.YoicsLoginData;

import java.util.ArrayList;

import net.garnenix.data.LoginData;
import net.garnenix.service.NotificationAPIManager;

public class BaseGlobalStateSaverActivity extends InsightActivity {
    private SharedPreferencesUtility m_preferences;

    /**
     * Static so every instance of this activity type sees the same task; onCreate starts a new one
     * only when none exists or the previous one has finished, so several restored screens do not
     * start parallel logins.
     */
    private static LoginWithContextTask m_loginTask = null;

    /**
     * Logs in again with the username and password kept in app preferences, which default to empty
     * strings, and runs the login call on the calling thread. Only a non-null result replaces
     * AppSession.loginData and rebuilds the notification manager with the API manager's new token;
     * on a null result the session is left as it was.
     */
    protected void reLogin(){
        final String email = AppConfig.getAppPreferences(this).getString("username", "");
        final String password = AppConfig.getAppPreferences(this).getString("password", "");
        LoginData loginData = AppSession.apiManager.login(email, password);
        AppConfig.logApiResponse(TAG, MessageType.RESPONSE, "Last Response after ReLogin: ");
        if(loginData != null){
            AppSession.loginData = new YoicsLoginData(loginData);
            AppSession.notificationApiManager = new NotificationAPIManager(AppSession.loginData.getEmail(), AppSession.loginData.getEmail(), AppConfig.notificationBaseUrl, AppConfig.encryptionKey, AppConfig.isAnalyticsEnabled, AppSession.apiManager.getToken());
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        m_preferences = new SharedPreferencesUtility(this);
        // getClass().toString() yields "class " plus the fully qualified name, so any subclass
        // whose name contains "Login" skips the whole restore.
        if (!this.getClass().toString().contains("Login")) {
        	if (savedInstanceState != null) {
        		YoicsLoginData yoicsLoginData;
        		CameraList cList;
        		
        		// The same string resource id is passed to removeDialog at the end, so the dialog
        		// stays up for exactly the duration of the restore.
        		this.showDialog(R.string.applying_settings_on_camera);
        		
	            // A null loginData is the condition for rebuilding the session; when it is already
	            // set, only the event loading in the else branch can run.
	            if (AppSession.loginData == null) {
	            	yoicsLoginData = (YoicsLoginData)savedInstanceState.getParcelable(AppConfig.yLogDataKey);
	            	
	            	// Get the notification status from shared preference
	            	String notificationStatus = yoicsLoginData != null ? m_preferences.getNotificationStatus(yoicsLoginData.getEmail()) : null;
	             					            	
	            	// Notifications count as enabled unless the stored status is null or equals
	            	// "notification_disable"; with no saved login data the status is null, so the
	            	// flag becomes false.
	            	if( notificationStatus!=null && !notificationStatus.equals("notification_disable")) {
		            	AppConfig.isNotificationEnabled = true;            	
		            } else {
		            	AppConfig.isNotificationEnabled = false;
		            }
	            	
	            	if(yoicsLoginData!=null)
	            		AppSession.loginData = yoicsLoginData;
	            	
	            	// Bundle.getBoolean returns false when the key is absent.
	            	AppSession.firstRun = savedInstanceState.getBoolean(AppConfig.alertFlagKey);
	            	
	            	// A new process has no players yet; LoginActivity made them before this screen.
	            	if(AppSession.primaryPlayer==null)
	            		AppSession.primaryPlayer = new ShareInfo("M100");
	            	if(AppSession.secondaryPlayer==null)
	            		AppSession.secondaryPlayer = new ShareInfo("B120");
	            	
	            	// The primary player is tested before the secondary one, in the same order as
	            	// onSaveInstanceState, so the four saved strings go back to the player they
	            	// were taken from as long as the device ids match.
	            	if(AppSession.primaryPlayer!=null && AppSession.primaryPlayer.deviceId!=null && AppSession.primaryPlayer.deviceId.equalsIgnoreCase("M100")) {
	            		AppSession.primaryPlayer.name = savedInstanceState.getString(AppConfig.latestFirmwareVersionKey);
	            		AppSession.primaryPlayer.email = savedInstanceState.getString(AppConfig.latestFirmwareUriKey);
	            		AppSession.primaryPlayer.phone = savedInstanceState.getString(AppConfig.latestFirmwarePriorityKey);
	            		AppSession.primaryPlayer.note = savedInstanceState.getString(AppConfig.disabledKey);
	            	} else if(AppSession.secondaryPlayer!=null && AppSession.secondaryPlayer.deviceId!=null && AppSession.secondaryPlayer.deviceId.equalsIgnoreCase("B120")) {
	            		AppSession.secondaryPlayer.name = savedInstanceState.getString(AppConfig.latestFirmwareVersionKey);
	            		AppSession.secondaryPlayer.email = savedInstanceState.getString(AppConfig.latestFirmwareUriKey);
	            		AppSession.secondaryPlayer.phone = savedInstanceState.getString(AppConfig.latestFirmwarePriorityKey);
	            		AppSession.secondaryPlayer.note = savedInstanceState.getString(AppConfig.disabledKey);
	            	}
	            	
	            	AppSession.isRecording =  savedInstanceState.getBoolean(AppConfig.upgradeDialogKey);
	            	AppSession.legacyToken = savedInstanceState.getString(AppConfig.hostIpKey);
	            	AppSession.isPlaying = savedInstanceState.getBoolean(AppConfig.newCameraDetectedKey);
	            	// The save step writes this flag as true only while the server connection is
	            	// connected; otherwise the key is absent, getBoolean returns false and the
	            	// camera id and alert type are cleared.
	            	if(AppSession.isPlaying) {
	            		AppSession.currentCameraId = savedInstanceState.getString(AppConfig.newCameraMacKey) ;
	            		AppSession.currentAlertType = savedInstanceState.getString(AppConfig.newCameraIpKey);
	            	} else {
	            		AppSession.currentCameraId = null;
	            		AppSession.currentAlertType = null;
	            	}
		           	// A new API manager replaces any existing one, and the notification manager
		           	// below reads its token, so it must be created first.
		           	AppSession.apiManager = new SynchronizedApiManager(AppConfig.apiBaseUrl, AppConfig.encryptionKey, AppConfig.isAnalyticsEnabled, 2);
		            if(AppSession.apiManager==null) {}
		            	
		            if(AppSession.loginData != null)
		            	AppSession.notificationApiManager = new NotificationAPIManager(AppSession.loginData.getEmail(), AppSession.loginData.getEmail(), AppConfig.notificationBaseUrl, AppConfig.encryptionKey, AppConfig.isAnalyticsEnabled, AppSession.apiManager.getToken());
		            if(AppSession.notificationApiManager==null) {}
		            
		            // Uses the application context, which outlives this activity, plus the last
		            // logged-in email and password from preferences.
		            if(!AppConfig.isSyncEnabled && (m_loginTask==null || m_loginTask.getStatus() == TaskStatus.FINISHED)) {
			            m_loginTask = new LoginWithContextTask(getApplicationContext(),m_preferences.getLastLoggedInEmail(), m_preferences.getLastLoggedInPassword());
			            m_loginTask.execute();
		            }
	            } else {
		            	// Event loading starts only when there are no cleared alerts in the
		            	// session, either because the list is null or empty.
		            	if(AppSession.clearedAlerts == null || AppSession.clearedAlerts.size() == 0) {
		            		InsightEventManager.getInstance().startLoading(this, false);
		            	}
	            }
	            
	            // Saved cameras are taken from the bundle only when the session has none, so a
	            // live camera list is never overwritten.
	            if(AppSession.cameraNodes == null || AppSession.cameraNodes.size() == 0) {
	            	cList = (CameraList)savedInstanceState.getParcelable(AppConfig.motionCameraListKey);
		            
		            if(cList!=null) {
		            	AppSession.cameraNodes = (ArrayList) cList.getCameras();
		            	
		            	// The settings manager is initialised before the parcel is read and before
		            	// cached settings are loaded per camera.
		            	InsightSettingsManager.getInstance().init(getApplicationContext());
		            	// Reading the settings parcel fills parcelSettings, which loadCachedSettings needs.
		            	savedInstanceState.getParcelable(AppConfig.settingsKey);
				        // Settings are loaded per camera, keyed by each camera's yoicsDevAddr.
				        for(Camera cam : (ArrayList<Camera>) AppSession.cameraNodes) {				            
				            InsightSettingsManager.getInstance().loadCachedSettings(cam.yoicsDevAddr);
				        }
		            	// Cleared only after every camera has taken its settings from the parcel
		            	// data.
		            	InsightSettingsManager.getInstance().parcelSettings = null;
		            } 
	            }
	        	
	            if(this.getClass().toString().contains("CameraList")) {
	            	CameraList full_list = (CameraList)savedInstanceState.getParcelable(AppConfig.fullCameraListKey);
	            	YoicsData m_dev_list = (YoicsData)savedInstanceState.getParcelable(AppConfig.myYdataKey);
	            	YoicsData f_dev_list = (YoicsData)savedInstanceState.getParcelable(AppConfig.fYdataKey);
	            	
	            	if(full_list!=null)
	            		AppSession.deviceList = (ArrayList) full_list.getCameras();
	            	
	            	if(m_dev_list!=null)
	            		AppSession.alertList = (ArrayList) m_dev_list.getDevices();
	            	
	            		if(f_dev_list!=null)
	            			AppSession.eventList = (ArrayList) f_dev_list.getDevices();
	            }
	            
	            this.removeDialog(R.string.applying_settings_on_camera);
            }
        }
        
        
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        
    }

    @Override
    protected void onSaveInstanceState(Bundle toSave) {
    	// Built on every save so the restore path can read the camera list back under
    	// motionCameraListKey.
    	CameraList cList = new CameraList();
    	cList.setCameras(AppSession.cameraNodes);
    	
    	// Save settings and the camera list
      	toSave.putParcelable(AppConfig.settingsKey, InsightSettingsManager.getInstance());
    	toSave.putParcelable(AppConfig.motionCameraListKey, cList);
        
        if(this.getClass().toString().contains("CameraList")) {
        	CameraList full_list = new CameraList();
        	YoicsData m_dev_list = new YoicsData();
        	YoicsData f_dev_list = new YoicsData();
        	
        	full_list.setCameras(AppSession.deviceList);
        	m_dev_list.setDevices(AppSession.alertList);
        	f_dev_list.setDevices(AppSession.eventList);
        	
        	toSave.putParcelable(AppConfig.fullCameraListKey, full_list);
        	toSave.putParcelable(AppConfig.myYdataKey, m_dev_list);
        	toSave.putParcelable(AppConfig.fYdataKey, f_dev_list);
        }
        
        toSave.putParcelable(AppConfig.yLogDataKey, AppSession.loginData);
        toSave.putBoolean(AppConfig.alertFlagKey, AppSession.firstRun);
        
        if(AppSession.primaryPlayer!=null && AppSession.primaryPlayer.deviceId!=null && AppSession.primaryPlayer.deviceId.equalsIgnoreCase("M100")) {
        	toSave.putString(AppConfig.latestFirmwareVersionKey,AppSession.primaryPlayer.name);
        	toSave.putString(AppConfig.latestFirmwareUriKey, AppSession.primaryPlayer.email);
        	toSave.putString(AppConfig.latestFirmwarePriorityKey, AppSession.primaryPlayer.phone);
        	toSave.putString(AppConfig.disabledKey, AppSession.primaryPlayer.note);
        } else if(AppSession.secondaryPlayer!=null && AppSession.secondaryPlayer.deviceId!=null && AppSession.secondaryPlayer.deviceId.equalsIgnoreCase("B120")) {
        	toSave.putString(AppConfig.latestFirmwareVersionKey,AppSession.secondaryPlayer.name);
        	toSave.putString(AppConfig.latestFirmwareUriKey, AppSession.secondaryPlayer.email);
        	toSave.putString(AppConfig.latestFirmwarePriorityKey, AppSession.secondaryPlayer.phone);
        	toSave.putString(AppConfig.disabledKey, AppSession.secondaryPlayer.note);
        }
        toSave.putBoolean(AppConfig.upgradeDialogKey, AppSession.isRecording);
        toSave.putString(AppConfig.hostIpKey, AppSession.legacyToken);
        // Connection details are written only while connected; without them the restore path
        // treats the session as not playing.
        if(AppSession.serverConnection != null && AppSession.serverConnection.connected) {
        	toSave.putBoolean(AppConfig.newCameraDetectedKey, true);
        	toSave.putString(AppConfig.newCameraMacKey, AppSession.serverConnection.connectedDeviceId);
        	toSave.putString(AppConfig.newCameraIpKey, AppSession.serverConnection.connectedIp);
        }
        // Called last so the framework's own state goes into the same bundle after the session
        // entries.
        super.onSaveInstanceState(toSave);
    }
}
