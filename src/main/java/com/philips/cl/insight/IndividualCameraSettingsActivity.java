/*
 * Shows the settings screen for one camera, picked by the "devaddress" intent extra, and rebuilds
 * it on every resume as either an offline layout or an online layout according to the
 * "iscameraoffline" extra. The online layout fills its name field, toggles and software-status
 * label from the settings InsightSettingsManager has cached for that address, from shared
 * preferences and from stored Dropbox tokens. Click handling goes to separate listener classes
 * that get this activity. Pressing back checks the edited name and then either finishes or opens a
 * dialog through showSettingsDialog, which keeps the current dialog in m_dialog. A receiver for
 * the "DiagnosticsSent" broadcast lives from onCreate to onDestroy, while the diagnostics task
 * itself is kept in a static AppConfig field.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.philips.cl.insight.foundationclasses.CameraSettings;
import com.philips.cl.insight.foundationclasses.DropboxUtility;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;

public class IndividualCameraSettingsActivity extends BaseGlobalStateSaverActivity
{
	EditText camNameField;
	
	Button m_btnDeleteCamera;
	
	InsightSettingsManager settingsManager = InsightSettingsManager.getInstance();
	
	Camera camera = null;
	
	SharedPreferencesUtility prefs;
	
	private BroadcastReceiver m_diagnosticsReceiver = null;
	
	private Dialog m_dialog;
	
	private ImageButton m_backButton = null;
	
	/**
	 * Only onBackPressed writes it here, setting STATE_BUSY once an edited name passes validation
	 * and before the rename confirm dialog is shown.
	 */
	int renameState;
	
	private final int STATE_IDLE = 0;
	private final int STATE_BUSY = 1;
	private final int STATE_DONE = 2;
	
	private final int RETRY_COUNT = 2;
	private final int RETRY_DELAY = 2000;
	private final int OPERATION_TIMEOUT = 26000;
	
	/**
	 * Cleared by resetAfterDelay; while it is true, onBackPressed finishes the screen instead of
	 * asking to confirm a rename.
	 */
	volatile boolean finishing;
	
	String devAddress;
	
	/**
	 * Starts true, and onResume rereads it with a default of true, so a missing extra always
	 * yields the offline layout.
	 */
	Boolean camOffline = true;
	
	private Button m_emailDiagnostics;
	
	private TableLayout m_dropboxTable;
	/**
	 * Null means no stored Dropbox access token, which keeps the Dropbox toggle off and resets
	 * AppConfig.isFirstLaunch in onResume.
	 */
	String[] dropboxAccounts;
	
	/**
	 * Holds what the flip toggle shows; for B120 cameras it is the inverse of the cached
	 * flipVertical value.
	 */
	private Boolean m_bImgFlip = false;
	
	private final int CAMERA_OFFLINE = 0;
	
	private final int CAMERA_ONLINE = 1;
	
	private Boolean m_bShowLight = false;
	
	private String m_cameraFWVersion = null;
	
	/**
	 * Runs 10000 ms in total with a tick every 1000 ms, and is cancelled in onDestroy.
	 */
	private CountDownTimer m_timer = new SettingsCountdownTimer(this, 10000, 1000);
		
	/**
	 * Binds the online layout. Requires camera to be non-null, because its name is read without
	 * a check.
	 */
	private void initViews()
	{
		camNameField = (EditText) findViewById(R.id.txtCamName);
		camNameField.setTypeface(Typeface.DEFAULT);
		
		TextView tvCamName = (TextView) findViewById(R.id.txtTopBarTitle);
		
		TextView tvMonitorSoftware = (TextView) findViewById(R.id.txtMonitorSoftware);
		
		m_btnDeleteCamera = (Button) findViewById(R.id.btnDeleteMonitor);

		m_backButton = (ImageButton) findViewById(R.id.backSettings);
						
		m_emailDiagnostics = (Button) findViewById(R.id.btnEmailDiagnostics);
		
		// A status other than FINISHED means an earlier diagnostics task, possibly started from
		// another instance of this screen, is still pending or running, so the button starts
		// disabled.
		if (AppConfig.s_diagnosticsEmailTask != null && AppConfig.s_diagnosticsEmailTask.getStatus() != AsyncTask.Status.FINISHED)
		{
			setEmailEnabled(false);
		}
		
		camNameField.setText("");
		camNameField.append(camera.cameraName);
		
		tvCamName.setText(camera.cameraName);
		
		m_btnDeleteCamera.setOnClickListener(new DeleteMonitorPromptListener(this));

		m_backButton.setOnClickListener(new RenameMonitorClickListener(this));

		m_emailDiagnostics.setOnClickListener(new RefreshClickListener(this));
		
		Intent fwIntent = getIntent();
		// The label is only marked for a firmware update when this extra is present.
		m_cameraFWVersion = fwIntent.getStringExtra("camfwver");
		if (m_cameraFWVersion != null)
		{
			boolean upgradeRequired = false;
				
			// The secondary player is checked only when the primary player is not an M100, and in
			// both branches only local cameras of type 0 are tested for a required upgrade.
			if (AppSession.primaryPlayer != null && AppSession.primaryPlayer.deviceId != null && AppSession.primaryPlayer.deviceId.equalsIgnoreCase("M100"))
			{
				if (camera.cameraLocal && camera.cameraType == 0)
				{
					upgradeRequired = AppConfig.isFirmwareUpgradeRequired(AppSession.primaryPlayer.name, m_cameraFWVersion,
							AppSession.primaryPlayer.note);
				}
				if (upgradeRequired)
				{
					tvMonitorSoftware.setText(getString(R.string.string_software_update));
					tvMonitorSoftware.setTextColor(0xFFFF0000);
				}
			}
			else if (AppSession.secondaryPlayer != null && AppSession.secondaryPlayer.deviceId != null
					&& AppSession.secondaryPlayer.deviceId.equalsIgnoreCase("B120"))
			{
				if (camera.cameraLocal && camera.cameraType == 0)
				{
					upgradeRequired = AppConfig.isFirmwareUpgradeRequired(AppSession.secondaryPlayer.name, m_cameraFWVersion,
							AppSession.secondaryPlayer.note);
				}
				if (upgradeRequired)
				{
					tvMonitorSoftware.setText(getString(R.string.string_software_update));
					tvMonitorSoftware.setTextColor(0xFFFF0000);
				}
			}
		}

		// Each flag keeps its false default when nothing is cached for this address. Example: a
		// B120 camera with cached flipVertical true gets an image-flip toggle that shows off.
		if(devAddress !=null && devAddress !=""  && settingsManager !=null && settingsManager.getCachedSettings(devAddress)!=null) {
			// B120 cameras report the vertical flip setting inverted
			if(settingsManager.getCachedSettings(devAddress).cameraDeviceType.equals("B120")){
				m_bImgFlip = !settingsManager.getCachedSettings(devAddress).imageSettings.flipVertical;
			}else{
				m_bImgFlip = settingsManager.getCachedSettings(devAddress).imageSettings.flipVertical;
			}
			m_bShowLight = settingsManager.getCachedSettings(devAddress).ledSettings.enabled;
			Log.e("isImgFlip",""+m_bImgFlip);
			Log.e("isImgFlipH",""+settingsManager.getCachedSettings(devAddress).imageSettings.flipHorizontal);
			Log.e("isImgFlipV",""+settingsManager.getCachedSettings(devAddress).imageSettings.flipVertical);
		}
		
		ToggleButton toggleSetMainMonitor = (ToggleButton) findViewById(R.id.tglbtnSetMainMonitor);
		// The main-monitor state is looked up by the camera's yoicsDevAddr, not by devAddress.
		toggleSetMainMonitor.setChecked(prefs.isMainMonitor(camera.yoicsDevAddr));
		toggleSetMainMonitor.setOnClickListener(new CameraSharingToggleListener(this));
		
		ToggleButton toggleDropboxSetting = (ToggleButton) findViewById(R.id.tglbtnDropbox);
		
		dropboxAccounts = DropboxUtility.getInstance().loadAccessToken(this, AppSession.loginData.getEmail());
		
		CameraSettings m_CameraSettingsManager = settingsManager.getCachedSettings(devAddress);
		
		// enabled is a Boolean, so it is checked for null before unboxing. Without a
		// stored access token the toggle is always off.
		if (m_CameraSettingsManager != null && m_CameraSettingsManager.dropboxSettings != null
				&& m_CameraSettingsManager.dropboxSettings.enabled != null && dropboxAccounts != null)
		{
			boolean BAutoUploadPreference = prefs.isAutoUploadEnabled(camera.yoicsDevAddr);
				
			// Either source turns the toggle on. Example: Dropbox upload is disabled on the camera
			// but the auto-upload preference is true, so the toggle shows on.
			if (m_CameraSettingsManager.dropboxSettings.enabled || BAutoUploadPreference)
			{
				toggleDropboxSetting.setChecked(true);
			}
			else
			{
				toggleDropboxSetting.setChecked(false);
			}
		}
		else
		{
			toggleDropboxSetting.setChecked(false);
		}

		toggleDropboxSetting.setOnClickListener(new DropboxToggleListener(this));
		
		ToggleButton toggleImgFlip = (ToggleButton) findViewById(R.id.tglbtnImgFlip);
		toggleImgFlip.setChecked(m_bImgFlip);
		toggleImgFlip.setOnClickListener(new ImageFlipToggleListener(this, toggleImgFlip));
		
		ToggleButton toggleShowLight = (ToggleButton) findViewById(R.id.tglbtnShowLight);
		toggleShowLight.setChecked(m_bShowLight);
		toggleShowLight.setOnClickListener(new ShowLightToggleListener(this, toggleShowLight));
		
		OpenMonitorSoftwareListener mOpenMonitorSoftwareLsn = new OpenMonitorSoftwareListener(this);
		
		// The player is picked by matching its deviceId to the cached cameraDeviceType; when both
		// players match, the primary branch wins.
		if (m_CameraSettingsManager != null && m_CameraSettingsManager.cameraDeviceType != null
				&& AppSession.primaryPlayer != null && AppSession.primaryPlayer.deviceId != null
				&& AppSession.primaryPlayer.deviceId.equalsIgnoreCase(m_CameraSettingsManager.cameraDeviceType))
		{

			// Shows the blue "up to date" state when the camera is offline, the player note is not
			// "active", or no upgrade is flagged; only otherwise does it show the red "update"
			// text.
			if (camOffline || !AppSession.primaryPlayer.note.equals("active")
					|| m_CameraSettingsManager == null || m_CameraSettingsManager.upgradeAvailable == null
					|| !m_CameraSettingsManager.upgradeAvailable)
			{
				// Without a cached version string, only the colour changes, and no text or click
				// listener is set.
				if (m_CameraSettingsManager != null && m_CameraSettingsManager.firmwareVersion != null
						&& m_CameraSettingsManager.firmwareVersion.version != null)
				{
					if (m_CameraSettingsManager.firmwareVersion.version.contains("RC"))
					{
						// Rewrites the version field on the object returned by getCachedSettings.
						// Example: "1.2RC3" becomes "1.23".
						m_CameraSettingsManager.firmwareVersion.version = m_CameraSettingsManager.firmwareVersion.version.replaceAll("RC", "");
					}
					tvMonitorSoftware.setText(getString(R.string.string_up_to_date));
					tvMonitorSoftware.setOnClickListener(mOpenMonitorSoftwareLsn);
				}
				tvMonitorSoftware.setTextColor(getResources().getColor(R.color.color_ics_blue));
			}
			else
			{
				tvMonitorSoftware.setText(getString(R.string.string_update));
				tvMonitorSoftware.setTextColor(getResources().getColor(R.color.color_red));
			}
		}
		else if (m_CameraSettingsManager != null && m_CameraSettingsManager.cameraDeviceType != null
				&& AppSession.secondaryPlayer != null && AppSession.secondaryPlayer.deviceId != null
				&& AppSession.secondaryPlayer.deviceId.equalsIgnoreCase(m_CameraSettingsManager.cameraDeviceType))
		{
			
			// Same rules as the primary-player branch above, applied to the secondary player.
			if (camOffline || !AppSession.secondaryPlayer.note.equals("active")
					|| m_CameraSettingsManager == null || m_CameraSettingsManager.upgradeAvailable == null
					|| !m_CameraSettingsManager.upgradeAvailable)
			{
				if (m_CameraSettingsManager != null && m_CameraSettingsManager.firmwareVersion != null
						&& m_CameraSettingsManager.firmwareVersion.version != null)
				{
					if (m_CameraSettingsManager.firmwareVersion.version.contains("RC"))
					{
						m_CameraSettingsManager.firmwareVersion.version = m_CameraSettingsManager.firmwareVersion.version.replaceAll("RC", "");
					}
					tvMonitorSoftware.setText(getString(R.string.string_up_to_date));
					tvMonitorSoftware.setOnClickListener(mOpenMonitorSoftwareLsn);
				}
				tvMonitorSoftware.setTextColor(getResources().getColor(R.color.color_ics_blue));
			}
			else
			{
				tvMonitorSoftware.setText(getString(R.string.string_update));
				tvMonitorSoftware.setTextColor(getResources().getColor(R.color.color_red));
			}
		}
		
		// A view holds one click listener, so this replaces the one set above. Example: an offline
		// camera with an upgrade flagged shows "up to date" in blue, but its clicks go to
		// SoftwareUpdateClickListener.
		if (m_CameraSettingsManager != null && m_CameraSettingsManager.upgradeAvailable != null && m_CameraSettingsManager.upgradeAvailable)
		{
			tvMonitorSoftware.setOnClickListener(new SoftwareUpdateClickListener(this));
		}
		
		// When the feature is off, both the Dropbox table and its divider are removed from the
		// layout.
		if (AppConfig.isDropboxEnabled)
		{
			setDropboxVisibility(View.VISIBLE);
		}
		else
		{
			setDropboxVisibility(View.GONE);
		}
	}
	
	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE and applies it to both
	 * the Dropbox table and its divider.
	 */
	private void setDropboxVisibility(int visible)
	{
		m_dropboxTable = (TableLayout) findViewById(R.id.tlyDropbox);
		m_dropboxTable.setVisibility(visible);
		
		View dropboxDivider = findViewById(R.id.view1);
		dropboxDivider.setVisibility(visible);
	}
	
	/**
	 * The grey text colour is how a disabled button is shown on this screen.
	 */
	private void setEmailEnabled(boolean enabled)
	{
		m_emailDiagnostics.setEnabled(enabled);
		
		if (enabled)
		{
			m_emailDiagnostics.setTextColor(getResources().getColor(R.color.color_black));
		}
		else
		{
			m_emailDiagnostics.setTextColor(getResources().getColor(R.color.color_gray_disabled));
		}
	}

	/**
	 * Binds the offline layout, where the name is a plain label, back finishes at once and delete
	 * uses a request listener rather than a prompt. Requires camera to be non-null.
	 */
	private void initOfflineViews()
	{
		TextView tvCamName = (TextView) findViewById(R.id.txtCamName);
		
		TextView tvCamNameTopBar = (TextView) findViewById(R.id.txtTopBarTitle);
		
		Button deleteCameraButton = (Button) findViewById(R.id.btnDeleteMonitor);

		ImageButton closeSettingsButton = (ImageButton) findViewById(R.id.backSettings);

		tvCamName.setText(camera.cameraName);
		
		tvCamNameTopBar.setText(camera.cameraName);
		
		closeSettingsButton.setOnClickListener(new FinishClickListener(this));
		
		deleteCameraButton.setOnClickListener(new DeleteMonitorRequestListener(this));
	}
	
	/**
	 * Disables the button before the task starts. The task is stored in AppConfig, so a screen
	 * that reopens while it runs also starts with the button disabled.
	 */
	final void startDiagnostics()
	{
		setEmailEnabled(false);
		AppConfig.s_diagnosticsEmailTask = new DiagnosticsEmailTask(this);
		AppConfig.s_diagnosticsEmailTask.execute(camera);
	}

	final void enableEmailDiagnostics()
	{
		setEmailEnabled(true);
	}
	
	/**
	 * The dialog cannot be cancelled with back or an outside touch, so only its Yes or No button
	 * closes it.
	 */
	public Dialog createConfirmDialog(String topTitle, String bottomMessage)
	{
		LayoutInflater factory = LayoutInflater.from(this);
			
		final View alertDialogView = factory.inflate(R.layout.dialog_general_confirm, null);
	
		TextView tvConfirmTitle = (TextView) alertDialogView.findViewById(R.id.txtConfirmTitle);
		TextView tvConfirmMessage = (TextView) alertDialogView.findViewById(R.id.txtConfirmMessage);
		tvConfirmTitle.setText(topTitle);
		tvConfirmMessage.setText(bottomMessage);
		
		Dialog changeDialog = new Dialog(this, R.style.CustomAlertDialogTheme);
		changeDialog.setContentView(alertDialogView);
		changeDialog.setCanceledOnTouchOutside(false);
		changeDialog.setCancelable(false);
		
		Button btnConfirmDialogNo = (Button) alertDialogView.findViewById(R.id.btnConfirmNo);
		btnConfirmDialogNo.setOnClickListener(new DialogDismissFinishListener(this, changeDialog));
		Button btnConfirmDialogYes = (Button) alertDialogView.findViewById(R.id.btnConfirmYes);
		btnConfirmDialogYes.setOnClickListener(new ConfirmActionListener(this, changeDialog));
			
		return changeDialog;
	}
	
	/**
	 * Does nothing while isActive() is false. With an unlisted dialogType, m_dialog keeps its
	 * earlier value, and that value is what gets shown.
	 */
	void showSettingsDialog(int dialogType, String topMsg, String bottomMsg)
	{
		if (isActive())
		{
			switch (dialogType)
			{
				case R.layout.dialog_camera_connection_lost:
					m_dialog = createCameraConnectionLostDialog(this, topMsg, bottomMsg, true);
					break;
				case R.layout.dialog_error_warning:
					// The error flag is true only when the bottom message is exactly the
					// string_error text.
					if (bottomMsg.equals(getString(R.string.string_error)))
					{
						m_dialog = createErrorWarningDialog(this, topMsg, bottomMsg, true);
					}
					else
					{
						m_dialog = createErrorWarningDialog(this, topMsg, bottomMsg, false);
					}
					break;
				case R.layout.dialog_uploader_account_not_setup_dropbox:
					m_dialog = createAccountSetupDialog(this, dialogType, topMsg, bottomMsg);
					break;
				case R.layout.dialog_login_successful:
					m_dialog = createLoginSuccessDialog(this, topMsg, bottomMsg, false);
					break;
				case R.layout.dialog_general_confirm:
					// A general confirm request whose title is the software-update string gets the
					// upgrade dialog instead of the plain confirm dialog.
					if (topMsg.equals(getString(R.string.string_software_update)))
					{
						m_dialog = createSoftwareUpdateDialog(topMsg, bottomMsg);
					}
					else
					{
						m_dialog = createConfirmDialog(topMsg, bottomMsg);
					}
					break;
				default:
					break;
			}
		
			m_dialog.show();
		}
	}
	
	/**
	 * Clears finishing at once, then posts DelayedDialogRemover to run after the given number of
	 * milliseconds on a Handler tied to the calling thread's looper.
	 */
	public void resetAfterDelay(long time, int dialogType)
	{
		finishing = false;
		Handler handler = new Handler();
		handler.postDelayed(new DelayedDialogRemover(this, dialogType), time);
	}
	
	/**
	 * Builds the confirm layout with its buttons relabelled as upgrade and remind-me, and with its
	 * own listeners.
	 */
	public Dialog createSoftwareUpdateDialog(String topTitle, String bottomMessage)
	{
		LayoutInflater factory = LayoutInflater.from(this);
			
		final View alertDialogView = factory.inflate(R.layout.dialog_general_confirm, null);
	
		TextView tvConfirmTitle = (TextView) alertDialogView.findViewById(R.id.txtConfirmTitle);
		TextView tvConfirmMessage = (TextView) alertDialogView.findViewById(R.id.txtConfirmMessage);
		Button btnConfirmYes = (Button) alertDialogView.findViewById(R.id.btnConfirmYes);
		btnConfirmYes.setText(R.string.string_upgrade);

		Button btnConfirmNo = (Button) alertDialogView.findViewById(R.id.btnConfirmNo);
		btnConfirmNo.setText(R.string.string_remind_me);

		tvConfirmTitle.setText(topTitle);
		tvConfirmMessage.setText(bottomMessage);
		// Scans every camera node, not just this one. The message becomes the update description
		// when any camera of the player's device type needs a firmware upgrade. The loop variable
		// hides the camera field.
		boolean upgradeRequired = false;
		if (AppSession.primaryPlayer != null && AppSession.primaryPlayer.deviceId != null
				&& AppSession.primaryPlayer.deviceId.equalsIgnoreCase("M100"))
		{
			for (Camera camera : AppSession.cameraNodes)
			{
				CameraSettings cs = InsightSettingsManager.getInstance().getCachedSettings(camera.yoicsDevAddr);
				if (cs != null && cs.firmwareVersion != null && cs.firmwareVersion.version != null
						&& AppConfig.isFirmwareUpgradeRequired(AppSession.primaryPlayer.name, cs.firmwareVersion.version,
								AppSession.primaryPlayer.note)
						&& AppSession.primaryPlayer.deviceId.equalsIgnoreCase(cs.cameraDeviceType))
				{
					upgradeRequired = true;
					break;
				}
			}
		}
		if (AppSession.secondaryPlayer != null && AppSession.secondaryPlayer.deviceId != null
				&& AppSession.secondaryPlayer.deviceId.equalsIgnoreCase("B120"))
		{
			for (Camera camera : AppSession.cameraNodes)
			{
				CameraSettings cs = InsightSettingsManager.getInstance().getCachedSettings(camera.yoicsDevAddr);
				if (cs != null && cs.firmwareVersion != null && cs.firmwareVersion.version != null
						&& AppConfig.isFirmwareUpgradeRequired(AppSession.secondaryPlayer.name, cs.firmwareVersion.version,
								AppSession.secondaryPlayer.note)
						&& AppSession.secondaryPlayer.deviceId.equalsIgnoreCase(cs.cameraDeviceType))
				{
					upgradeRequired = true;
					break;
				}
			}
		}
		
		if (upgradeRequired)
		{
			tvConfirmMessage.setText(getString(R.string.string_software_update_desc));
		}
		Dialog changeDialog = new Dialog(this, R.style.CustomAlertDialogTheme);
		changeDialog.setContentView(alertDialogView);
		changeDialog.setCanceledOnTouchOutside(false);
		changeDialog.setCancelable(false);
		
		btnConfirmYes.setOnClickListener(new ResetAndFinishListener(this, changeDialog));
		btnConfirmNo.setOnClickListener(new SyncTimeListener(this, changeDialog));		
			
		return changeDialog;
	}
	
	/**
	 * Applies only to the online layout. An unchanged name finishes the screen, an empty name
	 * turns the hint red, and the reserved names "M100" and "M100-" are cleared with a
	 * reserved-name hint. A valid new name asks for confirmation, and anything else shows an error
	 * dialog.
	 */
	@Override
	public void onBackPressed()
	{
		String cameraName = "";
		
		if (!camOffline)
		{
			cameraName = camNameField.getText().toString();
			
			Camera tempCamera = AppConfig.findCameraById(devAddress);
			
			if (tempCamera != null) 
			{
				if (tempCamera.cameraName.equals(cameraName))
				{
					finish();
				}
				else
				{
					if (cameraName.length() == 0)
					{
						camNameField.setHintTextColor(0xFFFF0000);						
						camNameField.requestFocus();
					}
					else if (cameraName.equals("M100-") || cameraName.equals("M100"))
					{
						camNameField.setText("");
						camNameField.setHintTextColor(0xFFFF0000);
						camNameField.requestFocus();
						camNameField.setHint(getString(R.string.string_m100_reserved));
					}
					else if (cameraName.matches("[ a-zA-Z0-9!@\u0092_-]+"))
					{
						renameState = STATE_BUSY;
						
						if (!finishing)
						{
							showSettingsDialog(R.layout.dialog_general_confirm, 
									getString(R.string.string_rename_monitor_confirm_title), 
									getString(R.string.string_rename_monitor_confirm_message));
						}
						else
						{
							finish();
						}
					}
					else
					{
						camNameField.requestFocus();
						showSettingsDialog(R.layout.dialog_error_warning, getString(R.string.string_monitor_name_failed), 
								getString(R.string.string_monitor_name_failed_desc));
					}
				}
			}
			else
			{
				finish();
			}
		}
		else
		{
			finish();
		}
		
		// Runs after every branch above, so when finishing is set the screen closes even after the
		// empty-name or error paths.
		if (finishing)
		{
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{		
		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		
		// Without session data the screen cannot be built, so it closes at once.
		if (AppSession.loginData == null || AppSession.cameraNodes == null)
		{
			finish();
			return;
		}
		
		if (savedInstanceState != null)
		{
			devAddress = savedInstanceState.getString("devAddress");
			camera = savedInstanceState.getParcelable("tempCamera");
			camOffline = savedInstanceState.getBoolean("isCamOffline");
			settingsManager = InsightSettingsManager.getInstance();
		}
		else
		{
			devAddress = getIntent().getStringExtra("devaddress");
			camera = AppConfig.findCameraById(devAddress);
			camOffline = getIntent().getBooleanExtra("iscameraoffline", true);
		}
		
		prefs = new SharedPreferencesUtility(this);
			
		m_diagnosticsReceiver = new DiagnosticsReceiver(this);
		IntentFilter broadcastFilter = new IntentFilter();
		broadcastFilter.addAction("DiagnosticsSent");
		registerReceiver(m_diagnosticsReceiver, broadcastFilter);
		
		// Reread after the restore branch, so the intent extra replaces any devAddress and camera
		// taken from the saved state.
		devAddress = getIntent().getStringExtra("devaddress");
		camera = AppConfig.findCameraById(devAddress);
		setOptionsMenu(true, R.menu.opt_menu_logout);
	}
	
	@Override
	protected void onDestroy()
	{
		// Exceptions from unregistering are ignored, and the field is nulled so a later call will
		// not unregister the receiver a second time.
		m_timer.cancel();
		try
		{
			if (m_diagnosticsReceiver != null)
			{
				unregisterReceiver(m_diagnosticsReceiver);
				m_diagnosticsReceiver = null;
			}
		}
		catch (IllegalArgumentException e)
		{
		}
		catch (Exception e)
		{
		}
		super.onDestroy();
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		devAddress = savedInstanceState.getString("devAddress");
		camera = savedInstanceState.getParcelable("tempCamera");
		// onResume runs after this and sets camOffline again from the intent extra.
		camOffline = savedInstanceState.getBoolean("isCamOffline");
		
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// The layout and all bindings are rebuilt on each resume, so the toggles reflect whatever
		// settings are cached at that time.
		camOffline = getIntent().getBooleanExtra("iscameraoffline", true);
		if(camOffline)
		{
			setContentView(R.layout.individual_offlinecam_settings);
			this.initOfflineViews();
		}
		else
		{
			setContentView(R.layout.individual_onlinecam_settings);
			this.initViews();
		}

		dropboxAccounts = DropboxUtility.getInstance().loadAccessToken(IndividualCameraSettingsActivity.this,
				AppSession.loginData.getEmail());

		// Shows the login-success dialog only once per stored token. isFirstLaunch stays false
		// while no token exists, and the first resume that finds one sets it to true and shows the
		// dialog.
		if (dropboxAccounts == null)
		{
			AppConfig.isFirstLaunch = false;
		}
		if (dropboxAccounts != null && !AppConfig.isFirstLaunch)
		{
			AppConfig.isFirstLaunch = true;
			String title = getString(R.string.string_login_success_title);
			String message = getString(R.string.string_login_success_message);
			showSettingsDialog(R.layout.dialog_login_successful, title, message);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState)
	{
		super.onSaveInstanceState(savedInstanceState);
		
		// These keys must match the ones read in onCreate and onRestoreInstanceState.
		savedInstanceState.putString("devAddress", devAddress);
		savedInstanceState.putParcelable("tempCamera", camera);
		savedInstanceState.putBoolean("isCamOffline", camOffline);
	}
	
}
