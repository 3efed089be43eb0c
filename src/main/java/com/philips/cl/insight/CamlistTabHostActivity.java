/*
 * Hosts a two-tab screen, with a camera list in tab 0 and an alert list in tab 1, and keeps it in
 * step with notification intents, timers, Dropbox callbacks and a UDP listener. onCreate reads the
 * "newnot" extra, builds the tabs, installs a handler in AppSession.timerHandler, wires click
 * listeners, marks the camera tab as selected, registers the Dropbox handler and starts a 5-second
 * status timer. A tab's enabled flag marks selection: the selected tab is disabled and the other
 * one is enabled. onNewIntent sends notification and delete intents to the alert tab and other
 * intents to the camera tab, posting numbered messages to AppSession.uiHandler. onResume restarts
 * the refresh timer if it was stopped and starts a UDP listener thread; onPause closes udpSocket.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.philips.cl.insight.foundationclasses.InsightEventManager;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;

import java.net.DatagramSocket;
import java.util.Timer;

public class CamlistTabHostActivity extends TabActivity implements DropboxStatusListener, DropboxAccountListener {
	private static String logTag = "CamlistTabHost" ;
	
	/**
	 * These indexes are 1-based and are always used minus 1 as widget child positions, so
	 * secondTabIndex - 1 = 1 is the alert tab.
	 */
	private final int firstTabIndex = 1;
	private final int secondTabIndex = 2; 
	
	TabHost tabHost = null;
	private ImageView notificationTabIcon = null;
	
	TextView cameraOptionText = null;
	LinearLayout cameraTypeLayout = null;
	private LinearLayout myCamLayout = null;
	private LinearLayout friendCamLayout = null;
	LinearLayout blankSpaceLayout = null;
	private Window window;
	/**
	 * 1 means my cameras and 2 means friends' cameras, as set by setCamListMode; onNewIntent acts
	 * on notification and delete intents only in mode 1.
	 */
	int camListMode = 1;
	/**
	 * Stays null when the launching intent has no extras, and is then forwarded as is to the
	 * camera list tab.
	 */
	private Boolean newNotification = null;
	
	boolean active = false; 
	boolean pendingRefresh = false;
	boolean visible = false;
	boolean listenerAttached = false;
	Timer tabTimer; 
	Timer refreshTimer;
	boolean timersStarted = false;
	String pendingAddress = "";
	boolean tabsReady = false;
	
	boolean destroyed = false;
	
	boolean resumed; 
	
	public DatagramSocket udpSocket;
	Handler handler;
	Dialog dialog;
	String lastValue;
	
	FrameLayout pullToRefreshLayout;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The framework requires window features to be requested before content is set, so this
        // must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);    
        super.onCreate(savedInstanceState);
		Log.i(logTag, "//==========================" + logTag) ;
		
		Bundle receivedExtra = getIntent().getExtras();
		if(receivedExtra!=null) {
			// getBoolean gives false when the key is absent; the cast only boxes the value.
			newNotification = (Boolean) receivedExtra.getBoolean("newnot");							
		} 
		
		setContentView(R.layout.cam_list_tab_host);

		// Publishes this activity's handler in the static AppSession.timerHandler, replacing any
		// handler already there.
		setupStaticHandler();
		
		initViews();
		
		setClickListeners();
			
		// Marks the camera tab as selected, but only if tab 0 is currently enabled.
		updateTabEnabled(0);
		
		setupDropboxHandler();

		// StatusCheckTask runs at once and then every 5000 ms on the timer's own thread.
		startRefreshTimer();

 		active = true;
 		
 		// sendAlertMessage posts to this handler, so alert messages can be sent only after
 		// onCreate has finished.
 		handler = new StreamPromptHandler(this);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both timers are cancelled, and refreshTimer is reset to null.
		stopTimers();
		
		active = false;
		
		// Undoes the registerReceiver done the first time setupDropboxHandler ran.
		if(dropboxHandler!=null) {
			dropboxHandler.unregisterReceiver();
		}
		
		resumed = false;
	}
	
	/**
	 * Created lazily and reused, so onCreate and onResume register the receiver only once.
	 */
	DropboxFullHandler dropboxHandler;
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		Boolean newNotif = intent.getBooleanExtra("newnot", false);
		Boolean deleteItem = intent.getBooleanExtra("isDeleteItem", false);
		
		// Notification or delete intents lead to the alert tab, in mode 1 only; every other intent
		// selects the camera tab.
		if(newNotif || deleteItem) {
			if(camListMode == 1) {
				if(deleteItem) {
					// Skips starting a load while one is already running.
					if( !InsightEventManager.getInstance().isLoading() ) {
						InsightEventManager.getInstance().startLoading(getApplicationContext(), false);
					}
				} else {
					if(newNotif){
						intent.removeExtra("newnot");
						if( !InsightEventManager.getInstance().isLoading() ) {
							// With no cleared alerts a plain fetch is done. With cleared alerts, a
							// refresh dialog is shown and startLoading gets true, but only if
							// cameraMap is not empty; otherwise nothing is fetched.
							if(AppSession.clearedAlerts.size() == 0) {
								InsightEventManager.getInstance().startLoading(getApplicationContext(), false);
							} else if (AppSession.clearedAlerts.size() > 0 && AppConfig.cameraMap.size() > 0) {
								showDialog(R.string.refreshing_alert_list);
								InsightEventManager.getInstance().startLoading(getApplicationContext(), true);
							}
						}
					}
				}
				
				// These static fields are read by the alert tab; they become null when the intent
				// lacks the extras.
				AlertActivity.devAddress = intent.getStringExtra("devaddress");
				AlertActivity.sortType = intent.getStringExtra("alerttype");
				// Opens the alert tab, then re-enables the camera tab so the user can switch back.
				tabHost.setCurrentTab(secondTabIndex - 1);
				if(tabHost!=null && !tabHost.getTabWidget().getChildTabViewAt(0).isEnabled()) {
					tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(true);
				}
			} 
		} else {
			tabHost.setCurrentTab(0);
			// Positions 0, 1, 2 and 3 post messages 3, 4, 5 and 11. Other values post nothing, and
			// a missing extra defaults to 0, which posts 3.
			int position = intent.getIntExtra("tabrescancam", 0);
			if(position == 0) {
				AppSession.uiHandler.sendEmptyMessage( 3 );
			} else if (position ==1){
				AppSession.uiHandler.sendEmptyMessage( 4 );
			} else if( position == 2) {
				AppSession.uiHandler.sendEmptyMessage( 5 );
			} else if( position == 3) {
				AppSession.uiHandler.sendEmptyMessage( 11 );
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// Closes the camera-type overlay and its blank backdrop when leaving the screen.
		if(cameraTypeLayout.getVisibility() == View.VISIBLE){
			cameraTypeLayout.setVisibility(View.INVISIBLE);
			blankSpaceLayout.setVisibility(View.INVISIBLE);
		}

		active = false;
		visible = false;
		
		// Closes the socket used by the UDP listener thread that onResume starts, so that thread's
		// socket is not left open while paused.
		if(udpSocket!=null) {
			udpSocket.close();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		window = getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		updateNotificationTabIcon(1);
		
		setupDropboxHandler();
		
		// refreshTimer is null after stopTimers, which runs from onDestroy and startTimers, so
		// resuming brings the 5-second check back.
		if(refreshTimer==null) {
			startRefreshTimer();
		}
		
		visible = true;
		
		resumed = true;
		
		// A new listener thread is started on every resume, and the socket is closed again in
		// onPause.
		startListenForUdpBroadcast();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

		active = false;
		visible = false;
	}
	
	/**
	 * Looks up the overlay views, adds the camera-list and alert tabs, selects tab 0, hides the
	 * left divider on the first tab and shows it on the second, and caches the alert tab's icon
	 * view.
	 */
	private void initViews() {
		cameraOptionText = (TextView) findViewById(R.id.txtCameraOption);
		cameraOptionText.setText(getString(R.string.string_mycam));
		cameraTypeLayout = (LinearLayout) findViewById(R.id.llayCameraType);
		myCamLayout = (LinearLayout) findViewById(R.id.llayMyCam);
		friendCamLayout = (LinearLayout) findViewById(R.id.llayFriendCam);
		blankSpaceLayout = (LinearLayout) findViewById(R.id.llayBlankSpace);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		
		pullToRefreshLayout = (FrameLayout) findViewById(R.id.fLay_pull_down_to_refresh);
		
		
		TabSpec spec1 = tabHost.newTabSpec("one");

		spec1.setIndicator(createTabIndicator(tabHost.getContext(),
				R.drawable.device_list_icon));
		Intent intent1 = new Intent(this, CameraListActivity.class);
		intent1.putExtra("newnot", newNotification);
		spec1.setContent(intent1);
		tabHost.addTab(spec1);

		TabSpec spec2 = tabHost.newTabSpec("two");


		// The alert tab's first icon depends on whether notifications are enabled.
		spec2.setIndicator(createTabIndicator(tabHost.getContext(),
				AppConfig.isNotificationEnabled ? R.drawable.notification_list_icon_enable
						: R.drawable.notification_list_icon_allowed));


		spec2.setContent(new Intent(this, AlertActivity.class));

		tabHost.addTab(spec2);

		tabHost.setCurrentTab(0);

		tabHost.getCurrentTabView().findViewById(R.id.viewTabItemDivLeft).setVisibility(View.GONE);
		tabHost.getTabWidget().getChildTabViewAt(secondTabIndex - 1).findViewById(R.id.viewTabItemDivLeft).setVisibility(View.VISIBLE);
		
		notificationTabIcon = (ImageView) tabHost.getTabWidget().getChildTabViewAt(secondTabIndex - 1).findViewById(R.id.imgTabItem);              
			
	}
	
	/*
	 * Builds "00:<two digit number>:" followed by the 12 characters split into colon separated pairs.
	 * Returns null if the input is not 12 characters long.
	 */
	public static String formatMacAddress(String mac, int countryCode) {
		String result = null;
		if(mac.length() == 12) {
			final String idStr = mac;
			final StringBuilder sb = new StringBuilder( 20 );
			
			String columnFlag = ":";
			
			// Example: mac "AABBCCDDEEFF" with countryCode 7 gives "00:07:AA:BB:CC:DD:EE:FF"; %02d
			// pads only to two digits, so codes of 100 or more produce a longer segment.
			sb.append("00").append(columnFlag);
			sb.append(String.format("%02d", countryCode));
			sb.append(columnFlag);
			sb.append( idStr.substring( 0, 2 ) ).append(columnFlag);
			sb.append( idStr.substring( 2, 4 ) ).append(columnFlag);
			sb.append( idStr.substring( 4, 6 ) ).append(columnFlag);
			sb.append( idStr.substring( 6, 8 ) ).append(columnFlag);
			sb.append( idStr.substring( 8, 10 ) ).append(columnFlag);
			sb.append( idStr.substring( 10, 12 ) );
			result = sb.toString();
		}
		return result;
		
	}

	private void setClickListeners() {
		// When streaming is stopped, no click listeners are attached here to the tabs or to the
		// overlay views.
		if (!AppConfig.isStreamingStopped) {
			tabHost.getTabWidget().getChildAt(0)
					.setOnClickListener(new ActionClickListener(this));
			tabHost.getTabWidget().getChildAt(1)
					.setOnClickListener(new SwitchToTabClickListener(this));
			cameraOptionText.setOnClickListener(new ToggleVisibilityClickListener(this));
			myCamLayout.setOnClickListener(new HideOverlayClickListener(this));
			friendCamLayout.setOnClickListener(new CancelOverlayClickListener(this));
			blankSpaceLayout.setOnClickListener(new DismissOverlayClickListener(this));
		}
	}

	/**
	 * Inflates the shared tab_background layout and sets only its imgTabItem image.
	 */
	private View createTabIndicator(Context context, int Drawableid) {

		View tabIndicatorView = LayoutInflater.from(context).inflate(
				R.layout.tab_background, null);
		ImageView tabIndicatorImage = (ImageView) tabIndicatorView
				.findViewById(R.id.imgTabItem);
		tabIndicatorImage.setImageResource(Drawableid);

		return tabIndicatorView;
	}

	/**
	 * true sets mode 1 and posts message 1, false sets mode 2 and posts message 2. If the alert
	 * tab is showing, it also switches to tab 0, and it always closes the overlay at the end.
	 */
	public void setCamListMode(boolean mymode) {
		if (mymode) {
			camListMode = 1;
			cameraOptionText.setText(getString(R.string.string_mycam));

			if (tabHost.getCurrentTab() == 0) {
				// While streaming is stopped, mode 1 on the camera tab posts nothing and disables
				// the alert tab.
				if (!AppConfig.isStreamingStopped) {
					AppSession.uiHandler
							.sendEmptyMessage(1);
					tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);
					updateNotificationTabIcon(1);
				} else {
					tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(false);
				}
			} else {
				AppSession.uiHandler
						.sendEmptyMessage(1);
				tabHost.setCurrentTab(0);
			}
		} else {
			camListMode = 2;
			cameraOptionText.setText(getString(R.string.string_friends_cam));

			if (tabHost.getCurrentTab() == 0) {
				AppSession.uiHandler
						.sendEmptyMessage(2);
			} else {
				AppSession.uiHandler
						.sendEmptyMessage(2);
				tabHost.setCurrentTab(0);
			}
		}
		cameraTypeLayout.setVisibility(View.INVISIBLE);
		blankSpaceLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Returns to the camera tab with dividers reset, hides pull-to-refresh while an upgrade is
	 * needed, and marks every cleared alert as unread.
	 */
	public void resetTabs() {

		updateTabEnabled(0);

		tabHost.getTabWidget().getChildTabViewAt(firstTabIndex - 1)
				.findViewById(R.id.viewTabItemDivLeft).setVisibility(View.GONE);
		tabHost.getTabWidget().getChildTabViewAt(secondTabIndex - 1)
				.findViewById(R.id.viewTabItemDivLeft).setVisibility(View.VISIBLE);
		
		if (AppConfig.isUpgradeNeeded) {
			pullToRefreshLayout.setVisibility(View.GONE);
		} else {
			pullToRefreshLayout.setVisibility(View.VISIBLE);
		}
		
		tabHost.setCurrentTab(0);
		
		if (AppSession.clearedAlerts != null) {
			for (int i = 0; i < AppSession.clearedAlerts
					.size(); i++) {
				NotificationEntry alert = (NotificationEntry) AppSession.clearedAlerts
						.get(i);
				if (alert != null) {
					alert.setRead(false);
				}
			}
		}
	}

	/**
	 * Index 0 selects the camera tab and index 1 selects the alert tab. Each applies only if the
	 * target tab is still enabled, so selecting the tab that is already selected does nothing, and
	 * other indexes are ignored.
	 */
	public void updateTabEnabled(int tabIndex) {

		switch (tabIndex) {
		case 0:
			if(isCameraTabEnabled()) {
				tabHost.getTabWidget().getChildTabViewAt(firstTabIndex - 1)
						.setEnabled(false);
				tabHost.getTabWidget().getChildTabViewAt(secondTabIndex - 1)
						.setEnabled(true);
			}
			break;
		case 1:
			if(isNotificationTabEnabled()) {
				tabHost.getTabWidget().getChildTabViewAt(firstTabIndex - 1)
						.setEnabled(true);
				tabHost.getTabWidget().getChildTabViewAt(secondTabIndex - 1)
						.setEnabled(false);
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * Enables or disables both tabs and the mode text together; disabling swaps both tab icons for
	 * their blurred versions.
	 */
	final void setTabsEnabled(boolean enabled) {
		
		if(tabHost!=null) {
			tabHost.getTabWidget().getChildTabViewAt(0)
					.setEnabled(enabled);
			tabHost.getTabWidget().getChildTabViewAt(1)
					.setEnabled(enabled);
		} 
		if (cameraOptionText != null) {
			cameraOptionText.setEnabled(enabled);
		}
		updateTabIcon(0, !enabled);
		updateTabIcon(1, !enabled);
	}
	
	/**
	 * Reaches the same state as updateTabEnabled(0), but without checking first whether tab 0 was
	 * enabled.
	 */
	final void setCameraTabSelected() {
		if(tabHost!=null) {
			if(!tabHost.getTabWidget().getChildTabViewAt(1).isEnabled()) {
				tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(true);
			}
			if(tabHost.getTabWidget().getChildTabViewAt(0).isEnabled()) {
				tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(false);
			}
		}
	}
	
	/**
	 * Tab 1 always gets the "allowed" icon here, whatever the notification setting; tab 0 also
	 * recolors the mode text gray or white.
	 */
	private void updateTabIcon(int tabIndex, boolean isDisabled) {
		ImageView tabIndicatorImage = (ImageView) tabHost
				.getTabWidget().getChildTabViewAt(tabIndex)
				.findViewById(R.id.imgTabItem);

		switch (tabIndex) {
		case 0:
			tabIndicatorImage.setImageResource(isDisabled  ? R.drawable.device_list_icon_blur
					: R.drawable.device_list_icon);
			if(isDisabled) {
				cameraOptionText.setTextColor(getResources().getColor(R.color.color_gray_help));
			} else {
				cameraOptionText.setTextColor(getResources().getColor(R.color.color_white));
			}
			break;
		case 1:
			tabIndicatorImage
					.setImageResource(isDisabled ?
								R.drawable.notification_list_icon_allowed_blur
							:
								R.drawable.notification_list_icon_allowed);
			break;

		default:
			break;
		}
	}

	/**
	 * Alert data in preferences is always cleared; events are reset only while notifications are
	 * enabled.
	 */
	public void clearInsightEvents() {
		SharedPreferencesUtility utility = new SharedPreferencesUtility(this);
		utility.clearAlertData();
		if( AppConfig.isNotificationEnabled) {
			InsightEventManager.getInstance().resetEvents(this, false);
		}
	}
	
	/**
	 * true means the alert tab is not the selected one, since the selected tab is kept disabled.
	 */
	public boolean isNotificationTabEnabled() {
		return tabHost.getTabWidget().getChildTabViewAt(1).isEnabled();
	}
	
	public boolean isCameraTabEnabled() {
		return tabHost.getTabWidget().getChildTabViewAt(0).isEnabled();
	}
	
	/**
	 * The view lookup runs before the switch, so tabIndex must be a valid tab; only index 1
	 * changes anything.
	 */
	public void updateNotificationTabIcon(int tabIndex) {
		ImageView tabIndicatorImage = (ImageView) tabHost
				.getTabWidget().getChildTabViewAt(tabIndex)
				.findViewById(R.id.imgTabItem);

		switch (tabIndex) {
		case 0 :
			break;
		case 1:
			tabIndicatorImage
					.setImageResource(AppConfig.isNotificationEnabled ?
								R.drawable.notification_list_icon_enable
							:
								R.drawable.notification_list_icon_allowed);
			break;

		default:
			break;
		}
	}
	
	public void sendAlertMessage(String message, String address) {
		Message msg = new Message();
		// The handler receives a two-element array: message first, then device address.
		String[] bundle = { message, address };
		msg.obj = bundle;
		handler.sendMessage(msg);
	}
	
	/**
	 * Types containing "hum" are checked against cached thresholds, inclusive at both ends; any
	 * other type, including null, sends successMessage directly. Example: a stored value
	 * converting to 27 with min 18 and max 26 sends the out-of-range text.
	 */
	final void notifyIfTemperatureSafe(String type, String address, String successMessage) {
		if(type != null && type.indexOf("hum")>=0) {
			String value = getPreferenceValue(address);
			if(value!=null) {
				// The stored string must parse as a double, and roundToDecimals with 0 decimals
				// must return an integer string, or these parses throw.
				double dVal = Double.parseDouble(value);
				int temper = Integer.parseInt(AppConfig.roundToDecimals(dVal, 0));
				
				int maxthreshold = -1;
				int minthreshold = -1;
				
				Log.e("Local Notification","temper=" + temper);
				TemperatureSettings settingsItem = InsightSettingsManager.getInstance().getCachedSettings(address).temperatureSettings;
				// Thresholds are taken only when minThreshold is set. If both stay at -1, or the
				// address has no stored value, no message is sent.
				if(settingsItem.minThreshold != -1) {
					minthreshold = settingsItem.minThreshold;
					maxthreshold = settingsItem.maxThreshold;
				}
				Log.e("Local Notification","maxthreshold=" + maxthreshold);
				Log.e("Local Notification","minthreshold=" + minthreshold);
				if(maxthreshold>=0 && minthreshold>=0) {
					if(temper>=minthreshold && temper<=maxthreshold) {
						sendAlertMessage(successMessage, address);
					} else {
						sendAlertMessage("Temperature is out of safe range",address);
					}
				}
			}
		} else {
			sendAlertMessage(successMessage,address);
		}
	}
	
	/**
	 * Two-step lookup: the address gives a key, and that key gives the last value; the result is
	 * null when no key is stored.
	 */
	private String getPreferenceValue(String deviceAddress) { 
		String value = null;
		final SharedPreferencesUtility sharedPreferencesUtility = new SharedPreferencesUtility(this);
		String lastTemperatureKey = sharedPreferencesUtility.getValueKey(deviceAddress);

		if (lastTemperatureKey != null) {
			value = sharedPreferencesUtility.getValue(lastTemperatureKey);
		}
		
		return value;
	}
	
	private void setupStaticHandler() {
		AppSession.timerHandler = new CamlistMessageHandler(this);
	}
	
	private void startRefreshTimer() {
		// Cancels any running timer first, so at most one status task runs at a time.
		if(refreshTimer!=null) {
			refreshTimer.cancel();
		}
		refreshTimer = new Timer();
		refreshTimer.schedule(new StatusCheckTask(this), 0, 5000);
	}
	
	private void stopTimers() {
		if(tabTimer!=null) {
			tabTimer.cancel();
		}
		
		if(refreshTimer!=null) {
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}
	
	/**
	 * Because stopTimers also cancels the refresh timer, only DeviceScanTask runs after this, at
	 * once and then hourly (3,600,000 ms), until onResume restarts the refresh timer.
	 */
	final void startTimers() {
		stopTimers();
		tabTimer = new Timer();
		tabTimer.schedule(new DeviceScanTask(this), 0, 3600000);
	}

	/**
	 * The first call registers the receiver and the listeners; later calls only re-check the
	 * account, with the result arriving in onAccountChecked.
	 */
	private void setupDropboxHandler() {
		if(dropboxHandler==null) {
			dropboxHandler = new DropboxFullHandler(this);
			dropboxHandler.setStatusListener((DropboxStatusListener) this);
			dropboxHandler.setAccountListener((DropboxAccountListener) this);
			dropboxHandler.registerReceiver();
			dropboxHandler.checkAccount();
		} else {
			dropboxHandler.checkAccount();
		}
	}

	@Override
	public void onCleared() {
		// Allows onAccountChecked to run a free-space check again.
		AppConfig.freeSpaceDialogShown = false;
	}

	@Override
	public void onDeleted() {
		// Avoids showing a dialog on an activity that is going away.
		if(isFinishing()) {
			return;
		}
		
		if(dropboxHandler!=null && !AppConfig.isDiscovering) {
			Dialog dialog = dropboxHandler.createFreeSpaceDialog(getString(R.string.free_space_content));
			dialog.show();
			// Setting this flag stops onAccountChecked from checking free space again until
			// onCleared resets it.
			AppConfig.freeSpaceDialogShown = true;
		}
	}

	@Override
	public void onAccountChecked(boolean isUserLinked) {
		try {
			// Checks free space only for a linked account, and only if no free-space dialog is
			// already up.
			if(!AppConfig.freeSpaceDialogShown && dropboxHandler!=null && isUserLinked) {
				dropboxHandler.checkFreeSpace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	void startListenForUdpBroadcast() {
		Log.i(logTag, "log---->startListenForUDPBroadcast");
		
		// Each call starts a new thread, and only while notifications are enabled.
		if(AppSession.notificationsEnabled) {
			Thread UDPBroadCastThread = new Thread(new UdpListenerRunnable(this));
			UDPBroadCastThread.start();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}
	
}
