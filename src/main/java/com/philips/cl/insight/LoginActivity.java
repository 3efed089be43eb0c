/*
 * Drives the sign-in screen, which can sign in by itself with stored credentials. onCreate either
 * finishes at once or builds the form, clears shared state in AppConfig and AppSession, and calls
 * startAutoSignIn. That call checks the network, fills the fields from SharedPreferencesUtility
 * and starts firmware update checks. When a login email was stored, it also disables the inputs,
 * loads notification settings, runs LoginTask2 and schedules a 30-second timeout. Listener, task
 * and timer classes receive this activity and can use its package-private methods, such as
 * resetLoginUi, onLoginFailed, navigateAfterLogin and showDialog. Whether the sign-in button is
 * enabled serves as the "sign-in in progress" flag for the wake lock and the back key.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.philips.cl.insight.foundationclasses.DropboxUtility;
import com.philips.cl.insight.foundationclasses.InsightEventManager;
import com.philips.cl.insight.logging.CrashLogger;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Timer;

/**
 * Several views and wakeLock are assigned only in onCreate's normal branch. Methods that touch
 * them assume that branch ran.
 */
public class LoginActivity extends BaseHockeyActivity {

	/**
	 * Created in onCreate before either branch that needs it. Every credential and notification
	 * read goes through it.
	 */
	SharedPreferencesUtility prefs;
	/**
	 * A screen-bright wake lock created in onCreate. onResume acquires it while the inputs are
	 * disabled, and it is released on reset, navigation or pause during a sign-in.
	 */
	PowerManager.WakeLock wakeLock;
	/**
	 * Fires LoginTimeoutTimerTask 30000 ms (30 s) after auto sign-in starts.
	 */
	Timer timeoutTimer;

	static String TAG = "Login";

	/**
	 * These ids are layout resource ids used only as keys that showDialog switches on.
	 */
	static final int NO_NETWORK_CONNECTIVITY_DIALOG = R.layout.dialog_no_network_connectivity;
	static final int GOOGLE_ACCOUNT_NOT_FOUND_DIALOG = R.layout.dialog_google_acc_not_found;

	TextView txtSignIn = null;
	TextView txtAutoSignIn = null;
	private TextView txtCancel = null;
	TextView txtInfo = null;
	private TextView txtVersion = null;
	private Window window;

	TextView emailField = null;
	TextView passwordField = null;

	private LinearLayout signInLayout;

	private RelativeLayout autoSignInLayout;
	ProgressBar loginProgress;

	private FrameLayout signInButton = null;
	private FrameLayout cancelButton = null;
	Button newAccountButton = null;
	ProgressBar autoSignInProgress = null;

	private ProgressBar forgotProgress;

	TextView txtForgotPassword = null;

	/**
	 * Credentials read from preferences in startAutoSignIn and passed to LoginTask2. lastEmail
	 * also picks the notification settings.
	 */
	String lastEmail = null;
	String lastPassword = null;

	/**
	 * Set to false in onDestroy.
	 */
	boolean running = true;
	LoginTask2 autoSignInTask = null;
	/**
	 * Non-null after startAutoSignIn only when preferences held a login email. That marks a
	 * previous sign-in and triggers auto sign-in.
	 */
	String savedEmail = null;

	boolean networkAvailable = true;

	private boolean fromCamlist = false;
	private PowerManager powerManager = null;

	/**
	 * Stays null unless an intent supplied "newnot". It is forwarded as-is in the extra to the
	 * camera list.
	 */
	private Boolean newNotification = null;

	/**
	 * Constructed with this activity during instance creation, before onCreate runs.
	 */
	Handler handler = new LoginTimeoutHandler(this);

	/**
	 * Called with a result code. Inputs are always re-enabled and the wake lock released. Only
	 * when a stored login email exists does a zero result also switch auto sign-in off, cancel the
	 * running task and restore the manual form.
	 */
	void resetLoginUi(int res) {

		enableInputs();

		// wakeLock must already exist, so this may run only after onCreate's normal branch.
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}

