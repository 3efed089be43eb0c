/*
 * Lists the kinds of setting or reading a SettingsFieldLoader can be told to fetch for a camera.
 */
package com.philips.cl.insight.foundationclasses;

enum SettingType
{
	CAMERA_DEVICE_TYPE,
	SETTINGS_AUDIO,
	SETTINGS_MOTION,
	SETTINGS_DROPBOX, 
	SETTINGS_LED, 
	SETTINGS_IDENTIFIER,
	SETTINGS_FIRMWARE_VERSION,
	SETTINGS_DATETIME,
	SETTINGS_IMAGE, 
	SETTINGS_LAST_UPDATE_TIME,
	SETTINGS_SHARING,
	SETTINGS_HUMIDITY,
	SETTINGS_TEMPERATURE,
	SYSTEM_HUMIDITY,
	SYSTEM_TEMPERATURE,
	SETTINGS_YOUTUBE
}
