/*
 * Drives the Wi-Fi credentials step of camera setup. onStart finds the views, attaches listeners
 * and starts a WifiScanTask2, which onStop cancels again. handleScanResult checks the password
 * typed for the selected network and saves it under a key built from BSSID, security kind and user
 * id. It then encodes the credentials with buildWifiConfigString and passes them to step three
 * through navigateTo. getSecurityType turns a scan capabilities string into a numeric mode that
 * both the encoder and getSecurityLabel use, and a screen-bright wake lock is held only between
 * onResume and onPause.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.philips.cl.custom.CustomWaitDialog;
import com.philips.cl.insight.foundationclasses.YoicsLoginData;

/**
 * Setup step 2: camera setup: Wifi credentials step
 */
public class DevSetupStepTwoActivity extends BaseGlobalStateSaverActivity {
	private Button buttonBack = null;
	Button buttonNext = null;
	private TextView descriptionView = null;
	/**
	 * Created fresh in every onStart and cancelled and cleared in onStop, so at most one scan runs
	 * while the screen is visible.
	 */
	private WifiScanTask2 wifiScanTask = null;
	private ImageView errorInfoIcon = null;
	FrameLayout credentialLayout = null;
	CheckBox hidePasswordCheck = null;
	/**
	 * True between onStart and onStop, and reset in onStop after the scan is cancelled.
	 */
	boolean isActive = true;
	/**
	 * Email of the logged-in user, taken in onCreate from the saved state or the session; it forms
	 * part of the key under which Wi-Fi passwords are saved.
	 */
	String userId = null;
	/**
	 * Encoded credentials produced by buildWifiConfigString and handed to step three as the
	 * "wificfgstring" extra.
	 */
	private String wifiCfgString = null;
	private PowerManager.WakeLock wakeLock = null;
	private PowerManager powerManager = null;
	SharedPreferencesUtility preferences3;
	EditText passwordField = null;
	FrameLayout credentialOpenLayout = null;
	/**
	 * Network being configured: its capabilities pick the security mode, its SSID goes into the
	 * config string and its BSSID into the "wifirouterbssid" extra.
	 */
	ScanResult scanResult = null;
	/**
	 * Password as sent to the camera: WEP keys typed as 5 or 13 ASCII characters are converted to
	 * hex first, and other passwords are kept as typed.
	 */
	private String wifiPassword = null;