		// A manual sign-in has no auto-sign-in state to undo, so it stops here.
		if (savedEmail == null) {
			return;
		}

		if (res == 0) {
			prefs.setAutoSignIn(false);
			if (autoSignInTask != null) {
				autoSignInTask.cancel(true);
			}

			resetSignInView();
		}
	}

	/**
	 * Runs from onCreate, onStart and onResume. Each time this screen becomes visible, it discards
	 * camera, scan, setup, share and camera-list state left by other screens.
	 */
	private void resetGlobals() {

		AppConfig.cameraConnecting = false;
		AppConfig.cameraConnected = false;
		AppConfig.cameraStreaming = false;
		AppConfig.cameraRecording = false;
		AppConfig.cameraSettingsChanged = false;
		// A fresh Camera object, not null, so code reading previewCamera after a reset still gets
		// an object.
		AppConfig.previewCamera = new Camera();
		AppConfig.wifiInfo = null;
		AppConfig.currentBssid = "";
		AppConfig.lastConnectionType = -1;

		AppConfig.scanInProgress = false;
		AppConfig.scanCompleted = false;
		AppConfig.setupInProgress = false;
		AppConfig.setupCompleted = false;
		AppConfig.firmwareUpdateInProgress = false;
		AppConfig.scannedCameras.clear();
		AppConfig.shareInProgress = false;
		AppConfig.sharedCamera = null;
		AppConfig.shareCompleted = false;

		AppSession.camera = null;
		AppSession.cameraListLoaded = false;
		AppSession.cameraListRefreshing = false;

	}

	/**
	 * Binds every view field and shows the manual form with the auto-sign-in panel hidden. It must
	 * run before setListeners and startAutoSignIn, which dereference these fields.
	 */
	private void findViews() {

		signInButton = (FrameLayout) findViewById(R.id.btnLoginScreenSignIn);
		cancelButton = (FrameLayout) findViewById(R.id.btnLoginCancel);
		newAccountButton = (Button) findViewById(R.id.btnLoginScreenNewAcc);
		loginProgress = (ProgressBar) findViewById(R.id.prgLoginProcess);
		autoSignInProgress = (ProgressBar) findViewById(R.id.prgAutoSigninProcess);
		txtSignIn = (TextView) findViewById(R.id.txtSignIn);
		txtAutoSignIn = (TextView) findViewById(R.id.txtautoSignIn);
		txtCancel = (TextView) findViewById(R.id.txtCancel);
		txtInfo = (TextView) findViewById(R.id.textinfo);

		// Clears the session login email whenever the views are rebuilt. prepareLogin sets it
		// again for a manual sign-in.
		AppSession.loginEmail = null;
		txtForgotPassword = (TextView) findViewById(R.id.txtForgotPassword);
		emailField = (EditText) findViewById(R.id.etxtLoginScreenEmailId);
		passwordField = (EditText) findViewById(R.id.etxtLoginScreenPassword);

		emailField.setTypeface(Typeface.DEFAULT);
		passwordField.setTypeface(Typeface.DEFAULT);

		signInLayout = (LinearLayout) findViewById(R.id.layoutsignin);
		autoSignInLayout = (RelativeLayout) findViewById(R.id.layoutautosignin);
		signInLayout.setVisibility(View.VISIBLE);
		autoSignInLayout.setVisibility(View.GONE);

		newAccountButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_background_blue));
		txtForgotPassword.setTextColor(getResources()
				.getColor(R.color.color_black));
		txtInfo.setTextColor(getResources().getColor(
				R.color.color_gray_disabled));
		txtVersion = (TextView) findViewById(R.id.txtVersion);
		forgotProgress = (ProgressBar) findViewById(R.id.progressForgot);

		// Shows the package versionName prefixed with "V". If the package lookup fails or the name
		// is null, the version text is left as the layout has it.
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			String number = pi.versionName;
			if (number != null) {
				txtVersion.setText("V" + number);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	private void setListeners() {
		// signin
		signInButton.setOnClickListener(new LoginClickListener(this));

		// cancel
		cancelButton.setOnClickListener(new CancelLoginClickListener(this));

		// email textchanged
		emailField.addTextChangedListener(new PasswordTextWatcher(this));

		// create new account
		newAccountButton.setOnClickListener(new CreateAccountClickListener(this));

		// forgot password
		txtForgotPassword.setOnClickListener(new RecoverPasswordClickListener(this));

	}

	/**
	 * Restores the idle look of the sign-in button and links, then shows the warning dialog.
	 */
	final void onLoginFailed() {
		loginProgress.setVisibility(View.GONE);
		txtSignIn.setText(R.string.string_signin);
		txtSignIn.setTextColor(Color
				.parseColor(getString(R.color.color_gray_disabled)));

		newAccountButton.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.btn_background_blue));
		txtForgotPassword.setTextColor(getResources().getColor(
				R.color.color_black));
		txtInfo.setTextColor(getResources().getColor(
				R.color.color_gray_disabled));

		// With no API manager or no last response, the generic desc1 text is used.
		if (AppSession.apiManager == null
				|| AppSession.apiManager.LastAPIResponse == null) {
			showDialog(WarningDialog,
					LoginActivity.this.getString(R.string.string_login_failed),
					LoginActivity.this.getString(R.string.string_login_failed_desc1));
		} else {

			// An empty or null server message also gives desc1. Any non-empty message gives the
			// desc text, but the message itself is not shown.
			if (TextUtils.isEmpty(AppSession.apiManager.LastAPIResponse.message)) {
				showDialog(
						WarningDialog,
						LoginActivity.this
								.getString(R.string.string_login_failed),
						LoginActivity.this
								.getString(R.string.string_login_failed_desc1));
			} else {
				showDialog(
						WarningDialog,
						LoginActivity.this
								.getString(R.string.string_login_failed),
						LoginActivity.this
								.getString(R.string.string_login_failed_desc));
			}

		}

	}

	/**
	 * Toggles the same five controls as disableInputs. The sign-in button's enabled state is read
	 * elsewhere as "no sign-in running".
	 */
	final void enableInputs() {
		signInButton.setEnabled(true);
		newAccountButton.setEnabled(true);
		txtForgotPassword.setEnabled(true);
		emailField.setEnabled(true);
		passwordField.setEnabled(true);
	}

	final void disableInputs() {
		signInButton.setEnabled(false);
		newAccountButton.setEnabled(false);
		txtForgotPassword.setEnabled(false);
		emailField.setEnabled(false);
		passwordField.setEnabled(false);
	}

	/**
	 * Drops the session's login data, tokens and settings. The share lists become new empty lists
	 * rather than null, so readers can iterate them without a null check.
	 */
	final void initGlobalVariables() {
		CrashLogger.logDebug(TAG, "12457", "initGlobalVariable()");
		AppSession.loginData = null;
		AppSession.legacyToken = null;
		AppSession.cameraSettings = null;
		AppSession.shareSettings = null;
		AppSession.shareCameraSettings = new ArrayList<>();
		AppSession.shareInfos = new ArrayList<>();
	}

	static final int WarningDialog = R.layout.dialog_error_warning;

	// create a dialog with message and text

	public Dialog createErrorDialog(String title, String detail) {
		// The warning dialog can be dismissed by back or an outside touch, or by its OK button
		// through CloseDialogClickListener.
		LayoutInflater factory = LayoutInflater.from(this);
		final View dialogView = factory.inflate(R.layout.dialog_error_warning,
				null);

		((TextView) dialogView.findViewById(R.id.txtErrWarDialog))
				.setText(title);

		((TextView) dialogView.findViewById(R.id.txtErrWarDialogSubMsg))
				.setText(detail);

		Dialog alert = new Dialog(this, R.style.CustomAlertDialogTheme);
		alert.setContentView(dialogView);

		alert.setCanceledOnTouchOutside(true);
		alert.setCancelable(true);
		Button ok = (Button) dialogView.findViewById(R.id.btnErrWarDialogOk);

		ok.setOnClickListener(new CloseDialogClickListener(this, alert));
		return alert;
	}

	void startAutoSignIn() {

		// checkWifiState returns -1 for no usable network. The user then gets the blocking
		// no-network dialog, and nothing else here runs.
		if (checkWifiState() == -1) {
			networkAvailable = true;

			showDialog(NO_NETWORK_CONNECTIVITY_DIALOG, null, null);
		} else {
			savedEmail = prefs.getLoginEmail();

			if (savedEmail != null) {// signed in before: restore the stored credentials

				lastEmail = prefs.getLastEmail();
				lastPassword = prefs.getLastPassword();

				// The fields are filled only when both values are stored, so a stored email with
				// no password leaves the form as the layout has it.
				if (lastEmail != null && lastPassword != null) {
					emailField.setText(lastEmail);
					passwordField.setText(lastPassword);
				}

			} else {

				// Without a saved login email only the email field is pre-filled. lastPassword
				// keeps whatever it held before.
				lastEmail = prefs.getLastEmail();
				emailField.setText(lastEmail);

			}

			// *****Checking for Updates M100 and B120
			AppSession.primaryPlayer = new ShareInfo("M100");
			// Each device name gets its own FirmwareUpdateCheckTask with this activity passed in.
			// Both run whether or not auto sign-in follows.
			if (AppSession.primaryPlayer != null) {
				new FirmwareUpdateCheckTask().execute(AppSession.primaryPlayer, this);
			}

			AppSession.secondaryPlayer = new ShareInfo("B120");
			if (AppSession.secondaryPlayer != null) {
				new FirmwareUpdateCheckTask().execute(AppSession.secondaryPlayer, this);
			}

			// AutoSignin starts************

			if (savedEmail != null) {

				// Disabling the inputs is what onResume, onPause and onBackPressed read as an
				// active sign-in. They keep the screen on and ignore the back key.
				disableInputs();

				signInLayout.setVisibility(View.GONE);
				autoSignInLayout.setVisibility(View.VISIBLE);

				// Load notification settings

				loadNotificationSettings();

				// Notification settings are loaded first, so the task starts with
				// AppSession.notificationsEnabled already set for lastEmail.
				autoSignInTask = new LoginTask2(this, lastEmail, lastPassword);
				autoSignInTask.execute();

				timeoutTimer = new Timer();
				// One-shot timer of 30000 ms. It is created again on every auto sign-in.
				timeoutTimer.schedule(new LoginTimeoutTimerTask(this), 30000);

			}

		}

	}

	/**
	 * Builds the dialog for a known id and shows it. The no-network dialog ignores title and desc,
	 * and the Google account dialog's factory does not use them.
	 */
	void showDialog(int id, String title, String desc) {

		Dialog d = null;

		if (id == NO_NETWORK_CONNECTIVITY_DIALOG) {
			d = createNoNetworkDialog(title, desc);
		} else if (id == GOOGLE_ACCOUNT_NOT_FOUND_DIALOG) {
			d = createGoogleAccountDialog(title, desc);
		} else if (id == WarningDialog) {
			d = createErrorDialog(title, desc);
		}
		d.show();
	}

	/**
	 * On success, intentName picks the target by exact string match: Class.toString() for
	 * activities ("class " plus the full name), or a Settings action string. On failure the
	 * activity just finishes, and intentName may then be null. With success true it must be
	 * non-null.
	 */
	void navigateAfterLogin(boolean success, String intentName, String mailId) {

		// Null-checked here because the launched-from-history path in onCreate calls this before
		// any wake lock exists.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}

		if (success) {

			// Only the camera-list route carries the newnot extra.
			if (intentName.equals(CamlistTabHostActivity.class.toString())) {

				Intent intent = new Intent(LoginActivity.this,
						CamlistTabHostActivity.class);
				intent.putExtra("newnot", newNotification);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_in_r);

			} else if (intentName
					.equals(YoicsAccountCreateActivity.class.toString())) {
				Intent intent = new Intent(LoginActivity.this,
						YoicsAccountCreateActivity.class);
				startActivity(intent);
			} else if (intentName.equals(RecoverPasswordWebActivity.class.toString())) {

				Intent intent = new Intent(LoginActivity.this,
						RecoverPasswordWebActivity.class);
				intent.putExtra("email", mailId);
				startActivity(intent);
			} else if (intentName.equals(Settings.ACTION_WIRELESS_SETTINGS)) {
				// On API 14 and above the general settings screen opens instead of the wireless
				// one.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					startActivity(new Intent(Settings.ACTION_SETTINGS));
				} else {
					startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
				}
				overridePendingTransition(R.anim.left_in, R.anim.left_in_r);

			} else if (intentName
					.equals(Settings.ACTION_ADD_ACCOUNT)) {
				startActivity(new Intent(Settings.ACTION_ADD_ACCOUNT));
				overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
			} else if (intentName.equals(WelcomeScreenActivity.class
					.toString())) {

				Intent intent = new Intent(LoginActivity.this,
						WelcomeScreenActivity.class);
				startActivity(intent);
			}
		} else {
			finish();
		}
	}

	// No Connectivity Dialog
	public Dialog createNoNetworkDialog(String title, String desc) {
		LayoutInflater factory = LayoutInflater.from(this);
		final View dialogView = factory.inflate(
				R.layout.dialog_no_network_connectivity, null);

		// Neither back nor an outside touch closes it, so the user must choose retry or the
		// wireless settings.
		Dialog alert = new Dialog(this, R.style.CustomAlertDialogTheme);
		alert.setCanceledOnTouchOutside(false);
		alert.setCancelable(false);
		alert.setContentView(dialogView);

		Button btnTryAgain = (Button) dialogView
				.findViewById(R.id.btnNoWifiTryAgain);
		btnTryAgain.setOnClickListener(new DismissDialogRetryClickListener(
				this, alert));

		Button btnNoWifiSettings = (Button) dialogView
				.findViewById(R.id.btnNoWifiSettings);
		btnNoWifiSettings
				.setOnClickListener(new WirelessSettingsClickListener(this,
						alert));
		return alert;
	}

	// Load the notification settings stored for the last email
	void loadNotificationSettings() {
		// Sets AppSession.notificationsEnabled for lastEmail. A stored "notification_disable" or
		// "notification_enable" wins. With nothing stored, the result depends on whether a Dropbox
		// access token exists for that email.
		String notificationStatus = null;
		String emailAddress = null;

		CrashLogger.logDebug(TAG, "9998", "getNotificationSettings()");

		CrashLogger.logDebug(TAG, "9998", "emailAddress : " + lastEmail);

		if (lastEmail != null) {

			emailAddress = lastEmail;

			notificationStatus = prefs.getNotificationStatus(emailAddress);
			CrashLogger.logDebug(TAG, "9998", "notificationStatus : "
					+ notificationStatus);
			// With no stored choice, an existing Dropbox token turns notifications on in
			// InsightEventManager and marks the settings loaded. A missing token leaves them off
			// and not loaded.
			if (notificationStatus == null) {
				CrashLogger.logDebug(TAG, "9998", "notificationStatus == null");

				String[] DboxToken = DropboxUtility.getInstance().loadAccessToken(this, lastEmail);

				if (DboxToken != null) {
					InsightEventManager.getInstance().setNotificationEnabled(this,true);
					AppSession.notificationsEnabled = true;
					AppConfig.notificationSettingsLoaded = true;

				} else {
					AppSession.notificationsEnabled = false;
					AppConfig.notificationSettingsLoaded = false;

				}

			} else {

				// A stored value other than the two known strings leaves both flags
				// unchanged.
				if (notificationStatus.equals("notification_disable")) {

					CrashLogger
							.logDebug(
									TAG,
									"9998",
									"notificationStatus.equals(Common.NOTIFICATION_DISABLE)");

					AppSession.notificationsEnabled = false;
					AppConfig.notificationSettingsLoaded = true;
				} else if (notificationStatus
						.equals("notification_enable")) {

					CrashLogger
							.logDebug(
									TAG,
									"9998",
									"notificationStatus.equals(Common.NOTIFICATION_ENABLE)");

					AppSession.notificationsEnabled = true;
					AppConfig.notificationSettingsLoaded = true;
				}
			}

		} else {
			// With no email, notifications are off and notificationSettingsLoaded is left as it
			// was.
			AppSession.notificationsEnabled = false;
		}

	}

	/**
	 * Manual sign-in: loads the notification settings of the typed email, the step the automatic
	 * sign-in takes before it starts LoginTask2.
	 */
	void prepareLogin() {
		// loadNotificationSettings reads lastEmail, not loginEmail, so lastEmail must already hold
		// the typed address.
		AppSession.loginEmail = lastEmail;
		loadNotificationSettings();
	}

	/**
	 * Not cancelable by the back key. OK and Setup are the exits, and Setup leads to the
	 * add-account settings through AddAccountSettingsClickListener.
	 */
	public Dialog createGoogleAccountDialog(String title, String desc) {
		LayoutInflater factory = LayoutInflater.from(this);
		final View dialogView = factory.inflate(
				R.layout.dialog_google_acc_not_found, null);

		Dialog alert = new Dialog(this, R.style.CustomAlertDialogTheme);
		alert.setContentView(dialogView);
		alert.setCancelable(false);
		Button ok = (Button) dialogView
				.findViewById(R.id.btnGmailAccNotFoundOk);
		ok.setOnClickListener(new DismissDialogClickListener3(this, alert));

		Button setup = (Button) dialogView
				.findViewById(R.id.btnGmailAccNotFoundSetup);
		setup.setOnClickListener(new AddAccountSettingsClickListener(this,
				alert));

		return alert;

	}

	/** Get all non-loopback IP addresses, each prefixed with ';'. */
	public String getLocalIpAddresses() {
		// Loops over every interface and every address, including IPv6. Two non-loopback addresses
		// give ";a;b". It returns "" when there are none or a SocketException stops the scan.
		String add = "";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();

					if (!inetAddress.isLoopbackAddress()) {

						add += (";" + inetAddress.getHostAddress().toString());
					}
				}

			}
		} catch (SocketException ex) {
			Log.e("WifiPreference IpAddress", ex.toString());
		}
		return add;
	}

	/**
	 * Returns -1 when there is no active network, no WifiManager, no connection info, or an IP
	 * that cannot be converted. Otherwise it returns 0. It records the connection type, the Wi-Fi
	 * info and the BSSID (type 1 only), and stores the IP in AppSession.localIpAddress.
	 */
	int checkWifiState() {
		int state = 0;

		AppConfig.lastConnectionType = AppConfig.getActiveNetworkType(this);
		if (AppConfig.lastConnectionType == -1) {
			state = -1;

		} else {
			WifiManager wifi;
			WifiInfo info;

			wifi = (WifiManager) this
					.getSystemService(Context.WIFI_SERVICE);

			if (wifi == null) {
				state = -1;
				return state;
			}

			info = wifi.getConnectionInfo();
			// The BSSID is recorded only for connection type 1 with info present. Other types keep
			// the value resetGlobals left.
			if (AppConfig.lastConnectionType == 1 && info != null) {
				AppConfig.wifiInfo = info;
				AppConfig.currentBssid = info.getBSSID();
			}

			if (info == null) { // Check if null

				state = -1;

			} else {

				InetAddress netAddress = null;
				// getIpAddress packs the address low byte first, so the shifts reverse it.
				// 0x0101A8C0 gives bytes C0 A8 01 01, which is 192.168.1.1.
				int ip1 = info.getIpAddress();
				byte[] myIPAddress = { (byte) (ip1 & 0xff),
						(byte) (ip1 >> 8 & 0xff), (byte) (ip1 >> 16 & 0xff),
						(byte) (ip1 >> 24 & 0xff) };
				try {
					netAddress = InetAddress.getByAddress(myIPAddress);
				} catch (UnknownHostException e) {
					e.printStackTrace();
					state = -1;
					return state;
				}
				AppSession.localIpAddress = netAddress.getHostAddress();
				state = 0;

			}
		}
		return state;
	}

	/**
	 * Clears the stored token and password but stores lastEmail as the login email. Then it shows
	 * the manual form with an empty password field and idle button text.
	 */
	public void resetSignInView() {

		// reset cancel button
		txtCancel.setTextColor(getResources().getColor(R.color.color_black));
		prefs.setLoginToken(null);

		enableInputs();

		prefs.setLoginEmail(lastEmail);
		prefs.setLoginPassword("");
		autoSignInLayout.setVisibility(View.GONE);
		loginProgress.setVisibility(View.GONE);
		forgotProgress.setVisibility(View.GONE);
		signInLayout.setVisibility(View.VISIBLE);
		passwordField.setText("");
		txtSignIn.setTextColor(getResources().getColor(
				R.color.color_gray_disabled));
		txtSignIn.setText(getResources().getString(R.string.string_signin));

	}

	/**
	 * Back is ignored while a sign-in has the inputs disabled.
	 */
	@Override
	public void onBackPressed() {
		if (signInButton.isEnabled()) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, which the normal branch calls below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		// Notification 10001 is cancelled both through the session's manager, if any, and through
		// the system service.
		if(AppSession.notificationManager!=null){
			AppSession.notificationManager.cancel(10001);
		}
		((NotificationManager)getSystemService(NOTIFICATION_SERVICE)).cancel(10001);

		prefs = new SharedPreferencesUtility(LoginActivity.this);
		Log.d("DEBUG", "LAST EMAIL="+ prefs.getLastEmail());
		Log.i(TAG, "//==========================" + TAG);
		Log.i(TAG, "//==========================" + TAG);

		Log.i(TAG, "//==========================" + TAG);
		Log.i(TAG, "//==========================" + TAG);

		Log.i(TAG, "//==========================" + TAG);
		Log.i(TAG, "//==========================" + TAG);

		AppConfig.versionUpdateInfoShown = false;

		// When the screen is relaunched from recent tasks, the welcome screen opens and this
		// activity closes without building its views.
		if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {

			navigateAfterLogin(true, WelcomeScreenActivity.class.toString(),
					null);
			finish();

		} else if (AppConfig.isLoggingOut) {
			AppConfig.isLoggingOut = false;
			finish();
		} else {

			Bundle extras = this.getIntent().getExtras();
			// getBoolean returns false when "newnot" is missing from non-null extras.
			// newNotification stays null only when there are no extras.
			if (extras != null) {

				newNotification = extras.getBoolean("newnot");
			}

			setContentView(R.layout.yoics_login);
			powerManager = (PowerManager) this
					.getSystemService(Context.POWER_SERVICE);
			// The wake lock must exist before findViews and startAutoSignIn, because resetLoginUi,
			// onPause and onResume call it without a null check.
			wakeLock = powerManager.newWakeLock(
					PowerManager.SCREEN_BRIGHT_WAKE_LOCK, TAG);

			findViews();
			setListeners();
			AppSession.currentActivity = this;
			AppSession.loggedIn = false;

			resetGlobals();

			// Before app initialization, the refresh thread starts only when no device id is
			// stored. After it, the update thread starts only when an update check is due.
			if(!AppConfig.appInitialized){
				if (prefs.getDeviceId() == null) {
						InsightEventManager.getInstance().startRefreshThread(
								getApplicationContext());
				}
			}else{
				if(AppConfig.isUpdateCheckDue(getApplicationContext())){
					InsightEventManager.getInstance().startUpdateThread(getApplicationContext());
				}

			}
			// Runs after findViews, setListeners and resetGlobals, because it fills views and
			// relies on the cleared state.
			startAutoSignIn();
			Log.v(TAG, "xxxxxxxxxxxxxxxxx=" + getLocalIpAddresses());

		}
	}

	/**
	 * The two session flags are left set after destruction. Nothing in this activity clears them.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		running = false;
		AppSession.loginActivityDestroyed = true;
		AppSession.loginSessionEnded = true;

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A tab-rescan request is forwarded to the camera list with the same integer. -1 means the
		// extra is absent.
		if (intent.getIntExtra("tabrescancam", -1) != -1) {

			Intent i = new Intent(this, CamlistTabHostActivity.class);
			i.putExtra("tabrescancam",
					intent.getIntExtra("tabrescancam", -1));
			startActivity(i);
			overridePendingTransition(R.anim.left_in, R.anim.left_in_r);

		} else if (intent.getBooleanExtra("close", false)) {
			// The extra is removed before finishing through navigateAfterLogin(false, ...).
			intent.removeExtra("close");
			AppConfig.isLoggingOut = false;
			AppSession.loggedIn = false;
			navigateAfterLogin(false, null, null);
		} else {

			if (intent.getBooleanExtra("fromcamlist", false)) {
				intent.removeExtra("fromcamlist");
				fromCamlist = true;
			}

			// Logout blanks the stored password and login email, refills the email with lastEmail
			// and shows the manual form.
			if (intent.getBooleanExtra("logout", false)) {
				intent.removeExtra("logout");
				passwordField.setText("");
				prefs.setLoginPassword("");
				AppSession.loggedIn = false;
				prefs.setLoginEmail("");
				emailField.setText(lastEmail);
				signInLayout.setVisibility(View.VISIBLE);
				autoSignInLayout.setVisibility(View.GONE);
			}

			newNotification = intent.getBooleanExtra("newnot", false);

		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Release the wake lock only while a sign-in is in progress
		if (!signInButton.isEnabled() && wakeLock.isHeld()) {
			wakeLock.release();
		}

		// Records this activity as current even when pausing.
		AppSession.currentActivity = this;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Runs resetGlobals again here, after onStart already did.
		resetGlobals();

		window = getWindow();
		// These flags let the window show over the keyguard and wake the screen.
		window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		// Keep the screen on while a sign-in is in progress
		if (!signInButton.isEnabled() && !wakeLock.isHeld()) {
			wakeLock.acquire();
		}

		if (fromCamlist) {
			overridePendingTransition(R.anim.left_out, R.anim.left_out_r);
			fromCamlist = false;
		}

		// With no sign-in running, every indicator returns to idle, in case the screen is left
		// mid-sign-in and shown again.
		if (signInButton.isEnabled()) {
			txtSignIn
					.setTextColor(Color.parseColor(getString(R.color.color_gray_disabled)));
			txtSignIn.setText(R.string.string_signin);
			txtAutoSignIn.setTextColor(Color
					.parseColor(getString(R.color.color_black)));
			txtAutoSignIn.setText(R.string.string_autosignin_process);

			loginProgress.setVisibility(View.GONE);
			autoSignInProgress.setVisibility(View.GONE);
			forgotProgress.setVisibility(View.GONE);

			newAccountButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.btn_background_blue));
			txtForgotPassword.setTextColor(getResources().getColor(
					R.color.color_black));
			txtInfo.setTextColor(getResources().getColor(
					R.color.color_gray_disabled));

		}

		// cancelButton is never disabled in this file, so this branch runs on every resume.
		if (cancelButton.isEnabled()) {
			txtCancel
					.setTextColor(Color.parseColor(getString(R.color.color_gray_disabled)));
			txtCancel.setText(R.string.string_cancel);
		}

		AppSession.currentActivity = this;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// onStart, onResume and onCreate all clear the shared camera state. The last of them to
		// run sets the final values.
		resetGlobals();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

}
