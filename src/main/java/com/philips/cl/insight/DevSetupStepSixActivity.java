/*
 * Runs the setup step that finishes adding a camera. onCreate reads the new camera's IP, MAC, name
 * and router BSSID from the intent, clears the stored setup device values and hides the bottom
 * bar. It then starts WifiConnectionCheckTask with this activity. createDevice and registerDevice
 * send GET requests to the service's device.ashx endpoint, and showDialog4 builds dialogs that
 * cannot be cancelled. navigate moves on to step seven, the system settings or step five. A wake
 * lock that also turns the screen on is held from onResume to onPause, and back presses are
 * ignored.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import net.garnenix.service.SimpleEncoder;
import net.garnenix.service.WebHandler;

import org.apache.http.impl.client.DefaultHttpClient;

public class DevSetupStepSixActivity extends BaseGlobalStateSaverActivity {

	/**
	 * View resources
	 */
	Button nextButton = null;
	TextView infoText = null;
	private TextView errorText = null;
	private LinearLayout bottomBar = null;

	/**
	 * System resources
	 */
	DeviceRegisterTask pendingTask = null;
	CameraImageLoadTask networkTask = null;
	CameraNameValidateTask secondTask = null;
	/**
	 * Read by navigate: when true, step seven gets only the devregfail flag and fromcamlist, with
	 * none of the camera details.
	 */
	boolean devRegFailed = false;
	boolean prespecifiedCamName = false;
	private PowerManager.WakeLock wakeLock = null;
	private PowerManager powerManager = null;

	/**
	 * Application resources
	 */
	String newCamIp = null;
	String newCamMac = null;
	String newCamName = null;
	boolean ready = false;
	DefaultHttpClient httpClient = null;
	String routerBssid = null;
	/**
	 * When set, navigate scales this snapshot down and passes it to step seven.
	 */
	Bitmap snapshot = null;
	
	/**
	 * navigate reads this camera's device address and cameraLocal flag on the success path.
	 */
	Camera camera;
	String newCamType;
	
	
	SharedPreferencesUtility prefs;

	// ---------------------------------------
	// Activity methods
	// ---------------------------------------

	/**
	 * Initialize activity
	 * 
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// remove the application's title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// call the super class
		super.onCreate(savedInstanceState);

		// set the content view
		setContentView(R.layout.dev_setup_step_four);

		((ImageButton) this.findViewById(R.id.backSettings))
				.setVisibility(View.GONE);

		((TextView) this.findViewById(R.id.txtTopBarTitle)).setText(getString(R.string.string_setup));

		// A missing extra yields null or false; the catch only prints the stack trace.
		try {
			this.prespecifiedCamName = getIntent().getBooleanExtra(
					"prespecifiedcamname", false);
			this.newCamIp = getIntent().getStringExtra("newcamip");
			this.newCamMac = getIntent().getStringExtra("newcammac");
			this.newCamName = getIntent().getStringExtra("newcamname");
			this.routerBssid = getIntent().getStringExtra("wifirouterbssid");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Clearing the setup device address, secret and name here means values stored by an
		// earlier setup attempt are not still in place during this one.
		prefs = new SharedPreferencesUtility(this);
		prefs.setSetupDeviceAddress(null);		
		prefs.setSetupDeviceSecret(null);		
		prefs.setSetupDeviceName(null);

		// initialize all views for the activity
		initViews();

		// initialize wakeLock
		this.powerManager = (PowerManager) this
				.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken, and ON_AFTER_RELEASE
		// keeps it lit briefly after release.
		this.wakeLock = this.powerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE, "DevSetupStepSix");

		// Started last, after the views and the wake lock have been set up.
		new WifiConnectionCheckTask(this).execute();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// acquire a wakelock to keep the device from locking
		if (this.wakeLock.isHeld() == false) {
			// isHeld is checked first because the lock counts acquisitions by default and onPause
			// releases it only once.
			this.wakeLock.acquire();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// release the wakelock
		if (this.wakeLock.isHeld()) {
			this.wakeLock.release();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Method for initializing application views
	 */
	private void initViews() {
		// The layout is dev_setup_step_four; the next button, bottom bar and error text all start
		// hidden.
		this.nextButton = (Button) this.findViewById(R.id.ibtnBtmBarNext);
		this.nextButton.setVisibility(View.INVISIBLE);

		this.bottomBar = (LinearLayout) this.findViewById(R.id.llayBottomBar);
		this.bottomBar.setVisibility(View.INVISIBLE);

		this.infoText = (TextView) this.findViewById(R.id.txtDevStepFourInfo);

		this.errorText = (TextView) this.findViewById(R.id.txtDevStepFourError);
		this.errorText.setVisibility(View.INVISIBLE);
	}

	/**
	 * Method for showing dialogs
	 * 
	 * @param layout
	 * @param message
	 * @param subMessage
	 */
	final void showDialog4(int layout, String message, String subMessage) {
		// check if this activity is the front activity
		if (isActive()) {
			// Nothing is shown unless isActive() holds, and layout selects which of the two dialog
			// builders runs.
			Dialog dialog = null;

			if (layout == R.layout.dialog_error_warning) {
				dialog = createErrorDialog(message, subMessage);
			} else if (layout == R.layout.dialog_wifi_not_connected_dev_setup) {
				dialog = createWifiNotConnectedDialog(message, subMessage);
			}

			dialog.show();
		}
	}

	/**
	 * Cancelling and outside touches are off, so only the settings button and the back button
	 * relabelled Exit act on this dialog, and each listener is handed the dialog.
	 */
	private Dialog createWifiNotConnectedDialog(String message, String subMessage) {
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout = inflater.inflate(R.layout.dialog_wifi_not_connected_dev_setup, null);
		Dialog dialog = new Dialog(this, R.style.CustomAlertDialogTheme);
		dialog.setContentView(layout);

		((TextView)layout.findViewById(R.id.txtMessage)).setText(message);
		((TextView)layout.findViewById(R.id.txtSubMessage)).setText(subMessage);

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		// Wifi setting button
		((Button)layout.findViewById(R.id.btnDialogSettings)).setOnClickListener(new StepSixWirelessSettingsListener(this, dialog));
		((Button)layout.findViewById(R.id.btnDialogWifiBack)).setText(getString(R.string.string_exit));
		((Button)layout.findViewById(R.id.btnDialogWifiBack)).setOnClickListener(new DevSetupStepSixNextListener(this, dialog));

		return dialog;
	}

	/**
	 * Method for creating an error note dialog
	 * 
	 * @param message
	 * @param subMessage
	 * @return
	 */
	public Dialog createErrorDialog(String message, String subMessage) {
		// load the layout for the error dialog
		LayoutInflater inflater = LayoutInflater.from(this);
		// Follows the same no-cancel rule, and the OK listener receives both the dialog and the
		// message text.
		View dialogLayout = inflater
				.inflate(R.layout.dialog_error_warning, null);

		((TextView) dialogLayout.findViewById(R.id.txtErrWarDialog))
				.setText(message);
		((TextView) dialogLayout.findViewById(R.id.txtErrWarDialogSubMsg))
				.setText(subMessage);

		// build a dialog to show the error to the user
		Dialog dialog = new Dialog(this, R.style.CustomAlertDialogTheme);
		dialog.setContentView(dialogLayout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		// add listener to ok button
        ((Button)dialogLayout.findViewById(R.id.btnErrWarDialogOk)).setOnClickListener(new StepSixDialogClickListener(this,dialog,message)); 

		return dialog;
	}

	/**
	 * Method for creating the camera at the service
	 * 
	 * @return
	 */
	boolean createDevice(String deviceAddress, String deviceType) {
		// ret stays false when the response is null or any exception is thrown.
		boolean ret = false;

		try {
			// The scheme follows AppConfig.isAnalyticsEnabled, https when set and http otherwise,
			// and apiBaseUrl is joined directly to device.ashx. Example: address ABC and type T
			// give the query token=<token>&deviceaddress=ABC&action=create&devicetype=T.
			String url = (AppConfig.isAnalyticsEnabled ? "https://" : "http://")
					+ AppConfig.apiBaseUrl + "device.ashx?";
			url += "token=" + AppSession.loginData.getAuthToken();
			url += "&deviceaddress=" + deviceAddress;
			url += "&action=create";
			url += "&devicetype=" + deviceType;

			// do GET request
			String xmlResult = WebHandler.DoHttpGet(url, 120000, true);

			if (xmlResult != null) {
				AppConfig.logMessage("DevSetupStepSix", Log.VERBOSE,
						"createDeviceAtYoics result: " + xmlResult);

				// Success is judged by a plain substring search for the exact text
				// <status>ok</status>, so any other status or differently spaced tags count as
				// failure.
				if (xmlResult.indexOf("<status>ok</status>") < 0)
					ret = false;
				else
					ret = true;
			}
		} catch (Exception ex) {
		}

		return ret;
	}

	/**
	 * Method for registering the camera, returns the device secret
	 * 
	 * @return
	 */
	String registerDevice(String deviceAddress, String alias) {
		// Returns null when the response is null, holds no secret element, or anything throws,
		// parsing included.
		String ret = null;

		try {
			String url = (AppConfig.isAnalyticsEnabled ? "https://" : "http://")
					+ AppConfig.apiBaseUrl + "device.ashx?";
			url += "token=" + AppSession.loginData.getAuthToken();
			url += "&deviceaddress=" + deviceAddress;
			// The alias is hex-encoded by SimpleEncoder before it goes into the query.
			url += "&alias=" + SimpleEncoder.ConvertToHex(alias);
			url += "&skipsecret=true";
			url += "&action=register";

			// do GET request
			String xmlResult = WebHandler.DoHttpGet(url, 120000, true);

			if (xmlResult != null) {
				// the result holds the device secret, so it is not logged
				AppConfig.logMessage("DevSetupStepSix", Log.VERBOSE,
						"registerDevice result received");

				XmlResultHandler xmlHandler = new XmlResultHandler();
				Xml.parse(xmlResult, xmlHandler);

				// Every parsed element is scanned and each secret tag overwrites ret, so with
				// several the last one wins; its text is trimmed.
				for (int i = 0; i < xmlHandler.elements.size(); i++) {
					if (xmlHandler.elements.get(i).tagName.equals("secret"))
						ret = xmlHandler.elements.get(i).text.trim();
				}
			}
		} catch (Exception ex) {
			ret = null;
		}

		return ret;
	}

	/**
	 * Method for performing private navigations
	 * 
	 * @param forward
	 * @param activity
	 */
	void navigate(boolean forward, String activity) {
		// Runs on every navigation, including the jump to settings, so the image-load task is
		// asked to stop whenever this screen is left.
		if (this.networkTask != null) {
			this.networkTask.cancel(true);
			this.networkTask = null;
		}

		// Both branches call equals on activity, so it must be non-null even when going back; an
		// unmatched name only cancels the image task.
		if (forward) {
			if (activity.equals(DevSetupStepSevenActivity.class.toString())) {
				Intent intent = new Intent(DevSetupStepSixActivity.this,
						DevSetupStepSevenActivity.class);
				intent.putExtra("fromcamlist", getIntent().getBooleanExtra("fromcamlist",false));
				if (this.devRegFailed) {
					intent.putExtra("devregfail", true);
				} else {
					if (this.snapshot != null) {
						// byte array
						ByteArrayOutputStream stream = new ByteArrayOutputStream();

						// compress Bitmap
						this.snapshot.compress(Bitmap.CompressFormat.PNG, 50,
								stream);

						// Example: a 1280x720 snapshot becomes exactly 400x300 regardless of
						// aspect ratio, unfiltered, and is then encoded as PNG into a fresh stream
						// for the newbitmap extra.
						Bitmap tempBitmap = Bitmap.createScaledBitmap(
								this.snapshot, 400, 300, false);

						stream = new ByteArrayOutputStream();
						tempBitmap.compress(Bitmap.CompressFormat.PNG, 100,
								stream);

						if (tempBitmap.getWidth() <= 640) {
							intent.putExtra("newbitmap", stream.toByteArray());
						}
					}
					intent.putExtra("newcamip", this.newCamIp);
					intent.putExtra("newcammac", this.newCamMac);
					intent.putExtra("newcamname", this.newCamName);
					// newcamtype is added only when known; step seven reads a missing key as null
					// anyway.
					if(this.newCamType != null){
						intent.putExtra("newcamtype", this.newCamType);
					}	
					// devaddress comes from the camera's device address field, not from the MAC.
					intent.putExtra("devaddress", this.camera.yoicsDevAddr);
					intent.putExtra("devregfail", false);

					if (this.camera != null && this.camera.cameraLocal) {
						intent.putExtra("sessionname", "/stream0");
					} else {
						intent.putExtra("sessionname", "/stream1");
					}
				}
				// This activity finishes after starting step seven, which removes it from the back
				// stack.
				startActivity(intent);
				DevSetupStepSixActivity.this.finish();
				overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
			} else if (activity.equals("android.settings.WIRELESS_SETTINGS")) {
				// API 14 and later open the general Settings screen and earlier versions open
				// Wireless settings; this activity is not finished, so the user returns to it.
				if (Build.VERSION.SDK_INT >= 14) {
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				} else {
					startActivity(new Intent(
							Settings.ACTION_WIRELESS_SETTINGS));
				}
				overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
			}
		} else if (activity.equals(DevSetupStepFiveActivity.class.toString())) {
			// Going back to step five also leaves this activity running without finishing it.
			Intent intent = new Intent(DevSetupStepSixActivity.this,
					DevSetupStepFiveActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.left_out, R.anim.left_out_r);
		}
	}

	/**
	 * Back navigation is disabled on this step
	 */
	@Override
	public void onBackPressed() {

	}
	


}
