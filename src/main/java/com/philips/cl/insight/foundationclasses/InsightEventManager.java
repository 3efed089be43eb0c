package com.philips.cl.insight.foundationclasses;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import com.philips.cl.insight.Camera;
import com.philips.cl.insight.CameraListActivity;
import com.philips.cl.insight.NotificationEntry;
import com.philips.cl.insight.R;
import com.philips.cl.insight.SharedPreferencesUtility;
import com.philips.cl.insight.AppConfig;
import com.philips.cl.insight.AppSession;
import com.philips.cl.insight.TaskStatus;
import com.philips.cl.insight.logging.CrashLogger;
import com.philips.cl.insight.lazylist.DebugLog;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.locks.ReentrantLock;

import net.garnenix.data.EventData;
import net.garnenix.data.NotificationHandsetData;
import net.garnenix.data.NotificationListenerData;

/**
 * Manages the events for the Notifications Activity.
 */
public class InsightEventManager implements Parcelable{

	/** The Constant CREATOR. */
	public static final Parcelable.Creator CREATOR = new InsightEventManagerCreator();
	
	/**
	 * Instantiates a new insight event manager.
	 */
	private InsightEventManager(){
		// Construction goes only through getInstance. pendingEntries stays null until
		// registerEvents first queues deletions while a sync task is busy.
		pendingEntries = null;
	}
	
	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Parcels the shared AppSession.clearedAlerts, not this instance's entries. readEntries
		// restores into that same shared list.
		dest.writeTypedList(AppSession.clearedAlerts);
	}

	/** The Constant tag. */
	private final String tag = "InsightEventManager";
	
	/** The task. */
	private NotificationUpdateTask loadTask;
	
	/** The preferences. */
	private SharedPreferencesUtility preferences;
	
	/** The needs push update. */
	private boolean needsPushUpdate = false;
	
	/** The entries. */
	private ArrayList<NotificationEntry> entries = new ArrayList<NotificationEntry>();
	
	/** The lock. */
	ReentrantLock lock = new ReentrantLock();
	
	/** The reg task. */
	public SyncEventsTask registerTask = null;
	
	/** The pending entries. */
	Collection<DeleteDropboxFileTask> pendingEntries = null;
	
	/** The instance. */
	private static InsightEventManager instance;

	/**
	 * Gets the single instance of InsightEventManager.
	 *
	 * @return single instance of InsightEventManager
	 */
	public static InsightEventManager getInstance(){
		// This lazy singleton check has no synchronization. The first caller creates the instance.
		if (instance == null)
		{        	
			instance = new InsightEventManager();
		}
		return instance;
	}

	/**
	 * Joins all sender ID's into a single CSV string.
	 *
	 * @param senderIds the sender ids
	 * @return CSV string containing all sender ID's
	 */
	static String joinSenderIds(String... senderIds){
		// A null or empty array is rejected. For example, ("a", "b", "c") gives "a,b,c" and ("a")
		// gives "a". A null first element makes the StringBuilder constructor throw, while later
		// nulls are appended as "null".
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}

		StringBuilder sb = new StringBuilder(senderIds[0]);
		for (int i = 1; i < senderIds.length; ++i) {
			sb.append(',').append(senderIds[i]);
		}
		return sb.toString();
	}
	
	/**
	 * Reads the NotificationEntry array from the given Parcel.
	 *
	 * @param parcel the parcel
	 */
	void readEntries(Parcel parcel)
	{
		// AppSession.clearedAlerts must be non-null. Afterwards it holds exactly the parcel's
		// entries, and entries aliases it, so later additions to entries change the shared list.
		parcel.readTypedList(AppSession.clearedAlerts, NotificationEntry.CREATOR);
		entries = AppSession.clearedAlerts;
	}
	
	/**
	 * Load events.
	 *
	 * @param isReload the is reload
	 * @param context the context
	 */
	void loadEvents(boolean isReload, Context context)
	{
	   
		// Rebuilds entries from the notification API's events and publishes them as
		// AppSession.clearedAlerts. It then stores the largest event timestamp seen for the
		// current camera. If anything throws, whatever entries holds so far is still published.
		try 
		{	
			preferences = new SharedPreferencesUtility(context);
			String camId = preferences.getCameraId();
			// -1 means no stored value. A stored value that is not a number throws here, and the
			// outer catch handles it.
			long largestId = -1;
			String tmpStr = null;
			if (camId != null)
			{
				tmpStr = preferences.getLargestEventId(camId);
				if (tmpStr != null)
				{
					largestId = Long.parseLong(tmpStr);
				}
			}
			//get all events( ie push notifications )
			
			List<EventData> events = new ArrayList<EventData>();
			if (AppSession.notificationApiManager != null)
			{
				events = AppSession.notificationApiManager.getEvents();
			}
			// If getEvents returns null, entries and clearedAlerts keep their previous contents.
			if (events != null){
				
				boolean hadEntries = entries.size() != 0;
				entries = new ArrayList<NotificationEntry>();
				String prefCamera = getPreferredCamera(context);
				
				if (isReload && hadEntries){
					//Add any NEW events.
					for( EventData event: events)
					{
						try 
						{
							if(event != null && event.getId() != null){
								// Events already present in clearedAlerts (matched by id) are
								// re-added as they are instead of being rebuilt. If findCameraById
								// returns null, the next line throws and the per-event catch drops
								// the event.
								NotificationEntry ne = findEntry(event.getId(), null);
								if(ne != null){
									ne.setRead(ne.isRead());
									Camera camera = AppConfig.findCameraById(ne.getSender());
									ne.setSummary(camera.cameraDeviceType);
									addEntry(ne);
								} else {
									String validDownloadTime = event.getTimestamp();
									
									//If the event contains no timestamp, then skip it.
									if(event != null && (validDownloadTime == null || validDownloadTime.length() == 0)){
										continue;
									}
									
									//Perform actual registration.
									addEventData(context, event, true);
									if(prefCamera == null){
										// prefCamera is read once before the loop, so every new
										// event in this pass overwrites the stored time and the
										// last one processed wins.
										storeLastEventId(context, validDownloadTime);
									}
									// Timestamps are yyyyMMddHHmmss digits compared as longs; for
									// example, "20140102030405" parses to 20140102030405, so a
									// later time is a larger number. A value that is not a number
									// throws here after the entry has already been added.
									long idVal = Long.parseLong(validDownloadTime);
									
									if(idVal > largestId){
										largestId = idVal;
									}
								}
							}
						} catch (Exception ex) {
						}
					}
					AppSession.clearedAlerts = entries;
					AppConfig.cameraMap.clear();
				} else {
					String tempStr = getPreferredCamera(context);
					//Register ALL incoming which are NOT in the cache.
					for( EventData event: events)
					{
						try 
						{
							String data = null;
							String validDownloadTime = null;
							data = event.getMessage();
							validDownloadTime = event.getTimestamp();
							// These debug lines log the raw message and timestamp of every fetched
							// event.
							CrashLogger.logDebug(tag, "12418", "message : " + data );
							CrashLogger.logDebug(tag, "12418", "timestamp : " + validDownloadTime );
							
							//If the event contains no timestamp, then skip it.
							if(event != null && (validDownloadTime == null || validDownloadTime.length() == 0)){
								continue;
							}
							
							if(event.getId() != null) 
							{
								NotificationEntry ne = findEntry(event.getId(), null);
								if(ne != null){
									ne.setRead(ne.isRead());
									Camera camera = AppConfig.findCameraById(ne.getSender());
									ne.setSummary(camera.cameraDeviceType);
									addEntry(ne);
							
								} else
								{
									// Keys of AppConfig.cameraMap are NotificationEntry objects. A
									// key with a null body throws on equals, and the event is then
									// dropped by the catch below.
									Iterator it = (AppConfig.cameraMap.keySet()).iterator();
									while(it.hasNext())
									{
										String deviceid = null;
										NotificationEntry nameAddr = (NotificationEntry)it.next();
										deviceid = nameAddr.getBody();
										if (deviceid.equals(data))
										{
											break;
										}
									}
									
									//The timestamps are only parsed here; an unparsable value skips the event.
									if (tempStr != null && validDownloadTime != null){
										long currentTime = Long.parseLong(validDownloadTime);
										long lastNotificationRcvdTime = Long.parseLong(tempStr);
										if (currentTime >= lastNotificationRcvdTime) 
										{
											//This is new event record
										}
									}

									if (largestId > -1 ){
										long tmpId = Long.parseLong(validDownloadTime);
										if (tmpId > largestId){
											//register this event
										}
									}
									
									addEventData(context, event, true);
									if(prefCamera == null){
										storeLastEventId(context, validDownloadTime);
									}
									long idVal = Long.parseLong(validDownloadTime);
									
									if(idVal > largestId){
										largestId = idVal;
									}
								}
							}
							
						} catch (Exception ex) {
						}
					}
					// The entries from this pass become the shared alert list, and cameraMap is
					// emptied, so hasEntryWithId finds nothing until it is filled again.
					AppSession.clearedAlerts = entries;
					AppConfig.cameraMap.clear();
				}
			}
			
			String strLargestId = Long.toString(largestId);
			// The timestamp is saved only when one is known and a camera id is set, keyed by that
			// camera id.
			if(largestId > -1 && camId != null){
				preferences.setLargestEventId(camId, strLargestId);
			}
			// Reset only when the load succeeds. After an exception, needsPushUpdate stays set, so
			// addEntry keeps filling in camera names.
			needsPushUpdate = false;
		} catch (Exception e) {
			AppSession.clearedAlerts = entries;
			e.printStackTrace();
		}
		
		// AppConfig.isSaving works as a one-time gate. The first load marks every alert unread and
		// sets the flag; later loads leave read flags alone.
		if (!AppConfig.isSaving){
			if (AppSession.clearedAlerts!= null && AppSession.clearedAlerts.size() > 0)
			{
				for(int i=0; i<AppSession.clearedAlerts.size(); i++){
					AppSession.clearedAlerts.get(i).setRead(false);
				} 
			}
			AppConfig.isSaving = true;
		}
		
		
	}
	
	/**
	 * Adds the event data.
	 *
	 * @param context the context
	 * @param newEvent the new event
	 * @param isRead the read flag of the new entry
	 * @return false if the message could not be decoded or the event could not be converted
	 */
	private boolean addEventData(Context context, EventData newEvent, Boolean isRead){
		// The Base64 message is decoded as UTF-8. A message equal to an alert type name (ignoring
		// case) becomes the event's type and carries no link. One containing "expired" carries no
		// link. Any other message is parsed as comma-separated v= and t= parts. Invalid Base64
		// throws IllegalArgumentException, which is not caught here. Returns true even when
		// nothing was added.
		String videoLink = null;
		
		try {
			if(newEvent.getMessage() != null && newEvent.getMessage().length() > 0){
				videoLink = new String(Base64.decode(newEvent.getMessage(),Base64.DEFAULT),"UTF-8");
				CrashLogger.logDebug(tag, "14025", "addEventData raw videoLink : " + videoLink);
				if(videoLink != null ){
					if(videoLink.equalsIgnoreCase(AlertType.MotionAlert.getValue()) || videoLink.equalsIgnoreCase(AlertType.AudioAlert.getValue()) || videoLink.equalsIgnoreCase(AlertType.TemperatureAlert.getValue())){
						newEvent.setType(videoLink.toLowerCase());
						newEvent.setStatus("new");
						videoLink = null;
					} else if(videoLink.toLowerCase().contains("expired")){
						videoLink = null;	
					}
				}
				
			}   
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
		
		if(newEvent.getType() != null && newEvent.getTimestamp() != null &&
					newEvent.getDeviceUid() != null ){
			
			//Pull corresponding camera by UID.
			Camera cam = AppConfig.findCameraById(newEvent.getDeviceUid());
			if (cam == null) {
				return false;
			}
			String cameraName = cam.cameraName;
			
			// Parsing only checks the timestamp, and the Date is discarded. SimpleDateFormat is
			// lenient by default, and parse(String) ignores trailing text.
			SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			try {
				inputFormat.parse(newEvent.getTimestamp());
			} catch (ParseException e) {
				return false;
			}
			
			String thumbNail = null;
			if(videoLink != null){
				try{
					String[] tmpStr = videoLink.split(",");
					
					for(int i=0; i<tmpStr.length; i++){
						if(tmpStr[i].startsWith("v=https://www")){
							videoLink = tmpStr[i].replace("v=https://www", "https://dl");
						} else if(tmpStr[i].startsWith("v=http")){
							videoLink = tmpStr[i].replace("v=http", "http");
						}
						
						if(tmpStr[i].startsWith("t=https://www")){
							thumbNail = tmpStr[i].replace("t=https://www", "https://dl");
						} else if(tmpStr[i].startsWith("t=http")){
							thumbNail = tmpStr[i].replace("t=http", "http");
						}
					}
				}catch(Exception e){
					thumbNail = null;
					videoLink = null;
				}
			}
			Integer id = null;
			try{
				// The event id must be a decimal int. A null id also throws NumberFormatException
				// and returns false.
				id = Integer.parseInt(newEvent.getId());
			}catch(NumberFormatException e){
				return false;
			}
			
			// Status alerts never carry a video link. Types that match none of these branches add
			// nothing but still return true.
			if(newEvent.getType().equals(AlertType.MotionAlert.getValue())){
				NotificationEntry ne = null;
				ne = new NotificationEntry(AlertType.MotionAlert, newEvent.getDeviceUid(), newEvent.getTimestamp(), videoLink, cameraName, id, null, thumbNail);
				ne.setRead(isRead);
				entries.add(ne);
			} else if(newEvent.getType().equals(AlertType.AudioAlert.getValue())){
				NotificationEntry ne = null;
				ne = new NotificationEntry(AlertType.AudioAlert, newEvent.getDeviceUid(), newEvent.getTimestamp(), videoLink, cameraName, id, null, thumbNail);
				ne.setRead(isRead);
				entries.add(ne);
			} else if(newEvent.getType().equals(AlertType.StatusAlert.getValue())){
				NotificationEntry ne = null;
				ne = new NotificationEntry(AlertType.StatusAlert, newEvent.getDeviceUid(), newEvent.getTimestamp(), null, cameraName, id, null, thumbNail);
				ne.setRead(isRead);
				entries.add(ne);
			}
		}
		
		return true;
	}
	
	/**
	 * Adds the entry.
	 *
	 * @param taskEntry the task entry
	 * @return true, if successful
	 */
	private boolean addEntry(NotificationEntry taskEntry){
		// Always returns true. When a push update was requested, the sender's camera must exist,
		// otherwise camera.cameraName throws.
		boolean addToEntries = true;
		if(needsPushUpdate){
			Camera camera = AppConfig.findCameraById(taskEntry.getSender());
			taskEntry.setMessage(camera.cameraName);
		}
		entries.add(taskEntry);
		return addToEntries;
	}
	
	/**
	 * Find entry.
	 *
	 * @param eventId the event id
	 * @param eventBody the event body
	 * @return the notification entry
	 */
	public NotificationEntry findEntry(String eventId, String eventBody)
	{
		// AppSession.clearedAlerts must be non-null. The first entry matching either the id or the
		// body wins, and passing both as null always gives null.
		for (NotificationEntry item : AppSession.clearedAlerts)
		{
			if (   ((eventId != null && item.idText() != null) && item.idText().equals(eventId))
					|| ((eventBody != null && item.getBody() != null) && item.getBody().equals(eventBody)) )			
			{
				return item;
			}
		}
		
		return null;
	}
	
	/**
	 * Reset preferences.
	 *
	 * @param context the context
	 */
	public void resetPreferences(Context context){
		preferences = new SharedPreferencesUtility(context);
		preferences.clear();
	}
	
	/**
	 * Store last event id.
	 *
	 * @param context the context
	 * @param eventId the event id
	 */
	public void storeLastEventId(Context context, String eventId){
		preferences = new SharedPreferencesUtility(context);
		preferences.setLastEventTime(eventId);
	}
	
	/**
	 * Save camera list.
	 * 
	 * @param context the context
	 * @param EDIVIDList the camera list
	 */
	public void saveCameraList(Context context, ArrayList<Camera> EDIVIDList){
		//store in share references 
		String key=null;
		// Nothing is saved without a logged-in account id, because that id is the preference key.
		if (AppSession.loginData != null){
			key = AppSession.loginData.getEmail();
		}
		if (key == null){
			return;
		}
		String value = "";
		if (EDIVIDList != null)
		{
			// Iterates AppSession.cameraNodes; EDIVIDList only decides whether anything is
			// written. For example, cameras (u1, A) and (u2, B) give "u1;;A;;;;u2;;B" once the
			// trailing ";;;;" is cut.
			for (Camera camera :  AppSession.cameraNodes)
			{
				{
					String uid = camera.yoicsDevAddr;
					value = value + uid + ";;" + camera.cameraName + ";;;;" ;
				}
			}
		}
		
		if (value.contains(";;;;"))
		{
			int last = value.lastIndexOf(";;;;");
			value = value.substring(0, last);
		}
		preferences = new SharedPreferencesUtility(context);
		if (value.length() == 0)
		{
			value = " ";//present the empty list, it is a different case from null
		}
		preferences.saveCameraList(key, value);
	}
	
	/**
	 * Register events.
	 *
	 * @param context the context
	 * @param entries the entries
	 * @param syncDropbox the sync dropbox
	 * @return true, if successful
	 */
	public boolean registerEvents(Context context, ArrayList<NotificationEntry> entries, boolean syncDropbox){
		
		// Returns false only when there is no network. Otherwise it returns true whatever the
		// individual register tasks report.
		if(AppConfig.getActiveNetworkType(context) == -1){
			return false;
		}
		
		Collection<DeleteEventTask> taskList = new ArrayList<DeleteEventTask>();
		Collection<DeleteDropboxFileTask> dbList = null;
		
		String[] dbTokens = null;
		
		if(syncDropbox){
			// With syncDropbox set, AppSession.loginData must be non-null, since its account id
			// selects the Dropbox tokens.
			dbTokens = DropboxUtility.getInstance().loadAccessToken(context, AppSession.loginData.getEmail());
			dbList = new ArrayList<DeleteDropboxFileTask>();
		}
		
		//Compose the request bodies with the given {eventId} attribute.
		for(NotificationEntry handledEvent: entries){
			taskList.add(new DeleteEventTask(this, context, handledEvent));
			
			if(syncDropbox){
				dbList.add(new DeleteDropboxFileTask(this, dbTokens, handledEvent.getBody()));
			}
		}
		
		//Create the thread pool.
		ExecutorService executor = Executors.newFixedThreadPool(15);

		new Date().getTime();
		final List<Future<Boolean>> futures;
		int successfulTasks = 0;
		int failedTasks = 0;
		
		try {
		    //Launch all the tasks.
			futures = executor.invokeAll(taskList);
		    for (Future<Boolean> future: futures) {
		        Boolean result = future.get();
		        // A null Boolean result throws when unboxed here.
		        if(result == true){
		        	successfulTasks++;
		        } else {
		        	failedTasks++;
		        }
		    }
		} catch (Exception e) {
		    e.printStackTrace();
		} finally {
		    executor.shutdown();
		}
		
		if(syncDropbox){
			// A new sync task starts only when none exists or the last one finished. Otherwise the
			// deletions are queued under the lock so the running task can pick them up.
			if(registerTask == null || registerTask.getStatus() == TaskStatus.FINISHED){
				registerTask = new SyncEventsTask(this, dbList);
				registerTask.execute();
			} else {
				lock.lock();
				if(pendingEntries == null){
					pendingEntries = new ArrayList<DeleteDropboxFileTask>();
				}
				pendingEntries.addAll(dbList);
				lock.unlock();
			}
		}
		return true;
	}
	
	/**
	 * Begin loading events if not already in progress.
	 *
	 * @param context the context
	 * @param updateView the update view
	 * @return true, if successful
	 */
	public boolean startLoading(Context context, boolean updateView) {
		// Only a RUNNING task blocks a new one. A task in any other state is replaced.
		if (loadTask == null || loadTask.getStatus() != TaskStatus.RUNNING)
		{
			loadTask = new NotificationUpdateTask(this, context, updateView);
			loadTask.execute();
			return true;
		}
		return false;
	}
	
	/**
	 * Drops the loaded events and loads them again.
	 *
	 * @param context the context
	 * @param updateView the update view
	 */
	public void resetEvents(Context context, boolean updateView) {
		entries = new ArrayList<NotificationEntry>();
		AppSession.clearedAlerts.clear();
		startLoading(context, updateView);
	}
	
	/**
	 * Stops event loading on log-out: cancels a running load, drops the loaded events and the
	 * pushed entries, and clears the status-bar notification.
	 *
	 * @param context the context
	 */
	public void stop(Context context) {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		entries = new ArrayList<NotificationEntry>();
		AppSession.clearedAlerts.clear();
		AppConfig.cameraMap.clear();
		CameraNotifier.getInstance().clearNotifications(context);
	}
	
	/**
	 * Determines if there is an event with a specific timestamp.
	 *
	 * @param id the id
	 * @return true, if there is an event with the specified timestamp
	 */
	public boolean hasEntryWithId(String id){
		// Compares the id against the timestamps of cameraMap keys, not against entry ids. A key
		// with a null timestamp throws.
		Set<NotificationEntry> key = AppConfig.cameraMap.keySet();
		Iterator iterator = key.iterator();
		
		while (iterator.hasNext()) {
			NotificationEntry nt = (NotificationEntry)iterator.next();
			if (nt.getTimestamp().equals(id))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Gets the preferred camera.
	 *
	 * @param context the context
	 * @return the preferred camera
	 */
	public String getPreferredCamera(Context context){
		preferences = new SharedPreferencesUtility(context);
		// Returns the stored last event time.
		return preferences.getLastEventTime();
	}
	
	/**
	 * Request push update.
	 */
	public void requestPushUpdate(){
		needsPushUpdate = true;
	}
	
	/**
	 * Check camera change.
	 *
	 * @param context the context
	 * @param camID the cam id
	 */
	public void checkCameraChange(Context context, String camID){
		try{
			preferences = new SharedPreferencesUtility(context);
			int cacheCount = preferences.getUnreadCount();
			
			int curCount = InsightEventManager.getInstance().countUnread();
			
			// A notification is posted only when both counts are positive and differ. The new
			// count is saved before the activity cast, so a ClassCastException from another
			// activity still leaves the notification posted and the count stored.
			if(cacheCount > 0 && curCount > 0){
				if(curCount != cacheCount){
					CameraNotifier.getInstance().postNotification(context, false);
					preferences.setUnreadCount("",curCount);
					((CameraListActivity)AppSession.currentActivity).updateNotificationCount();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	public void setNotificationEnabled(Context context, boolean enabled){
		preferences = new SharedPreferencesUtility(context);
		// The preference is written only when logged in, but the in-memory flag below is always
		// updated.
		if(AppSession.loginData != null){
			if(enabled){
				preferences.setNotificationState(AppSession.loginData.getEmail(), "notification_enable");
			} else {
				preferences.setNotificationState(AppSession.loginData.getEmail(), "notification_disable");
			}
		}
		AppConfig.isNotificationEnabled = enabled;
	}
	
	/**
	 * Toggle notifications.
	 *
	 * @param context the context
	 * @param enable the enable
	 * @return the int
	 */
	public int toggleNotifications(Context context, boolean enable){
		// Returns 0 on success and -1 on failure. When enabling while paused with no Google
		// account, it returns a string resource id instead, so callers must tell these three
		// apart.
		DebugLog.verbose("log---->enter toggleNotifications enable="+enable);
		if(AppSession.notificationApiManager == null){
			CrashLogger.logDebug(tag, "toggleNotifications", "Globals.yoicsNotifyApiMgr is null");
			return -1;
		}
		
		try {	
			preferences = new SharedPreferencesUtility(context);
			String androidId;	
			String h_pushToken;
			
			h_pushToken = preferences.getPushToken();	
			DebugLog.verbose("log---->get token from preferences pushTokenInCache="+(TextUtils.isEmpty(h_pushToken) ? "<none>" : "<set>"));
			if (TextUtils.isEmpty(h_pushToken)) {	
					
				return -1;
			}
			// ANDROID_ID identifies this handset in the server's handset and listener records.
			androidId = (Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID));
			
			List<Camera> monitors = new ArrayList<Camera>();
			// Works on a copy, so later changes to AppSession.cameraNodes do not affect the loop.
			monitors.addAll(AppSession.cameraNodes);
			
			if (enable) {
				//check whether the gmail account exists or not 
				AccountManager am = AccountManager.get(context);
				if (am != null){
					Account[] accounts = am.getAccountsByType("com.google");
					if ((accounts ==null ||accounts.length <= 0 ) && (AppConfig.isPaused)) {
						return R.string.string_gmail_manage_accnt_not_added;
					}
				} else if(AppConfig.isPaused) {
					return R.string.string_gmail_manage_accnt_not_added;
				}
				
				//Lets go through our procedure to enable push notifcations
				//This will go through following steps:
				//1.- Check if this handset is registered in yoics
				//2.- If not, register it as a handset
				//3.- Get the list of all listeners
				//4.- Register this handset as a listener to every monitor not yet listened to
				
				DebugLog.verbose("log------>before yoicsNotifyApiMgr.getHandsets()");
				List<NotificationHandsetData> yoicsHandsetData = AppSession.notificationApiManager.getHandsets();
				DebugLog.verbose("log------>after yoicsNotifyApiMgr.getHandsets()");
				
				// If isDefaultOn is false, a null list makes the loop below throw, and the outer
				// catch turns that into -1.
				if(yoicsHandsetData == null){
					if(AppConfig.isDefaultOn){
					return -1;
					}
				}
				
				NotificationHandsetData thisHandset = null;
				for (NotificationHandsetData handsetData : yoicsHandsetData)
				{
					if ((handsetData != null) && (handsetData.getHandsetID().equals(androidId)))
						thisHandset = handsetData;
				}
				
				if (thisHandset == null) {
					AppConfig.logMessage(tag, 2, "This handset " + androidId + " is not yet registered");
					boolean apiCallSuccess = false;
					
					apiCallSuccess = AppSession.notificationApiManager.registerNotification(true, true, h_pushToken, "P:com.philips.cl.insight", (AppConfig.isTestServer ? "GCM" : "C2DM"), context);
					
					
					if (!apiCallSuccess){
					
						 return -1;
					}
				}
				else {
					AppConfig.logMessage(tag, 2, "Handset already registered with yoics");
					// The handset is re-registered only when the cached push token differs from
					// the server's.
					if (!h_pushToken.equals(thisHandset.getPushToken())) {
						AppConfig.logMessage(tag, 2, "Push token is not up to date. Registering handset");
						boolean apiCallSuccess = AppSession.notificationApiManager.registerNotification(true, true, h_pushToken, "P:com.philips.cl.insight", (AppConfig.isTestServer ? "GCM" : "C2DM"), context);
						if (apiCallSuccess) {
							AppConfig.logMessage(tag, 2,"Handset registered for PUSH/SMTP notifications");
							
						}
						else {
							 AppConfig.logMessage(tag, 0,"Handset failed to register for PUSH/SMTP notifications");
							 return -1;
						}
					}
				}
				
				//Handset should now be registered for this notification method (PUSH vs SMTP)
				//Now, register the handset as a listener for all available monitors.
				AppConfig.logMessage(tag, 2, "Handset registration is complete. Now register it as a listener for all monitors/devices");
				List<NotificationListenerData> yoicsListenerData = AppSession.notificationApiManager.getListeners();
				String yDevId = "";
				// A null listener list ends the enabling with 0 without registering any listener.
				if (yoicsListenerData != null)
				{
					AppConfig.logMessage(tag, 2,"There are " + yoicsListenerData.size() + " devices being listened to");
					for (Camera d : monitors) {
						yDevId = d.yoicsDevAddr;
						if (yDevId != null) {
							boolean deviceFound = false;
							for (NotificationListenerData listenerData : yoicsListenerData)
							{
								
								if (listenerData == null)
									continue;
								
								String devId = listenerData.getDeviceID();
								// A listener counts only if it matches both this device and this
								// handset.
								if ((devId != null) && (d.yoicsDevAddr.equals(devId)) && (listenerData.getHandsetID().equals(androidId))){
									deviceFound = true;
									AppConfig.logMessage(tag, 2, "Device " + yDevId + " already being listened to by " + androidId);
									break;
								}
							}
							
							
							
							if (deviceFound == false) {
								AppConfig.logMessage(tag, 2, "Device " + yDevId + " is not being listened to");
								
								if (AppSession.notificationApiManager.registerListener(yDevId, true,context)) {
									AppConfig.logMessage(tag, 2, "Device " + yDevId + " registered for handset " + androidId);
								}
								else {
									AppConfig.logMessage(tag, 0, "Fail to register device listener " + yDevId);
									// The first failed registration stops the method, and
									// listeners registered before it stay registered.
									return -1;
								}
							}
							
						}
					}
				}
			}
			else 
			{				
				//Handset unregistration steps
				//1.- Unregister this handset as a listener to all monitors
				//2.- Unregister this handset
				
				AppConfig.logMessage(tag, 2, "Unregister this handset as a listener to all listed monitors");
				List<NotificationListenerData> yoicsListenerData = AppSession.notificationApiManager.getListeners();
				if (yoicsListenerData != null)
				{
					boolean apiCallResult = false;
					for (NotificationListenerData handsetListener : yoicsListenerData)
					{
						if (handsetListener == null)
							continue;
						
						if ((handsetListener != null) && (handsetListener.getDeviceID() != null) && (handsetListener.getHandsetID() != null))
						{
							AppConfig.logMessage(tag, 2,handsetListener.getDeviceID() + " hadnsetid->" + handsetListener.getHandsetID()+ "  " + androidId);
							if (handsetListener.getHandsetID().equals(androidId))
							{
								apiCallResult = AppSession.notificationApiManager.registerListener(handsetListener.getDeviceID(), false,context);
								// Failures to unregister single listeners are only logged and do
								// not change the result.
								if (apiCallResult){
									AppConfig.logMessage(tag, 0, "Unregistered handset " + androidId + " as a listener from monitor " + handsetListener.getDeviceID());
								}
								else {
									AppConfig.logMessage(tag, 0, "Failed to unregister handset " + androidId + " as a listener from monitor " + handsetListener.getDeviceID());
								}
							}
						}
					}
				}
				
				List<NotificationHandsetData> yoicsHandsetData = AppSession.notificationApiManager.getHandsets();
				if (yoicsHandsetData == null){
					AppConfig.logMessage(tag, 0, "Failed to unregister handset " + androidId);
					return -1;
				}
				else {
					AppConfig.logMessage(tag, 2, "Disable notifications ONLY for this handset as this account may be in use by another handset");
					boolean apiCallSuccess = AppSession.notificationApiManager.unregisterNotification(true, true,context);
					if (apiCallSuccess){
						AppConfig.logMessage(tag, 2, "Handset " + androidId + " unregistered successfully for notifications");
						
						AppConfig.logMessage(tag, 2, "Make sure that this handset is no longer listed by yoics as a registered handset");
						// The handset list is fetched again to confirm removal. A null list here
						// is still treated as success.
						yoicsHandsetData = AppSession.notificationApiManager.getHandsets();
						if (yoicsHandsetData != null)
						{
							for (NotificationHandsetData hd : yoicsHandsetData)
							{
								if (hd == null)
									continue;
								if (hd.getHandsetID().equals(androidId)) {
									AppConfig.logMessage(tag, 0, "This handset " + androidId + " is STILL listed as registered by yoics!");
									return -1;
								}
							}
							AppConfig.logMessage(tag, 0, "This handset " + androidId + " is no longer listed as registered by yoics");
						}
						
					}
					else {
						AppConfig.logMessage(tag, 0, "Failed to unregister handset " + androidId + " notifications");
						return -1;
					}
				}
			}				
		}
		catch (Exception e) {
			// Any exception, including null pointers from the server data, gives -1.
			AppConfig.logMessage(tag, 0, e.getMessage());
			return -1;
		}
		
		return 0;
		
	}
	
	/**
	 * Start update thread.
	 *
	 * @param context the context
	 */
	public void startUpdateThread(Context context){
		// When muted, no registration thread is started.
		if (!AppConfig.isMuted)
		{
			(new RegisterC2dmThread(this, context)).start();
		}
	}
	
	/**
	 * Checks if is loading.
	 *
	 * @return true, if is loading
	 */
	public boolean isLoading(){
		return (loadTask != null && loadTask.getStatus() == TaskStatus.RUNNING);
	}
	
	/**
	 * Count.
	 *
	 * @return the int
	 */
	public int countUnread(){
		// Counts entries whose isRead() returns true. A null list gives 0.
		int count = 0;
		if (AppSession.clearedAlerts != null)
			for(NotificationEntry e: AppSession.clearedAlerts){
				count += (e.isRead() == true ? 1 : 0);
			}
			
		return count;
	}
	
	/**
	 * Start refresh thread.
	 *
	 * @param context the context
	 */
	public void startRefreshThread(Context context){
		(new UnregisterC2dmThread(this, context)).start();
	}
}
