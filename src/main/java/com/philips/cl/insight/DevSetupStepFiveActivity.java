/*
 * Lets the user pick a name for a newly found camera, either from preset room rows or by typing
 * one. It then passes the camera's address, MAC, name and router BSSID on to step six. onCreate
 * reads those values from the launching intent and derives deviceModel from the camera name before
 * initViews, which uses that model to decide which preset rows appear. The show* methods keep
 * exactly one tick icon visible to mark the current choice. A wake lock keeps the screen on
 * between onResume and onPause, and onResume may also start StepFiveFirmwareCheckTask.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * 
 * This class implements the "Choose device name" screen in the device setup flow.
 * 
 * 
 */
public class DevSetupStepFiveActivity extends BaseGlobalStateSaverActivity {
	private Button nextButton = null;
	private Button backButton = null;
	// EditText box to accept device name from user
	EditText deviceNameEdit = null;
	private ImageView deviceNameIcon = null;
	// Icons for different preselected device names
	ImageView livingRoomIcon = null;
	private LinearLayout livingRoomLayout = null;
	ImageView kidsRoomIcon = null;
	private LinearLayout babyRoomLayout = null;
	ImageView kitchenIcon = null;
	ImageView playAreaIcon = null;
	private LinearLayout kitchenLayout = null;
	ImageView bedRoomIcon = null;
	private LinearLayout bedRoomLayout = null;
	private LinearLayout playAreaLayout = null;
	private View view1;
	private View view2;
	private View view3;
	/**
	 * Sent unchanged to step six as the prespecifiedcamname extra.
	 */
	boolean prespecifiedName = false;
	private PowerManager.WakeLock wakeLock = null;
	private PowerManager powerManager = null;
	String camIp = null;
	String camMac = null;
	String camName = null;
	private String routerBssid = null;
	private String deviceModel;
	/**
	 * Guards onResume so that StepFiveFirmwareCheckTask is started only while this is false.
	 */
	boolean searchStarted = false;

	// The method initializes all views on this screen
	@SuppressWarnings("deprecation")
	private void initViews() {

		nextButton = (Button) findViewById(R.id.ibtnBtmBarNext);
		backButton = (Button) findViewById(R.id.ibtnBtmBarBack);
		deviceNameEdit = (EditText) findViewById(R.id.etxtDeviceName);
		deviceNameEdit.setTypeface(Typeface.DEFAULT);
		deviceNameIcon = (ImageView) findViewById(R.id.imgDeviceName);
		deviceNameIcon.setVisibility(View.INVISIBLE);
		bedRoomIcon = (ImageView) findViewById(R.id.imgBedRoom);
		bedRoomIcon.setVisibility(View.INVISIBLE);
		bedRoomLayout = (LinearLayout) findViewById(R.id.llayBedRoom);
		kidsRoomIcon = (ImageView) findViewById(R.id.imgKidsRoom);
		// The kids room tick starts visible, so that preset is marked as the initial choice while
		// every other tick starts hidden.
		kidsRoomIcon.setVisibility(View.VISIBLE);
		babyRoomLayout = (LinearLayout) findViewById(R.id.llayBabyRoom);
		kitchenIcon = (ImageView) findViewById(R.id.imgKitchen);
		kitchenIcon.setVisibility(View.INVISIBLE);
		playAreaIcon = (ImageView) findViewById(R.id.imgPlayArea);
		playAreaIcon.setVisibility(View.INVISIBLE);
		kitchenLayout = (LinearLayout) findViewById(R.id.llayKitchen);
		playAreaLayout = (LinearLayout) findViewById(R.id.llayPlayArea);
		view1 = findViewById(R.id.view1);
		view2 = findViewById(R.id.view2);
		view3 = findViewById(R.id.view3);
		livingRoomIcon = (ImageView) findViewById(R.id.imgLivingRoom);
		livingRoomIcon.setVisibility(View.INVISIBLE);
		livingRoomLayout = (LinearLayout) findViewById(R.id.llayLivingRoom);
		// deviceModel must already be set, as onCreate does before calling this. For "B120" the
		// kitchen and bed room rows and their dividers view1 and view2 are removed, which leaves
		// the play area row. For any other model those rows are shown, and the play area row and
		// view3 are removed instead.
		if (deviceModel.equalsIgnoreCase("B120")) {
			kitchenLayout.setVisibility(View.GONE);
			bedRoomLayout.setVisibility(View.GONE);
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
		} else {
			kitchenLayout.setVisibility(View.VISIBLE);
			bedRoomLayout.setVisibility(View.VISIBLE);
			view1.setVisibility(View.VISIBLE);
			view2.setVisibility(View.VISIBLE);

			playAreaLayout.setVisibility(View.GONE);
			view3.setVisibility(View.GONE);
		}
	}

