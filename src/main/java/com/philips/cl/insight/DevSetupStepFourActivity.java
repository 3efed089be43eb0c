/*
 * Waits on a setup screen while the phone looks for a camera on the local network by multicast
 * DNS, then hands the camera's address, MAC and name to step five. Each onResume starts
 * StepFourWifiAddressTask; acquireMulticastLock opens a JmDNS instance bound to localAddress, and
 * findCamera2 picks a camera out of a list of discovered services. The package-visible fields
 * (tasks, timer, flags, found camera values) are shared with those task and listener classes.
 * navigate and onDestroy both cancel the tasks, stop discovery and the server connection, and
 * clear the AppSession setup fields.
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

import com.philips.cl.insight.logging.CrashLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Timer;

public class DevSetupStepFourActivity extends BaseGlobalStateSaverActivity
		implements javax.jmdns.ServiceListener {
	private Button nextButton = null;
	private Button backButton = null;
	LinearLayout bottomBar = null;
	TextView infoText = null;
	TextView errorText = null;
	StepFourJmdnsDiscoveryTask searchTask = null;
	StepFourCameraDetectTask setupTask = null;
	boolean cameraFound = false;
	boolean jmdnsTimedOut = false;
	boolean discoveryActive = false;
	private WifiManager.MulticastLock multicastLock = null;
	javax.jmdns.JmDNS jmdnsService = null;
	InetAddress localAddress = null;
	private PowerManager.WakeLock wakeLock = null;
	private PowerManager powerManager = null;
	/**
	 * Holds the host addresses of services whose names matched no camera model prefix. findCamera2
	 * skips any candidate whose first address is in this list, and the list only grows while this
	 * screen exists.
	 */
	private ArrayList discardedAddresses = new ArrayList();
	String cameraIp = null;
	String cameraMac = null;
	private String routerBssid = null;
	Timer timer = null;
	private String cameraName = null;
	private StepFourWifiAddressTask wifiTask = null;

	// This mehod creates a dialog indicating the phone is not on the right WI-FI network
	private Dialog createWifiDialog(String msg, String subMsg) {

		Dialog screen = null;
		LayoutInflater inp = LayoutInflater.from(this);
		View wifiView = inp.inflate(R.layout.dialog_wifi_not_connected_dev_setup, null);
		screen = new Dialog(this, R.style.CustomAlertDialogTheme);
		screen.setContentView(wifiView);

		final TextView dialogMsg = (TextView) wifiView.findViewById(R.id.txtMessage);
		dialogMsg.setText(msg);
		final TextView dialogSubMsg = (TextView) wifiView.findViewById(R.id.txtSubMessage);
		dialogSubMsg.setText(subMsg);

		// The dialog cannot be cancelled with back or by an outside touch, so the user has to
		// leave it through the Settings or Back button.
		screen.setCanceledOnTouchOutside(false);
		screen.setCancelable(false);
		Button settings = (Button) wifiView.findViewById(R.id.btnDialogSettings);
		settings.setOnClickListener(new StepFourWirelessSettingsListener(this, screen));

		Button back = (Button) wifiView.findViewById(R.id.btnDialogWifiBack);
		back.setOnClickListener(new StepFourDismissBackListener(this, screen));

		return screen;
	}

	// This method shows the wifi mismatch dialog
	final void showWifiDialog(int dialogType, String msg, String subMsg) {
		// The dialog is shown only while isActive(), and only the
		// dialog_wifi_not_connected_dev_setup layout is built here.
		if (isActive()) {
			Dialog dialog = null;
			if (dialogType == R.layout.dialog_wifi_not_connected_dev_setup) {
				dialog = createWifiDialog(msg, subMsg);
			}
			dialog.show();
		}
	}

	// The method initialises the views on this screen
	@SuppressWarnings("deprecation")
	private void initViews() {

		nextButton = (Button) findViewById(R.id.ibtnBtmBarNext);
		// The next button and the whole bottom bar start hidden; onBackPressed acts only once the
		// bottom bar is shown, so back is ignored until other code reveals it.
		nextButton.setVisibility(View.INVISIBLE);
		backButton = (Button) findViewById(R.id.ibtnBtmBarBack);
		bottomBar = (LinearLayout) findViewById(R.id.llayBottomBar);
		bottomBar.setVisibility(View.INVISIBLE);
		infoText = (TextView) findViewById(R.id.txtDevStepFourInfo);
		infoText.setText(getString(R.string.string_connecting_to_wifi));
		errorText = (TextView) findViewById(R.id.txtDevStepFourError);
		errorText.setVisibility(View.INVISIBLE);

	}

	// This method sets the listeners for the views on this screen
	private void setBackListener() {

		backButton.setOnClickListener(new StepFourBackClickListener(this));

	}

	// This method acquires a multicast lock to be able to receive a server's multicast
	final int acquireMulticastLock() throws IOException {
		// Returns -1 when no WifiManager is available, and 0 once the lock is held and JmDNS is
		// created.
		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		if (wifi == null) {
			return -1;
		}

		multicastLock = wifi.createMulticastLock("DevSetupStepFour");
		// The lock is reference counted, so every acquire needs a matching release;
		// releaseMulticastLock performs one release and clears the field.
		multicastLock.setReferenceCounted(true);
		multicastLock.acquire();
		// JmDNS is bound to localAddress, so that field has to be assigned before this method
		// runs.
		jmdnsService = javax.jmdns.JmDNS.create(localAddress, "temp");
		return 0;
	}

	// This method releases the multicast lock and resets the jmdns service
	private void releaseMulticastLock() throws IOException {
		if (multicastLock != null) {
			multicastLock.release();
			multicastLock = null;
		}
		if (jmdnsService != null) {
			AppConfig.closeJmDns(jmdnsService);
		}
		jmdnsService = null;
	}

	// This method stops the discovery of cameras - if any
	void stopDiscovery() {
		// The listener is removed for the same "_http._tcp.local." type before the lock is
		// released and JmDNS is closed.
		if (jmdnsService != null) {
			jmdnsService.removeServiceListener("_http._tcp.local.", this);
		}
		try {
			releaseMulticastLock();
		} catch (IOException e) {
			// On failure the fields are still cleared, so a later call does not try to release or
			// close them again.
			jmdnsService = null;
			multicastLock = null;
		}
	}

	// Service listener callbacks are not used on this screen
	@Override
	public void serviceAdded(javax.jmdns.ServiceEvent event) {

	}

	/**
	 * This method is called when the back button is pressed or the next activity should be navigated to
	 * 
	 * @param forwardDirection
	 * @param targetClass
	 */
	void navigate(boolean forwardDirection, String targetClass) {
		// Teardown happens before any navigation, in either direction, so no task, discovery
		// listener or server connection keeps running into the next screen.
		if (null != searchTask) {
			searchTask.cancel(true);
			searchTask = null;
		}
		stopDiscovery();
		if (null != AppSession.serverConnection) {
			AppSession.serverConnection.stop();
		}

		if (null != setupTask) {
			setupTask.cancel(true);
			setupTask = null;
		}
		AppSession.setupRunning = false;

		AppSession.setupTarget = null;
		AppSession.setupInfo = null;
		AppSession.serverConnection = null;
		if (forwardDirection) {
			if (targetClass.toString().equals(
					DevSetupStepFiveActivity.class.toString())) {
				Intent stepFive = new Intent(this,
						DevSetupStepFiveActivity.class);
				stepFive.putExtra("fromcamlist", getIntent().getBooleanExtra(
						"fromcamlist", false));
				stepFive.putExtra("newcamip", cameraIp);
				stepFive.putExtra("newcammac", cameraMac);
				stepFive.putExtra("newcamname", cameraName);
				stepFive.putExtra("wifirouterbssid", routerBssid);
				startActivity(stepFive);
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
			} else if (targetClass.equals(Settings.ACTION_WIRELESS_SETTINGS)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					Intent intent = new Intent(Settings.ACTION_SETTINGS);
					startActivity(intent);
				} else {
					Intent intent = new Intent(
							Settings.ACTION_WIRELESS_SETTINGS);
					startActivity(intent);
				}
				overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
			}
		} else {
			if (targetClass.toString().equals(
					DevSetupStepTwoActivity.class.toString())) {
				
				Intent stepTwo = new Intent(this, DevSetupStepTwoActivity.class);

				// jmdnsTimedOut tells step two whether this attempt ended by a discovery timeout.
				if (jmdnsTimedOut == true) {
					stepTwo.putExtra("jmdnstimeout", true);
				} else {
					stepTwo.putExtra("jmdnstimeout", false);
				}
				startActivity(stepTwo);
				overridePendingTransition(R.anim.left_out, R.anim.left_out_r);
			}
		}
	}

	/**
	 * Scans the services in order. A name that has a model prefix and contains a MAC becomes the
	 * candidate, unless its first host address was discarded earlier. The candidate's IP, its MAC
	 * with "00:00:" prepended, and the prefix as its name are stored, then checked by
	 * AppConfig.verifyCameraMac. Returns true at the first candidate that passes; otherwise it
	 * returns false, and cameraFound holds the outcome of the last check. A name with no prefix
	 * has its first address added to discardedAddresses.
	 */
	boolean findCamera2(javax.jmdns.ServiceInfo[] serviceInfoList) {
		boolean camFound = false;
		CrashLogger.logDebug("DevSetupStepFourActivity", "12224", "findCamera()");
		for (int cnt = 0; cnt < serviceInfoList.length; cnt++) {
			String serviceName = serviceInfoList[cnt].getName().toString();
			String serviceSetupName = AppConfig
					.getCameraModelPrefix(serviceName);
			CrashLogger.logDebug("DevSetupStepFourActivity", "12224", ("serviceSetupName : " + serviceSetupName));
			if (null != serviceSetupName) {
				// Takes as many leading characters of the service name as the prefix has and
				// compares them with the prefix.
				String tmpCamServiceName = serviceName.substring(0,
						serviceSetupName.length());
				CrashLogger.logDebug("DevSetupStepFourActivity",
						"12224", ("tmpCamServiceName : " + tmpCamServiceName));
				if (tmpCamServiceName.equals(serviceSetupName)) {
					String tempMac = AppConfig
							.extractMacFromName(serviceName);
					cameraFound = null != tempMac;
					CrashLogger.logDebug("DevSetupStepFourActivity",
							"12224", ("tempMac : " + tempMac));
					if (null != tempMac) {
						if (serviceInfoList[cnt].getHostAddresses().length > 0) {
							CrashLogger
									.logDebug(
											"DevSetupStepFourActivity",
											"12224",
											"discardedIpaddresses.contains(serviceInfoList[cnt].getHostAddresses()[0]) : "
													+ discardedAddresses
															.contains(serviceInfoList[cnt]
																	.getHostAddresses()[0]));
							if (discardedAddresses
									.contains(serviceInfoList[cnt]
											.getHostAddresses()[0])) {
								cameraFound = false;
							} else {
								cameraIp = serviceInfoList[cnt]
										.getHostAddresses()[0];
								cameraMac = "00:00:"
										+ AppConfig
												.formatMacAddress(tempMac);
								cameraName = serviceSetupName;
								AppSession.selectedTime = cameraIp;
								AppSession.selectedDate = cameraMac;
								if (AppConfig
										.verifyCameraMac(
												getApplicationContext(),
												serviceInfoList[cnt]
														.getHostAddresses()[0],
												cameraMac, "M100-4674448")) {
									return true;
								} else {
									cameraFound = false;
								}
							}
						} else {
							cameraFound = false;
						}
					}
				}
			} else {
				CrashLogger.logDebug(
						"DevSetupStepFourActivity",
						"12224",
						"Service name not matching, discarding");
				if (serviceInfoList[cnt].getHostAddresses().length > 0) {
					CrashLogger
							.logDebug(
									"DevSetupStepFourActivity",
									"12224",
									"Detected camera IP address is "
											+ serviceInfoList[cnt]
													.getHostAddresses()[0]);
					if (!discardedAddresses
							.contains(serviceInfoList[cnt].getHostAddresses()[0])) {
						discardedAddresses
								.add(serviceInfoList[cnt].getHostAddresses()[0]);
					}
				}
				// The address is remembered so that it is skipped in later scans
			}
		}
		return camFound;
	}

	@Override
	public void serviceRemoved(javax.jmdns.ServiceEvent event) {

	}

	@Override
	public void serviceResolved(javax.jmdns.ServiceEvent event) {

	}

	// Method called on pressing the back button
	@Override
	public void onBackPressed() {
		// Back goes to step two only while the bottom bar is visible and no camera has been
		// matched, and this screen is not finished; at any other time the press is ignored.
		if (bottomBar.isShown() && !cameraFound) {
			navigate(false, DevSetupStepTwoActivity.class.toString());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_setup_step_four);
		ImageButton settingsButton = (ImageButton) findViewById(R.id.backSettings);
		settingsButton.setVisibility(View.GONE);
		TextView topBarTitle = (TextView) findViewById(R.id.txtTopBarTitle);
		topBarTitle.setText(getString(R.string.string_setup));
		routerBssid = getIntent().getStringExtra("wifirouterbssid");
		initViews();
		setBackListener();
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "DevSetupStepFour");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// cancel stops the timer's thread and purge drops its cancelled tasks; the field is then
		// cleared.
		if (null != timer) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (null != searchTask) {
			searchTask.cancel(true);
			searchTask = null;
		}
		if (null != AppSession.serverConnection) {
			AppSession.serverConnection.stop();
		}
		if (null != setupTask) {
			setupTask.cancel(true);
			setupTask = null;
		}
		AppSession.setupRunning = false;
		AppSession.setupTarget = null;
		AppSession.setupInfo = null;
		AppSession.serverConnection = null;
		// Here discovery is stopped last, after the tasks and the server connection, whereas
		// navigate stops it before the server connection.
		stopDiscovery();
	}

	@Override
	protected void onNewIntent(Intent newIntent) {
		super.onNewIntent(newIntent);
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
		// A new StepFourWifiAddressTask is created and started on every resume, including the
		// return from the settings screen opened by navigate.
		wifiTask = new StepFourWifiAddressTask(this);
		wifiTask.execute();

		// The isHeld check keeps repeated resumes from stacking holds that onPause's single
		// release would not undo.
		if (false == wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		// onNewIntent, onStart and onStop only delegate to the superclass; all cleanup happens in
		// navigate and onDestroy.
		super.onStop();
	}
}
