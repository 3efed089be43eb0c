/*
 * Finds a camera that is being reconfigured on the local network through mDNS, then passes its
 * details to step five. onCreate builds the expected network name, either from the Camera parcel
 * in the intent or from the cached camera for the given address. Each onResume starts a
 * DevReConfStepFourWifiCheckTask with this activity. startDiscovery and stopDiscovery bracket the
 * JmDNS client and the Wi-Fi multicast lock. matchService copies the IP, MAC, name and type from
 * the first service that matches the expected name. navigate and onDestroy both cancel the
 * background tasks, stop discovery and the shared server connection, and reset the AppSession
 * setup fields.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.philips.cl.insight.foundationclasses.CameraSettings;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Timer;

/*
 * Description: This is the step Four activity, in this the device is discovered on the network
 * and it transitions to the next step.
 */
public class DevReConfStepFourActivity extends BaseGlobalStateSaverActivity
		implements javax.jmdns.ServiceListener {
	/**
	 * Cached settings for devAddress, loaded by matchService to derive newCamType.
	 */
	CameraSettings deviceSettings;
	private Button nextButton = null;
	private Button backButton = null;

	LinearLayout bottomBar = null;
	TextView infoText = null;
	TextView errorText = null;

	/**
	 * Cancelled with interruption and cleared by navigate and onDestroy.
	 */
	DevReConfStepFourDetectTask pollTask = null;

	DevReConfStepFourWaitTask connectTask = null;

	/**
	 * matched is set by matchService and makes onBackPressed ignore the key; timedOut is sent to
	 * step two as jmdnstimeout.
	 */
	boolean matched = false;
	boolean timedOut = false;
	boolean connectedFlag = false;

	// The multicast lock while discovery is ongoing
	private WifiManager.MulticastLock multicastLock = null;

	// The JmDns client object while discorery is ongoing
	javax.jmdns.JmDNS jmdnsClient = null;

	/**
	 * Address the JmDNS client is created on in startDiscovery.
	 */
	InetAddress deviceAddress = null;

	/**
	 * Device address from the reconfigdevaddress extra; it becomes newCamMac on a match and is the
	 * key for the camera and settings lookups.
	 */
	String devAddress = null;

	/**
	 * Expected network name built in onCreate; a service matches when its name occurs inside this
	 * text.
	 */
	private String ssid = null;

	private PowerManager.WakeLock wakeLock = null;
	private PowerManager powerManager = null;

	String newCamIp = null;
	String newCamMac = null;
	String newCamName = null;
	String newCamType = null;
	private String wifiRouterBssid = null;

	/**
	 * Cancelled and purged in onDestroy.
	 */
	Timer timer = null;

	private DevReConfStepFourWifiCheckTask discoverTask = null;

	private Camera camera = null;

	// / Creates a dialog instance providing the text to display for the
	// / dialog heading, information text and the buttons to set.
	// / <param name="headerText">Dialog heading</param>
	// / <param name="message">Information text</param>
	// / <returns>The created dialog instance</returns>
	private Dialog createDialog(String headerText, String message) {
		View layout;
		TextView infoView = null;

		// Unlike step five's error dialog, this one ignores the back key and outside touches, so
		// the user leaves it through its settings or back button. Both listeners receive the
		// dialog.
		layout = LayoutInflater.from(DevReConfStepFourActivity.this).inflate(
				R.layout.dialog_wifi_not_connected_dev_setup, null);
		Dialog dialog = new Dialog(DevReConfStepFourActivity.this,
				R.style.CustomAlertDialogTheme);
		dialog.setContentView(layout);
		infoView = (TextView) layout.findViewById(R.id.txtMessage);
		infoView.setText(headerText);

		infoView = (TextView) layout.findViewById(R.id.txtSubMessage);
		infoView.setText(message);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		Button settings = (Button) layout
				.findViewById(R.id.btnDialogSettings);
		settings.setOnClickListener(new DevReConfStepFourWifiSettingsListener(
				this, dialog));
		Button back = (Button) layout.findViewById(R.id.btnDialogWifiBack);
		back.setOnClickListener(new DevReConfStepFourBackDialogListener(this,
				dialog));
		return dialog;
	}

	// Drops the first six characters and the separators between the
	// following character pairs
	public static String formatAddress(String temp_Addr) {

		// Each pass keeps two characters and skips the one after them, five pairs counting the
		// first, and the remainder is appended unchanged. For "xxxxxx11:22:33:44:55:66" the prefix
		// is dropped, leaving "11:22:33:44:55:66", and the result is "112233445566". The input
		// needs at least 21 characters, or substring throws StringIndexOutOfBoundsException.
		String temp_uuid = temp_Addr.substring(6, temp_Addr.length());
		String temp_uuid1 = temp_uuid.substring(0, 2);
		String temp_uuid2 = temp_uuid.substring(3, temp_uuid.length());

		for (int iIndex = 0; iIndex < 4; iIndex++) {
			temp_uuid1 += temp_uuid2.substring(0, 2);
			temp_uuid2 = temp_uuid2.substring(3, temp_uuid2.length());

		}
		temp_uuid1 += temp_uuid2;

		return temp_uuid1;

	}

	/**
	 * Only the Wi-Fi-not-connected layout id is recognised; unlike step five, there is no
	 * isActive() check here.
	 */
	final void showDialogById(int id, String headerText, String message) {
		Dialog dialogToShow = null;
		switch (id) {

		case R.layout.dialog_wifi_not_connected_dev_setup:
			dialogToShow = createDialog(headerText, message);
			break;

		}
		dialogToShow.show();
	}

	private void bindViews() {
		nextButton = (Button) this.findViewById(R.id.ibtnBtmBarNext);
		// The next button and the whole bottom bar start invisible, and the info text shows the
		// connecting message. onBackPressed acts only once the bottom bar is shown.
		nextButton.setVisibility(View.INVISIBLE);
		backButton = (Button) this.findViewById(R.id.ibtnBtmBarBack);
		bottomBar = (LinearLayout) this.findViewById(R.id.llayBottomBar);
		bottomBar.setVisibility(View.INVISIBLE);
		infoText = (TextView) this.findViewById(R.id.txtDevStepFourInfo);
		infoText.setText(getString(R.string.string_connecting_to_wifi));
		errorText = (TextView) this.findViewById(R.id.txtDevStepFourError);
		errorText.setVisibility(View.INVISIBLE);
	}

	private void setListeners() {
		backButton.setOnClickListener(new DevReConfStepFourBackListener(this));
	}

	// / <summary>
	// / Acquires the multicast lock and creates the JmDNS client.
	// / Returns -1 when no Wi-Fi service is available, else 0.
	// / </summary>
	final int startDiscovery() throws IOException {

		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (wifi == null) {
			return -1;
		}
		// Holding the multicast lock lets the Wi-Fi stack pass multicast packets to the app. It is
		// reference counted, so each acquire needs one release, which releaseMulticastLock
		// supplies. The JmDNS client is then created on deviceAddress as it is at the time of the
		// call.
		multicastLock = wifi.createMulticastLock("DevReConfigStepFour");
		multicastLock.setReferenceCounted(true);
		multicastLock.acquire();

		jmdnsClient = javax.jmdns.JmDNS.create(deviceAddress, "temp");
		return 0;
	}

	// / Only release the multicast lock when having acquired it
	private void releaseMulticastLock() {

		if (multicastLock != null) {
			multicastLock.release();
			multicastLock = null;
		}
		// The client is closed through AppConfig and the field is cleared either way, so later
		// calls see no client.
		if (jmdnsClient != null) {
			AppConfig.closeJmDns(jmdnsClient);
		}
		jmdnsClient = null;
	}

	// / Removes the service listener and releases the lock
	void stopDiscovery() {
		// The listener must be removed before releaseMulticastLock, because that call closes the
		// client and clears jmdnsClient.
		if (jmdnsClient != null) {
			jmdnsClient.removeServiceListener("_http._tcp.local.", this);
		}
		releaseMulticastLock();
	}

	void navigate(boolean navForward, String navigatingTo) {
		// All background work is stopped and the shared setup state reset before any
		// navigation, even for an unknown target.
		if (pollTask != null) {
			pollTask.cancel(true);
			pollTask = null;
		}

		stopDiscovery();
		if (AppSession.serverConnection != null) {
			AppSession.serverConnection.stop();
		}
		if (connectTask != null) {
			connectTask.cancel(true);
			connectTask = null;
		}

		AppSession.setupRunning = false;
		AppSession.setupTarget = null;
		AppSession.setupInfo = null;
		AppSession.serverConnection = null;
		if (navForward) {
			// Targets are matched by their Class.toString() text, or for settings by the action
			// string itself.
			if (navigatingTo.toString().equals(
					DevReConfStepFiveActivity.class.toString())) {
				Intent intent = new Intent(DevReConfStepFourActivity.this,
						DevReConfStepFiveActivity.class);
				intent.putExtra("newcamip", newCamIp);
				intent.putExtra("newcammac", newCamMac);
				intent.putExtra("newcamname", newCamName);
				intent.putExtra("newcamtype", newCamType);
				intent.putExtra("wifirouterbssid", wifiRouterBssid);
				startActivity(intent);
				// Finishing here keeps the discovery page off the back stack once step five
				// starts.
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
			} else if (navigatingTo
					.equals(Settings.ACTION_WIRELESS_SETTINGS)) {
				String goToAction = Settings.ACTION_WIRELESS_SETTINGS;
				// From API 14 on, the general settings screen opens instead of the wireless one.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					goToAction = Settings.ACTION_SETTINGS;
				Intent wifiSettingIntent = new Intent(goToAction);
				// This activity is not finished, so returning from settings resumes it and
				// onResume starts a new check task.
				startActivity(wifiSettingIntent);
				overridePendingTransition(R.anim.left_in, R.anim.left_in_r);

			}
		} else {
			if (navigatingTo.toString().equals(
					DevReConfStepTwoActivity.class.toString())) {
				Intent intent3 = new Intent(DevReConfStepFourActivity.this,
						DevReConfStepTwoActivity.class);
				// Step two learns from jmdnstimeout whether discovery timed out.
				if (timedOut == true) {
					intent3.putExtra("jmdnstimeout", true);
				} else {
					intent3.putExtra("jmdnstimeout", false);
				}
				startActivity(intent3);
				overridePendingTransition(R.anim.left_out, R.anim.left_out_r);
			}
		}
	}

	/**
	 * Discovery callbacks are left empty; matching is done by matchService on a service list
	 * passed to it.
	 */
	@Override
	public void serviceAdded(javax.jmdns.ServiceEvent e) {
	}

	boolean matchService(javax.jmdns.ServiceInfo[] serviceInfoList) {
		boolean matchFound = false;
		// Services are checked in order, and the loop stops at the first one whose name occurs
		// inside ssid and which has at least one host address. That first address becomes
		// newCamIp, and the camera name comes from the cached camera for devAddress.
		for (int iIndex = 0; iIndex < serviceInfoList.length; iIndex++) {
			javax.jmdns.ServiceInfo serviceInfoObj = serviceInfoList[iIndex];
			String name = serviceInfoObj.getName().toString();

			// match the discovered service against the expected device name
			if (serviceInfoObj.getHostAddresses().length > 0 && ssid.contains(name))
			{
				matched = true;
				newCamIp = serviceInfoObj.getHostAddresses()[0];
				newCamMac = devAddress;
				newCamName = AppConfig.findCameraById(devAddress).cameraName;

				deviceSettings = InsightSettingsManager.getInstance()
						.getCachedSettings(devAddress);
				// With cached settings that carry a type, M100 in any letter case stays M100 and
				// any other type becomes B120. Without them, newCamType keeps its earlier value,
				// which is null at first; step five handles null like M100.
				if (deviceSettings != null
						&& deviceSettings.cameraDeviceType != null) {
					if (!"M100"
							.equalsIgnoreCase(deviceSettings.cameraDeviceType)) {
						newCamType = "B120";
					} else {
						newCamType = "M100";
					}
				}
				matchFound = true;
				break;
			}

		}
		return matchFound;
	}

	@Override
	public void serviceRemoved(javax.jmdns.ServiceEvent e) {
	}

	@Override
	public void serviceResolved(javax.jmdns.ServiceEvent e) {
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while the bottom bar is hidden or once a service has matched.
		if (bottomBar.isShown() && !matched) {
			navigate(false, DevReConfStepTwoActivity.class.toString());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// No title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_setup_step_four);

		ImageButton backButton = (ImageButton) findViewById(R.id.backSettings);
		backButton.setVisibility(View.GONE);
		TextView pageTitle = (TextView) findViewById(R.id.txtTopBarTitle);
		pageTitle.setText(getString(R.string.string_setup));

		wifiRouterBssid = getIntent().getStringExtra("wifirouterbssid");
		bindViews();
		setListeners();

		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);

		wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "DevReConfigStepFour");
		devAddress = getIntent().getStringExtra("reconfigdevaddress");
		camera = (Camera) getIntent().getParcelableExtra("reconfigcam");
		// The parcel's name and address are used when the parcel, its name, its address and
		// devAddress are all present, or when devAddress has no cached camera. Otherwise the
		// cached camera's name and devAddress are used. The expected name is a fixed prefix, the
		// camera name, a dash and the formatted address.
		if ((null != camera && null != camera.cameraName
				&& null != camera.yoicsDevAddr && devAddress != null)
				|| (devAddress != null && AppConfig.findCameraById(devAddress) == null)) {

			ssid = "Philips_InSight-" + camera.cameraName + "-"
					+ formatAddress(camera.yoicsDevAddr);
		} else {
			ssid = "Philips_InSight-"
					+ AppConfig.findCameraById(devAddress).cameraName + "-"
					+ formatAddress(devAddress);
		}

	}

	@Override
	protected void onDestroy() {
		// Same teardown as navigate plus the timer, with discovery stopped last.
		super.onDestroy();
		// Release the timer
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (pollTask != null) {
			pollTask.cancel(true);
			pollTask = null;
		}
		if (AppSession.serverConnection != null) {
			AppSession.serverConnection.stop();
		}
		if (connectTask != null) {
			connectTask.cancel(true);
			connectTask = null;
		}

		AppSession.setupRunning = false;
		AppSession.setupTarget = null;
		AppSession.setupInfo = null;
		AppSession.serverConnection = null;
		stopDiscovery();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new check task starts on every resume, including the return from the settings screen.
		discoverTask = new DevReConfStepFourWifiCheckTask(this);
		discoverTask.execute(new Integer[0]);

		if (wakeLock.isHeld() == false) {
			wakeLock.acquire();
		}

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
