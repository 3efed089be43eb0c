/*
 * Turns camera sharing on or off on a background thread and reports progress to
 * SettingsMonitorsActivity through dialogs. onPreExecute publishes the switching-on or
 * switching-off message. updateSharing then makes one share call per email, retrying once after
 * reLogin when the session has expired, and refreshes the cached sharing list and isShared flag
 * from getSharing. handleProgress maps each published id to a dialog that is shown or removed on
 * the UI thread.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.foundationclasses.ResponseUtils;

import java.util.ArrayList;
import java.util.List;

import net.garnenix.data.ShareData;

class SharingToggleTask extends AsyncTask {
	final SettingsMonitorsActivity activity;
	/**
	 * Nothing in this class assigns this field, so it holds 0; it is the id published after a
	 * successful refresh and matched in handleProgress.
	 */
	private int sharingMessageId;
	Boolean enabled = true;
	/**
	 * Emails joined by ";;". When sharing is disabled, the list is rebuilt from the cached sharing
	 * list.
	 */
	String emailList = null;
	String cameraIdentity = null;

	public SharingToggleTask(SettingsMonitorsActivity activity, String cameraId, Boolean enabled, String emailList)
	{
		super();
		this.activity = activity;
		this.enabled = enabled;
		this.emailList = emailList;
		this.cameraIdentity = cameraId;
	}
	
	/**
	 * Always returns 0; the outcome reaches the UI only through publishProgress. When enabled,
	 * share is called with true for each email in emailList. When disabled, the cached list minus
	 * the logged-in user is stored, and share is called with false for each of those emails.
	 */
	protected Integer updateSharing(Integer ... args)
	{
		String newSharingEmails[] = null;
	
		if (enabled) {
			newSharingEmails = emailList.split(";;");
			
		} else {
			// rebuild the list without the logged-in user
			emailList = "";
			List<String> sharedEmails = InsightSettingsManager.getInstance().getCachedSettings(cameraIdentity).sharingList;
			if (sharedEmails != null)
				{
						for (String email : sharedEmails) {
							if (!email.equals(AppSession.loginData.getEmail()))
								emailList = emailList.concat(email) + ";;";
						}
				}
			
			// Drops the trailing separator, e.g. "a;;b;;" becomes "a;;b".
			if (emailList.contains(";;"))
				emailList = emailList.substring(0, emailList.lastIndexOf(";;"));
			
			InsightSettingsManager.getInstance().storeValue(cameraIdentity, emailList);
			
			newSharingEmails = emailList.split(";;");
		}
		
		try
		{
			boolean result = false;
			// Stops at the first share call that returns false, leaving result false; if every
			// call succeeds, result ends true.
			for (int i=0; i<newSharingEmails.length; i++) {
			    result = AppSession.apiManager.share(cameraIdentity, newSharingEmails[i], enabled);
			    // Session expiry is checked after each call, and the retry's result replaces the
			    // first one.
			    if(ResponseUtils.isSessionExpired())
			    {
			    	// Call the login method
			    	activity.reLogin();
			    	
			    	 //Call API again
			    	result = AppSession.apiManager.share(cameraIdentity, newSharingEmails[i], enabled);
			    	AppConfig.logApiResponse(activity.logTag, MessageType.RESPONSE, "Globals.yoicsApiMgr.share Response after relogin: ");
			    	
			    }
        if (!result)
          break;
			}

			// On success the sharing list is fetched again, with the same single retry after
			// reLogin, and the cache is rebuilt from it.
			if (result)
			{
				List<ShareData> sharingData = AppSession.apiManager.getSharing(cameraIdentity);
				if(ResponseUtils.isSessionExpired())
				{
					// Call the login method
					activity.reLogin();
					
					// Call API again
					sharingData = AppSession.apiManager.getSharing(cameraIdentity);
					AppConfig.logApiResponse(activity.logTag, MessageType.RESPONSE, "Globals.yoicsApiMgr.getSharing Response after relogin: ");
				}

			// A null list clears the cached sharing state and publishes the error dialog, even
			// though the share calls succeeded.
			if (sharingData == null) {
					InsightSettingsManager.getInstance().getCachedSettings(cameraIdentity).sharingList = null;
					InsightSettingsManager.getInstance().getCachedSettings(cameraIdentity).isShared = false;
					this.publishProgress(new Integer[]{R.layout.dialog_error_warning});
				} else {
					InsightSettingsManager.getInstance().getCachedSettings(cameraIdentity).sharingList = new ArrayList<String>();
					for (ShareData data : sharingData) {
						InsightSettingsManager.getInstance().getCachedSettings(cameraIdentity).sharingList.add(data.getEmail());
					}
					// isShared needs at least two emails in the refreshed list; one email or none
					// gives false.
					if(InsightSettingsManager.getInstance().getCachedSettings(cameraIdentity).sharingList.size() > 1) {
						InsightSettingsManager.getInstance().getCachedSettings(cameraIdentity).isShared = true;
					}
					else {
						InsightSettingsManager.getInstance().getCachedSettings(cameraIdentity).isShared = false;
					}
					
					this.publishProgress(new Integer[]{sharingMessageId});
				}
				
				// The camera found by id through AppConfig takes the same isShared value as the
				// cache.
				AppConfig.findCameraById(cameraIdentity).isShared = InsightSettingsManager.getInstance().getCachedSettings(cameraIdentity).isShared;
			}
			else
			{
				this.publishProgress(new Integer[]{R.layout.dialog_error_warning});
			}
		} catch (Exception e)
		{
			// Any exception, including one from the cache or from findCameraById, publishes the
			// error dialog.
			this.publishProgress(new Integer[]{R.layout.dialog_error_warning});
		}				
		return 0;		
	}

	/**
	 * Runs on the UI thread through onProgressUpdate. A switching id shows the matching progress
	 * dialog. The error id or sharingMessageId removes the dialog chosen by enabled, the error id
	 * also shows a failure alert, and any non-switching id refreshes the adapter.
	 */
	protected void handleProgress(Integer ... progress){
		
		int messageId = progress[0];
		
		if (messageId == R.string.sharing_switching_on) {			
			activity.showDialog(R.string.sharing_switching_on);			
		}else if (messageId == R.string.sharing_switching_off) {
			activity.showDialog(R.string.sharing_switching_off);			
		}else {
			if (messageId == R.layout.dialog_error_warning) {
				if (enabled) {
					activity.removeDialog(R.string.sharing_switching_on);
					activity.showAlertDialog(R.layout.dialog_error_warning, activity.getString(R.string.string_sharing_error), activity.getString(R.string.string_sharing_enable_failed), null);
				}
				else {
					activity.removeDialog(R.string.sharing_switching_off);
					activity.showAlertDialog(R.layout.dialog_error_warning, activity.getString(R.string.string_sharing_error), activity.getString(R.string.string_sharing_disable_failed), null);
				}
			}else if (messageId == sharingMessageId) {
				
				if (enabled) {
					activity.removeDialog(R.string.sharing_switching_on);
				}
				else {
					activity.removeDialog(R.string.sharing_switching_off);
				}
			}
			activity.adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected Object doInBackground(Object... params)
	{
		return updateSharing();
	}

	@Override
	protected void onPreExecute()
	{
		// The switching dialog is requested through publishProgress so it goes through the same
		// handleProgress path as later updates.
		if (enabled) {
			this.publishProgress(new Integer[]{R.string.sharing_switching_on});
		}else {
			this.publishProgress(new Integer[]{R.string.sharing_switching_off});
		}
		
		
	}

	@Override
	protected void onProgressUpdate(Object... values)
	{
		// The cast holds because every publishProgress call in this task passes an Integer array.
		handleProgress((Integer[])values);
	}
}
