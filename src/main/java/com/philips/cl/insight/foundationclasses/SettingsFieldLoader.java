/*
 * Callable that loads one kind of camera setting, chosen by its SettingType, into that camera's
 * CameraSettings object from the manager's cache. call returns true on success. It returns false
 * when a required fetch returns null or when an exception reaches the outer catch. Dropbox,
 * temperature settings, sharing, the sensor readings and the device type do not fail on a null
 * result. Several loaders for one camera write into the same cached object.
 */
package com.philips.cl.insight.foundationclasses;

import com.philips.cl.insight.AppSession;
import com.philips.cl.insight.AudioAlarmSettings;
import com.philips.cl.insight.Camera;
import com.philips.cl.insight.DropboxSettings;
import com.philips.cl.insight.FirmwareVersion;
import com.philips.cl.insight.FlipSettings;
import com.philips.cl.insight.LedSettings;
import com.philips.cl.insight.MotionAlarmSettings;
import com.philips.cl.insight.TemperatureSettings;
import com.philips.cl.insight.logging.CrashLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import net.garnenix.data.ShareData;

class SettingsFieldLoader implements Callable
{
	private boolean cacheUpdated;
	private CameraSettings cameraSettings;
	private SettingType settingType;
	private Camera camera;
	
	final InsightSettingsManager settingsManager;
	
	public SettingsFieldLoader(InsightSettingsManager settingsManager, Camera camera, boolean cacheUpdated, SettingType settingType) {
		this.settingsManager = settingsManager;
		this.settingType = settingType;
		this.camera = camera;
		this.cacheUpdated = cacheUpdated;
		// The cache is looked up by device address at construction. With no entry, cameraSettings
		// is null, and cases that write to it throw and end up returning false.
		this.cameraSettings = (CameraSettings) settingsManager.settingsCache.get(camera.yoicsDevAddr);
	}
	