	/**
	 * The method sets listeners for all views on this screen
	 */
	private void setListeners() {

		nextButton.setOnClickListener(new StepFiveNextListener(this));
		backButton.setOnClickListener(new StepFiveBackListener(
				this));
		deviceNameEdit.setOnClickListener(new StepFiveOptionListener(
				this));
		deviceNameEdit.setOnEditorActionListener(new HideKeyboardEditorListener(this));
		bedRoomLayout.setOnClickListener(new HideKeyboardBedRoomListener(this));
		livingRoomLayout.setOnClickListener(new HideKeyboardLivingRoomListener(this));
		kitchenLayout.setOnClickListener(new HideKeyboardKitchenListener(this));
		babyRoomLayout.setOnClickListener(new StepFiveHideKeyboardListener(this));
		playAreaLayout.setOnClickListener(new StepFiveKeyboardDoneListener(this));
	}

	// This method is invoked by the OnClickListener of living room icon to show a grey tick
	final void showLivingRoom() {
		// Clearing the typed text means only one naming source is active at a time: picking a
		// preset row wipes any custom name and restores the grey hint. The same steps repeat in
		// each preset show method below.
		deviceNameEdit.setText("");
		deviceNameEdit.setHint(R.string.string_enter_name);
		// The hint colour is read as a string from the colour resource and then parsed, so the
		// resource must resolve to a text form that Color.parseColor accepts, such as #RRGGBB.
		deviceNameEdit.setHintTextColor(Color.parseColor(getString(R.color.color_grey_light)));
		livingRoomIcon.setVisibility(View.VISIBLE);
		kidsRoomIcon.setVisibility(View.INVISIBLE);
		kitchenIcon.setVisibility(View.INVISIBLE);
		bedRoomIcon.setVisibility(View.INVISIBLE);
		playAreaIcon.setVisibility(View.INVISIBLE);
		deviceNameIcon.setVisibility(View.INVISIBLE);
	}

	// This method is invoked by the OnClickListener of kids room icon to show a grey tick
	final void showKidsRoom() {
		deviceNameEdit.setText("");
		deviceNameEdit.setHint(R.string.string_enter_name);
		deviceNameEdit.setHintTextColor(Color.parseColor(getString(R.color.color_grey_light)));
		kidsRoomIcon.setVisibility(View.VISIBLE);
		bedRoomIcon.setVisibility(View.INVISIBLE);
		livingRoomIcon.setVisibility(View.INVISIBLE);
		kitchenIcon.setVisibility(View.INVISIBLE);
		playAreaIcon.setVisibility(View.INVISIBLE);
		deviceNameIcon.setVisibility(View.INVISIBLE);
	}

	// This method is invoked by the OnClickListener of bed room icon to show a grey tick
	final void showBedRoom() {
		deviceNameEdit.setText("");
		deviceNameEdit.setHint(R.string.string_enter_name);
		deviceNameEdit.setHintTextColor(Color.parseColor(getString(R.color.color_grey_light)));
		bedRoomIcon.setVisibility(View.VISIBLE);
		kitchenIcon.setVisibility(View.INVISIBLE);
		kidsRoomIcon.setVisibility(View.INVISIBLE);
		livingRoomIcon.setVisibility(View.INVISIBLE);
		playAreaIcon.setVisibility(View.INVISIBLE);
		deviceNameIcon.setVisibility(View.INVISIBLE);
	}

