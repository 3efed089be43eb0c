/*
 * Keeps settings for each camera in three layers: an in-memory map of CameraSettings keyed by the
 * camera's device address, XML strings saved through SharedPreferencesUtility, and the camera's
 * own HTTP nodes. The get methods read saved XML when allowed and otherwise ask the camera, saving
 * the new XML when the request succeeds. The set methods push a change to the camera and, on
 * success, update the map, the saved XML and usually the stored last-update time. getSettings
 * starts SettingsFetchThread workers, and getAllCameraSettings runs one SettingsFieldLoader per
 * SettingType in parallel to refill one camera's entry. One shared instance comes from
 * getInstance, and init must run before any method that touches preferences.
 */
package com.philips.cl.insight.foundationclasses;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.philips.cl.insight.AppConfig;
import com.philips.cl.insight.AppSession;
import com.philips.cl.insight.AudioAlarmSettings;
import com.philips.cl.insight.Camera;
import com.philips.cl.insight.CameraFlipClient;
import com.philips.cl.insight.CameraHttpApi;
import com.philips.cl.insight.CameraNodeParser;
import com.philips.cl.insight.DateTimeSettings;
import com.philips.cl.insight.DbUploadersConfigParser;
import com.philips.cl.insight.DropboxSettings;
import com.philips.cl.insight.FirmwareNodeParser;
import com.philips.cl.insight.FirmwareUpgradeRequest;
import com.philips.cl.insight.FirmwareVersion;
import com.philips.cl.insight.FlipSettings;
import com.philips.cl.insight.LedSettings;
import com.philips.cl.insight.MotionAlarmSettings;
import com.philips.cl.insight.NotifierConfig;
import com.philips.cl.insight.NotifierSettingsRequest;
import com.philips.cl.insight.R;
import com.philips.cl.insight.SharedPreferencesUtility;
import com.philips.cl.insight.SystemsNodeParser;
import com.philips.cl.insight.TemperatureSettings;
import com.philips.cl.insight.TriggersNode;
import com.philips.cl.insight.TriggersNodeParser;
import com.philips.cl.insight.UploadersNode;
import com.philips.cl.insight.lazylist.DebugLog;
import com.philips.cl.insight.logging.CrashLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

// Node clients report an HTTP error code of -4 on socket errors and a last status of -1 on failure
public class InsightSettingsManager implements Parcelable {

	private final String logTag = "InsightSettingsManager";
	/**
	 * Created lazily by getInstance and then shared by every caller.
	 */
	private static InsightSettingsManager instance = null;
	/**
	 * Set by init; passed to each fetch thread and used to load the Dropbox access tokens.
	 */
	private Context context = null;
	public List cameraList = null;
	/**
	 * Maps a device address to its CameraSettings. The motion, temperature, firmware and
	 * camera-image getters dereference this entry without a null check, so an entry must exist
	 * before they run. Such an entry comes from getSettings, getAllCameraSettings or
	 * loadCachedSettings.
	 */
	public HashMap settingsCache = new HashMap();
	/**
	 * Null until init is called; every stored-value read and write goes through it.
	 */
	SharedPreferencesUtility preferences = null;
	/**
	 * Maps a device address to the SettingsFetchThread last started for it by a single-camera
	 * getSettings call. It is used to keep at most one live fetch per address and to stop them
	 * all.
	 */
	private HashMap scheduleMonitorThreads = null;
	
	/**
	 * Required by the Parcelable contract; the parcel holds only the list that writeToParcel
	 * writes.
	 */
	public static final Parcelable.Creator CREATOR = new SettingsManagerCreator();
	/**
	 * Holds only the most recently created fetch thread; the per-camera tracking is kept in
	 * scheduleMonitorThreads.
	 */
	private SettingsFetchThread settingsFetchThread = null;
	
	/**
	 * Holds the sharing lists read back by readFromParcel, one SettingsParcel per device address;
	 * it stays null until then.
	 */
	public List parcelSettings = null;

	/**
	 * Private, so getInstance is the only way to obtain the manager.
	 */
	private InsightSettingsManager(){
		settingsFetchThread = null;
		cameraList = new ArrayList();
		scheduleMonitorThreads = new HashMap();
		parcelSettings = null;
	}
	
	/**
	 * Builds the preferences wrapper from the given context. Calling it again replaces both the
	 * context and the wrapper.
	 */
	public void init(Context context){
		this.context = context;
		this.preferences = new SharedPreferencesUtility(context);
	}
	
	/**
	 * Creates the instance on the first call and returns that same object afterwards. A new
	 * instance has no context or preferences until init runs.
	 */
	public static InsightSettingsManager getInstance(){
		if (instance == null){
			instance = new InsightSettingsManager();
		}
		return instance;
	}

	/**
	 * Saves a camera's last-update timestamp. The setters pass a value read back from the camera,
	 * so getConsistentLastUpdate can later compare the stored copy with the camera's current one.
	 */
	public void storeSetting(String cameraId, String date){
		preferences.setLastUpdate(cameraId, date);
	}
	
	public void storeValue(String cameraId, String value){
		preferences.putValue(cameraId, value);
		preferences.putValue(cameraId, value);
	}
	
	/**
	 * Returns null when no fetch or load has yet created an entry for that address.
	 */
	public CameraSettings getCachedSettings(String cameraId){
		return (CameraSettings) settingsCache.get(cameraId);
	}
	
	/**
	 * With a null id, clears the whole cache and starts a fetch thread for every camera in
	 * AppSession.cameraNodes and AppSession.deviceList whose cameraState is 0. These threads are
	 * not recorded in scheduleMonitorThreads. With an id, only a camera that AppConfig finds and
	 * whose state is 0 is fetched.
	 */
	public void getSettings(String cameraId, boolean immediate){
		
		CrashLogger.logDebug(logTag, "11090", " call funtion getSetting deviceAddress="+cameraId+" update="+immediate);
		
		if (cameraId == null){
			Camera camera = null;
			settingsCache.clear();
			for (int i = 0; i < AppSession.cameraNodes.size(); i++){
				camera = (Camera) AppSession.cameraNodes.get(i);
				if (camera.cameraState == 0){
					// The placeholder is put before the thread starts, so a setter called
					// meanwhile finds a non-null entry and sends its change instead of starting
					// another fetch.
					settingsCache.put(camera.yoicsDevAddr, new CameraSettings(this));
					settingsFetchThread = new SettingsFetchThread(this, context, camera.yoicsDevAddr, immediate);
					settingsFetchThread.start();
				}
			}
			for (int i = 0; i < AppSession.deviceList.size(); i++){
				camera = (Camera) AppSession.deviceList.get(i);
				if (camera.cameraState == 0){
					settingsCache.put(camera.yoicsDevAddr, new CameraSettings(this));
					settingsFetchThread = new SettingsFetchThread(this, context, camera.yoicsDevAddr, immediate);
					settingsFetchThread.start();
				}
			}
		}
		else{
			Camera camera = AppConfig.findCameraById(cameraId);
			if (camera != null && camera.cameraState == 0){
				// An immediate request keeps the existing entry, so values already cached stay
				// readable while the refresh runs.
				if (!immediate){
					settingsCache.put(camera.yoicsDevAddr, new CameraSettings(this));	
				}
				// The thread object is built before the check but is started only when no earlier
				// thread for this address is alive. Otherwise the request is dropped and the
				// running fetch is left to finish.
				settingsFetchThread = new SettingsFetchThread(this, context, camera.yoicsDevAddr, immediate);
				// Only one fetch thread per camera at a time
				if (scheduleMonitorThreads.get(camera.yoicsDevAddr) == null 
						|| !((SettingsFetchThread)scheduleMonitorThreads.get(camera.yoicsDevAddr)).isAlive()){
					scheduleMonitorThreads.put(camera.yoicsDevAddr, settingsFetchThread);
					settingsFetchThread.start();
				}
			}
		}
	}
	
