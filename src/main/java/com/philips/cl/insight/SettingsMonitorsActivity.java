/*
 * Shows the per-camera alert settings list, with a global alerts button, and keeps it fresh while
 * the screen is visible. onCreate builds the views, registers MyReceiver and starts a Timer that
 * runs SettingsMonitorTimeoutTask. onResume sorts AppSession.cameraNodes, redraws the list, starts
 * one ThumbnailLoadTask per camera in state 0 and, when AppConfig.isUpdating, runs
 * syncAlertSetting on a new thread. Row clicks in onClick either open a detail screen or record
 * selectedAddress, alertType and activeToggle before starting an apply task. onPause and onStop
 * stop the timer; onPause also cancels the thumbnail tasks, and onDestroy additionally nulls
 * pendingTasks and unregisters the receiver.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.ToggleButton;

import com.philips.cl.insight.foundationclasses.AlertType;
import com.philips.cl.insight.foundationclasses.CameraSettings;
import com.philips.cl.insight.foundationclasses.DropboxUtility;
import com.philips.cl.insight.foundationclasses.InsightEventManager;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.logging.CrashLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;

import net.garnenix.service.NotificationAPIManager;

public class SettingsMonitorsActivity extends BaseGlobalStateSaverActivity  implements Button.OnClickListener {

	public static int maxSensitivity = 90;
	public static int alertLimit = 200;

	String logTag = "SettingsMonitors";

	ListView listView;
	/**
	 * Device address of the row last acted on. The set*Alert methods read this field rather than
	 * taking an address, so onClick assigns it before calling them.
	 */
	public String selectedAddress = null;
	
	View selectedView = null;
	
	MyReceiver receiver;



	private Button alertsButton = null;
	public AudioAlarmSettings monitorState = null;
	public MotionAlarmSettings notificationId = null;
	public String alertType = null;
	/**
	 * Set together with alertType in onClick just before an apply task is built, so both describe
	 * the toggle that task was started for.
	 */
	public ToggleButton activeToggle = null;
	boolean loading = false;
	
	SettingsAdapter adapter;
	Timer refreshTimer;
	SharedPreferencesUtility prefsUtility;

	String[] sharedDevices = null;
 
	/**
	 * Maps a camera's yoicsDevAddr to its latest ThumbnailLoadTask, so there is at most one entry
	 * per address. onDestroy sets it to null, which is why the methods that use it check for null
	 * first.
	 */
	Map pendingTasks = new HashMap();

	/**
	 * Set by setupListeners when no notification API manager exists but a config load was flagged.
	 * It lets syncAlertSetting go ahead with a token even when there is still no manager.
	 */
	boolean forceAlerts = false;
	
	/**
	 * onResume restarts polling only while this is false, and stopPolling clears it whenever it
	 * cancels a timer.
	 */
	boolean monitorRunning = false;
	boolean active = true;

	/**
	 * Cancels any earlier timer first, so only one polling timer exists at a time. The task runs
	 * first after 30 000 ms and then every 10 000 ms on the timer's own thread, for example at 30
	 * s, 40 s and 50 s after the call.
	 */
	private void startPolling() {
		
		stopPolling();
		
		refreshTimer = new Timer();

		refreshTimer.schedule(new SettingsMonitorTimeoutTask(this), 30 * 1000, 10 * 1000);

	}

	/**
	 * A second call does nothing, because the timer is nulled after cancel. monitorRunning is
	 * cleared only when a timer actually existed.
	 */
	final void stopPolling() {
		
		if (refreshTimer != null) {
			
			monitorRunning = false;
			
			refreshTimer.cancel();
			refreshTimer = null;
			
		}
	}

	/**
	 * Must run after setContentView and before setupListeners, which attaches a listener to
	 * alertsButton.
	 */
	private void initViews() {
		listView = (ListView)findViewById(R.id.listViewSettings);
        listView.setCacheColorHint(0);
		adapter = new SettingsAdapter(this);
        listView.setAdapter(adapter);
		
		alertsButton = (Button)findViewById(R.id.btnEnDisableAlt);

	}

	// Starts the event update thread and blocks for a few seconds to let it run.
	private void waitForEventSync() {

		InsightEventManager.getInstance().startUpdateThread(getApplicationContext());

		try {
			// Blocks whichever thread calls it for 4 s: the thread onResume starts for it.
			Thread.sleep(4000);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Setting AppConfig.isLoaded to false uses up that flag, so only the first setup after it was
	 * set, while no manager exists, turns forceAlerts on. The button then shows the current
	 * AppConfig.isNotificationEnabled state.
	 */
	private void setupListeners() {
		
    	if ((AppSession.notificationApiManager == null) && AppConfig.isLoaded) {
    		
    		AppConfig.isLoaded = false;
    		
    		forceAlerts = true;
    	
    	}

		alertsButton.setOnClickListener(new NotificationToggleListener2(this));

		updateAlertButton(AppConfig.isNotificationEnabled);
		
		
	}
	
	/**
	 * Reads the stored notification token. When it is missing, waits for the event sync and reads
	 * it again; the wait is skipped only when the app is paused and no Google account is present.
	 * If a token exists, and either a manager exists or forceAlerts is set, and notifications are
	 * currently off, it switches the button on and starts SettingsNotificationTask with that
	 * token.
	 */
	private void syncAlertSetting() {
    	
    	String token = prefsUtility.getNotificationToken();
    	
		if (token == null) {
			
			if (AppConfig.isPaused) {
				
				if (AppConfig.hasGoogleAccount(getApplicationContext())) {
					waitForEventSync();
				}
				
			} else {
				waitForEventSync();
			}
			
			token = prefsUtility.getNotificationToken();
			
		}
		
		// The manager is created only when default-on is off, no token was found, no manager
		// exists yet and login data is present. The login email fills both of the first two
		// arguments.
		if (!AppConfig.isDefaultOn && (token == null) && (AppSession.notificationApiManager == null) && (AppSession.loginData != null)) {
			AppSession.notificationApiManager = new NotificationAPIManager(AppSession.loginData.getEmail(), AppSession.loginData.getEmail(), 
					AppConfig.notificationBaseUrl, AppConfig.encryptionKey, AppConfig.isAnalyticsEnabled, AppSession.apiManager.getToken());
		}

		// Equivalent to token != null && (manager != null || forceAlerts).
		if (((token != null) && (AppSession.notificationApiManager != null)) || ((token != null) && forceAlerts)) {

			if(!AppConfig.isNotificationEnabled){

				final String foundToken = token;
				// onResume runs this on its own thread, so the button and the task start on the
				// UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The negated flag is read when the runnable runs on the UI thread, not
						// when it is posted.
						updateAlertButton(!AppConfig.isNotificationEnabled);

						new SettingsNotificationTask(SettingsMonitorsActivity.this, !AppConfig.isNotificationEnabled).execute(foundToken);
					}
				});
			}

		}

	}

	/**
	 * Picks the dialog factory by the layout id passed as nID. Nothing is shown while isActive()
	 * is false.
	 */
	void showAlertDialog(int nID, String title, String message, Object extras) {

		if (isActive()) {

			Dialog d = null;

			switch(nID) {
				case R.layout.dialog_camera_connection_lost:
					d = createCameraConnectionLostDialog(this, title, message, null);
					break;

				case R.layout.dialog_error_warning:
					d = createErrorWarningDialog(this, title, message, null);
					break;

				case R.layout.dialog_login_successful:
					d = createLoginSuccessDialog(this, title, message, false);
					break;

				case R.layout.dialog_uploader_account_not_setup:
					d = createAccountSetupDialog(this, R.layout.dialog_uploader_account_not_setup, title, message);
					break;

				case R.layout.dialog_uploader_account_not_setup_dropbox:
					d = createAccountSetupDialog(this, R.layout.dialog_uploader_account_not_setup_dropbox, title, message);
					break;

				default:
					break;
			}

			d.show();

		}
	}

	/**
	 * Starts a thumbnail load only when no task is recorded for the address, or the recorded one
	 * has FINISHED. A pending or running task therefore blocks a duplicate. Once onDestroy has
	 * nulled the map, the method does nothing.
	 */
	public void startCameraTask(Camera camera) {
		
		if (pendingTasks != null) {
			
			if (!pendingTasks.containsKey(camera.yoicsDevAddr) || (((ThumbnailLoadTask)pendingTasks.get(camera.yoicsDevAddr)).getStatus() == AsyncTask.Status.FINISHED)) {
				
				runCameraTask(camera);
				
			}
		}
	}

    /**
     * Changes only the button's text, text colour and background; AppConfig is not touched.
     */
    public void updateAlertButton(boolean notificationEnabled) {
    	
		if (notificationEnabled) {
			alertsButton.setText(getString(R.string.string_alerts_enabled));
			alertsButton.setTextColor(getResources().getColor(R.color.color_white));
			alertsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_blue_selector));
		} else {
			alertsButton.setText(getString(R.string.string_alerts_disabled));
			alertsButton.setTextColor(getResources().getColor(R.color.color_black));
			alertsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_selector));
		}
		
	}
    
	/**
	 * The task is stored before execute, so a startCameraTask call arriving while it runs sees it.
	 * Any earlier entry for the same address is replaced without being cancelled.
	 */
	public void runCameraTask(Camera camera) {
		
		ThumbnailLoadTask task = new ThumbnailLoadTask(this, camera);
		
		pendingTasks.put(camera.yoicsDevAddr, task);

		task.execute();
				
	}
	
	/**
	 * Unlike onDestroy, this leaves the map in place and empty, so the next refreshCameraStates
	 * starts new tasks for every camera in state 0.
	 */
	public void cancelPendingTasks() {

		if (pendingTasks != null) {
			

			Iterator itr = pendingTasks.values().iterator();
			
			while(itr.hasNext()) {

				ThumbnailLoadTask task = (ThumbnailLoadTask)itr.next();
				
				task.cancel(true);
			}
			
			pendingTasks.clear();
		}
		
	}

	/**
	 * The loading dialog is removed only once no monitor is running; the list is redrawn either
	 * way.
	 */
	@Override
	public void onSettingsCompleted() {

		
		if (!InsightSettingsManager.getInstance().isAnyMonitorRunning()) {
			removeDialog(R.string.loading_camera_settings);
		}

		adapter.notifyDataSetChanged();
		
	}

	@Override
	public void onSettingsUpdated() {
	
		// Same check as onSettingsCompleted; this callback also removes the updating dialog.
		if (!InsightSettingsManager.getInstance().isAnyMonitorRunning()) {
			removeDialog(R.string.loading_camera_settings);
		}
		
		// The updating dialog stays while CameraListActivity.pendingUpdates is above zero.
		if (CameraListActivity.pendingUpdates <= 0) {
			removeDialog(R.string.updating_camera_settings);
		}

		adapter.notifyDataSetChanged();

	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		CrashLogger.logDebug(logTag, "14024", "onActivityResult : "+ requestCode + " resultCode : "+ resultCode);

		// Only request code 100 refreshes the button, from the flag as it now stands.
		if (100 == requestCode) {

			updateAlertButton(AppConfig.isNotificationEnabled);
			
		} 
	}

	/**
	 * When AppSession.isBusy is set, it clears the flag and reopens the camera-list tab host with
	 * tabrescancam 0 before finishing.
	 */
	public void onBackPressed() {
		
		if (AppSession.isBusy) {
			
			AppSession.isBusy = false;

			Intent camListTabHost = new Intent(this, CamlistTabHostActivity.class);
			camListTabHost.putExtra("tabrescancam", 0);
			startActivity(camListTabHost);
			
		}
		
		// Recording cameras are removed only when every one of them is in cameraNodes and Wi-Fi is
		// connected. An empty recordingList passes containsAll and removes nothing.
		if (AppConfig.isWifiConnected && AppSession.cameraNodes.containsAll(AppSession.recordingList)) {
			AppSession.cameraNodes.removeAll(AppSession.recordingList);	
		}
		finish();
		
	}
	
	/**
	 * uploadAlert carries the firstTime flag computed in onClick. Each alert type uses its own
	 * apply task class, and each is built for selectedAddress.
	 */
	public void setAudioAlert(boolean uploadAlert) {	
		SettingsApplyTask applyTask = new SettingsApplyTask(this, selectedAddress, uploadAlert);
		applyTask.execute();	
	}

	public void setMotionAlert(boolean uploadAlert) {	
		SecondarySettingApplyTask applyTask = new SecondarySettingApplyTask(this, selectedAddress, uploadAlert);
		applyTask.execute();	
	}

	public void setTemperatureAlert(boolean uploadAlert) {
		TertiarySettingApplyTask applyTask = new TertiarySettingApplyTask(this, selectedAddress, uploadAlert);
		applyTask.execute();
	}

	@Override
	public void onClick(View target) {

		// The adapter stores the device address on each clickable view under this tag key; the
		// Camera is then looked up by that address.
		String devAddress = (String)target.getTag(R.string.viewtag_settings_adapter_device_address);
		Camera camera = AppConfig.findCameraById(devAddress);
		ToggleButton toggle = null;
				
		switch(target.getId()) {

			case R.id.tlyCamName:
        	
				CameraSettings settings = InsightSettingsManager.getInstance().getCachedSettings(camera.yoicsDevAddr);

				Intent i = new Intent(this, IndividualCameraSettingsActivity.class); 
				
				selectedAddress = devAddress; 

				// Any cameraState other than 0 is passed as offline.
				i.putExtra("iscameraoffline", (camera.cameraState != 0));
				i.putExtra("devaddress", devAddress); 
				
				// The firmware version is passed only when settings, firmwareVersion and its version
				// are all present.
				if (settings!= null && settings.firmwareVersion != null && settings.firmwareVersion.version != null) {
					
					i.putExtra("camfwver", settings.firmwareVersion.version);
					
				}
				
				startActivity(i);

				break;
				
			// firstTime is true only when the toggle is now on, AppConfig.isDefaultOn is set, and
			// the cached settings hold dropbox settings that are disabled. For example, with the
			// toggle checked, default-on true and dropboxSettings.enabled false,
			// setMotionAlert(true) runs; if the toggle is unchecked, it is always false.
			case R.id.tglbtnMotionAlert:

				toggle = (ToggleButton)target;
		
				boolean firstTime = false;
				if(toggle.isChecked()){
					if(AppConfig.isDefaultOn){
						CameraSettings camSettings = InsightSettingsManager.getInstance().getCachedSettings(devAddress);
						if(camSettings.dropboxSettings!=null && !camSettings.dropboxSettings.enabled){
							firstTime = true;
						}
					}
				}

				selectedAddress = devAddress;
				alertType =  AlertType.MotionAlert.getValue();
				activeToggle  = toggle;
				setMotionAlert(firstTime);

				break;

			  			  
			// Same firstTime rule as the motion toggle, applied to the audio alert.
			case R.id.tglbtnSoundAlert:
				toggle = (ToggleButton)target;
				boolean firstTime1 = false;
				if(toggle.isChecked()){
					if(AppConfig.isDefaultOn){
						CameraSettings camSettings = InsightSettingsManager.getInstance().getCachedSettings(devAddress);
						if(camSettings.dropboxSettings!=null && !camSettings.dropboxSettings.enabled){
							firstTime1 = true;
						}
					}
				}
				selectedAddress = devAddress;
				alertType =  AlertType.AudioAlert.getValue();
				activeToggle  = toggle;
				setAudioAlert(firstTime1);

				break;

			// Same firstTime rule as the motion toggle, applied to the temperature alert.
			case R.id.tglbtnTemperatureAlert:
				toggle = (ToggleButton)target;

				boolean firstTime2 = false;
				if(toggle.isChecked()){
					if(AppConfig.isDefaultOn){
						CameraSettings camSettings = InsightSettingsManager.getInstance().getCachedSettings(devAddress);
						if(camSettings.dropboxSettings!=null && !camSettings.dropboxSettings.enabled){
							firstTime2 = true;
						}
					}
				}

				selectedAddress = devAddress;
				alertType =  AlertType.TemperatureAlert.getValue();
				activeToggle  = toggle;
				setTemperatureAlert(firstTime2);
				break;
				
			// When switched on, a stored setting value that is not empty starts an enabling
			// SharingToggleTask with it; an empty value just shows the shares table. When switched
			// off, a sharing list of exactly one entry only hides the table; any other list, or
			// none, starts a disabling task.
			case R.id.tglbtnCamShareMonitor:
				
				TableLayout tblShares = (TableLayout)target.getTag(R.string.viewtag_settings_adapter_object);
				
				if (((ToggleButton)target).isChecked()) {
					
					String settingValue = InsightSettingsManager.getInstance().getSettingValue(devAddress, "");
					
					if (settingValue.length() > 0) {
						
						SharingToggleTask task = new SharingToggleTask(this, devAddress, true, settingValue);
						
						task.execute();
						
					} else {
						tblShares.setVisibility(View.VISIBLE);
					}
					
				} else {
					
					CameraSettings cs = InsightSettingsManager.getInstance().getCachedSettings(devAddress);
					
					if ((cs.sharingList != null) && (cs.sharingList.size() == 1)) {
						tblShares.setVisibility(View.GONE);
					} else {
						SharingToggleTask task = new SharingToggleTask(this, devAddress, false,  null);						
						task.execute();
					}
					
				}
				
				break;
								
			case R.id.tlyMotionSensitivity:
			
				Intent intentMotionSensitivity = new Intent(this, MotionSetupActivity.class);
				
				intentMotionSensitivity.putExtra("devaddress", devAddress); 
				
				startActivity(intentMotionSensitivity);
				
				break;
				
			case R.id.tlyAudioSensitivity:
			
				Intent intentAudioSensitivity = new Intent(this, AudioAlertActivity.class);
				
				intentAudioSensitivity.putExtra("devaddress", devAddress); 

				startActivity(intentAudioSensitivity);

				break;

			case R.id.tlyTemperature:

				Intent intentTemperature = new Intent(this, TemperatureActivity.class);

				intentTemperature.putExtra("devaddress", devAddress);

				startActivity(intentTemperature);

				break;

			case R.id.tlyHumidity:

				startActivity(new Intent(this, HumidityActivity.class));

				break;
				
			case R.id.tlySharingList:
				
				Intent shareIntent = new Intent(this, YoicsDeviceSharingActivity.class);
				
				shareIntent.putExtra("devaddress", devAddress);
				
				startActivity(shareIntent);
				
				break;
		}

	}
 
	/**
	 * Finishes at once without building anything when login data or the camera list is missing, so
	 * the later steps and the other lifecycle methods can rely on both.
	 */
	@SuppressWarnings({ "unchecked" })
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		if ((AppSession.loginData == null) || (AppSession.cameraNodes == null)) {
			finish();
			return ;
		}

		prefsUtility = new SharedPreferencesUtility(this);

		setOptionsMenu(true, R.menu.opt_menu_logout);

		setContentView(R.layout.setting_turn_onoff_alert);

		initViews();
		setupListeners();


		// Scroll to the camera passed in by the parent tab, if any.
		if (getIntent().getBundleExtra("parentbundle") != null) {


			String devAddress = getIntent().getBundleExtra("parentbundle").getString("devaddress");

			if (devAddress != null) {

				Camera camera = AppConfig.findCameraById(devAddress);

				if (camera != null) {

					// The camera's index in AppSession.cameraNodes is used as the list position.
					listView.setSelection(AppSession.cameraNodes.indexOf(camera));
				}
			}
		}

		IntentFilter filter = new IntentFilter(AppConfig.noThanksBroadcastAction);
		
		// An IllegalArgumentException from registration is printed and onCreate goes on to start
		// polling.
		try {

			receiver = new MyReceiver(this);
				
			registerReceiver(receiver, filter);
		
		} catch (IllegalArgumentException e) {

			e.printStackTrace();
		
		}
		
		startPolling();
			
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();

		// Cancels every thumbnail task, then nulls the map, which turns later startCameraTask
		// calls into no-ops.
		if (pendingTasks != null) {
			
			Iterator itr = pendingTasks.values().iterator();
			
			while(itr.hasNext()) {

				ThumbnailLoadTask task = (ThumbnailLoadTask)itr.next();
				
				task.cancel(true);
			}
			
			pendingTasks.clear();
			pendingTasks = null;
		}
			
		// Unregistering can throw, for example when registration failed in onCreate; the exception
		// is printed so that stopPolling still runs.
		try {
			
			unregisterReceiver(receiver);
			receiver = null;
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		stopPolling();

	}

	@Override
	protected void onPause() {
		
		// Tasks and the timer are stopped before the superclass pause runs.
		cancelPendingTasks();

		stopPolling();

		super.onPause();
	}


	@Override
	protected void onResume() {

		super.onResume();

		if (!monitorRunning) {
			startPolling();
		}

		// Shows the loading dialog while any monitor runs; otherwise it shows the updating dialog
		// when updates are pending.
		if (InsightSettingsManager.getInstance().isAnyMonitorRunning()) {

			showDialog(R.string.loading_camera_settings);

		} else if (CameraListActivity.pendingUpdates > 0) {
			
			showDialog(R.string.updating_camera_settings);
			
		}


		// A null result sets AppConfig.isFirstLaunch to false; a non-null result sets it to true.
		sharedDevices = DropboxUtility.getInstance().loadAccessToken(this, AppSession.loginData.getEmail());
		if(sharedDevices==null){
			AppConfig.isFirstLaunch = false;
		}
		
		if(sharedDevices!=null){
			if(!AppConfig.isFirstLaunch){
				AppConfig.isFirstLaunch = true;
			}
		}
		// Sorting happens before notifyDataSetChanged, so the list is drawn in the new order.
		AppConfig.sortCameras(AppSession.cameraNodes);

		adapter.notifyDataSetChanged();

		refreshCameraStates();
		if(AppConfig.isUpdating) {
			// Its wait for the event sync runs off the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					syncAlertSetting();
				}
			}).start();
		}
	}

	/**
	 * Only cameras with cameraState 0, which onClick treats as online, get a thumbnail task.
	 * startCameraTask skips any camera whose task is still running.
	 */
	public void refreshCameraStates() {
				
		for (Camera camera  : AppSession.cameraNodes) {
			
			if (camera.cameraState == 0) {
				
				 startCameraTask(camera);
				 
			}
		}
				
	}

	@Override
	protected void onStop() {
		
		super.onStop();
		
		stopPolling();

	}

	/**
	 * Keeps a direct reference to the activity that registered it. For the no-thanks action
	 * carrying extras, it redraws the button from the current flag and starts
	 * SettingsNotificationTask with that flag and the stored token, which may be null.
	 */
	public static class MyReceiver extends BroadcastReceiver {

		final SettingsMonitorsActivity activity;
		
		public MyReceiver(SettingsMonitorsActivity activity) {
			this.activity = activity;
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			if (intent.getAction().equals(AppConfig.noThanksBroadcastAction) && (intent.getExtras() != null)) {
        		
				activity.updateAlertButton(AppConfig.isNotificationEnabled);

				String deviceId = activity.prefsUtility.getNotificationToken();        			
				new SettingsNotificationTask(activity, AppConfig.isNotificationEnabled).execute(deviceId);        		
    		}
			
		}
		
	}
	
}