	// This method is invoked by the Onclick listener of kitchen icon to show a grey tick
	final void showKitchen() {
		deviceNameEdit.setText("");
		deviceNameEdit.setHint(R.string.string_enter_name);
		deviceNameEdit.setHintTextColor(Color.parseColor(getString(R.color.color_grey_light)));
		kitchenIcon.setVisibility(View.VISIBLE);
		bedRoomIcon.setVisibility(View.INVISIBLE);
		kidsRoomIcon.setVisibility(View.INVISIBLE);
		livingRoomIcon.setVisibility(View.INVISIBLE);
		playAreaIcon.setVisibility(View.INVISIBLE);
		deviceNameIcon.setVisibility(View.INVISIBLE);
	}

	// This method is invoked by the Onclick listener of play area icon to show a grey tick
	final void showPlayArea() {
		deviceNameEdit.setText("");
		deviceNameEdit.setHint(R.string.string_enter_name);
		deviceNameEdit.setHintTextColor(Color.parseColor(getString(R.color.color_grey_light)));
		livingRoomIcon.setVisibility(View.INVISIBLE);
		kidsRoomIcon.setVisibility(View.INVISIBLE);
		kitchenIcon.setVisibility(View.INVISIBLE);
		bedRoomIcon.setVisibility(View.INVISIBLE);
		playAreaIcon.setVisibility(View.VISIBLE);
		deviceNameIcon.setVisibility(View.INVISIBLE);
	}

	// This method is invoked by the onClick listener of edit text box to show a grey tick
	final void showDeviceName() {
		// Unlike the preset handlers, this leaves the text box contents untouched and only moves
		// the tick to the custom-name icon.
		deviceNameIcon.setVisibility(View.VISIBLE);
		bedRoomIcon.setVisibility(View.INVISIBLE);
		kidsRoomIcon.setVisibility(View.INVISIBLE);
		kitchenIcon.setVisibility(View.INVISIBLE);
		playAreaIcon.setVisibility(View.INVISIBLE);
		livingRoomIcon.setVisibility(View.INVISIBLE);
	}

	// Creates an error dialog
	public Dialog createErrorDialog(String msg, String subMsg) {

		Dialog screen = null;
		LayoutInflater inp = LayoutInflater.from(this);
		View errorView = inp.inflate(R.layout.dialog_error_warning, null);

		final TextView dialogMsg = (TextView) errorView
				.findViewById(R.id.txtErrWarDialog);
		dialogMsg.setText(msg);

		final TextView dialogSubMsg = (TextView) errorView
				.findViewById(R.id.txtErrWarDialogSubMsg);
		dialogSubMsg.setText(subMsg);
		// Besides the OK button, which closes the dialog through DismissDialogListener, the dialog
		// can be dismissed with back or by touching outside it.
		screen = new Dialog(this, R.style.CustomAlertDialogTheme);
		screen.setContentView(errorView);
		screen.setCanceledOnTouchOutside(true);
		screen.setCancelable(true);
		Button ok = (Button) errorView.findViewById(R.id.btnErrWarDialogOk);
		ok.setOnClickListener(new DismissDialogListener(this, screen));
		return screen;
	}

	/**
	 * Sends the text "Search: *" to camIp on AppConfig.searchPort and waits for a reply, resending
	 * on each attempt. It stops once a reply comes from castAddress and contains "devicetype=", or
	 * after 20 attempts; an IOException during an attempt is printed and still counts as an
	 * attempt. The last reply text is returned, so after 20 failed attempts it may be empty or a
	 * reply that did not match.
	 */
	String findDevice(DatagramSocket udpSocket, String castAddress) throws UnknownHostException {
		InetAddress deviceAdress = null;
		DatagramPacket datapacket = null;
		String devicePacket = "";
		int counter = 0;
		deviceAdress = InetAddress.getByName(camIp);
		String data = "Search: *";
		// data.length() counts characters, which equals the byte count here because the search
		// text is plain ASCII.
		DatagramPacket packet = new DatagramPacket(data.getBytes(), data.length(), deviceAdress, AppConfig.searchPort);
		// Repeat the search until the device answers with its type, at most 20 times
		do {
			try {
				// A fresh buffer on each attempt keeps bytes from an earlier, longer reply out of
				// this one. Decoding the whole 1024-byte buffer leaves trailing NUL characters,
				// which trim() removes; for a 40-byte reply the other 984 NULs are dropped.
				byte[] receivedData = new byte[1024];
				datapacket = new DatagramPacket(receivedData, receivedData.length);
				udpSocket.send(packet);
				// receive blocks until a packet arrives, or until the socket's timeout expires if
				// the caller set one; a timeout surfaces as an IOException and ends that attempt.
				udpSocket.receive(datapacket);
				devicePacket = new String(datapacket.getData()).trim();
			} catch (IOException e) {
				e.printStackTrace();
			}
			counter++;
		} while ((null == datapacket.getAddress() || !datapacket.getAddress().getHostAddress().equalsIgnoreCase(castAddress) || TextUtils.isEmpty(devicePacket) || devicePacket.contains("devicetype=") == false) && counter < 20);
		return devicePacket;
	}

