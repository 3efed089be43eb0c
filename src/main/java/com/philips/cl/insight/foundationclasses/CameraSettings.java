/*
 * Holds one camera's fetched settings and sensor readings in public fields that other code fills
 * in. SettingsFieldLoader finds this object in the manager's settings cache and writes one field
 * per setting type. The settingsManager reference is kept but not read in this class.
 */
package com.philips.cl.insight.foundationclasses;

import com.philips.cl.insight.AudioAlarmSettings;
import com.philips.cl.insight.DropboxSettings;
import com.philips.cl.insight.FirmwareVersion;
import com.philips.cl.insight.FlipSettings;
import com.philips.cl.insight.LedSettings;
import com.philips.cl.insight.MotionAlarmSettings;
import com.philips.cl.insight.TemperatureSettings;

import java.util.List;

public class CameraSettings 
{
	public AudioAlarmSettings audioAlarmSettings;
	public MotionAlarmSettings motionAlarmSettings;
	public DropboxSettings dropboxSettings;
	public FlipSettings imageSettings;
	public LedSettings ledSettings;
	public TemperatureSettings temperatureSettings;
	public FirmwareVersion firmwareVersion;
	public String lastPutTime;
	/**
	 * Starts false in the constructor.
	 */
	public Boolean settingsChanged;
	public String upgradedSwVersion;
	public String timeZone;
	public String cameraName;
	/**
	 * Raw list that SettingsFieldLoader fills with the email string of each non-null share entry.
	 */
	public List sharingList;
	/**
	 * Set true only when sharingList holds more than one entry. For example, two emails give true
	 * and one email gives false.
	 */
	public Boolean isShared;
	public String deviceAddress;
	/**
	 * Left null by the constructor, so readers must handle null as well as true and false.
	 */
	public Boolean upgradeAvailable;
	public String cameraHumidity;
	public String cameraTemperature;
	/**
	 * Compared case-insensitively with "B120" to decide whether humidity and temperature readings
	 * are fetched.
	 */
	public String cameraDeviceType;
	public String cameraValue;
	public String cameraInfo;
	
	final InsightSettingsManager settingsManager;
	
	/**
	 * Only audioAlarmSettings, firmwareVersion, lastPutTime, settingsChanged, isShared and
	 * upgradeAvailable get explicit starting values. All other fields keep Java defaults.
	 */
	public CameraSettings(InsightSettingsManager settingsManager)
	{
		this.settingsManager = settingsManager;
		audioAlarmSettings = null;
		firmwareVersion = null;
		lastPutTime = null;
		settingsChanged = false;
		isShared = false;
		upgradeAvailable = null;
	}

	@Override
	public String toString() {
		// Lists the settings objects through their own toString and quotes the string fields.
		// cameraValue and cameraInfo are not included.
		return "CameraSettings{" +
				"audioAlarmSettings=" + audioAlarmSettings +
				", motionAlarmSettings=" + motionAlarmSettings +
				", dropboxSettings=" + dropboxSettings +
				", imageSettings=" + imageSettings +
				", ledSettings=" + ledSettings +
				", temperatureSettings=" + temperatureSettings +
				", firmwareVersion=" + firmwareVersion +
				", lastPutTime='" + lastPutTime + '\'' +
				", settingsChanged=" + settingsChanged +
				", upgraded_sw_version='" + upgradedSwVersion + '\'' +
				", timeZone='" + timeZone + '\'' +
				", cameraName='" + cameraName + '\'' +
				", sharingList=" + sharingList +
				", isShared=" + isShared +
				", device_address='" + deviceAddress + '\'' +
				", upgradeAvailable=" + upgradeAvailable +
				", cameraHumidity='" + cameraHumidity + '\'' +
				", cameraTemperature='" + cameraTemperature + '\'' +
				", cameraDeviceType='" + cameraDeviceType + '\'' +
				'}';
	}
}
