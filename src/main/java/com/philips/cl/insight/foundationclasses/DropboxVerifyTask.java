/*
 * Checks a Dropbox token pair in the background by fetching account info for the logged-in email,
 * then updates the stored authorization flag. A 401 status broadcasts a "DBUnauth" intent and
 * clears the flag, and a 200 status sets it. Any other status leaves the flag unchanged, and the
 * task always yields null.
 */
package com.philips.cl.insight.foundationclasses;

import android.content.Context;
import android.content.Intent;

import com.philips.cl.insight.AppSession;
import com.philips.cl.insight.BackgroundTask;

public class DropboxVerifyTask extends BackgroundTask<Integer, Void, Integer> {

	private Context context = null;
	private String[] tokens = null;
	
	public DropboxVerifyTask(Context context, String[] tokens) {
		this.context = context;
		this.tokens = tokens;
	}
	
	@Override
	protected Integer doInBackground(Integer... params) {
		ApiResponse response = DropboxUtility.getInstance().fetchAccountInfo(context, 
				this.tokens, AppSession.loginData.getEmail());
		if (response != null) {
			if (response.getStatusCode() == 401) {
				// user unauthorized dropbox app
				Intent intent = new Intent("DBUnauth");
				context.getApplicationContext().sendBroadcast(intent);
				DropboxUtility.getInstance().setAuthorized(context, false);
			}
			else if (response.getStatusCode() == 200) {
				DropboxUtility.getInstance().setAuthorized(context, true);
			}
		}

		return null;
	}
}
