/*
 * Shows the user's alert list as a pull-to-refresh list, built from the shared
 * AppSession.clearedAlerts into alertEntries with weekday headers and an optional sender and
 * alert-type filter. It also drives a toggle button for alert notifications and checks stored
 * Dropbox tokens on create, restart and resume. The list is rebuilt only through
 * updateNotificationCount, which holds AppSession.dropboxLock around refreshEventListOnGUI; that
 * path runs after the event manager's "UpdateNotificationCount" broadcast. onCreate builds the
 * views before wiring listeners and registers the no-thanks receiver. onResume registers the
 * "DBUnauth" receiver and starts a 200 ms UI timer and the refresh timer; onPause undoes those
 * steps.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.philips.cl.custom.CustomToast;
import com.philips.cl.insight.foundationclasses.AlertType;
import com.philips.cl.insight.foundationclasses.CameraNotifier;
import com.philips.cl.insight.foundationclasses.DropboxUtility;
import com.philips.cl.insight.foundationclasses.DropboxVerifyTask;
import com.philips.cl.insight.foundationclasses.InsightEventManager;
import com.philips.cl.insight.lazylist.ErrorDialogs;
import com.philips.cl.insight.logging.CrashLogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.garnenix.service.NotificationAPIManager;

public class AlertActivity extends InsightActivity {
	
	AlertAdapter adapter = null;
	PullToRefreshListView listView = null;
	boolean isActive = false;
	/**
	 * The adapter is built around this same list object, so refreshEventListOnGUI clears and
	 * refills it in place rather than replacing it.
	 */
	List<StateProvider> alertEntries = new ArrayList<StateProvider>();
	
	private final String devAddressKey = "devaddress";
	private final String sortTypeKey = "sorttype";
	/**
	 * These filter fields are static, so they outlive the instance. onSaveInstanceState stores
	 * them, onCreate restores them from the bundle, and onDestroy nulls them. A null devAddress
	 * means no filter.
	 */
	public static String devAddress = null;
	public static String sortType = null;

	private FrameLayout noNotificationsLayout;
	private TextView noNotificationsText;
	
	Button alertToggleButton;
	MyReceiver receiver;
	SharedPreferencesUtility preferences;

	String[] dropboxTokens = null;
	private BroadcastReceiver dropboxReceiver = null;
	/**
	 * Tracks whether dropboxReceiver is currently registered. Unregistering a receiver that is not
	 * registered throws IllegalArgumentException, so onPause and onDestroy check this flag first.
	 */
	private boolean dropboxReceiverRegistered = false;
	
	DropboxUtility dropboxUtility = null;
	boolean notificationDisabled = false;
	boolean isVisible = true;
	public Handler handler = new AlertActivityHandler(this);
	private Timer uiTimer;
	private TimerTask uiTimerTask;
	Timer refreshTimer;
	/**
	 * Holds the last dialog created by showAlertDialog. A new one is built only when this is null
	 * or no longer showing.
	 */
	private Dialog dialog = null;
	boolean autoEnable = false;
	boolean alive = true;
	boolean skipRefresh = false;
	boolean isRefreshing = false;
	boolean refreshRequested = false;
	
	StringBuilder convertTime(String alert_time) {
		
		CrashLogger.logDebug("AlertActivity","12418","convertTime()");
		CrashLogger.logDebug("AlertActivity","12418","alert_time : "+alert_time);
		StringBuilder stringBuilder = new StringBuilder("");
		// In 24-hour mode the input text is returned unchanged.
		if(DateFormat.is24HourFormat(this)){
			CrashLogger.logDebug("AlertActivity","12418","is24HourFormat()");
			stringBuilder.append(alert_time.toString()); 
		} else {
			// In 12-hour mode the hour is the text before the first ":". For example, "09:15"
			// becomes "09:15 AM" with the text kept as it is, "15:30" becomes "3:30 PM" and
			// "12:30" becomes "12:30 PM".
			stringBuilder.append(alert_time.substring(0, alert_time.indexOf(":")));
			try {
				
				// The number parsed here is only the hour part, because the builder holds just the
				// text before ":". A non-numeric hour throws here and is caught below.
				int _alertTime = Integer.parseInt(stringBuilder.toString());
				CrashLogger.logDebug("AlertActivity","12418","_alertTime : "+_alertTime);
				// The builder is emptied so the result text can be rebuilt from alert_time.
				stringBuilder.delete(0,stringBuilder.toString().length()); //clear stringbuilder
				if(_alertTime < 12)
					stringBuilder.append(alert_time+ " AM");
				else {
					// Hours 13 to 23 lose 12 and hour 12 stays 12, so "23:05" becomes "11:05 PM".
					// The minutes are copied from the text after the first ":".
					stringBuilder.append((_alertTime == 12 ? 12 : _alertTime-12)+":");
					stringBuilder.append(alert_time.substring(alert_time.indexOf(":")+1,alert_time.length()));
					stringBuilder.append(" PM");
				}
			}catch(Exception e){
				stringBuilder = stringBuilder.append(alert_time.toString());
			}
		} 
		return stringBuilder;
	}

	/**
	 * Updates the alert toggle button to show the enabled or disabled state.
	 * @param enable whether alerts are enabled
	 */
	void updateToggleButton(boolean enable) {
		// Both branches also stop the pull-to-refresh spinner, so any toggle result ends a visible
		// refresh.
		if(enable) {
			alertToggleButton.setText(R.string.string_alerts_enabled);
			alertToggleButton.setBackgroundResource(R.drawable.btn_blue_selector);
			alertToggleButton.setTextColor(getResources().getColor(R.color.color_white));
			listView.stopRefreshing();
		} else {
			alertToggleButton.setText(R.string.string_alerts_disabled);
			alertToggleButton.setBackgroundResource(R.drawable.btn_selector);
			alertToggleButton.setTextColor(getResources().getColor(R.color.color_black));
			listView.stopRefreshing();
		}
	}
	
	private void loadNotificationSetting(){
		 
		String status = preferences.getNotificationStatus(AppSession.loginData.getUserId());
		// A status never stored is null. This only ever sets notificationDisabled to true; onPause
		// and onStop reset it to false.
		if("notification_disable".equalsIgnoreCase(status)){
			notificationDisabled = true;
		}
		if(notificationDisabled){
		}
	}
	/**
	 * This goes through showAlertDialog, so nothing appears while the activity is inactive or
	 * another dialog is already showing.
	 */
	final void showDropboxUnauthorized() {
		this.showAlertDialog(R.layout.dialog_uploader_account_not_setup_dropbox, getResources().getString(R.string.string_dropbox_error), 
			getString(R.string.string_dropbox_account_unauthorized),null);
	}

	/**
	 * Runs on a worker thread started from onResume. With no stored Google account, it calls
	 * ErrorDialogs.pauseAfterEvent (when paused, only if the device has a Google account) and then
	 * reads the account again. If default-on is off and there is still no account or manager, it
	 * builds the notification manager from the login data. Last, it enables alerts on the UI
	 * thread.
	 */
	private void autoEnableAlert(){
		CrashLogger.logDebug(logTag, "13640","onAutoEnableAlert()");
		String googleAcc = preferences.getGoogleAccount();
		if( googleAcc == null) {
			if(AppConfig.isPaused) {
				if(AppConfig.hasGoogleAccount(getApplicationContext())){
					ErrorDialogs.pauseAfterEvent(getApplicationContext());
				}
			} else {
				ErrorDialogs.pauseAfterEvent(getApplicationContext());
			}
			googleAcc = preferences.getGoogleAccount();
		}
		if(AppConfig.isDefaultOn == false) {
			if(googleAcc == null && AppSession.notificationApiManager == null) {
				if(AppSession.loginData != null)
					AppSession.notificationApiManager = new NotificationAPIManager(AppSession.loginData.getUserId(), AppSession.loginData.getUserId(), AppConfig.notificationBaseUrl,AppConfig.encryptionKey,AppConfig.isAnalyticsEnabled,AppSession.apiManager.getToken());
			}
		}
		// Because && binds tighter than ||, this reads as "an account exists and (a manager exists
		// or autoEnable is set)". For example, account found, manager null and autoEnable true
		// still starts the task.
		if(googleAcc != null && AppSession.notificationApiManager != null || (googleAcc != null) && autoEnable) {
			CrashLogger.logDebug(logTag, "13640","onAutoEnableAlert start toggle");
			final String foundAccount = googleAcc;
			// onResume runs this on its own thread, so the button and the task start on the UI
			// thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updateToggleButton(true);
					new AlertNotificationTask(AlertActivity.this,true).execute(foundAccount);
				}
			});
		}
	}
	
	/**
	 * Called from both onCreate and onResume, so each resume builds a new adapter through
	 * setupListView over the same alertEntries list.
	 */
	private void initViews() {
		
		listView = (PullToRefreshListView)findViewById(R.id.pullToRefreshAlertList);
		// Check to see if their are zero alerts
	  	noNotificationsLayout = (FrameLayout) findViewById(R.id.flayNoNotifications);
	  	noNotificationsText = (TextView) findViewById(R.id.txtNoNotifications);
	  	noNotificationsText.setText(R.string.string_zero_alert);
		setupListView();
		
		alertToggleButton = (Button)findViewById(R.id.buttonNotificationListToggleAlerts);
		// Enable based on notification settings
		updateToggleButton(AppConfig.isNotificationEnabled);
		adapter.notifyDataSetChanged();
		listView.stopRefreshing();
	}
	
	private void setClickListeners() 
	{
		listView.setOnItemClickListener(new AlertItemClickListener(this));
		// AppConfig.isLoaded is consumed here: it is set back to false, and autoEnable is turned
		// on only when no notification manager exists yet. autoEnableAlert reads autoEnable later.
		if(AppSession.notificationApiManager == null && AppConfig.isLoaded) {
				AppConfig.isLoaded = false;
				autoEnable = true;
		}
		alertToggleButton.setOnClickListener(new NotificationToggleListener(this));
	}
	
	/**
	 * Rebuilds alertEntries from AppSession.clearedAlerts. It walks the entries in their stored
	 * order and adds a header whenever the day changes. If clearedAlerts is null, the list is left
	 * empty. The adapter is then set again, and the scroll position is kept one row past the old
	 * first visible row.
	 */
	final void refreshEventListOnGUI() {
		CrashLogger.logDebug("AlertActivity","12418", "refreshEventListOnGUI()");
			
		// _dateNumeric holds the day, as a yyyyMMdd number, of the current header. It starts at
		// today, so entries from today get no weekday header of their own.
		Integer _dateNumeric = 0;
		SimpleDateFormat dateFormatter = null;
		SimpleDateFormat nameFormatter =null;
		Boolean headerAdded = false;
		
		alertEntries.clear();
		if(AppSession.clearedAlerts != null) {
			if(AppSession.clearedAlerts.size() > 0) { 
				dateFormatter = new SimpleDateFormat("yyyyMMdd"); 
				Date _today = new Date();				
				_dateNumeric = Integer.parseInt( dateFormatter.format(_today));		    
			    NotificationEntry notificationEntry = (NotificationEntry) AppSession.clearedAlerts.get(0);

			    if(notificationEntry != null) {
					if(headerAdded == false){		
							// A "Today" header is added only when the first stored entry is from
							// today. Later entries from today then match _dateNumeric and add no
							// header.
							if(Integer.parseInt( dateFormatter.format(_today)) == notificationEntry.dateNumber) {
								NamedItem namedItem = new  NamedItem(this.getString(R.string.string_today));
								alertEntries.add(namedItem);
								headerAdded = true;
							}
					}	
			    }
		    
		      
				for (int i=0; i<AppSession.clearedAlerts.size(); i++) 
				{
					notificationEntry = (NotificationEntry) AppSession.clearedAlerts.get(i);
					if(notificationEntry != null) {
						CrashLogger.logDebug("AlertActivity","12418","B4 notificationEntry.getTimestamp() : "+notificationEntry.getTimestamp());
						// Apply filter logic based on Notification Type and Device Type
		
						if(devAddress == null || (notificationEntry.getSender().equals(devAddress) && (sortType == null || 
								(sortType.equals(AlertType.AudioAlert.getValue())? notificationEntry.getType() == AlertType.AudioAlert :
									!sortType.equals(AlertType.MotionAlert.getValue())|| notificationEntry.getType() == AlertType.MotionAlert ))))  {
						Integer _entryDate = notificationEntry.dateNumber;
						// When an entry's day differs from the current header day, a header with
						// its weekday name, such as "Monday", is added. _dateNumeric then moves to
						// that day.
						if(_dateNumeric.intValue() != _entryDate.intValue()){
							nameFormatter = new SimpleDateFormat("EEEE");
							try {
								Date checkDate = dateFormatter.parse(_entryDate.toString()); 
								// Remove previous date header and update with new one
								NamedItem namedItem;
								// When the list holds more than one item and its last item reports
								// isEnabled(), that last item is dropped before the new header is
								// added.
								if(alertEntries.size() > 1) {
									StateProvider _item = alertEntries.get(  alertEntries.size() -1 );
									if(_item.isEnabled()) {
										alertEntries.remove(alertEntries.size() - 1);

									}
								}
								// Add new header to arraylist
								namedItem = new  NamedItem(nameFormatter.format(checkDate));
								alertEntries.add(namedItem);	                        		
								_dateNumeric = _entryDate;		                        	
						    } catch (ParseException e) {
						    	// If the stored day number cannot be parsed, no header is added.
						    	// _dateNumeric still moves on, so the same day does not retry the
						    	// parse for every entry.
						    	e.printStackTrace();
						    	_dateNumeric = _entryDate;
						    }
						}	    
						
						// Entries from a known camera are always kept. Entries from an unknown
						// sender are kept only if they are motion or audio alerts.
						if(AppConfig.findCameraById(notificationEntry.getSender()) != null) {
							alertEntries.add(notificationEntry);
						} else {
							if(notificationEntry.getType() == AlertType.MotionAlert || notificationEntry.getType() == AlertType.AudioAlert ) {
								Camera camera= new Camera();
								camera.cameraName = notificationEntry.getSender();
								alertEntries.add(notificationEntry);	
							}
						}
						CrashLogger.logDebug("AlertActivity","12418","End notificationEntry.getTimestamp() : "+notificationEntry.getTimestamp());
						}	
					}
				}
				InsightEventManager.getInstance().resetPreferences(getApplicationContext());
			}
			try {
				if(!notificationDisabled || !isVisible )
					((CameraListActivity)AppSession.currentActivity).updateNotificationCount();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		int selected = listView.getFirstVisiblePosition();
		listView.setAdapter(adapter);
		// This runs once per visible period: isVisible is cleared here, so later rebuilds skip it
		// until it is set again. The dialog removal is posted 2000 ms later on a new Handler.
		if(notificationDisabled && isVisible) {
			isVisible = false;
			new android.os.Handler().postDelayed(new RemoveDialogRunnable(this), 2000);	
		}
		// ++selected restores the list one row below the previous first visible position, after
		// setAdapter resets the scroll.
		listView.setSelection(++selected);
		adapter.notifyDataSetChanged();
	}
	
	private void startRefreshTimer(){
		// Any existing timer is cancelled first, so only one refresh timer runs. A new Timer is
		// created because a cancelled java.util.Timer cannot schedule again. The first run is
		// after 30 s, then every 10 s.
		stopRefreshTimer();
		refreshTimer = new Timer();
		refreshTimer.schedule(new RefreshTimerTask2(this), 30000, 10000);
	}
	
	/**
	 * Starts an event load (refresh timer thread or pull to refresh). When it ends, the
	 * "UpdateNotificationCount" broadcast rebuilds the list.
	 */
	final void refreshAlerts(){
		InsightEventManager.getInstance().startLoading(getApplicationContext(), true);
	}
	
	final void stopRefreshTimer(){
		// Can be called repeatedly; after it, refreshTimer is null, and startRefreshTimer replaces
		// it.
		if(refreshTimer != null){
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}
	/**
	 * This method is used to create common confirmation dialog 
	 * @param title It takes title string as parameter and is used to set dialog title
	 * @param message It takes message string as parameter and is used to set dialog message
	 * @param obj1 It is generic object which holds boolean value. In this case, it used to configure delete dialog
	 *
	 * */
	public Dialog createConfirmDialog(String title,String message,Object obj1){
		
		LayoutInflater inflater = LayoutInflater.from(this);
		View layout =inflater.inflate(R.layout.dialog_general_confirm, null);
		TextView txtConfirmTitle = (TextView) layout.findViewById(R.id.txtConfirmTitle);
		TextView txtVwConfirmMessage = (TextView) layout.findViewById(R.id.txtConfirmMessage);
		
		txtConfirmTitle.setText(title);
		txtVwConfirmMessage.setText(message);
		// obj1 must be a Boolean or null. Any other type throws ClassCastException here. The flag
		// is handed to the Yes listener.
		Boolean delete = (Boolean)obj1;
		
		final Dialog confirmDialog = new Dialog(this, R.style.CustomAlertDialogTheme);
		confirmDialog.setContentView(layout);
		// The dialog cannot be dismissed by touching outside it or by pressing back, so it closes
		// only through its Yes or No buttons.
		confirmDialog.setCanceledOnTouchOutside(false);
		confirmDialog.setCancelable(false);
		
		Button confirmNo = (Button) layout.findViewById(R.id.btnConfirmNo);
		confirmNo.setOnClickListener(new ConfirmNoListener(this,confirmDialog));
		
		Button confirmYes = (Button) layout.findViewById(R.id.btnConfirmYes);
		confirmYes.setOnClickListener(new AlertDismissClickListener(this,confirmDialog,delete));
		
		return confirmDialog;
	}
	
	void setupListView() {
		// A new adapter and refresh listener are made on every call. When alerts are enabled, the
		// adapter is attached and the empty-state layout is hidden. When disabled, the adapter is
		// attached only if entries already exist.
		adapter = new AlertAdapter(this, listView, alertEntries, dropboxTokens);
		listView.setOnRefreshListener(new AlertReadyListener(this));
		if(AppConfig.isNotificationEnabled) {
			if(adapter == null && alertEntries.size() <= 0) {
				noNotificationsLayout.setVisibility(View.VISIBLE);
			} else {
				listView.setAdapter(adapter);
				noNotificationsLayout.setVisibility(View.INVISIBLE);
			}
		} else {
			if(alertEntries.size() > 0) {
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
			listView.stopRefreshing();
		}
	}
	
	/**
	 * Creates and shows the dialog for the given layout
	 * (Dropbox account not set up, general confirmation or login successful),
	 * unless a dialog is already showing.
	 */
	void showAlertDialog(int _R_layout_values,String sTitle, String sMessage, Object boolValue){
		
			// Nothing is shown while the activity is inactive. A call made while a dialog is still
			// showing is dropped, not queued.
			if(isActive()){
				if( ( dialog == null || !dialog.isShowing() ) )
				{
					            // The layout id chooses the builder. Only the three layouts
					            // checked here create a new dialog.
					            if( _R_layout_values == R.layout.dialog_uploader_account_not_setup_dropbox ){
									dialog = createAccountSetupDialog(this, _R_layout_values, sTitle, sMessage);
								}
								else if( _R_layout_values == R.layout.dialog_general_confirm ){
									dialog = createConfirmDialog(sTitle,sMessage,boolValue);
								}
								else if( _R_layout_values == R.layout.dialog_login_successful ) {
									dialog = createLoginSuccessDialog(this, sTitle, sMessage,false);
								}
								dialog.show();
				}
			}
	}
	
	@Override
	/**
	 * Refreshes the alert list if the display lock is free
	 */
	public void notifyAlertsChanged() {
		// tryLock does not wait. If another path holds the lock, such as a rebuild in
		// updateNotificationCount, this refresh is skipped rather than delayed.
		if(AppSession.dropboxLock.tryLock()){
			adapter.notifyDataSetChanged();
			AppSession.dropboxLock.unlock();
		}
	}
	
	@Override
	/**
	 * Shows the no alerts message when there are none and refreshes the alert list
	 */
	public void updateNotificationCount() {
		
		// The count is the raw size of clearedAlerts, taken before any filter, so filtered-out
		// alerts still count toward hiding the empty-state message.
		Integer count = 0;
		
		if(AppSession.clearedAlerts != null)
		    count += AppSession.clearedAlerts.size();
		
		// Assumes the parent is the CamlistTabHostActivity tab host. Child tab 1's badge text is
		// hidden, and pending system notifications are cleared through CameraNotifier.
		TabHost tabHost = ((CamlistTabHostActivity)getParent()).getTabHost();

		LinearLayout notificationTab = (LinearLayout)tabHost.getTabWidget().getChildTabViewAt(1).findViewById(R.id.llayTabItemText);
		notificationTab.setVisibility(View.INVISIBLE);
		
	    CameraNotifier.getInstance().clearNotifications(this);
		
		// While an event load is still running, only the refreshing dialog is shown. The list is
		// rebuilt later, when this method runs again after loading ends.
		if(!InsightEventManager.getInstance().isLoading()) {
			
	        if(count > 0) {
	        	
	        	noNotificationsLayout.setVisibility(View.GONE);
	        	
	        } else  if(count == 1) {
				noNotificationsLayout.setVisibility(View.GONE);
			} else {
	        	
	        	noNotificationsLayout.setVisibility(View.VISIBLE);
	        	noNotificationsText.setVisibility(View.VISIBLE);
	        }
	        if(!notificationDisabled || !isVisible ){
	        	removeDialog(R.string.refreshing_alert_list);
	        }
	        if(AppSession.dropboxLock.tryLock()){
	        	// The rebuild runs only when alerts are enabled or after a firmware check. The
	        	// firmware flag is consumed once the rebuild is done, and the lock is released in
	        	// either case.
	        	if( AppConfig.isNotificationEnabled ||  AppConfig.isFirmwareChecked ){
	        		refreshEventListOnGUI();
	        		AppConfig.isFirmwareChecked = false;
	        	}
	        	AppSession.dropboxLock.unlock();
	        }
	        else{
    			AppConfig.logMessage(logTag, Log.VERBOSE, "Failed to get Display Alerts Lock!!");
    		}
		} else {
			showDialog(R.string.refreshing_alert_list);
		}
	}
	
	
	public void markAllRead() {
		NotificationEntry notificationEntry ;
		// Sets the read flag of every non-null stored entry to false. onDestroy does the same
		// pass.
		for (int i=0; i<AppSession.clearedAlerts.size(); i++) {
			notificationEntry = (NotificationEntry) AppSession.clearedAlerts.get(i);
			if(notificationEntry != null)
				notificationEntry.setRead(false);
		}
	}

	@Override
	public void onBackPressed() {

		AppConfig.logMessage(logTag, Log.VERBOSE, "onBackPressed");
		
		// Back does not finish this activity; it only asks the parent tab host, if any, to reset
		// its tabs.
		CamlistTabHostActivity activityHost = (CamlistTabHostActivity) getParent();
		if (activityHost != null) {
			activityHost.resetTabs();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
			
		Log.i("//==================" + logTag, "===========================" + logTag + "//================================");
		Log.i("//==================" + logTag, "===========================" + logTag + "//================================");
		Log.i("//==================" + logTag, "===========================" + logTag + "//================================");
		Log.i("//==================" + logTag, "===========================" + logTag + "//================================");
		Log.i("//==================" + logTag, "===========================" + logTag + "//================================");
		
		// The window feature must be requested before super.onCreate and setContentView; Android
		// rejects it once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.notification_list);
		preferences = new SharedPreferencesUtility(this);

		if(savedInstanceState != null){
			
			devAddress = savedInstanceState.getString(devAddressKey);
			sortType = savedInstanceState.getString(sortTypeKey);
		}

		dropboxUtility = DropboxUtility.getInstance();
		// Tokens are looked up by the login email, so AppSession.loginData must be set before this
		// activity is created.
		dropboxTokens = dropboxUtility.loadAccessToken(this,AppSession.loginData.getEmail());
		
		setOptionsMenu(true, R.menu.opt_menu_multiple_alert_list);

		// initViews must run before setClickListeners, because the listeners attach to listView
		// and alertToggleButton, which initViews looks up.
		initViews();
		setClickListeners();
		
		boolean refreshAlerts = InsightEventManager.getInstance().isLoading();

		if(refreshAlerts){
			showDialog(R.string.refreshing_alert_list);
		}
		else{
			updateNotificationCount();
		}
		// With no tokens, a toast appears only when default-on is set. With tokens, a verify task
		// runs if authorized, and otherwise the unauthorized dialog is shown.
		if(dropboxTokens == null) {

			if(AppConfig.isDefaultOn){
				new CustomToast(getString(R.string.string_dropbox_account_not_setup), this, true).show();
			}
			
		} else {
			if(dropboxUtility.isAuthorized(this)) {
				new DropboxVerifyTask(this,dropboxTokens).execute();
			} else {
				showDropboxUnauthorized();
			}
		}

		// The receiver is created once here. It is registered in onResume for the "DBUnauth"
		// action and unregistered in onPause.
		dropboxReceiver = new AlertUnauthReceiver(this);
		listView.stopRefreshing();
		
		// Registration failure is caught, so receiver can stay null. onDestroy later wraps its
		// unregister call in a try block for the same reason.
		IntentFilter intentFilter = new IntentFilter(AppConfig.noThanksBroadcastAction);
		try {
			receiver = new MyReceiver(AlertActivity.this);
			registerReceiver(receiver,intentFilter);
		} catch(IllegalArgumentException i) {
			i.printStackTrace();
		}
		loadNotificationSetting();
		/* Timer to periodically refresh the alert list */
		startRefreshTimer();
		
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		// Clearing the static filters means the next instance starts unfiltered unless a saved
		// bundle restores them.
		devAddress = null;
		sortType = null;
		
		if (dropboxReceiver != null) {
	
			if (dropboxReceiverRegistered) {
				unregisterReceiver(dropboxReceiver);
				dropboxReceiverRegistered = false;
			}
			AppConfig.logMessage(logTag, Log.VERBOSE, "dropboxBroadcastReceiver unregistered");
			dropboxReceiver = null;
		}
		
		NotificationEntry notificationEntry ;
		for (int i=0; i<AppSession.clearedAlerts.size(); i++) {
			notificationEntry = (NotificationEntry) AppSession.clearedAlerts.get(i);
			if(notificationEntry != null)
				notificationEntry.setRead(false);
		}
		try {
				unregisterReceiver(receiver);
				receiver = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
		/* Clear refresh timer*/
		stopRefreshTimer();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		
		super.onNewIntent(intent);
		
		listView.stopRefreshing();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Log.i("//=======dropboxTokens============", "=============="+dropboxTokens);
		Log.i("//=======dropboxTokens============", "=============="+dropboxTokens);
		Log.i("//=======dropboxTokens============", "=============="+dropboxTokens);
		Log.i("//=======dropboxTokens============", "=============="+dropboxTokens);
		Log.i("//=======dropboxTokens============", "=============="+dropboxTokens);
		
		switch (item.getItemId()) {
		
			case R.id.MenuClearAlert:
								// Both clear items open the same confirm dialog with delete set to
								// false. They differ only in title and message text.
								this.showAlertDialog(R.layout.dialog_general_confirm,getString(R.string.string_clear_alert_confirm_title),
										getString(R.string.string_clear_alert_confirm_message),false);
								break;
						
			case R.id.MenuClearAlerts:
								
								// Message 15 is sent to AppSession.uiHandler only while
								// isDebugMode is false. The flag is then set, so later selections
								// skip the message.
								if(!AppSession.isDebugMode) {
									AppSession.uiHandler.sendEmptyMessage(15);
									AppSession.isDebugMode = true;
								}
								this.showAlertDialog(R.layout.dialog_general_confirm, getString(R.string.string_clear_alerts_confirm_title),
										getString(R.string.string_clear_alerts_confirm_message),false);
								break;		
			
			case R.id.MenuFilterAlerts:
								startActivity(new Intent(this, FilterAlertsStepOneActivity.class));
								break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {

		super.onPause();
	
		// These flags are reset so that a rebuild while paused neither updates the count nor
		// schedules the delayed dialog removal.
		notificationDisabled = false;
		isVisible = false;
		stopRefreshTimer();
		
		if (dropboxReceiver != null && dropboxReceiverRegistered) {
			unregisterReceiver(dropboxReceiver);
			dropboxReceiverRegistered = false;
		}
		
		if(uiTimer != null) {
			// purge and cancel stop the 200 ms task. Both fields are nulled because a cancelled
			// TimerTask cannot be scheduled again, so onResume creates new ones.
			uiTimer.purge();
			uiTimer.cancel();
			uiTimer = null;
		}
		
		if(uiTimerTask != null) {
			uiTimerTask.cancel();
			uiTimerTask = null;
		}
		
	}

	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Log.i("//=======dropboxTokens=========onPrepareOptionsMenu===", "=============="+dropboxTokens);
		Log.i("//=======dropboxTokens=========onPrepareOptionsMenu===", "=============="+dropboxTokens);
		Log.i("//=======dropboxTokens=========onPrepareOptionsMenu===", "=============="+dropboxTokens);
		Log.i("//=======dropboxTokens=========onPrepareOptionsMenu===", "=============="+dropboxTokens);
		Log.i("//=======dropboxTokens=========onPrepareOptionsMenu===", "=============="+dropboxTokens);
		
		// alertEntries also holds header items, so its size counts headers too. Item 0's title is
		// singular for one item and plural for more. Both items are disabled while the list is
		// refreshing.
		if(alertEntries.size() == 0) {				
			menu.getItem(0).setTitle(getString(R.string.string_menu_clear_alert));
			menu.getItem(0).setEnabled(false);
			if(listView.isRefreshing()) { menu.getItem(1).setEnabled(false); }else {menu.getItem(1).setEnabled(true); };	
		} else if(alertEntries.size() == 1){
			menu.getItem(0).setTitle(getString(R.string.string_menu_clear_alert));
			if(listView.isRefreshing()) {
				menu.getItem(1).setEnabled(false); 
				menu.getItem(0).setEnabled(false);
			} else {
				menu.getItem(1).setEnabled(true);
				menu.getItem(0).setEnabled(true); 
			}
		}	else if(alertEntries.size() > 1){
			menu.getItem(0).setTitle(getString(R.string.string_menu_clear_alerts));
			if(listView.isRefreshing()) {
				menu.getItem(1).setEnabled(false); 
				menu.getItem(0).setEnabled(false);
			} else {
			menu.getItem(1).setEnabled(true);
			menu.getItem(0).setEnabled(true);
			}
		}
		
		//Disable menu items 
		CamlistTabHostActivity activityHost = (CamlistTabHostActivity) getParent();
		// Item 1's state is set last from the tab host's isNotificationTabEnabled, overriding the
		// choices above, and is still forced off during a refresh.
		menu.getItem(1).setEnabled(activityHost.isNotificationTabEnabled());
		if(listView.isRefreshing()) { menu.getItem(1).setEnabled(false); }

		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onRestart() {
		
		super.onRestart();
		
		listView.stopRefreshing();
		AppConfig.logMessage(logTag, Log.VERBOSE, "Restart activity "+this.getLocalClassName());
		
		// Tokens are reloaded on restart and passed to the existing adapter before verification,
		// so list images use the current account.
		dropboxTokens = dropboxUtility.loadAccessToken(this, AppSession.loginData.getEmail());
	
		
		if(dropboxTokens == null) {
			
			if(AppConfig.isDefaultOn){
				new CustomToast(getString(R.string.string_dropbox_account_not_setup), this, true).show();
			}
			
		} else {
			adapter.setImageUrls(dropboxTokens);
			if(dropboxUtility.isAuthorized(this)) {
				new DropboxVerifyTask(this,dropboxTokens).execute();
			} else {
				showDropboxUnauthorized();
			}
		}
	}
	
	@Override
	protected void onResume() {

		super.onResume();
		
		// After playback ends, the old entries are dropped. The playing flag is consumed so this
		// happens once.
		if(AppConfig.isPlaying) {
			if(alertEntries != null && alertEntries.size() > 0)
				alertEntries.clear();
			AppConfig.isPlaying = false;
		}
		
		initViews();
		
		dropboxTokens = DropboxUtility.getInstance().loadAccessToken(this, AppSession.loginData.getEmail());
		
		// isFirstLaunch is cleared whenever no tokens exist. The next resume that finds tokens
		// shows the login-success dialog once and sets the flag again.
		if(dropboxTokens == null) {
			AppConfig.isFirstLaunch = false;
		}
		if(dropboxTokens != null && !AppConfig.isFirstLaunch) { 
			AppConfig.isFirstLaunch = true; 
			showAlertDialog(R.layout.dialog_login_successful,getString(R.string.string_login_success_title)
					,getString(R.string.string_login_success_message),null);
		}

		if (dropboxReceiver != null) {

			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction("DBUnauth");
			// Registered on every resume and unregistered on every pause, so each registration has
			// a matching unregister.
			registerReceiver(dropboxReceiver, iFilter);
			dropboxReceiverRegistered = true;
			AppConfig.logMessage(logTag, Log.VERBOSE,
					"dropboxBroadcastReceiver registered for "
							+ this.getLocalClassName());
		}

		String currentNotification = preferences.getNotificationStatus(AppSession.loginData.getUserId());
		AppConfig.logMessage(logTag, Log.VERBOSE,"Notification Status:"+currentNotification);
		// The list is rebuilt here only when alerts are enabled, since updateNotificationCount is
		// called nowhere else in onResume.
		if (AppConfig.isNotificationEnabled) {
			updateNotificationCount();
		}
		listView.stopRefreshing();
		
		// isUpdating is a one-shot flag; auto-enable runs once per update, off the UI thread, as
		// it may wait for the event sync.
		if(AppConfig.isUpdating) { 
			AppConfig.isUpdating = false; 
			new Thread(new Runnable() {
				@Override
				public void run() {
					autoEnableAlert();
				}
			}).start();
		}
		
		// Even after a restart, the button's final state follows AppConfig.isNotificationEnabled,
		// because the next call always runs.
		if(AppConfig.isRestarting) {
			updateToggleButton(false);
			AppConfig.isRestarting = false;
		}
			updateToggleButton(AppConfig.isNotificationEnabled);
		
		if( uiTimer == null) {			
			uiTimer = new Timer();
		}
		
		if(uiTimerTask == null) {
			
			uiTimerTask = new NotificationEntryCreator(this);
		}

		// The 200 ms task starts at once. A timer kept from an earlier resume is reused, but
		// onPause nulls both fields, so each resume normally schedules fresh objects.
		uiTimer.scheduleAtFixedRate(uiTimerTask, 0, 200);
		
		/* Timer to periodically refresh the alert list */
		startRefreshTimer();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Saves the shared filter values so a recreated instance can restore them in onCreate.
		outState.putString(devAddressKey, devAddress);
		outState.putString(sortTypeKey, sortType);

		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		listView.stopRefreshing();
	}

	@Override
	protected void onStop() {

		super.onStop();
		
		isVisible = false;
		notificationDisabled = false;
		stopRefreshTimer();
		// Leaving the screen cancels the refresh timer and sets the shared AppConfig.isRefreshing
		// flag to true.
		AppConfig.isRefreshing = true;
	}
	
	/**
	 * Listens for the no-thanks broadcast registered in onCreate. It keeps its own reference to
	 * the activity so it can reach the button and preferences.
	 */
	public class MyReceiver extends BroadcastReceiver {
		final AlertActivity activity;
		 public MyReceiver(AlertActivity act) {
	     	this.activity = act;
		 }

		@Override
		public void onReceive(Context context, Intent intent) {
			     if(intent.getAction().equals(AppConfig.noThanksBroadcastAction)){
			    	 Bundle bundle = intent.getExtras();
			    	 // Only a broadcast that carries extras is handled. It syncs the button with
			    	 // the current enabled setting and reruns the notification task with the
			    	 // stored Google account, which may be null.
			    	 if(bundle!= null ){
							CrashLogger.logDebug(InsightActivity.logTag, "13640", "Common.BROADCAST_NO_THANK : toggleAlertsButton()" );
							activity.updateToggleButton(AppConfig.isNotificationEnabled);
							String googleAcc = activity.preferences.getGoogleAccount();
							new AlertNotificationTask(activity,AppConfig.isNotificationEnabled).execute(googleAcc);
			    	 }
			     }
		}
	}
}