	/**
	 * Looks only at threads recorded by single-camera getSettings calls; threads started for a
	 * null id are not in the map.
	 */
	public boolean isAnyMonitorRunning(){
		for (SettingsFetchThread thread : (Collection<SettingsFetchThread>) scheduleMonitorThreads.values()){
			if (thread.isAlive()){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Interrupts every live recorded thread, then empties the map so the next single-camera
	 * getSettings call can start a fresh fetch for any address. An interrupt only asks a thread to
	 * stop, so a fetch may still complete afterwards.
	 */
	public void stopAllMonitors(){
		for (SettingsFetchThread thread : (Collection<SettingsFetchThread>) scheduleMonitorThreads.values()){
			if (thread != null && thread.isAlive()){
				thread.interrupt();
			}
		}
		scheduleMonitorThreads.clear();
	}

	/**
	 * Reads /system/lastupdate from the camera and asks a second time if the first answer is null.
	 * Returns null only when both attempts give nothing.
	 */
	public String getLastUpdateTime(Camera c) {
		String sLastUpdateTime = null;
		
		CameraHttpApi cameraApi = new CameraHttpApi();

		sLastUpdateTime = cameraApi.getDateTimeSummary(c.client, c.httpResPath,
				"/system/lastupdate");
		
		if (sLastUpdateTime == null){
			sLastUpdateTime = cameraApi.getDateTimeSummary(c.client, c.httpResPath, "/system/lastupdate");
		}

		return sLastUpdateTime;

	}
	
	/**
	 * Compares the stored timestamp with the camera's. For example, stored T1 and camera T1
	 * returns T1; stored T1 and camera T2 returns null, showing the camera changed since the last
	 * saved update. Stored T1 with no answer from the camera returns T1. Nothing stored, or a null
	 * camera, returns null without regard to the camera.
	 */
	public String getConsistentLastUpdate(Camera c){
		String sLastUpdateTime = null;
		String sStoredLastUpdate = null;
		
		if (c != null){
			sStoredLastUpdate = preferences.getLastUpdate(c.yoicsDevAddr);
			sLastUpdateTime = getLastUpdateTime(c);

			if (sStoredLastUpdate != null){
				if (sLastUpdateTime != null){
					if (sLastUpdateTime.equals(sStoredLastUpdate)){
						return sLastUpdateTime;
					}
					else{
						return null;
					}
				}
				else{
					//Camera did not answer - fall back to the stored value
					return sStoredLastUpdate;
				}
			}
		}
		return null;
	}
	
	public String getStoredLastUpdate(String cameraId){
		return preferences.getLastUpdate(cameraId);
	}
	
	public String getSettingValue(String uuid, String setting){
		return preferences.getSettingValue(uuid);
	}
	
	/**
	 * Returns the raw datetime XML from preferences, unless useCache is false or nothing is
	 * stored. In those cases it reads /system/settings/datetime and saves a good answer for next
	 * time. A null reply or a result code of -1 gives null.
	 */
	public String getStoredDateTime(Camera c, Boolean useCache){
		String sResp = null;
		
		if (useCache != null && !useCache){
			sResp = null;
		}
		else{
			sResp = preferences.getDateTime(c.yoicsDevAddr); 
			if (sResp == null){
				// Nothing is stored, so the request below to the camera is forced.
				useCache = false;
			}
		}
		
		if (!useCache || sResp == null){
		
			CameraHttpApi cameraApi = new CameraHttpApi();
	
			DateTimeSettings dateTimeSettings = cameraApi.getDateTime(c.client, c.httpResPath,
					"/system/settings/datetime");
			
			if (cameraApi.getHttpCode() == -4){
			}
			// Only a parsed reply whose result code is not -1 is saved; anything else leaves the
			// preferences unchanged and returns null.
			if (dateTimeSettings != null && cameraApi.getResultCode() != -1){
				sResp = dateTimeSettings.rawXml;
				preferences.setDateTime(c.yoicsDevAddr, sResp);
			}
			else{
				sResp = null;
			}
		}
		return sResp;
	}
	
	public String loadDateTime(String cameraId){
		return preferences.getDateTime(cameraId);
	}
	
	public void resetStoredSettings(String cameraId){
		preferences.resetStoredSettings(cameraId);
	}
	
	/**
	 * Forgets a camera entirely. It drops the cache entry and deletes every saved settings XML,
	 * the datetime, the firmware version and the device type. It also resets the stored settings
	 * and records audio alarms as disabled.
	 */
	public void removeCameraSettings(String cameraId){
		settingsCache.remove(cameraId);
		preferences.removeAudioSettings(cameraId);
		preferences.removeDropboxSettings(cameraId);
		preferences.removeMotionSettings(cameraId);
		preferences.removeCameraSettings(cameraId);
		preferences.removeLedSettings(cameraId);
		preferences.removeTemperatureSettings(cameraId);
		preferences.removeDateTime(cameraId);
		preferences.removeFirmwareVersion(cameraId);
		preferences.removeFirmwareVersion(cameraId);
		preferences.removeDeviceType(cameraId);
		preferences.resetStoredSettings(cameraId);
		preferences.setAudioEnabled(cameraId, false);
	}
	
	/**
	 * Refreshes one camera's entry and returns true only when every SettingType loader succeeded
	 * within the time limit. A non-null sLastPutTime marks the run as immediate and becomes the
	 * entry's lastPutTime. An existing entry is reused as the same object; otherwise a new one is
	 * created, and the camera's name and device type are copied into it.
	 */
	public boolean getAllCameraSettings(Camera camera, String sLastPutTime){
		long lStart = 0;
		long lLength = 0;
		boolean immediate = false;
		
		CrashLogger.logDebug(logTag, "11090", " call function getAllCameraSettings ");
		
		if (sLastPutTime != null){
			immediate = true;
		}
		if (settingsCache.get(camera.yoicsDevAddr) == null){
			settingsCache.put(camera.yoicsDevAddr, new CameraSettings(this));
		}
		CameraSettings s = (CameraSettings) settingsCache.get(camera.yoicsDevAddr);
		if (immediate){
			s.lastPutTime = sLastPutTime;
		}
		s.cameraName = camera.cameraName;
		s.cameraDeviceType = camera.cameraDeviceType;
		Collection listQueries = new ArrayList();
		
		// One SettingsFieldLoader per SettingType constant, each given this manager, the camera,
		// the immediate flag and its own type. The number of tasks therefore equals the number of
		// SettingType values.
		SettingType[] setting_types = SettingType.values();
		for (SettingType setting : setting_types){
			SettingsFieldLoader response = new SettingsFieldLoader(this, camera, immediate, setting);
			listQueries.add(response);
		}
		// Up to 12 loaders run at once and any further ones wait for a free thread. invokeAll
		// below gives all of them 60 seconds in total, cancels those still running at the
		// deadline, and returns once each task is done or cancelled.
		ExecutorService execService = Executors.newFixedThreadPool(12);
		lStart = (new Date()).getTime();
		
		int nFailures = 0;
		int nSuccess = 0;
		try {
			// get throws on a cancelled future or on a loader that threw. So one timeout or one
			// crashed loader lands in the catch, and the method returns false.
			List<Future<Boolean>> results = execService.invokeAll(listQueries, 60L, TimeUnit.SECONDS);
			for (Future<Boolean> result : results) {
				if (result.get()){
					nSuccess++;
				}
				else{
					nFailures++;
				}
			}
		}
		catch (Exception e){
			CrashLogger.logDebug(logTag, "11090", "Exception while getting settings: " + e.getMessage());
			execService.shutdown();
			return false;
		}
		finally {
			// This block also runs after the catch has already chosen to return false. The
			// counters then cover only the results read before the exception.
			CrashLogger.logDebug(logTag, "11090", "Total success - " + Integer.toString(nSuccess));
			CrashLogger.logDebug(logTag, "11090", "Total failure - " + Integer.toString(nFailures));
			
			// A single failed setting fails the whole fetch
			if (nFailures > 0){
				execService.shutdown();
				return false;
			}
			// The elapsed time covers only the parallel phase, from just before invokeAll until
			// every result has been counted.
			lLength = (new Date()).getTime() - lStart;
			CrashLogger.logDebug(logTag, "11090", "Total time - " + Long.toString(lLength) + " ms");
			execService.shutdown();
		}
				
		String dropboxMonitorsList = preferences.getDropboxMonitorsList();
		CrashLogger.logDebug(logTag, "11090", "List of monitors to update dropbox settings for: " + dropboxMonitorsList );
		
		//Monitors still waiting for their dropbox settings are kept in a ";;"-separated list
		if (dropboxMonitorsList.contains(camera.yoicsDevAddr + ";;")){
			// Tokens are loaded for the logged-in user's email, with index 0 used as the access
			// token and index 1 as the secret. Without stored tokens the address stays in the
			// list, so a later successful full fetch tries again.
			String[] dropboxAccessTokens = DropboxUtility.getInstance().loadAccessToken(context, AppSession.loginData.getEmail());
			if (dropboxAccessTokens != null){
				CrashLogger.logDebug(logTag, "11090", "Going to update dropbox settings for " + camera.cameraName);
				DropboxSettings dropboxSettings = new DropboxSettings();
				if (s.dropboxSettings != null){
					dropboxSettings.enabled = s.dropboxSettings.enabled;
				}
				//Regardless of those settings, set enabled to true
				dropboxSettings.enabled = true;
				dropboxSettings.accessToken = dropboxAccessTokens[0];
				dropboxSettings.accessSecret = dropboxAccessTokens[1];
				// updateLastPut is true, so a successful push also stores the camera's new
				// last-update time. The app's notification setting is passed through as the
				// pushedServersettings flag.
				if (setDropboxSettings(camera, dropboxSettings, true, AppConfig.isNotificationEnabled.booleanValue()) != R.string.string_settings_applied_successfully){
					CrashLogger.logDebug(logTag, "11090", "Failed to update dropbox settings for " + camera.cameraName);
				}
				else{
					// Removes only this camera's address and its separator; for example, "A;;B;;"
					// becomes "A;;" when B succeeds. A failed push leaves the list untouched, so
					// the next full fetch retries.
					String monitorsListCopy = dropboxMonitorsList.replace(camera.yoicsDevAddr + ";;", "");
					preferences.setDropboxMonitorsList(monitorsListCopy);
					// The push changed the camera's last-update time, so lastPutTime is refreshed.
					// If the time cannot be read, the method returns false before the final store
					// and cache write.
					String sRemoteLastUpdate = getLastUpdateTime(camera);
					if (sRemoteLastUpdate == null){
						CrashLogger.logDebug(logTag, "11090", "Failed to get last update time for " + camera.yoicsDevAddr);
						
						return false;
					}
					s.lastPutTime = sRemoteLastUpdate;

				}
			}
		}
		
		// upgradeAvailable is worked out only when the device type matches the primary player's
		// deviceId, or failing that the secondary's. That player must also have a name and an
		// email, and a firmware version must be known. Otherwise upgradeAvailable keeps whatever
		// value the reused entry already had.
		if (s.cameraDeviceType != null && AppSession.primaryPlayer.deviceId.equalsIgnoreCase(s.cameraDeviceType)){
			if (AppSession.primaryPlayer.name != null && AppSession.primaryPlayer.email != null && s.firmwareVersion != null){
				s.upgradeAvailable = AppConfig.isUpgradeAvailable(AppSession.primaryPlayer.name, s.firmwareVersion.version, AppSession.primaryPlayer.note);
			}
		}
		else if (s.cameraDeviceType != null && AppSession.secondaryPlayer.deviceId.equalsIgnoreCase(s.cameraDeviceType)){
			if (AppSession.secondaryPlayer.name != null && AppSession.secondaryPlayer.email != null && s.firmwareVersion != null){
				s.upgradeAvailable = AppConfig.isUpgradeAvailable(AppSession.secondaryPlayer.name, s.firmwareVersion.version, AppSession.secondaryPlayer.note);
			}					
		}

		CrashLogger.logDebug(logTag, "11090", "Update last PUT time for " + camera.yoicsDevAddr + " in cache");
		// Saves lastPutTime as the stored last-update time, which getConsistentLastUpdate later
		// compares with the camera's.
		storeSetting(camera.yoicsDevAddr, s.lastPutTime);
		settingsCache.put(camera.yoicsDevAddr, s);
		return true;
    }
	
	/**
	 * Rebuilds a cache entry from preferences alone, with no camera traffic. Without a stored
	 * last-update time the entry is left empty. Otherwise each saved part is parsed, and a part
	 * that is missing or does not parse stays null.
	 */
	public void loadCachedSettings(String cameraId){
		CameraSettings s = new CameraSettings(this);
		s.lastPutTime = getStoredLastUpdate(cameraId);
		if (s.lastPutTime == null){
			settingsCache.put(cameraId, s);
		}
		else{
			s.audioAlarmSettings = loadAudioTriggerSettings(cameraId);
			s.motionAlarmSettings = loadMotionTriggerSettings(cameraId);
			s.imageSettings = loadCameraSettings(cameraId);
			s.firmwareVersion = loadFirmwareVersion(cameraId);
			s.temperatureSettings = loadTemperatureTriggerSettings(cameraId);
			s.dropboxSettings = loadDropboxSettings(cameraId);
			s.ledSettings = loadLedSettings(cameraId);
			s.timeZone = loadDateTime(cameraId);
			s.lastPutTime = getStoredLastUpdate(cameraId);
			s.cameraValue = getStoredCameraValue(cameraId);
			s.cameraInfo = getStoredCameraInfo(cameraId);
			s.cameraDeviceType = getStoredDeviceType(cameraId);
			// parcelSettings must already have been filled by readFromParcel, since it is iterated
			// here directly. A camera counts as shared when its list has more than one entry; for
			// example, two users set isShared, while one does not.
			for (SettingsParcel parcel : (List<SettingsParcel>) parcelSettings){
				if (parcel.getLabel().equals(cameraId)){
					s.sharingList = parcel.getItems();
					s.isShared = s.sharingList != null && s.sharingList.size() > 1;
				}
			}
			// Same upgrade rule as in getAllCameraSettings. Here the camera must also be found and
			// be local (cameraLocal).
			if (s.cameraDeviceType != null && AppSession.primaryPlayer.deviceId.equalsIgnoreCase(s.cameraDeviceType)){
				if (AppSession.primaryPlayer.name != null && AppSession.primaryPlayer.email != null && s.firmwareVersion != null){
					Camera camera = AppConfig.findCameraById(cameraId);
					if (camera != null && camera.cameraLocal){
						s.upgradeAvailable = AppConfig.isUpgradeAvailable(AppSession.primaryPlayer.name, s.firmwareVersion.version, AppSession.primaryPlayer.note);
					}
				}
			}
			else if (s.cameraDeviceType != null && AppSession.secondaryPlayer.deviceId.equalsIgnoreCase(s.cameraDeviceType)
					&& AppSession.secondaryPlayer.name != null && AppSession.secondaryPlayer.email != null && s.firmwareVersion != null){
				Camera camera = AppConfig.findCameraById(cameraId);
				if (camera != null && camera.cameraLocal){
					s.upgradeAvailable = AppConfig.isUpgradeAvailable(AppSession.secondaryPlayer.name, s.firmwareVersion.version, AppSession.secondaryPlayer.note);
				}
			}
			settingsCache.put(cameraId, s);
		}
	}
   
	/**
	 * Returns a resource id that stands for a status: the success string, the error string, or the
	 * connection-lost dialog layout when the HTTP error code is -4. Without a cache entry nothing
	 * is sent; a non-immediate fetch is started instead and the error string is returned.
	 */
	public int setDropboxSettings(Camera c, DropboxSettings newSettings,
			boolean updateLastPut, boolean pushedServersettings) {
		DebugLog.info("log---->enter setDropboxSettings");
		int nStatusMessage;
		if (settingsCache.get(c.yoicsDevAddr) == null ){
			getSettings(c.yoicsDevAddr, false);
			nStatusMessage = R.string.string_error_applying_settings_on_camera;
		}
		else{
			CrashLogger.logDebug(logTag, "dropbox", "log---->befer uploadersNode.httpSetDropboxSettings" );
			UploadersNode uploadersNode = new UploadersNode();
			CrashLogger.logDebug(logTag, "dropbox", "log---->camera.client : "+c.client);
			CrashLogger.logDebug(logTag, "dropbox", "log---->camera.httpResPath : "+c.httpResPath);
			CrashLogger.logDebug(logTag, "dropbox", "log---->newSettings : "+newSettings);
			CrashLogger.logDebug(logTag, "dropbox", "log---->isEnable : "+pushedServersettings);
			String httpRetVal = uploadersNode.setDropboxConfig(c.client, c.httpResPath, "/uploaders/dropbox", newSettings, pushedServersettings);
			CrashLogger.logDebug(logTag, "dropbox", "log---->after uploadersNode.httpSetDropboxSettings return string httpRetVal="+httpRetVal);
			
			if (uploadersNode.getHttpErrorCode() == -4){
				CrashLogger.logDebug(logTag, "dropbox", "Socket error during dropbox setting" );
				nStatusMessage = R.layout.dialog_camera_connection_lost;
			}
			else if (httpRetVal != null && uploadersNode.getLastStatus() != -1){
				CameraSettings s = (CameraSettings)settingsCache.get(c.yoicsDevAddr);
				s.dropboxSettings = newSettings;
				// The XML string returned by the camera is saved, not a serialization of
				// newSettings, so later loads parse the camera's own answer.
				preferences.setDropboxSettings(c.yoicsDevAddr, httpRetVal);
		
				if (updateLastPut){ 
					CrashLogger.logDebug(logTag, "dropbox", "Update last put time for " + c.yoicsDevAddr );
					storeSetting(c.yoicsDevAddr, getLastUpdateTime(c));
				}
				nStatusMessage = R.string.string_settings_applied_successfully;
			}
			else{
				CrashLogger.logDebug(logTag, "dropbox", "Error while doing dropbox settings" );
				nStatusMessage = R.string.string_error_applying_settings_on_camera;
			}
		}
		return nStatusMessage;
	}
	
	/**
	 * Reads the saved XML first when useCache is null or true. Missing or unparseable XML falls
	 * through to a GET on /uploaders/dropbox. Unlike the image, motion, temperature and firmware
	 * getters, this one never touches settingsCache, so it can run before an entry exists.
	 */
	public DropboxSettings getDropboxSettings(Camera camera, Boolean useCache){
		String sStoredDropboxSettings = null;
		DropboxSettings dropboxSettings = null;
		if (useCache == null || useCache){
			DbUploadersConfigParser dropboxParser = new DbUploadersConfigParser();
			
			sStoredDropboxSettings = preferences.getDropboxSettings(camera.yoicsDevAddr);
			if (sStoredDropboxSettings != null){
				dropboxSettings = dropboxParser.parseSettings(sStoredDropboxSettings);
				if (dropboxSettings == null){
					useCache = false;
				}
			}
			else{
				useCache = false;
				dropboxSettings = null;
			}
		}
		if (!useCache || dropboxSettings == null){
			UploadersNode uploadersNode = new UploadersNode();
			
			dropboxSettings = uploadersNode.getDropboxConfig(camera.client, camera.httpResPath, "/uploaders/dropbox");
			
			// A socket error discards whatever the client returned, so that result is neither
			// saved nor returned.
			if (uploadersNode.getHttpErrorCode() == -4){
				dropboxSettings = null;
			}
			if (dropboxSettings != null && uploadersNode.getLastStatus() != -1){
				preferences.setDropboxSettings(camera.yoicsDevAddr, dropboxSettings.xml);
			}
			else{
				dropboxSettings = null;
			}
		}
		return dropboxSettings;
	}
	
	/**
	 * Parses the saved Dropbox XML without contacting the camera. Returns null when nothing is
	 * stored or the parse fails.
	 */
	public DropboxSettings loadDropboxSettings(String key){
		DropboxSettings dropboxSettings = null;
		new DropboxSettings();
		DbUploadersConfigParser dropboxParser = new DbUploadersConfigParser();
		
		String sStoredSettings = preferences.getDropboxSettings(key);
		if (sStoredSettings != null)
		{
			DropboxSettings parsedSettings = dropboxParser.parseSettings(sStoredSettings);
			if (parsedSettings != null)
			{
				dropboxSettings = parsedSettings;
			}
		}
		
		return dropboxSettings;
	}

	/**
	 * Returns true only when the camera is reachable, the reply is non-null and the last status is
	 * not -1. Success caches and saves nothing. A missing cache entry starts a background fetch
	 * and returns false.
	 */
	public boolean setYoutubeSettings(Camera c, NotifierConfig newSettings){
		String httpRetVal = null;
		boolean bSuccess = false;
		//Pre-requisite - connection with the camera
		if (settingsCache.get(c.yoicsDevAddr) == null ){
			getSettings(c.yoicsDevAddr, false);
		}
		else{
			UploadersNode uploadersNode = new UploadersNode();
			httpRetVal = uploadersNode.setYoutubeConfig(c.client, c.httpResPath, "/uploaders/youtube", newSettings);
			if (uploadersNode.getHttpErrorCode() != -4 && httpRetVal != null && uploadersNode.getLastStatus() != -1){
				bSuccess = true;
			}
		}
		return bSuccess;
	}
	
	/**
	 * Enables server notifications on /notifiers/serversettings. Any non-zero result from the
	 * request gives -1. Success gives the success string id, after first storing the camera's new
	 * last-update time when updateLastPut is set. Unlike the other setters, this one does not need
	 * a cache entry.
	 */
	public int setServerNotifierSettings(Camera c, boolean updateLastPut) {
		NotifierSettingsRequest request = new NotifierSettingsRequest();
		int result = request.setServerEnabled(c.client, c.httpResPath, "/notifiers/serversettings", 
				Boolean.valueOf(true));
		if (result != 0)
			return -1;

		if (updateLastPut) {
			String strLastUpdateTime = getLastUpdateTime(c);
			storeSetting(c.yoicsDevAddr, strLastUpdateTime);
		}
		return R.string.string_settings_applied_successfully;
	}
	
	// Camera Settings
	public FlipSettings getCameraSettings(Camera camera, Boolean useCache)
	{
		String sStoredFlipSettings = null;
		// The result is written into the cached entry's imageSettings as well as returned, so the
		// entry must exist. The saved XML is used when useCache is null or true and the XML
		// parses; otherwise /camera is read.
		CameraSettings cameraSettings = (CameraSettings)settingsCache.get(camera.yoicsDevAddr);
		if (useCache == null || useCache)
		{
			CameraNodeParser camNodeParser = new CameraNodeParser();
			
			sStoredFlipSettings = preferences.getCameraSettings(camera.yoicsDevAddr);
			if (sStoredFlipSettings != null)
			{
				cameraSettings.imageSettings = camNodeParser.parse(sStoredFlipSettings);
				if (cameraSettings.imageSettings == null)
				{
					cameraSettings.imageSettings = null;
					useCache = false;
				}
			}
			else
			{
				cameraSettings.imageSettings = null;
				useCache = false;
			}
		}

		if (!useCache || cameraSettings.imageSettings == null)
		{
			CameraFlipClient tempCameraflip = new CameraFlipClient();

			cameraSettings.imageSettings = tempCameraflip.getFlip(camera.client, camera.httpResPath,
					"/camera");

			if (tempCameraflip.getHttpCode() == -4)
			{
				cameraSettings.imageSettings = null;
			}

			if (cameraSettings.imageSettings != null && tempCameraflip.getErrorCode() != -1)
			{
				// One-time flip reset: only B120 cameras keep flipping enabled
				if (AppConfig.isDebugBuild)
				{
					// Runs only when AppConfig.isDebugBuild is set and a camera read has
					// succeeded. For any device type other than B120, both flip attributes in the
					// XML are changed from "1" to "0" and both flags are cleared.
					if (!((CameraSettings) settingsCache.get(camera.yoicsDevAddr)).cameraDeviceType.equals("B120"))
					{
						cameraSettings.imageSettings.xml = cameraSettings.imageSettings.xml.replaceAll("fliph b=\"1\"",
								"fliph b=\"0\"");
						cameraSettings.imageSettings.xml = cameraSettings.imageSettings.xml.replaceAll("flipv b=\"1\"",
								"flipv b=\"0\"");
						cameraSettings.imageSettings.flipHorizontal = false;
						cameraSettings.imageSettings.flipVertical = false;
					}

					// B120 keeps its XML as read, but both flags are set before the push.
					if (((CameraSettings) settingsCache.get(camera.yoicsDevAddr)).cameraDeviceType.equals("B120"))
					{
						cameraSettings.imageSettings.flipHorizontal = true;
						cameraSettings.imageSettings.flipVertical = true;
					}
					// Pushes the adjusted flags to the camera through the normal setter, which
					// also updates the cache entry and the stored last-update time.
					setCameraSettings(camera, cameraSettings.imageSettings);

					// Clearing the flag makes later reads skip this branch. /camera is then read
					// again, so the saved XML shows the camera's state after the push.
					AppConfig.isDebugBuild = false;
					cameraSettings.imageSettings = tempCameraflip.getFlip(camera.client, camera.httpResPath,
							"/camera");

				}

				// Saves whichever XML ended up in imageSettings, which is the re-read one when the
				// reset ran.
				preferences.setCameraSettings(camera.yoicsDevAddr, cameraSettings.imageSettings.xml);
			}
		}
		return cameraSettings.imageSettings;
	}
	
	public String getStoredCameraValue(String cameraId){
		return preferences.getCameraValue(cameraId);
	}
	
	public String getStoredCameraInfo(String cameraId){
		return preferences.getCameraInfo(cameraId);
	}
	
	public String getStoredDeviceType(String cameraId){
		return preferences.getDeviceType(cameraId);
	}
	
	/**
	 * Uses the same status scheme as setDropboxSettings, starting from the error string. Success
	 * sets the entry's settingsChanged, saves the camera's reply and always stores a fresh
	 * last-update time.
	 */
	public int setCameraSettings(Camera c, FlipSettings newSettings){		
		String httpRetVal = null;
		int nStatusMessage =R.string.string_error_applying_settings_on_camera;
		//Pre-requisite - connection with the camera
		if (settingsCache.get(c.yoicsDevAddr) == null ){
			getSettings(c.yoicsDevAddr, false);
		}
		else{
			CameraFlipClient tempCameraflip = new CameraFlipClient();
			httpRetVal = tempCameraflip.setFlip(c.client, c.httpResPath, "/camera", newSettings);
			if (tempCameraflip.getHttpCode() == -4){
				nStatusMessage =R.layout.dialog_camera_connection_lost;
			}
			else if (httpRetVal != null && tempCameraflip.getErrorCode() != -1){
				CameraSettings s = (CameraSettings) settingsCache.get(c.yoicsDevAddr);
				s.imageSettings = newSettings;
				s.settingsChanged = true;
				preferences.setCameraSettings(c.yoicsDevAddr, httpRetVal);
				storeSetting(c.yoicsDevAddr, getLastUpdateTime(c));
				nStatusMessage =R.string.string_settings_applied_successfully;
			}
		}
		return nStatusMessage;
	}
	
	/**
	 * The stored-only counterpart of getCameraSettings; it returns null when nothing is stored or
	 * the XML does not parse.
	 */
	public FlipSettings loadCameraSettings(String key){
		FlipSettings flipSettings = null;
		new FlipSettings();
		CameraNodeParser camParser = new CameraNodeParser();
		
		String sStoredSettings = preferences.getCameraSettings(key);
		if (sStoredSettings != null)
		{
			FlipSettings parsedSettings = camParser.parse(sStoredSettings);
			if (parsedSettings != null)
			{
				flipSettings = parsedSettings;
			}
		}
		
		return flipSettings;
	}
	
	/**
	 * Returns an empty string, not null, when the camera has no client or resource path. Otherwise
	 * it returns whatever /system/type yields.
	 */
	public String getCameraDeviceType(Camera c){
		CrashLogger.logDebug(logTag, "12394", "getCameraDeviceType()");
		String sResp = "";
		CameraHttpApi cameraHttpApi = new CameraHttpApi();
		CrashLogger.logDebug(logTag, "12394", "camera.client : "+c.client);
		CrashLogger.logDebug(logTag, "12394", "camera.httpResPath : "+c.httpResPath);
		if(c!=null && c.client!=null && c.httpResPath!=null){
			sResp = cameraHttpApi.getCameraDeviceType(c.client, c.httpResPath, "/system/type");
		}
		return sResp;
	}
	
	//Audio Alarm Settings
	public AudioAlarmSettings getAudioTriggerSettings(Camera c, Boolean useCache){
		// Works on a local variable and leaves settingsCache unchanged. A saved copy takes its
		// enabled flag from preferences. A copy fetched from /triggers/audio is always set to
		// disabled before being saved.
		String sStoredAudioSettings = null;
		AudioAlarmSettings settings = null;
		
		if (useCache == null || useCache){
			TriggersNodeParser triggerNodeParser = new TriggersNodeParser();
			sStoredAudioSettings = preferences.getAudioSettings(c.yoicsDevAddr); 
			if (sStoredAudioSettings != null){
				settings = triggerNodeParser.parseTriggers(sStoredAudioSettings);
				if (settings != null){
					settings.enabled = preferences.getAudioEnabled(c.yoicsDevAddr);
				}
				else{
					useCache = false;
					settings = null;
				}
			}
			else{
				useCache = false;
				settings = null;
			}
		}
		
		if (!useCache || settings == null){
			TriggersNode triggersNode = new TriggersNode();
			settings = triggersNode.getAudioTriggers(c.client, c.httpResPath,
						"/triggers/audio");
			
			if (triggersNode.getHttpErrorCode() == -4){
				settings = null;
			}
			if (settings != null && triggersNode.getLastStatus() != -1){
				settings.enabled = false;
				preferences.setAudioSettings(c.yoicsDevAddr, settings.xml);
			}
			else{
				settings = null;
			}
		}

		return settings;
	}
	
	/**
	 * When newSettings leaves enabled null, the cached flag is kept. For example, cached true and
	 * new null stores true; if both are null, the cache records false. The stored last-update time
	 * is refreshed only when updateLastPut is true.
	 */
	public int setAudioTriggerSettings(Camera c, AudioAlarmSettings newSettings, Boolean updateLastPut){
		
		String success = null; 
		
		int nStatusMessage = R.string.string_error_applying_settings_on_camera;
		
		//Pre-requisite - connection with the camera
		if (settingsCache.get(c.yoicsDevAddr) == null ){
			getSettings(c.yoicsDevAddr, false);
		}
		else{
			TriggersNode tempCameraApi = new TriggersNode();
			success = tempCameraApi.setAudioTriggers(c.client, c.httpResPath, "/triggers/audio", newSettings);
			
			if (tempCameraApi.getHttpErrorCode() == -4){
				nStatusMessage = R.layout.dialog_camera_connection_lost;
			}
			else if (success != null && tempCameraApi.getLastStatus() != -1){
				// Keep the current enabled flag when the new settings leave it unset
				Boolean bCurrentEnabledValue = newSettings.enabled;
				if (bCurrentEnabledValue == null){
					// Reads the cached audioAlarmSettings, so the entry must already hold audio
					// settings whenever the new ones leave enabled unset.
					bCurrentEnabledValue = ((CameraSettings) settingsCache.get(c.yoicsDevAddr)).audioAlarmSettings.enabled;
				}
				((CameraSettings) settingsCache.get(c.yoicsDevAddr)).audioAlarmSettings = newSettings;
				((CameraSettings) settingsCache.get(c.yoicsDevAddr)).audioAlarmSettings.enabled = bCurrentEnabledValue == null ? false : bCurrentEnabledValue.booleanValue();
				// The camera's reply is saved as the XML, and the enabled flag goes to its own
				// preference, which the audio getter and loader read back.
				preferences.setAudioSettings(c.yoicsDevAddr, success);
				preferences.setAudioEnabled(c.yoicsDevAddr, bCurrentEnabledValue);

				if (updateLastPut){
					storeSetting(c.yoicsDevAddr, getLastUpdateTime(c));
				}
				nStatusMessage = R.string.string_settings_applied_successfully;
			}
		}
		return nStatusMessage;
	}
	
	//Motion Sensitivity Settings
	public MotionAlarmSettings getMotionTriggerSettings(Camera c, Boolean useCache){
		String sStoredMotionSettings = null;
		// Results go into the cached entry's motionAlarmSettings, so the entry must exist. Saved
		// XML goes through parseRoiSettings; a camera read uses /triggers/motion, and a socket
		// error or a last status of -1 leaves null.
		CameraSettings cameraSettings = (CameraSettings) settingsCache.get(c.yoicsDevAddr);
		
		if (useCache == null || useCache){
			TriggersNodeParser triggerNodeParser = new TriggersNodeParser();
			sStoredMotionSettings = preferences.getMotionSettings(c.yoicsDevAddr); 
			if (sStoredMotionSettings != null){
				cameraSettings.motionAlarmSettings = triggerNodeParser.parseRoiSettings(sStoredMotionSettings);
				if (cameraSettings.motionAlarmSettings == null){
					cameraSettings.motionAlarmSettings = null;
					useCache = false;
				}
			}
			else{
				cameraSettings.motionAlarmSettings = null;
				useCache = false;
			}
		}
		
		if (!useCache || cameraSettings.motionAlarmSettings == null){
			TriggersNode triggersNode = new TriggersNode();
			cameraSettings.motionAlarmSettings = triggersNode.getMotionTriggers(c.client, c.httpResPath,
						"/triggers/motion");
			
			if (triggersNode.getHttpErrorCode() == -4){
				cameraSettings.motionAlarmSettings = null;
			}
			if (cameraSettings.motionAlarmSettings != null && triggersNode.getLastStatus() != -1){
				preferences.setMotionSettings(c.yoicsDevAddr, cameraSettings.motionAlarmSettings.xml);
			}
			else{
				cameraSettings.motionAlarmSettings = null;
			}
		}

		return cameraSettings.motionAlarmSettings;
	}
	
	/**
	 * On success it replaces the cached motion settings, marks settingsChanged and saves the
	 * camera's reply. The last-update time is refreshed only when updateLastPut is true.
	 */
	public int setMotionTriggerSettings(Camera c, MotionAlarmSettings newSettings, boolean updateLastPut){
		
		String success = null; 
		
		int nStatusMessage = R.string.string_error_applying_settings_on_camera;
		
		//Pre-requisite - connection with the camera
		if (settingsCache.get(c.yoicsDevAddr) == null ){
			getSettings(c.yoicsDevAddr, false);
		}
		else{
			TriggersNode tempCameraApi = new TriggersNode();
			success = tempCameraApi.setMotionTriggers(c.client, c.httpResPath, "/triggers/motion", newSettings);
			
			if (tempCameraApi.getHttpErrorCode() == -4){
				nStatusMessage = R.layout.dialog_camera_connection_lost;
			}
			else if (success != null && tempCameraApi.getLastStatus() != -1){
				((CameraSettings) settingsCache.get(c.yoicsDevAddr)).motionAlarmSettings = newSettings;
				((CameraSettings) settingsCache.get(c.yoicsDevAddr)).settingsChanged = true;
				preferences.setMotionSettings(c.yoicsDevAddr, success);
				if (updateLastPut){
					storeSetting(c.yoicsDevAddr, getLastUpdateTime(c));
				}
				nStatusMessage = R.string.string_settings_applied_successfully;
			}
		}
		return nStatusMessage;
	}

	//Temperature Sensitivity Settings
	public TemperatureSettings getTemperatureTriggerSettings(Camera c, Boolean useCache){
		String sStoredTemperatureSettings = null;
		TemperatureSettings settings = null;
		
		// Like the motion getter, this needs an existing cache entry and updates it. Thresholds
		// are parsed from the saved XML or read from /triggers/temperature.
		CameraSettings cameraSettings = (CameraSettings) settingsCache.get(c.yoicsDevAddr);
		if (useCache == null || useCache){
			TriggersNodeParser triggerNodeParser = new TriggersNodeParser();
			sStoredTemperatureSettings = preferences.getTemperatureSettings(c.yoicsDevAddr); 
			if (sStoredTemperatureSettings != null){
				settings = triggerNodeParser.parseThresholds(sStoredTemperatureSettings);
				if (settings != null){
					cameraSettings.temperatureSettings = settings;
				}
				else{
					cameraSettings.temperatureSettings = null;
					useCache = false;
				}
			}
			else{
				cameraSettings.temperatureSettings = null;
				useCache = false;
			}
		}
		
		if (!useCache || cameraSettings.temperatureSettings == null){
			TriggersNode triggersNode = new TriggersNode();
			cameraSettings.temperatureSettings = triggersNode.getTemperatureTriggers(c.client, c.httpResPath,
						"/triggers/temperature");
			
			if (triggersNode.getHttpErrorCode() == -4){
				cameraSettings.temperatureSettings = null;
			}
			if (cameraSettings.temperatureSettings != null && triggersNode.getLastStatus() != -1){
				preferences.setTemperatureSettings(c.yoicsDevAddr, cameraSettings.temperatureSettings.xml);
			}
			else{
				cameraSettings.temperatureSettings = null;
			}
		}

		return cameraSettings.temperatureSettings;
	}
	
	/**
	 * On success it always refreshes the stored last-update time; there is no flag to skip that.
	 */
	public int setTemperatureTriggerSettings(Camera c, TemperatureSettings newSettings){
		
		String success = null; 
		
		int nStatusMessage = R.string.string_error_applying_settings_on_camera;
		
		//Pre-requisite - connection with the camera
		if (settingsCache.get(c.yoicsDevAddr) == null ){
			getSettings(c.yoicsDevAddr, false);
		}
		else{
			TriggersNode tempCameraApi = new TriggersNode();
			success = tempCameraApi.setTemperatureTriggers(c.client, c.httpResPath, "/triggers/temperature", newSettings);
			
			if (tempCameraApi.getHttpErrorCode() == -4){
				nStatusMessage = R.layout.dialog_camera_connection_lost;
			}
			else if (success != null && tempCameraApi.getLastStatus() != -1){
				((CameraSettings) settingsCache.get(c.yoicsDevAddr)).temperatureSettings = newSettings;
				((CameraSettings) settingsCache.get(c.yoicsDevAddr)).settingsChanged = true;
				preferences.setTemperatureSettings(c.yoicsDevAddr, success);
				storeSetting(c.yoicsDevAddr, getLastUpdateTime(c));
				nStatusMessage = R.string.string_settings_applied_successfully;
			}
		}
		return nStatusMessage;
	}

	//get temperature from system node
	public String getTemperature(Camera c){
		String sResp = null;
		CameraHttpApi cameraHttpApi = new CameraHttpApi();
		// Read straight from the camera on every call; nothing is cached or saved.
		sResp = cameraHttpApi.getTemperature(c.client, c.httpResPath, "/system/temperature");
		return sResp;
	}
	
	//Camera Humidity
	public String getHumidity(Camera c){
		String sResp = null;
		CameraHttpApi cameraHttpApi = new CameraHttpApi();
		// The same uncached read as getTemperature, on /system/humidity.
		sResp = cameraHttpApi.getHumidity(c.client, c.httpResPath, "/system/humidity");
		return sResp;
	}
	
	//LED settings
	public LedSettings getLedSettings(Camera c, Boolean useCache){
		String sStoredLedSettings = null;
		LedSettings settings = null;
		
		// Saved XML is parsed by SystemsNodeParser. A camera read uses /system/leds and is judged
		// by getHttpCode and getResultCode. This getter does not write to settingsCache.
		if (useCache == null || useCache){
			SystemsNodeParser systemNodeParser = new SystemsNodeParser();
			sStoredLedSettings = preferences.getLedSettings(c.yoicsDevAddr); 
			if (sStoredLedSettings != null){
				settings = systemNodeParser.parse(sStoredLedSettings);
				if (settings == null){
					useCache = false;
					settings = null;
				}
			}
			else{
				useCache = false;
				settings = null;
			}
		}

		if (!useCache || settings == null){
		
			CameraHttpApi cameraApi = new CameraHttpApi();

			settings = cameraApi.getLedStatus(c.client, c.httpResPath,
					"/system/leds");

			if (cameraApi
					.getHttpCode() == -4) {
				settings = null;
			}
			if (settings != null && cameraApi.getResultCode() != -1) {
				preferences.setLedSettings(c.yoicsDevAddr, settings.rawXml);
			} else {
				settings = null;
			}
		}
		
		return settings;
	}
	
	/**
	 * Returns null when no LED XML is stored or it does not parse.
	 */
	public LedSettings loadLedSettings(String key){
		LedSettings settings = null;
		new LedSettings();
		String sStoredSettings = null;
		SystemsNodeParser systemsNodeParser = new SystemsNodeParser();
		
		sStoredSettings = preferences.getLedSettings(key);
		if (sStoredSettings != null)
		{
			LedSettings parsedSettings = systemsNodeParser.parse(sStoredSettings);
			if (parsedSettings != null)
			{
				settings = parsedSettings;
			}
		}
		
		return settings;
	}
	
	/**
	 * On success the cache entry gets newSettings and settingsChanged, the camera's reply is
	 * saved, and the last-update time is always refreshed.
	 */
	public int setLedSettings(Camera camera, LedSettings newSettings){		
		String httpRetVal = null;
		int nStatusMessage =R.string.string_error_applying_settings_on_camera;
		//Pre-requisite - connection with the camera
		if (settingsCache.get(camera.yoicsDevAddr) == null ){
			getSettings(camera.yoicsDevAddr, false);
		}
		else{
			CameraHttpApi tempCameraApi = new CameraHttpApi();
			httpRetVal = tempCameraApi.setLedEnable(camera.client, camera.httpResPath, "/system/leds", newSettings);
			if (tempCameraApi.getHttpCode() == -4){
				nStatusMessage =R.layout.dialog_camera_connection_lost;
			}
			else if (httpRetVal != null && tempCameraApi.getResultCode() != -1){
				CameraSettings s = (CameraSettings) settingsCache.get(camera.yoicsDevAddr);
				s.ledSettings = newSettings;
				s.settingsChanged = true;
				preferences.setLedSettings(camera.yoicsDevAddr, httpRetVal);
				storeSetting(camera.yoicsDevAddr, getLastUpdateTime(camera));
				nStatusMessage =R.string.string_settings_applied_successfully;
			}
		}
		return nStatusMessage;
	}
	
	//Firmware version
	public FirmwareVersion getFirmwareVersion(Camera c, Boolean useCache){
		String sStoredFirmware = null;
		CrashLogger.logDebug(logTag, "firmware upgrade issue", "*************fromCache=" + useCache);
		// Fills the cached entry's firmwareVersion, so the entry must exist. getAllCameraSettings
		// and loadCachedSettings use its version field in the upgrade check.
		CameraSettings cameraSettings = (CameraSettings) settingsCache.get(c.yoicsDevAddr);
		
		if (useCache == null || useCache){
			FirmwareNodeParser firmwareVersionParser = new FirmwareNodeParser();
			sStoredFirmware = preferences.getFirmwareVersion(c.yoicsDevAddr);
			CrashLogger.logDebug(logTag, "firmware upgrade issue", "*************firmwareVersionXML=" + sStoredFirmware);
			if (sStoredFirmware != null){
				cameraSettings.firmwareVersion = firmwareVersionParser.parse(sStoredFirmware);
				if (cameraSettings.firmwareVersion == null){
					cameraSettings.firmwareVersion = null;
					useCache = false;
				}
			}
			else{
				cameraSettings.firmwareVersion = null;
				useCache = false;
			}
		}

		CrashLogger.logDebug(logTag, "firmware upgrade issue", "*************222fromCache=" + useCache);
		CrashLogger.logDebug(logTag, "firmware upgrade issue", "*************222firmwareVersion=" + cameraSettings.firmwareVersion);
		
		if (!useCache || cameraSettings.firmwareVersion == null){
			
			FirmwareUpgradeRequest tempCameraApi = new FirmwareUpgradeRequest();
			cameraSettings.firmwareVersion = tempCameraApi.getFirmwareInfo(c.client, c.httpResPath, "/firmware/version");
		
			if (tempCameraApi.getHttpCode() == -4){
				cameraSettings.firmwareVersion = null;
			}
			
			CrashLogger.logDebug(logTag, "firmware upgrade issue", "*************333firmwareVersion=" + cameraSettings.firmwareVersion);
			
			// Firmware replies are judged by getXmlStatus rather than by a last status or result
			// code.
			if (cameraSettings.firmwareVersion != null && tempCameraApi.getXmlStatus() != -1){
				CrashLogger.logDebug(logTag, "firmware upgrade issue", "*************setFirmware cameraFirmwareXML=" + cameraSettings.firmwareVersion.xml);
				preferences.setFirmwareVersion(c.yoicsDevAddr, cameraSettings.firmwareVersion.xml);
			}
			else{
				cameraSettings.firmwareVersion = null;
			}
		}

		return cameraSettings.firmwareVersion;
	}
	
	/**
	 * Parses only the saved firmware XML and never contacts the camera.
	 */
	public FirmwareVersion loadFirmwareVersion(String key){
		FirmwareVersion firmwareVersion = null;
		new FirmwareVersion();
		FirmwareNodeParser firmwareResponseParser = new FirmwareNodeParser();
		
		String sStoredSettings = preferences.getFirmwareVersion(key);
		if (sStoredSettings != null)
		{
			FirmwareVersion parsedVersion = firmwareResponseParser.parse(sStoredSettings);
			if (parsedVersion != null)
			{
				firmwareVersion = parsedVersion;
			}
		}
		
		return firmwareVersion;
	}
	
	/**
	 * As in getAudioTriggerSettings, the enabled flag comes from its own preference rather than
	 * from the parsed XML.
	 */
	public AudioAlarmSettings loadAudioTriggerSettings(String key){
		AudioAlarmSettings triggerSettings = null;
		new AudioAlarmSettings();
		TriggersNodeParser triggerNodeParser = new TriggersNodeParser();
		
		String sStoredSettings = preferences.getAudioSettings(key);
		if (sStoredSettings != null)
		{
			AudioAlarmSettings parsedSettings = triggerNodeParser.parseTriggers(sStoredSettings);
			if (parsedSettings != null)
			{
				parsedSettings.enabled = preferences.getAudioEnabled(key);
				triggerSettings = parsedSettings;
			}
		}
		
		return triggerSettings;
	}
	
	/**
	 * Uses the same parser as the motion getter; it returns null when nothing is stored or parsing
	 * fails.
	 */
	public MotionAlarmSettings loadMotionTriggerSettings(String key){
		MotionAlarmSettings triggerSettings = null;
		new MotionAlarmSettings();
		TriggersNodeParser triggerNodeParser = new TriggersNodeParser();
		
		String sStoredSettings = preferences.getMotionSettings(key);
		if (sStoredSettings != null)
		{
			MotionAlarmSettings parsedSettings = triggerNodeParser.parseRoiSettings(sStoredSettings);
			if (parsedSettings != null)
			{
				triggerSettings = parsedSettings;
			}
		}
		
		return triggerSettings;
	}
	
	/**
	 * Uses parseThresholds on the saved XML; it returns null when nothing is stored or parsing
	 * fails.
	 */
	public TemperatureSettings loadTemperatureTriggerSettings(String key){
		TemperatureSettings triggerSettings = null;
		new TemperatureSettings();
		TriggersNodeParser triggerNodeParser = new TriggersNodeParser();
		
		String sStoredSettings = preferences.getTemperatureSettings(key);
		if (sStoredSettings != null)
		{
			TemperatureSettings parsedSettings = triggerNodeParser.parseThresholds(sStoredSettings);
			if (parsedSettings != null)
			{
				triggerSettings = parsedSettings;
			}
		}
		
		return triggerSettings;
	}
	
	/**
	 * Sends a new identifier to /system/settings/identifier. Success changes only the stored
	 * last-update time; the cache entry is left as it is.
	 */
	public int setIdentifier(Camera camera, String identifier) {
		String httpRetVal = null;
		int nStatusMessage = R.string.string_error_applying_settings_on_camera;
		if (settingsCache.get(camera.yoicsDevAddr) == null) {
			getSettings(camera.yoicsDevAddr, false);
		} else {
			CameraHttpApi cameraHttpApi = new CameraHttpApi();
			
			httpRetVal = cameraHttpApi.setIdentifier(camera.client, camera.httpResPath,
					"/system/settings/identifier", identifier);

			if (cameraHttpApi.getHttpCode() == -4) {
				nStatusMessage = R.layout.dialog_camera_connection_lost;
			} else if (httpRetVal != null && cameraHttpApi.getResultCode() != -1) {
				storeSetting(camera.yoicsDevAddr, getLastUpdateTime(camera));
				nStatusMessage = R.string.string_settings_applied_successfully;
			}
		}
		return nStatusMessage;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Restores only the sharing lists into parcelSettings, replacing any earlier list.
	 * settingsCache is not touched; loadCachedSettings is what copies the lists into entries.
	 */
	public void readFromParcel(Parcel in) {
		parcelSettings = new ArrayList();
		in.readTypedList(parcelSettings, SettingsParcel.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		
		// Writes one SettingsParcel per cached address, with the address as its label and its
		// sharingList as its items. Every other setting is left out of the parcel and can be
		// rebuilt from preferences by loadCachedSettings.
		List<SettingsParcel> li = new ArrayList<SettingsParcel>();
			
		Set s = settingsCache.keySet();
		for (Iterator iterator = s.iterator(); iterator.hasNext();) {
			SettingsParcel parcel = new SettingsParcel();
			String deviceAddress = (String) iterator.next();
			parcel.setItems(((CameraSettings) settingsCache.get(deviceAddress)).sharingList);
			parcel.setLabel(deviceAddress);
			li.add(parcel);
		}
		
		out.writeTypedList(li);
	}

}