	/**
	 * Targets are matched against Class.toString() text (such as "class
	 * ...DevSetupStepThreeActivity") or the settings action string, and a forward target matching
	 * none of them does nothing. The backward branch never reads target, so onBackPressed can pass
	 * null.
	 */
	void navigateTo(boolean forward, String target) {
		Intent intentNext = null;

		if (forward) {
			if (target.toString().equals(DevSetupStepThreeActivity.class.toString())) {
				intentNext = new Intent(DevSetupStepTwoActivity.this, DevSetupStepThreeActivity.class);
				// Carries the caller's "fromcamlist" flag forward unchanged, defaulting to false
				// when it is absent.
				intentNext.putExtra("fromcamlist", getIntent().getBooleanExtra("fromcamlist", false));
				intentNext.putExtra("wifirouterbssid", scanResult.BSSID);
				intentNext.putExtra("wificfgstring", wifiCfgString);

				DevSetupStepTwoActivity.this.startActivity(intentNext);
				DevSetupStepTwoActivity.this.overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
			} else if (target.toString().equals(DevSetupStepTwoErrorInfoActivity.class.toString())) {
				intentNext = new Intent(DevSetupStepTwoActivity.this, DevSetupStepTwoErrorInfoActivity.class);
				intentNext.putExtra("fromcamlist", getIntent().getBooleanExtra("fromcamlist", false));

				DevSetupStepTwoActivity.this.startActivity(intentNext);
				DevSetupStepTwoActivity.this.overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
			} else if (target.equals(Settings.ACTION_WIRELESS_SETTINGS)) {
				// From API 14 on, the general settings screen is opened instead of the wireless
				// settings screen.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					intentNext = new Intent(Settings.ACTION_SETTINGS);
				} else {
					intentNext = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				}
				DevSetupStepTwoActivity.this.startActivity(intentNext);
				DevSetupStepTwoActivity.this.overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
			}
		} else {
			// Going back starts step one again with "jmdnstimeout" false and finishes this screen,
			// rather than only popping it.
			intentNext = new Intent(DevSetupStepTwoActivity.this, DevSetupStepOneActivity.class);
			intentNext.putExtra("jmdnstimeout", false);

			DevSetupStepTwoActivity.this.startActivity(intentNext);
			DevSetupStepTwoActivity.this.finish();
			DevSetupStepTwoActivity.this.overridePendingTransition(R.anim.left_out, R.anim.left_out_r);
		}
	}

	void showSharingDialog(int layoutId, String action) {
		Dialog alertDialog = null;

		// Only the sharing-successful layout produces a dialog here.
		if (layoutId == R.layout.dialog_sharing_successful) {
			alertDialog = createSuccessDialog(action);
		}
		alertDialog.show();
	}

	/**
	 * Build the Wi-Fi configuration string with the Wi-Fi network credentials.
	 * 
	 * @param securityMode
	 *            The Wi-Fi network's security type.
	 * @param ssid
	 *            The Wi-Fi SSID.
	 * @param password
	 *            The Wi-Fi network's password.
	 * @return The Wi-Fi configuration string.
	 */
	private String buildWifiConfigString(int securityMode, String ssid, String password) {
		String retWifiSetupString = "";
		String wifiMode = "OPEN_NONE";

		String blankData = ";;";

		// Modes 1 to 5 follow getSecurityType's numbering; any other value, including -1, is
		// encoded as OPEN_NONE.
		switch (securityMode) {
		case 1:
			wifiMode = "WEP_SHARED";
			break;
		case 2:
			wifiMode = "WPAPSK_TKIP";
			break;
		case 3:
			wifiMode = "WPAPSK2_TKIP";
			break;
		case 4:
			wifiMode = "WPAPSK_AES";
			break;
		case 5:
			wifiMode = "WPAPSK2_AES";
			break;
		default:
			wifiMode = "OPEN_NONE";
			break;
		}
		// with no security type, a space (' ') is sent as the password
		if (securityMode == 0) {
			// Example: mode 0 with SSID "Home" gives "WIFI:T:OPEN_NONE;S:Home;P: ;;4:0:##+". The
			// password argument is never read on this path, so it may be null.
			retWifiSetupString = "WIFI:T:" + wifiMode + ";S:" + ssid + ";P:" + " " + blankData + ssid.length()
					+ ":" + 0 + ":##+";
		} else {
			// Example: mode 4, SSID "Home" and password "secret12" give
			// "WIFI:T:WPAPSK_AES;S:Home;P:secret12;;4:8:##+", where the trailing numbers are the
			// SSID and password lengths.
			retWifiSetupString = "WIFI:T:" + wifiMode + ";S:" + ssid + ";P:" + password + blankData + ssid.length()
					+ ":" + password.length() + ":##+";
		}
		AppConfig.logMessage("DevSetupStepTwo", Log.VERBOSE, "WifiCfgString built, mode : " + wifiMode);
		return retWifiSetupString;
	}

	/**
	 * Initialize views.
	 */
	private void initViews() {
		// find the views
		passwordField = (EditText) findViewById(R.id.etxtWiFiPasswd);
		passwordField.setTypeface(Typeface.DEFAULT);

		descriptionView = (TextView) findViewById(R.id.txtDevSetStepTwoDescr);

		buttonBack = (Button) findViewById(R.id.ibtnBtmBarBack);
		buttonNext = (Button) findViewById(R.id.ibtnBtmBarNext);

		buttonNext.setEnabled(false);
		buttonNext.setVisibility(View.INVISIBLE);

		credentialLayout = (FrameLayout) findViewById(R.id.flayWiFiCredential);
		credentialOpenLayout = (FrameLayout) findViewById(R.id.flayWiFiCredentialOpen);

		hidePasswordCheck = (CheckBox) findViewById(R.id.chkHideWifiPasswd);

		errorInfoIcon = (ImageView) findViewById(R.id.imgWifiConnErrInfo);
	}

	void handleScanResult(ScanResult result) {
		// Open networks (type 0) skip every password check. For secured ones an empty field gets a
		// red "required" hint. A WEP key must be 10 or 26 hex digits or 5 or 13 printable ASCII
		// characters, and a key for a network whose capabilities mention WPA must be 8 to 64
		// characters long. A rejected key is cleared, replaced by a red hint and focused, and the
		// method returns without navigating.
		if (getSecurityType(scanResult.capabilities) == 0) {// open network
			wifiCfgString = buildWifiConfigString(getSecurityType(scanResult.capabilities), scanResult.SSID,
					wifiPassword);
			navigateTo(true, DevSetupStepThreeActivity.class.toString());
		} else {
			if (passwordField.length() != 0) {
				// check if the password corresponds to the network type
				if (result.capabilities.toString().contains("WEP")
						&& !((passwordField.length() == 10 || passwordField.length() == 26) && isHexPassword(passwordField
								.getText().toString())
								|| ((passwordField.length() == 5 || passwordField.length() == 13) && isAsciiPassword(passwordField
										.getText().toString())))) {
					passwordField.setText("");
					passwordField.setHint(getString(R.string.string_wep_valid_password_desc));
					passwordField.setHintTextColor(Color.RED);
					passwordField.requestFocus();
					return;
				} else if (result.capabilities.toString().contains("WPA")
						&& (passwordField.length() < 8 || passwordField.length() > 64)) {
					passwordField.setText("");
					passwordField.setHint(getString(R.string.string_wpa_valid_password_desc));
					passwordField.setHintTextColor(Color.RED);
					passwordField.requestFocus();
					return;
				}

				// A 5 or 13 character WEP key passed the checks above as ASCII, so it is
				// hex-encoded, while a 10 or 26 digit key is already hex. Example: "abcde" becomes
				// "6162636465".
				if (result.capabilities.toString().contains("WEP")
						&& (passwordField.length() == 5 || passwordField.length() == 13)) {
					wifiPassword = toHexString(passwordField.getText().toString());
				} else {
					wifiPassword = passwordField.getText().toString();
				}

				// The key is the BSSID, the security kind and the user id joined by underscores,
				// as in "<BSSID>_WPA2_<userId>". WPA2 is tested before WPA because the label
				// "WPA/WPA2 PSK" contains both. The labels "Open" and "Unknown" leave the key
				// null.
				String wifiConfigId = null;
				if (getSecurityLabel(result.capabilities.toString()).contains("WEP")) {
					wifiConfigId = result.BSSID.toString() + "_" + "WEP" + "_" + userId;
				} else if (getSecurityLabel(result.capabilities.toString()).contains("WPA2")) {
					wifiConfigId = result.BSSID.toString() + "_" + "WPA2" + "_" + userId;
				} else if (getSecurityLabel(result.capabilities.toString()).contains("WPA")) {
					wifiConfigId = result.BSSID.toString() + "_" + "WPA" + "_" + userId;
				}

				// Stored as typed, not in the hex form sent to the camera.
				preferences3.saveWifiPassword(wifiConfigId, passwordField.getText().toString());

				wifiCfgString = buildWifiConfigString(getSecurityType(scanResult.capabilities), scanResult.SSID,
						wifiPassword);
				errorInfoIcon.setVisibility(View.INVISIBLE);
				navigateTo(true, DevSetupStepThreeActivity.class.toString());
			} else {
				passwordField.setText("");
				passwordField.setHint(getString(R.string.string_required));
				passwordField.setHintTextColor(Color.RED);
				passwordField.requestFocus();
				return;
			}

		}

	}

	/**
	 * Set listeners.
	 */
	private void setListeners() {
		buttonNext.setOnClickListener(new DevSetupStepTwoRetryListener(this));
		buttonBack.setOnClickListener(new DevSetupStepTwoBackListener(this));
		hidePasswordCheck.setOnCheckedChangeListener(new DevSetupStepTwoPasswordToggleListener(this));
		errorInfoIcon.setOnClickListener(new DevSetupStepTwoErrorInfoListener(this));
	}

	// security types: 0 open, 1 WEP shared, 2 WPA-PSK TKIP, 3 WPA2-PSK TKIP,
	// 4 WPA-PSK AES, 5 WPA2-PSK AES, -1 unknown
	final int getSecurityType(String capabilities) {
		int secType = -1;
		if (capabilities.contains("WEP")) {
			secType = 1;
		} else if (capabilities.contains("WPA2-PSK")) {
			if (capabilities.contains("WPA2-PSK-TKIP")) {
				secType = 3;
			} else if (capabilities.contains("WPA2-PSK-CCMP")) {
				secType = 5;
			}
		} else if (capabilities.contains("WPA-PSK")) {
			if (capabilities.contains("WPA-PSK-TKIP")) {
				secType = 2;
			} else if (capabilities.contains("WPA-PSK-CCMP")) {
				secType = 4;
			}
		} else {
			secType = 0;
		}

		return secType;
	}

	/**
	 * True when every character is 0-9 or A-F after upper-casing, so case is ignored; an empty
	 * string returns true.
	 */
	private boolean isHexPassword(String input) {
		boolean ret = true;
		input = input.toUpperCase();
		final String hexvals = "0123456789ABCDEF";
		for (int i = 0; i < input.length(); i++) {
			if (hexvals.indexOf(input.charAt(i)) < 0) {
				ret = false;
				break;
			}
		}

		return ret;
	}

	/**
	 * True when every character lies in the printable range 32 to 126; an empty string returns
	 * true.
	 */
	private boolean isAsciiPassword(String input) {
		boolean ret = true;
		input = input.toUpperCase();
		short ascStart = 32;
		short ascFinish = 126;
		for (int i = 0; i < input.length(); i++) {
			char in = input.charAt(i);
			if (in < ascStart || in > ascFinish) {
				ret = false;
				break;
			}
		}

		return ret;
	}

	/**
	 * Writes each character as two upper-case hex digits of its code, high digit first: 'a' is 97,
	 * and 97/16 = 6 and 97%16 = 1 give "61".
	 */
	private String toHexString(String asciiPaswd) {
		String ret = "";
		final char[] HEX_CHAR = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		for (int i = 0; i < asciiPaswd.length(); i++) {
			char temp = asciiPaswd.charAt(i);
			ret += HEX_CHAR[temp / 16];
			ret += HEX_CHAR[temp % 16];
		}

		return ret;
	}

	private Dialog createSuccessDialog(String message) {
		LayoutInflater li = LayoutInflater.from(DevSetupStepTwoActivity.this);
		View promptsView = li.inflate(R.layout.dialog_sharing_successful, null);

		final Dialog alertDialog = new Dialog(DevSetupStepTwoActivity.this, R.style.CustomAlertDialogTheme);
		alertDialog.setContentView(promptsView);
		TextView msgTxtView = (TextView) promptsView.findViewById(R.id.txtSharingSuccessMsg);
		msgTxtView.setText(message);
		// The dialog cannot be closed by Back or by an outside touch, so only the OK button's
		// DevSetupStepTwoCancelListener handles it.
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setCancelable(false);
		Button button = (Button) promptsView.findViewById(R.id.btnSharingSuccessDialogOk);
		button.setOnClickListener(new DevSetupStepTwoCancelListener(this, alertDialog));

		return alertDialog;
	}

	/**
	 * Folds the six numeric types into four labels: 3 and 5 become "WPA/WPA2 PSK", and 2 and 4
	 * become "WPA PSK". -1 falls through to "Unknown".
	 */
	public String getSecurityLabel(String capabilities) {
		String sec = "Unknown";
		final int secType = getSecurityType(capabilities);

		// translate our security type to a string
		switch (secType) {
		case 1:
			sec = "WEP";
			break;
		case 5:
		case 3:
			sec = "WPA/WPA2 PSK";
			break;
		case 4:
		case 2:
			sec = "WPA PSK";
			break;
		case 0:
			sec = "Open";
			break;
		default:// use the string set above for unknown
			break;
		}
		return sec;
	}

	@Override
	public void onBackPressed() {
		navigateTo(false, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before any content is set, which is why it comes
		// ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// NOTE: do this after requestWindowFeature!
		setContentView(R.layout.dev_setup_step_two);

		ImageButton backSettingsButton = (ImageButton) findViewById(R.id.backSettings);
		backSettingsButton.setVisibility(View.GONE);

		TextView topBarText = (TextView) findViewById(R.id.txtTopBarTitle);
		topBarText.setText(getString(R.string.string_setup));

		// After recreation the email comes from the saved login-data parcel; on a fresh start it
		// comes from the session's login data.
		if (savedInstanceState != null) {
			userId = ((YoicsLoginData) savedInstanceState.getParcelable(AppConfig.yLogDataKey)).getEmail();
		} else {
			userId = AppSession.loginData.getEmail();
		}

		preferences3 = new SharedPreferencesUtility(this);

		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		// The lock is only created here; onResume acquires it and onPause releases it.
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "DevSetupStepTwo");
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		CustomWaitDialog.Builder builder = new CustomWaitDialog.Builder(this);

		switch (id) {
		// The string resource id doubles as the dialog id, and any other id returns null.
		case R.string.getting_wifi_info:
			builder.setMessage(getString(R.string.getting_wifi_info));
			dialog = builder.create();
			dialog.setCancelable(false);
			break;
		}

		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// A "jmdnstimeout" extra of true switches the description to its failure text and shows
		// the error icon; otherwise the normal text returns and the icon is hidden.
		if (intent.getBooleanExtra("jmdnstimeout", false) == true) {
			descriptionView.setText(getString(R.string.string_dev_setup_step_two_fail_desc));
			errorInfoIcon.setVisibility(View.VISIBLE);
		} else {
			descriptionView.setText(getString(R.string.string_dev_setup_step_two_desc));
			errorInfoIcon.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The isHeld checks keep acquire and release paired across pause and resume.
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (!wakeLock.isHeld()) {
			wakeLock.acquire();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		isActive = true;
		initViews();
		setListeners();

		// A new task is created on each start, matching the cancel-and-clear in onStop.
		wifiScanTask = new WifiScanTask2(this);
		wifiScanTask.execute(0);
	}

	@Override
	protected void onStop() {
		super.onStop();

		isActive = false;

		if (wifiScanTask != null) {
			// Cancelling with interruption and then dropping the reference lets the next onStart
			// create its own task.
			wifiScanTask.cancel(true);
			wifiScanTask = null;
		}
	}
}
