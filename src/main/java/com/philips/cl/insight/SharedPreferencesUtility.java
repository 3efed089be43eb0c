package com.philips.cl.insight;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings, all in one private preferences file named "In.SightPrefs" (the same
 * file CameraParser, ScanCameraTask and CameraStartupParser open directly, and the file
 * AppConfig.getAppPreferences(Context) returns). Where callers use several names for one value,
 * the names read and write one key.
 */
public class SharedPreferencesUtility {

	/** Name of the preferences file. */
	public static final String PREFS_NAME = "In.SightPrefs";

	private static final String KEY_USERNAME = "username";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_LOGIN_TOKEN = "login_token";
	private static final String KEY_LOGGED_IN = "logged_in";
	private static final String KEY_AUTO_LOGIN = "auto_login";
	private static final String KEY_PUSH_TOKEN = "push_token";
	private static final String KEY_NEW_CAM_IP = "new_cam_ip";
	private static final String KEY_NEW_CAM_MAC = "new_cam_mac";
	private static final String KEY_NEW_CAM_NAME = "new_cam_name";

	private final SharedPreferences prefs;

	public SharedPreferencesUtility(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private String getString(String key) {
		return prefs.getString(key, null);
	}

	private void putString(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	private void remove(String key) {
		prefs.edit().remove(key).commit();
	}

	// ---- generic values ----

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public void putInt(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}

	public void setCameraFlag(String address, boolean value) {
		putBoolean(address, value);
	}

	public boolean hasCamera(String address) {
		return prefs.contains(address);
	}

	/** Clears the event cache (last event time, largest event id per camera); run after every alert list rebuild. */
	public void clear() {
		SharedPreferences.Editor editor = prefs.edit().remove("last_event_time");
		for (String key : prefs.getAll().keySet()) {
			if (key.startsWith("largest_event_id_")) {
				editor.remove(key);
			}
		}
		editor.commit();
	}

	// ---- account ----

	public void setUsername(String username) {
		putString(KEY_USERNAME, username);
	}

	public String getUsername() {
		return getString(KEY_USERNAME);
	}

	public String getSavedUsername() {
		return getUsername();
	}

	public String getLastEmail() {
		return getUsername();
	}

	public String getLastLoggedInEmail() {
		return getUsername();
	}

	public String getUserId() {
		return getUsername();
	}

	public void setPassword(String password) {
		putString(KEY_PASSWORD, password);
	}

	public void savePassword(String password) {
		setPassword(password);
	}

	public void setLoginPassword(String password) {
		setPassword(password);
	}

	public String getPassword() {
		return getString(KEY_PASSWORD);
	}

	public String getLastPassword() {
		return getPassword();
	}

	public String getLastLoggedInPassword() {
		return getPassword();
	}

	public boolean hasNoSavedCredentials() {
		String username = getUsername();
		String password = getPassword();
		return username == null || username.length() == 0 || password == null || password.length() == 0;
	}

	/**
	 * The e-mail of the last sign-in is the saved username; an empty e-mail (set on logout) turns
	 * auto sign-in off.
	 */
	public void setLoginEmail(String email) {
		if (email == null || email.length() == 0) {
			setAutoSignIn(false);
		} else {
			setUsername(email);
		}
	}

	/** The saved username while auto sign-in is on (setAutoLogin("true")), otherwise null. */
	public String getLoginEmail() {
		String username = getUsername();
		if (prefs.getBoolean(KEY_AUTO_LOGIN, false) && username != null && username.length() > 0) {
			return username;
		}
		return null;
	}

	public void setLoginToken(String token) {
		putString(KEY_LOGIN_TOKEN, token);
	}

	public String getLoginToken() {
		return getString(KEY_LOGIN_TOKEN);
	}

	public void setLoggedIn(boolean loggedIn) {
		putBoolean(KEY_LOGGED_IN, loggedIn);
	}

	public void setLoggedIn(String loggedIn) {
		setLoggedIn(Boolean.parseBoolean(loggedIn));
	}

	public void setLoggedOut(String loggedOut) {
		setLoggedIn(!Boolean.parseBoolean(loggedOut));
	}

	public boolean isLoginValid() {
		return prefs.getBoolean(KEY_LOGGED_IN, false);
	}

	/** The signed-in user's e-mail, or null when nobody is logged in. */
	public String getLoggedInUser() {
		return isLoginValid() ? getUsername() : null;
	}

	public void setAutoLogin(String autoLogin) {
		setAutoSignIn(Boolean.parseBoolean(autoLogin));
	}

	public void setAutoSignIn(boolean autoSignIn) {
		putBoolean(KEY_AUTO_LOGIN, autoSignIn);
	}

	public void setAccountCreated(boolean created) {
		putBoolean("account_created", created);
	}

	public String getDeviceId() {
		return getString("device_id");
	}

	public String getDebugSetting() {
		return getString("debug_setting");
	}

	// ---- push notifications ----

	public void setPushToken(String token) {
		putString(KEY_PUSH_TOKEN, token);
	}

	public String getPushToken() {
		return getString(KEY_PUSH_TOKEN);
	}

	public String getNotificationToken() {
		return getPushToken();
	}

	public String getGoogleAccount() {
		return getPushToken();
	}

	public String getLoginData() {
		return getPushToken();
	}

	/** "notification_enable" or "notification_disable" for a user, null when never set. */
	public void setNotificationState(String user, String state) {
		putString("notification_state_" + user, state);
	}

	public String getNotificationStatus(String user) {
		return getString("notification_state_" + user);
	}

	public String getNotificationSetting(String user) {
		return getNotificationStatus(user);
	}

	public String getNotificationSetting() {
		return getNotificationStatus(getUsername());
	}

	/** Unread notification count; key "" is the total, else a camera address. */
	public void setNotificationCount(String key, int count) {
		putInt("notification_count_" + key, count);
	}

	public void setNotificationId(String key, int count) {
		setNotificationCount(key, count);
	}

	public void setUnreadCount(String key, int count) {
		setNotificationCount(key, count);
	}

	public void setLastNotification(String key, int count) {
		setNotificationCount(key, count);
	}

	public void setNotificationData(String key, int count) {
		setNotificationCount(key, count);
	}

	public int getUnreadCount() {
		return prefs.getInt("notification_count_", 0);
	}

	public String getNotificationId() {
		return String.valueOf(getUnreadCount());
	}

	public void setAlertType(int type) {
		putInt("alert_type", type);
	}

	public void setAlertMessage(String message) {
		putString("alert_message", message);
	}

	public void setEventType(int type) {
		putInt("event_type", type);
	}

	public void setEventMessage(String message) {
		putString("event_message", message);
	}

	public void clearAlertData() {
		prefs.edit().remove("alert_type").remove("alert_message").remove("event_type").remove("event_message").commit();
	}

	// ---- events ----

	public void saveCameraList(String user, String cameras) {
		putString("camera_list_" + user, cameras);
	}

	public String getCameraNames(String user) {
		return getString("camera_list_" + user);
	}

	public String getLastViewedTime(String user) {
		return getString("last_viewed_" + user);
	}

	public void setLastEventTime(String eventId) {
		putString("last_event_time", eventId);
	}

	public String getLastEventTime() {
		return getString("last_event_time");
	}

	public String getCameraId() {
		return getString("camera_id");
	}

	public void setLargestEventId(String cameraId, String eventId) {
		putString("largest_event_id_" + cameraId, eventId);
	}

	public String getLargestEventId(String cameraId) {
		return getString("largest_event_id_" + cameraId);
	}

	// ---- new camera, network, Wi-Fi ----

	public void setNewCameraIp(String ip) {
		putString(KEY_NEW_CAM_IP, ip);
	}

	public void setNewCameraMac(String mac) {
		putString(KEY_NEW_CAM_MAC, mac);
	}

	public void setNewCameraName(String name) {
		putString(KEY_NEW_CAM_NAME, name);
	}

	public void saveLastCameraIp(String ip) {
		setNewCameraIp(ip);
	}

	public void saveLastCameraMac(String mac) {
		setNewCameraMac(mac);
	}

	public void saveLastCameraName(String name) {
		setNewCameraName(name);
	}

	public String getNewCameraIp() {
		return getString(KEY_NEW_CAM_IP);
	}

	public String getNewCameraMac() {
		return getString(KEY_NEW_CAM_MAC);
	}

	public String getNewCameraName() {
		return getString(KEY_NEW_CAM_NAME);
	}

	public void setDeviceSetupFlag(boolean flag) {
		putBoolean("device_setup", flag);
	}

	public void setSetupDeviceAddress(String address) {
		putString("setup_device_address", address);
	}

	public void setSetupDeviceSecret(String secret) {
		putString("setup_device_secret", secret);
	}

	public void setSetupDeviceName(String name) {
		putString("setup_device_name", name);
	}

	public void setRouterBssid(String address, String bssid) {
		putString("router_bssid_" + address, bssid);
	}

	public void saveRouterBssid(String address, String bssid) {
		setRouterBssid(address, bssid);
	}

	public void setCameraWifiBssid(String address, String bssid) {
		setRouterBssid(address, bssid);
	}

	public String getRouterBssid(String address) {
		return getString("router_bssid_" + address);
	}

	public void setLastBssid(String bssid) {
		putString("last_bssid", bssid);
	}

	public String getLastBssid() {
		return getString("last_bssid");
	}

	public void setLastNetworkType(int type) {
		putInt("last_network_type", type);
	}

	public int getLastNetworkType() {
		return prefs.getInt("last_network_type", -1);
	}

	public void saveWifiPassword(String id, String password) {
		putString("wifi_key_" + id, password);
	}

	public String getWifiKey(String id) {
		return getString("wifi_key_" + id);
	}

	public String getSavedWifiKey(String id) {
		return getWifiKey(id);
	}

	// ---- motion region ----

	public void setMotionLeft(String address, int value) {
		putInt("motion_left_" + address, value);
	}

	public void setMotionTop(String address, int value) {
		putInt("motion_top_" + address, value);
	}

	public void setMotionRight(String address, int value) {
		putInt("motion_right_" + address, value);
	}

	public void setMotionBottom(String address, int value) {
		putInt("motion_bottom_" + address, value);
	}

	public void setRegionLeft(String address, int value) {
		setMotionLeft(address, value);
	}

	public void setRegionTop(String address, int value) {
		setMotionTop(address, value);
	}

	public void setRegionRight(String address, int value) {
		setMotionRight(address, value);
	}

	public void setRegionBottom(String address, int value) {
		setMotionBottom(address, value);
	}

	public void setImageTopX(String address, int value) {
		setMotionLeft(address, value);
	}

	public void setImageTopY(String address, int value) {
		setMotionTop(address, value);
	}

	public void setImageBottomX(String address, int value) {
		setMotionRight(address, value);
	}

	public void setImageBottomY(String address, int value) {
		setMotionBottom(address, value);
	}

	/** -1 when no region is kept for the camera (MotionSetupActivity then shows the camera's own). */
	public int getMotionRegionLeft(String address) {
		return prefs.getInt("motion_left_" + address, -1);
	}

	public int getMotionRegionTop(String address) {
		return prefs.getInt("motion_top_" + address, -1);
	}

	public int getMotionRegionRight(String address) {
		return prefs.getInt("motion_right_" + address, -1);
	}

	public int getMotionRegionBottom(String address) {
		return prefs.getInt("motion_bottom_" + address, -1);
	}

	// ---- tooltips ("tooltip_show" / "tooltip_hide") ----

	public void setMotionTooltipState(String state) {
		putString("tooltip_motion", state);
	}

	public void setSoundTooltipState(String state) {
		putString("tooltip_sound", state);
	}

	public void setShareTooltipState(String state) {
		putString("tooltip_share", state);
	}

	public String getMotionTooltipState() {
		return getString("tooltip_motion");
	}

	public String getSoundTooltipState() {
		return getString("tooltip_sound");
	}

	public String getShareTooltipState() {
		return getString("tooltip_share");
	}

	// ---- sensors and stream values per camera ----

	public void setTemperature(String cameraIp, String value) {
		putString("temperature_" + cameraIp, value);
	}

	public void setCameraTemperature(String cameraIp, String value) {
		setTemperature(cameraIp, value);
	}

	public String getTemperature(String cameraIp) {
		return getString("temperature_" + cameraIp);
	}

	public void setHumidity(String cameraIp, String value) {
		putString("humidity_" + cameraIp, value);
	}

	public void setCameraHumidity(String cameraIp, String value) {
		setHumidity(cameraIp, value);
	}

	public String getHumidity(String cameraIp) {
		return getString("humidity_" + cameraIp);
	}

	public String getCameraUuid(String cameraIp) {
		return getString("camera_uuid_" + cameraIp);
	}

	public void setFahrenheitEnabled(String address, boolean enabled) {
		putBoolean("fahrenheit_" + address, enabled);
	}

	public boolean isFahrenheit(String address) {
		return prefs.getBoolean("fahrenheit_" + address, false);
	}

	public boolean isFahrenheitEnabled(String address) {
		return isFahrenheit(address);
	}

	public void setAvailableBandwidth(String cameraIp, int value) {
		putInt("bandwidth_" + cameraIp, value);
	}

	public int getAvailableBandwidth(String cameraIp) {
		return prefs.getInt("bandwidth_" + cameraIp, 0);
	}

	public void setBitrate(String cameraIp, int value) {
		putInt("bitrate_" + cameraIp, value);
	}

	public int getBitrate(String cameraIp) {
		return prefs.getInt("bitrate_" + cameraIp, 0);
	}

	public void setIrLedStatus(String cameraIp, int value) {
		putInt("ir_led_" + cameraIp, value);
	}

	public int getIrLedStatus(String cameraIp) {
		return prefs.getInt("ir_led_" + cameraIp, 0);
	}

	// ---- per camera flags ----

	public void setMainMonitor(String address, boolean main) {
		putBoolean("main_monitor_" + address, main);
	}

	public boolean isMainMonitor(String address) {
		return prefs.getBoolean("main_monitor_" + address, false);
	}

	public void setDropboxEnabled(String address, boolean enabled) {
		putBoolean("dropbox_enabled_" + address, enabled);
	}

	public boolean isAutoUploadEnabled(String address) {
		return prefs.getBoolean("dropbox_enabled_" + address, false);
	}

	public void setDropboxMonitorsList(String list) {
		putString("dbuplist", list);
	}

	public String getDropboxMonitorsList() {
		return prefs.getString("dbuplist", "");
	}

	public void setLastUpdateTime(String address, long time) {
		prefs.edit().putLong("last_update_time_" + address, time).commit();
	}

	public long getSnapshotTime(String address) {
		return prefs.getLong("last_update_time_" + address, 0);
	}

	public void saveTimestamp(long time) {
		prefs.edit().putLong("timestamp", time).commit();
	}

	// ---- camera settings cache (XML text per camera address) ----

	public void setAudioSettings(String address, String xml) {
		putString("audio_settings_" + address, xml);
	}

	public String getAudioSettings(String address) {
		return getString("audio_settings_" + address);
	}

	public void removeAudioSettings(String address) {
		remove("audio_settings_" + address);
	}

	public void setAudioEnabled(String address, Boolean enabled) {
		putBoolean("audio_enabled_" + address, Boolean.TRUE.equals(enabled));
	}

	public boolean getAudioEnabled(String address) {
		return prefs.getBoolean("audio_enabled_" + address, false);
	}

	public void setCameraSettings(String address, String xml) {
		putString("camera_settings_" + address, xml);
	}

	public String getCameraSettings(String address) {
		return getString("camera_settings_" + address);
	}

	public void removeCameraSettings(String address) {
		remove("camera_settings_" + address);
	}

	public void setDropboxSettings(String address, String xml) {
		putString("dropbox_settings_" + address, xml);
	}

	public String getDropboxSettings(String address) {
		return getString("dropbox_settings_" + address);
	}

	public void removeDropboxSettings(String address) {
		remove("dropbox_settings_" + address);
	}

	public void setMotionSettings(String address, String xml) {
		putString("motion_settings_" + address, xml);
	}

	public String getMotionSettings(String address) {
		return getString("motion_settings_" + address);
	}

	public void removeMotionSettings(String address) {
		remove("motion_settings_" + address);
	}

	public void setTemperatureSettings(String address, String xml) {
		putString("temperature_settings_" + address, xml);
	}

	public String getTemperatureSettings(String address) {
		return getString("temperature_settings_" + address);
	}

	public void removeTemperatureSettings(String address) {
		remove("temperature_settings_" + address);
	}

	public void setLedSettings(String address, String xml) {
		putString("led_settings_" + address, xml);
	}

	public String getLedSettings(String address) {
		return getString("led_settings_" + address);
	}

	public void removeLedSettings(String address) {
		remove("led_settings_" + address);
	}

	public void setFirmwareVersion(String address, String xml) {
		putString("firmware_version_" + address, xml);
	}

	public String getFirmwareVersion(String address) {
		return getString("firmware_version_" + address);
	}

	public void removeFirmwareVersion(String address) {
		remove("firmware_version_" + address);
	}

	public void setDateTime(String address, String xml) {
		putString("date_time_" + address, xml);
	}

	public String getDateTime(String address) {
		return getString("date_time_" + address);
	}

	public void removeDateTime(String address) {
		remove("date_time_" + address);
	}

	public void setCameraDeviceType(String address, String type) {
		putString("device_type_" + address, type);
	}

	public String getDeviceType(String address) {
		return getString("device_type_" + address);
	}

	public void removeDeviceType(String address) {
		remove("device_type_" + address);
	}

	public String getCameraInfo(String address) {
		return getString("camera_info_" + address);
	}

	/** Last settings update date a camera reported. */
	public void setLastUpdate(String address, String date) {
		putString("last_update_" + address, date);
	}

	public String getLastUpdate(String address) {
		return getString("last_update_" + address);
	}

	/** Drops the stored update date, so the camera's settings count as changed on the next check. */
	public void resetStoredSettings(String address) {
		remove("last_update_" + address);
	}

	public void putValue(String key, String value) {
		putString("value_" + key, value);
	}

	public String getValue(String key) {
		return getString("value_" + key);
	}

	public String getCameraValue(String key) {
		return getValue(key);
	}

	/** "" when nothing is stored (the sharing switch reads its length). */
	public String getSettingValue(String key) {
		return prefs.getString("value_" + key, "");
	}

	public void setValueKey(String address, String value) {
		putString("value_key_" + address, value);
	}

	public String getValueKey(String address) {
		return getString("value_key_" + address);
	}

	// ---- firmware information by camera type ----

	public void saveDaySince1970(String cameraType, int day) {
		putInt("fw_day_" + cameraType, day);
	}

	public void saveRevisionSeq(String cameraType, String value) {
		putString("fw_revision_" + cameraType, value);
	}

	public String getRevisionSeq(String cameraType) {
		return getString("fw_revision_" + cameraType);
	}

	public void saveDownloadUrl(String cameraType, String value) {
		putString("fw_url_" + cameraType, value);
	}

	public String getDownloadUrl(String cameraType) {
		return getString("fw_url_" + cameraType);
	}

	public void saveUpgradePriority(String cameraType, String value) {
		putString("fw_priority_" + cameraType, value);
	}

	public String getUpgradePriority(String cameraType) {
		return getString("fw_priority_" + cameraType);
	}

	public void saveAndroidState(String cameraType, String value) {
		putString("fw_android_state_" + cameraType, value);
	}

	public String getAndroidState(String cameraType) {
		return prefs.getString("fw_android_state_" + cameraType, "");
	}

	// ---- Dropbox space ----

	public void setTotalSpace(long space) {
		prefs.edit().putLong("dropbox_total_space", space).commit();
	}

	public void setSharedSpace(long space) {
		prefs.edit().putLong("dropbox_shared_space", space).commit();
	}

	public void setNormalSpace(long space) {
		prefs.edit().putLong("dropbox_normal_space", space).commit();
	}

	public long getTotalSpace() {
		return prefs.getLong("dropbox_total_space", 0L);
	}

	public long getSharedSpace() {
		return prefs.getLong("dropbox_shared_space", 0L);
	}

	public long getNormalSpace() {
		return prefs.getLong("dropbox_normal_space", 0L);
	}
}
