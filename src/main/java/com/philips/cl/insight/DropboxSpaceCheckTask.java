/*
 * Fetches account info in the background when a token is stored for the signed-in email and a
 * network is active. Back on the UI thread, it subtracts the normal and shared usage saved in
 * preferences from the total. It sends the handler's full broadcast when nothing is left.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.os.AsyncTask;

import com.philips.cl.insight.foundationclasses.ApiResponse;
import com.philips.cl.insight.foundationclasses.DropboxUtility;

class DropboxSpaceCheckTask extends AsyncTask<Void, Void, ApiResponse> {

	final DropboxFullHandler handler;
	Context context;

	public DropboxSpaceCheckTask(DropboxFullHandler handler, Context context) {
		this.handler = handler;
		this.context = context;
	}

	protected ApiResponse checkDropboxSpace(Void... params) {

		ApiResponse dropboxResponse = null;
		String[] token = null;
		DropboxUtility dropboxUtility = DropboxUtility.getInstance();

		if (context != null && AppSession.loginData != null &&
				AppSession.loginData.getEmail() != null &&
				dropboxUtility != null)
			token = dropboxUtility.loadAccessToken(context, AppSession.loginData.getEmail());

		// token can be non-null only if the check above found loginData non-null, so getEmail here
		// is never reached with loginData null.
		if (context != null && AppConfig.getActiveNetworkType(context) != -1 &&
				token != null && dropboxUtility != null &&
				AppSession.loginData.getEmail() != null)
			dropboxResponse = dropboxUtility.fetchAccountInfo(context, token, AppSession.loginData.getEmail());

		return dropboxResponse;
	}

	/**
	 * A non-null response is all that is required here. The free space is read from
	 * handler.preferences, where fetchAccountInfo stored the quota, not from the response.
	 */
	protected void applySpaceResult(ApiResponse dropboxResponse) {
		super.onPostExecute(dropboxResponse);

		if (dropboxResponse != null) {
			// Total 100, normal 60 and shared 40 give 0, which counts as full. With shared at 30
			// the result is 10, which is not full.
			long spaceAvail = handler.preferences.getTotalSpace() - handler.preferences.getNormalSpace();
			spaceAvail -= handler.preferences.getSharedSpace();
			boolean isFull = (spaceAvail > 0 ? false : true);

			if (isFull)
				handler.sendFullBroadcast();
		}
	}

	@Override
	protected ApiResponse doInBackground(Void... params) {
		return checkDropboxSpace(params);
	}

	@Override
	protected void onPostExecute(ApiResponse result) {
		applySpaceResult(result);
	}
}