	/**
	 * Show error dialog
	 * 
	 * @param dialogType
	 * @param error
	 * @param resId
	 */
	void showErrorDialog(int dialogType, String error, String resId) {
		// The dialog is shown only while isActive() reports this screen as active; dialogType
		// selects the layout, and only dialog_error_warning is built here.
		if (isActive()) {
			Dialog dialog = null;
			if (dialogType == R.layout.dialog_error_warning) {
				dialog = createErrorDialog(error, resId);
			}
			dialog.show();
		}
	}

	void navigate(boolean forwardDirection, String targetClass) {
		if (forwardDirection) {
			if (targetClass.toString().equals(
					DevSetupStepSixActivity.class.toString())) {
				Intent stepFive = new Intent(this,
						DevSetupStepSixActivity.class);
				// fromcamlist is copied from the intent that launched this screen, defaulting to
				// false, so the flag carries forward from step four.
				stepFive.putExtra("fromcamlist", getIntent().getBooleanExtra(
						"fromcamlist", false));
				stepFive.putExtra("newcamip", camIp);
				stepFive.putExtra("newcammac", camMac);
				stepFive.putExtra("newcamname", camName);
				stepFive.putExtra("wifirouterbssid", routerBssid);
				stepFive.putExtra("prespecifiedcamname", prespecifiedName);
				startActivity(stepFive);
				overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
			}
		} else {
			// Going back starts step three as a new screen and leaves this one in place, since
			// finish() is not called.
			if (targetClass.toString().equals(
					DevSetupStepThreeActivity.class.toString())) {
				Intent stepThree = new Intent(this,
						DevSetupStepThreeActivity.class);
				startActivity(stepThree);
				overridePendingTransition(R.anim.left_out, R.anim.left_out_r);
			}
		}
	}

	@Override
	public void onBackPressed() {
		navigate(false, DevSetupStepThreeActivity.class.toString());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dev_setup_step_five);
		ImageButton settingsButton = (ImageButton) findViewById(R.id.backSettings);
		settingsButton.setVisibility(View.GONE);
		TextView topBarTitle = (TextView) findViewById(R.id.txtTopBarTitle);
		topBarTitle.setText(getString(R.string.string_setup));
		routerBssid = getIntent().getStringExtra("wifirouterbssid");

		camIp = getIntent().getStringExtra("newcamip");
		camMac = getIntent().getStringExtra("newcammac");
		camName = getIntent().getStringExtra("newcamname");
		// A missing name, or one containing "M100", gives the model "M100"; any other name gives
		// "B120". For example, "B120-x" yields "B120", and null yields "M100".
		if (null != camName && !camName.contains("M100")) {
			deviceModel = "B120";
		} else {
			deviceModel = "M100";
		}
		initViews();
		setListeners();
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// Given these flags, acquiring the lock also turns the screen on, and the screen stays on
		// briefly after release; the lock is held only between onResume and onPause.
		wakeLock = powerManager.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
						| PowerManager.ON_AFTER_RELEASE, "DevSetupStepFive");
	}

	@Override
	protected void onDestroy() {
		// onDestroy, onNewIntent, onStart and onStop only delegate to the superclass; the wake
		// lock is handled in onPause instead.
		super.onDestroy();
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
		// Acquiring only when the lock is not held means a repeated resume never adds a second
		// hold that the single release in onPause would leave behind.
		if (false == wakeLock.isHeld()) {
			wakeLock.acquire();
		}
		if (false == searchStarted && AppConfig.isLoggingEnabled) {
			new StepFiveFirmwareCheckTask(this).execute();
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