	public Boolean loadSetting() {
		boolean retVal = true;
		try
		{
			switch (this.settingType) {
				case SETTINGS_AUDIO:
					//audio
					//get the audio settings
					AudioAlarmSettings audioAlarmSettings = settingsManager.getAudioTriggerSettings(camera, this.cacheUpdated);
					if(audioAlarmSettings == null)
					{
						return false;
					}
					cameraSettings.audioAlarmSettings = audioAlarmSettings;
					break;
				case SETTINGS_MOTION:
					//motion
					//get the motion settings
					MotionAlarmSettings motionAlarmSettings = settingsManager.getMotionTriggerSettings(camera, this.cacheUpdated);
					if(motionAlarmSettings == null)
					{
						return false;
					}
					cameraSettings.motionAlarmSettings = motionAlarmSettings;
					break;
				case SETTINGS_IMAGE:
					//flip settings
					FlipSettings flipSettings = settingsManager.getCameraSettings(camera, this.cacheUpdated);
					if(flipSettings == null)
					{
						return false;
					}
					cameraSettings.imageSettings = flipSettings;
					break;
				case SETTINGS_FIRMWARE_VERSION:
					CrashLogger.logDebug("InsightSettingsManager", "firmware upgrade issue", "*************FW upgrade SETTINGS_FIRMWARE_VERSION cacheUpdated="+this.cacheUpdated);
					//get the firmware version
					FirmwareVersion firmwareVersion = settingsManager.getFirmwareVersion(camera, this.cacheUpdated);
					if(firmwareVersion == null)
					{
						return false;
					}
					cameraSettings.firmwareVersion = firmwareVersion;
					break;
				case SETTINGS_DROPBOX:
					//dropbox
					//get the dropbox settings
					DropboxSettings dbSettings = settingsManager.getDropboxSettings(camera, this.cacheUpdated);
					// A null dropbox result keeps the earlier value and still counts as success.
					if(dbSettings != null) {
						cameraSettings.dropboxSettings = dbSettings;
					}
					break;
				case SETTINGS_LED:
					//led
					//get the led settings
					LedSettings ledSettings = settingsManager.getLedSettings(camera, this.cacheUpdated);
					if(ledSettings == null)
					{
						return false;
					}
					cameraSettings.ledSettings = ledSettings;
					break;
				case SETTINGS_LAST_UPDATE_TIME:
					// When cacheUpdated is true, lastPutTime is left unchanged and nothing is
					// fetched.
					if(this.cacheUpdated == false) {
						String lastUpdate = settingsManager.getLastUpdateTime(camera);
						if(lastUpdate == null)
						{
							return false;
						}
						cameraSettings.lastPutTime = lastUpdate;
					}
					break;
				case SETTINGS_SHARING:
					List sharingList = AppSession.apiManager.getSharing( camera.yoicsDevAddr);
					if(sharingList != null )
					{
					    // Replaces the list with the emails of the non-null entries. When
					    // getSharing returns null, the earlier list is kept and still decides
					    // isShared.
					    cameraSettings.sharingList = new ArrayList();
					    for(Iterator eachShare = sharingList.iterator(); eachShare.hasNext();) 
						{
							ShareData eachData = (ShareData) eachShare.next();
							if(eachData != null) {
								cameraSettings.sharingList.add(eachData.getEmail());
							}
					    }
					}
					if(cameraSettings.sharingList != null && cameraSettings.sharingList.size() > 1)
					{
						cameraSettings.isShared = true;
					}
					else
					{
						cameraSettings.isShared = false;
					}
					break;
				case SETTINGS_DATETIME:
					String dateTime = settingsManager.getStoredDateTime(camera, this.cacheUpdated);
					if(dateTime == null)
					{
						return false;
					}
					cameraSettings.timeZone = dateTime;
					break;
				case SETTINGS_TEMPERATURE:
					//temperature
					//get the temperature settings
					TemperatureSettings temperatureSettings  = settingsManager.getTemperatureTriggerSettings(camera, this.cacheUpdated);
					// Stored even when null, so a failed fetch clears any earlier temperature
					// settings.
					cameraSettings.temperatureSettings = temperatureSettings;
					break;
				case SYSTEM_HUMIDITY:
						try{
							// The reading is taken only when a device type of "B120" is already
							// cached, so CAMERA_DEVICE_TYPE has to have filled that field first.
							// The value is also saved in preferences keyed by camera IP.
							if(cameraSettings != null) {
								if(cameraSettings.cameraDeviceType != null) {
									if("B120".equalsIgnoreCase(cameraSettings.cameraDeviceType)) {
										String humidity = InsightSettingsManager.getInstance().getHumidity(camera);
										cameraSettings.cameraHumidity = humidity;
										settingsManager.preferences.setCameraHumidity(camera.cameraIP, humidity);
									}
								}
							}
						}catch(Exception e) {
							e.printStackTrace();
						}
						break;
				case SYSTEM_TEMPERATURE:
						try{
							if(cameraSettings != null) {
								if(cameraSettings.cameraDeviceType != null) {
									if("B120".equalsIgnoreCase(cameraSettings.cameraDeviceType)) {
										String temp = InsightSettingsManager.getInstance().getTemperature(camera);
										cameraSettings.cameraTemperature = temp;
										settingsManager.preferences.setCameraTemperature(camera.cameraIP, temp);
									}
								}
							}
						}catch(Exception e) {
							e.printStackTrace();
						}
						break;
				case CAMERA_DEVICE_TYPE:
						try{
							String deviceType = InsightSettingsManager.getInstance().getCameraDeviceType(camera);
							// A null device type keeps the cached field, but the preference is
							// still written with that null value.
							if(deviceType != null) {
								cameraSettings.cameraDeviceType = deviceType;
							}
							settingsManager.preferences.setCameraDeviceType(camera.yoicsDevAddr, deviceType);

						}catch(Exception e) {
							e.printStackTrace();
						}
						break;
			}
		}
		catch (Exception e) {
			// Any exception not caught inside a case turns into a false result instead of
			// propagating.
			retVal = false;
		}
		
		return retVal;
	}
	
	@Override
	public Object call() {
		// Returns loadSetting's Boolean as the raw Callable result.
		return loadSetting();
	}
}
