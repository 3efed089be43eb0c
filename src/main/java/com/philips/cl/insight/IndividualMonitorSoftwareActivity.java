/*
 * Shows the firmware version and release date of one camera, taken from the settings
 * InsightSettingsManager has cached for the "devaddress" intent extra. onCreate sets the layout
 * and the back button, looks up the cached settings, then binds the labels with initViews before
 * populateSoftwareInfo writes to them. The labels are filled only when the camera's device type
 * matches the deviceId of the primary or secondary player.
 */
package com.philips.cl.insight;

import android.os.Bundle;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.philips.cl.insight.foundationclasses.CameraSettings;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;

public class IndividualMonitorSoftwareActivity extends BaseGlobalStateSaverActivity 
{	
	/**
	 * Null when nothing is cached for the address, in which case the labels keep their layout
	 * text.
	 */
	CameraSettings cameraInfo;
	
	InsightSettingsManager settingsManager;
	
	{
		// This instance initializer runs before onCreate, so the manager is set before the lookup.
		settingsManager = InsightSettingsManager.getInstance();
	}
	
	private void initViews()
	{
		frimwareText = (TextView) findViewById(R.id.textViewFrimware);
		versionText = (TextView) findViewById(R.id.textViewVersion);
		releaseText = (TextView) findViewById(R.id.textViewRelease);
	}
	
	private void populateSoftwareInfo()
	{	
		// Any exception, such as one from a missing firmwareVersion, is printed and leaves the
		// labels as they were.
		try
		{
			if(cameraInfo != null && cameraInfo.cameraDeviceType != null && AppSession.primaryPlayer != null && AppSession.primaryPlayer.deviceId != null
					&& AppSession.primaryPlayer.deviceId.equalsIgnoreCase(cameraInfo.cameraDeviceType))
			{

				// The same version string fills both the firmware and version labels.
				frimwareText.setText(cameraInfo.firmwareVersion.version);
				
				versionText.setText(cameraInfo.firmwareVersion.version);
				
				releaseText.setText(cameraInfo.firmwareVersion.relDate);
			}
			else
			{

				if(cameraInfo != null && cameraInfo.cameraDeviceType != null && AppSession.secondaryPlayer != null && AppSession.secondaryPlayer.deviceId != null
						&& AppSession.secondaryPlayer.deviceId.equalsIgnoreCase(cameraInfo.cameraDeviceType))
				{

					frimwareText.setText(cameraInfo.firmwareVersion.version);
					
					versionText.setText(cameraInfo.firmwareVersion.version);
					
					releaseText.setText(cameraInfo.firmwareVersion.relDate);
				}
			}
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}

	String devAddress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.individual_monitor_software_settings);
		
		TextView topBarText = (TextView) findViewById(R.id.txtTopBarTitle);
		ImageButton backButton = (ImageButton) findViewById(R.id.backSettings);
			
		topBarText.setText(getString(R.string.string_camera_monitor_software));
		backButton.setOnClickListener(new MonitorSoftwareCloseListener(this));

		devAddress = getIntent().getStringExtra("devaddress");

		cameraInfo = settingsManager.getCachedSettings(devAddress);
		
		initViews();
		
		populateSoftwareInfo();
	}

	TextView frimwareText;

	TextView versionText;

	TextView releaseText;
}
