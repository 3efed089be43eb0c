/*
 * Second step of reconfiguration, where the user picks a Wi-Fi network and enters its password.
 * Each onStart rebinds the views and listeners and starts a WifiScanTask with this activity;
 * onStop cancels it and clears the active flag. validateAndConnect checks the password against the
 * security type derived from the scan capabilities. A valid password is saved in preferences and
 * encoded with buildWifiConfigString, and the result goes to step three together with the BSSID
 * and device address. The back key returns to step one, and the jmdnstimeout extra of a new intent
 * selects the normal or failure description.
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

public class DevReConfStepTwoActivity extends BaseGlobalStateSaverActivity
{

	SharedPreferencesUtility prefs;

	private Button backButton = null;
	Button nextButton = null;
	ScanResult selectedNetwork = null;
	EditText passwordField = null;
	private TextView descriptionText = null;
	FrameLayout wifiCredentialLayout = null;
	FrameLayout openCredentialLayout = null;
	CheckBox hidePasswordBox = null;
	private String password = null;
	private WifiScanTask scanTask = null;
	/**
	 * Set in onStart and cleared in onStop.
	 */
	boolean active = true;
	private ImageView errorInfoIcon = null;
	private PowerManager.WakeLock wakeLock = null;
	private PowerManager powerManager = null;
	/**
	 * Filled in onCreate from AppSession.loginData.getEmail() and used as the last part of the
	 * saved-password key.
	 */
	String deviceId = null;

	private String wifiConfigString = null;

	/**
	 * This dialog cannot be cancelled; its two buttons go to WirelessSettingsListener and
	 * DismissRetryListener.
	 */
	private Dialog createWifiNotConnectedDialog(String warningMsg, String subMsg)
	{
		Dialog dialog = null;
		LayoutInflater qrInflater = LayoutInflater.from(this);
		View dialogView = qrInflater.inflate(R.layout.dialog_wifi_not_connected_dev_setup, null);
		dialog = new Dialog(this, R.style.CustomAlertDialogTheme);
		dialog.setContentView(dialogView);
		((TextView) dialogView.findViewById(R.id.txtMessage)).setText(warningMsg);
		((TextView) dialogView.findViewById(R.id.txtSubMessage)).setText(subMsg);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		((Button) dialogView.findViewById(R.id.btnDialogSettings)).setOnClickListener(new WirelessSettingsListener(this, dialog));
		((Button) dialogView.findViewById(R.id.btnDialogWifiBack)).setOnClickListener(new DismissRetryListener(this, dialog));
		return dialog;
	}

	/**
	 * Type codes come from getSecurityType: 1 WEP, 2 and 4 WPA with TKIP or CCMP, 3 and 5 WPA2
	 * with TKIP or CCMP. Anything else, including -1, gets the OPEN_NONE tag. For example type 5,
	 * ssid "Home" and password "secret12" give "WIFI:T:WPAPSK2_AES;S:Home;P:secret12;;4:8:##".
	 */
	private String buildWifiConfigString(int securityType, String ssid, String password)
	{
		String wifiTag = "OPEN_NONE";

		switch(securityType)
		{
		case 1:
			wifiTag = "WEP_SHARED";
			break;
		case 2:
			wifiTag = "WPAPSK_TKIP";
			break;
		case 3:
			wifiTag = "WPAPSK2_TKIP";
			break;
		case 4:
			wifiTag = "WPAPSK_AES";
			break;
		case 5:
			wifiTag = "WPAPSK2_AES";
			break;
		default:
			wifiTag = "OPEN_NONE";
		}

		// Open networks ignore the password, send a single space after "P:" and report its length
		// as 0. Type -1 is not 0, so it still takes the password form below.
		if(securityType == 0)
		{
			return "WIFI:T:" + wifiTag + ";S:" + ssid + ";P: " + ";;" + ssid.length() + ":0:" + "##";
		}

		return "WIFI:T:" + wifiTag + ";S:" + ssid + ";P:" + password + ";;" + ssid.length() + ":" + password.length() + ":" + "##";
	}

	private void initViews()
	{
		passwordField = (EditText) findViewById(R.id.etxtWiFiPasswd);
		passwordField.setTypeface(Typeface.DEFAULT);
		descriptionText = (TextView) findViewById(R.id.txtDevSetStepTwoDescr);

		backButton = (Button) findViewById(R.id.ibtnBtmBarBack);
		nextButton = (Button) findViewById(R.id.ibtnBtmBarNext);
		nextButton.setEnabled(false);
		nextButton.setVisibility(View.INVISIBLE);
		wifiCredentialLayout = (FrameLayout) findViewById(R.id.flayWiFiCredential);
		openCredentialLayout = (FrameLayout) findViewById(R.id.flayWiFiCredentialOpen);

		hidePasswordBox = (CheckBox) findViewById(R.id.chkHideWifiPasswd);
		errorInfoIcon = (ImageView) findViewById(R.id.imgWifiConnErrInfo);
	}

	void validateAndConnect(ScanResult sn)
	{
		// Open networks skip every password check, and no password is saved for them.
		if(getSecurityType(selectedNetwork.capabilities) == 0)
		{
			wifiConfigString = buildWifiConfigString(getSecurityType(selectedNetwork.capabilities), selectedNetwork.SSID, password);
			navigateTo(true, DevReConfStepThreeActivity.class.toString());
		}
		else
		{
			if(passwordField.length() != 0)
			{
				// WEP key
				if(sn.capabilities.toString().contains("WEP") && !(((passwordField.length() == 10 || passwordField.length() == 26) && isHexPassword(passwordField.getText().toString())) || ((passwordField.length() == 5 || passwordField.length() == 13) && isAsciiPassword(passwordField.getText().toString()))))
				{
					passwordField.setText("");
					passwordField.setHint(getString(R.string.string_wep_valid_password_desc));
					passwordField.setHintTextColor(Color.RED);
					passwordField.requestFocus();
				}
				else if(sn.capabilities.toString().contains("WPA") && (passwordField.length() < 8 || passwordField.length() > 64))
				{
					passwordField.setText("");
					passwordField.setHint(getString(R.string.string_wpa_valid_password_desc));
					passwordField.setHintTextColor(Color.RED);
					passwordField.requestFocus();
				}
				else
				{
					// Five- or thirteen-character ASCII WEP keys are converted to hex for the
					// config string, so "abcde" becomes "6162636465". Hex keys are passed through
					// unchanged.
					if(sn.capabilities.toString().contains("WEP") && (passwordField.length() == 5 || passwordField.length() == 13))
					{
						password = toHex(passwordField.getText().toString());
					}
					else
					{
						password = passwordField.getText().toString();
					}

					String wifi_ssid = null;

					// The preference key is BSSID_type_deviceId, and the label "WPA/WPA2 PSK"
					// contains "WPA2", so it must be tested before plain "WPA". An "Unknown" label
					// matches none of the branches and leaves the key null.
					if(getSecurityLabel(sn.capabilities.toString()).contains("WEP"))
					{
						wifi_ssid = sn.BSSID.toString() + "_" + "WEP" + "_" + deviceId;
					}
					else if(getSecurityLabel(sn.capabilities.toString()).contains("WPA2"))
					{
						wifi_ssid = sn.BSSID.toString() + "_" + "WPA2" + "_" + deviceId;
					}
					else if(getSecurityLabel(sn.capabilities.toString()).contains("WPA"))
					{
						wifi_ssid = sn.BSSID.toString() + "_" + "WPA" + "_" + deviceId;
					}

					// What is saved is the text as typed, not the hex form placed in the config
					// string.
					prefs.saveWifiPassword(wifi_ssid, passwordField.getText().toString());
					wifiConfigString = buildWifiConfigString(getSecurityType(selectedNetwork.capabilities), selectedNetwork.SSID, password);
					navigateTo(true, DevReConfStepThreeActivity.class.toString());
				}
			}
			else
			{
				passwordField.setText("");
				passwordField.setHint(getString(R.string.string_required));
				passwordField.setHintTextColor(Color.RED);
				passwordField.requestFocus();
			}
		}
	}

	/**
	 * Tests are substring checks in a fixed order. WEP wins first, then WPA2-PSK is checked before
	 * WPA-PSK, so "[WPA-PSK-CCMP][WPA2-PSK-CCMP]" gives 5. Within each PSK family TKIP is tested
	 * before CCMP, so "[WPA2-PSK-TKIP+CCMP]" gives 3. A PSK string with neither cipher form stays
	 * -1, and a string with none of the three markers gives 0.
	 */
	final int getSecurityType(String capabilities)
	{
		int type = -1;

		// First check WEP
		if(capabilities.contains("WEP"))
		{
			type = 1;
		}
		else if(capabilities.contains("WPA2-PSK"))
		{
			// Second check WPA2 and associated Encryption method
			if(capabilities.contains("WPA2-PSK-TKIP"))
			{
				type = 3;
			}
			// Third check if AES
			else if(capabilities.contains("WPA2-PSK-CCMP"))
			{
				type = 5;
			}
		}
		else if(capabilities.contains("WPA-PSK"))
		{
			// Fourth check WPA and associated Encryption method then check if
			// TKIP or AES
			if(capabilities.contains("WPA-PSK-TKIP"))
			{
				type = 2;
			}
			else if(capabilities.contains("WPA-PSK-CCMP"))
			{
				type = 4;
			}
		}
		else
		// If not of the type above must be open
		{
			type = 0;
		}

		return type;
	}

	final void displayDialog(int dialogId, String title, String subMessage)
	{
		// Dialogs are shown only while isActive() reports true; otherwise the call does nothing.
		if(isActive())
		{
			Dialog dialog = null;

			switch(dialogId)
			{
			case R.layout.dialog_wifi_not_connected_dev_setup:
				dialog = createWifiNotConnectedDialog(title, subMessage);
				break;
			default:
				break;
			}

			dialog.show();
		}
	}

	/**
	 * Case-insensitive check against the hex digit table; an empty string returns true.
	 */
	private boolean isHexPassword(String passString)
	{
		boolean ret = true;

		String passUpper = passString.toUpperCase();

		for(int i = 0; i < passUpper.length(); i++)
		{
			if("0123456789ABCDEF".indexOf(passUpper.charAt(i)) < 0)
			{
				ret = false;
				break;
			}
		}

		return ret;
	}

	/**
	 * Accepts only printable ASCII codes 32 to 126, and an empty string returns true.
	 */
	private boolean isAsciiPassword(String passString)
	{
		boolean ret = true;

		String passUpper = passString.toUpperCase();

		for(int i = 0; i < passUpper.length(); i++)
		{
			if(passUpper.charAt(i) < 32 || passUpper.charAt(i) > 126)
			{
				ret = false;
				break;
			}
		}

		return ret;
	}

	private void setClickListeners()
	{
		nextButton.setOnClickListener(new StepTwoCheckListener(this));
		backButton.setOnClickListener(new StepTwoBackListener(this));
		hidePasswordBox.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
		errorInfoIcon.setOnClickListener(new StepTwoErrorInfoListener(this));
	}

	/**
	 * Each character code is split into its high and low hex digits, so 'a' (97) gives 97/16=6 and
	 * 97%16=1, which is "61". This is reached only after isAsciiPassword has passed, so every code
	 * is 32 to 126 and both digits fall inside the table.
	 */
	private String toHex(String arg)
	{
		String result = "";
		for(int i = 0; i < arg.length(); i++)
		{
			result += "0123456789ABCDEF".charAt(arg.charAt(i) / 16);
			result += "0123456789ABCDEF".charAt(arg.charAt(i) % 16);
		}
		return result;
	}

	/**
	 * Maps the numeric type to a display label. Both WPA2 types give "WPA/WPA2 PSK", both WPA
	 * types give "WPA PSK", and -1 gives "Unknown".
	 */
	public String getSecurityLabel(String capabilities)
	{
		String security = "Unknown";

		int securityInt = getSecurityType(capabilities);

		if(securityInt == 1)
		{
			security = "WEP";
		}
		else if(securityInt == 5 || securityInt == 3)
		{
			security = "WPA/WPA2 PSK";
		}
		else if(securityInt == 4 || securityInt == 2)
		{
			security = "WPA PSK";
		}
		else if(securityInt == 0)
		{
			security = "Open";
		}

		return security;
	}

	void navigateTo(boolean addNextActivity, String activityName)
	{
		if(addNextActivity)
		{
			if(activityName.toString().equals(DevReConfStepThreeActivity.class.toString()))
			{
				Intent intent = new Intent(DevReConfStepTwoActivity.this, DevReConfStepThreeActivity.class);

				// Step three passes the BSSID and device address on to step four and reads
				// wificfgstring as its raw string.
				intent.putExtra("wifirouterbssid", selectedNetwork.BSSID);
				intent.putExtra("wificfgstring", wifiConfigString);
				intent.putExtra("reconfigdevaddress", getIntent().getStringExtra("reconfigdevaddress"));

				startActivity(intent);

				overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
			}
			else if(activityName.toString().equals(DevReConfStepTwoErrorInfoActivity.class.toString()))
			{
				Intent intent = new Intent(DevReConfStepTwoActivity.this, DevReConfStepTwoErrorInfoActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
			}
			else if(activityName.equals(android.provider.Settings.ACTION_WIRELESS_SETTINGS))
			{
				if(Build.VERSION.SDK_INT >= 14)
				{
					startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
				}
				else
				{
					startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				}

				overridePendingTransition(R.anim.left_in, R.anim.left_in_r);
			}
		}
		else
		{
			Intent intent = new Intent(DevReConfStepTwoActivity.this, DevReConfStepOneActivity.class);
			intent.putExtra("jmdnstimeout", false);
			startActivity(intent);
			// Unlike the forward paths, going back finishes this activity.
			finish();

			overridePendingTransition(R.anim.left_out, R.anim.left_out_r);
		}
	}

	@Override
	public void onBackPressed()
	{
		navigateTo(false, null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.dev_setup_step_two);

		ImageButton settingsBackBtn = (ImageButton) findViewById(R.id.backSettings);
		settingsBackBtn.setVisibility(View.GONE);

		TextView title = (TextView) findViewById(R.id.txtTopBarTitle);
		title.setText(getString(R.string.string_setup));

		deviceId = AppSession.loginData.getEmail();

		prefs = new SharedPreferencesUtility(DevReConfStepTwoActivity.this);

		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "DevReConfStepTwo");
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialogAtActivityLevel = null;

		CustomWaitDialog.Builder builder = new CustomWaitDialog.Builder(this);

		switch(id)
		{
		// A wait dialog keyed by its message's string id that the user cannot cancel; any other id
		// returns null.
		case R.string.getting_wifi_info:
			builder.setMessage(getString(R.string.getting_wifi_info));
			dialogAtActivityLevel = builder.create();
			dialogAtActivityLevel.setCancelable(false);
			break;

		default:
			dialogAtActivityLevel = null;
		}

		return dialogAtActivityLevel;
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);

		// Step three always sends this flag as false, so the failure text and error icon appear
		// only when another caller sets it true.
		if(intent.getBooleanExtra("jmdnstimeout", false))
		{
			descriptionText.setText(getString(R.string.string_dev_setup_step_two_fail_desc));
			errorInfoIcon.setVisibility(View.VISIBLE);
		}
		else
		{
			descriptionText.setText(getString(R.string.string_dev_setup_step_two_desc));
			errorInfoIcon.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		if(wakeLock.isHeld())
		{
			wakeLock.release();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if(!wakeLock.isHeld())
		{
			wakeLock.acquire();
		}
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		active = true;

		// Views and listeners are rebound on every start, and a new scan begins each time; onStop
		// cancels it.
		initViews();
		setClickListeners();

		scanTask = new WifiScanTask(this);
		scanTask.execute(0);
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		active = false;

		if(scanTask != null)
		{
			scanTask.cancel(true);
			scanTask = null;
		}
	}
}
