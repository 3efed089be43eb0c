/*
 * Background check from the live-streaming screen that returns a three-way Boolean: true when the
 * streamed device is found, false when it is missing, and null when the query fails. On the UI
 * thread only false acts, showing the sharing-off dialog and releasing the stream's resources, so
 * a failed query leaves streaming running.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

import java.util.Iterator;
import java.util.List;

import net.garnenix.data.DeviceData;

	class SharingStatusTask extends AsyncTask<Void, Void, Boolean> {
		// Checks whether the device with the streamed address is still in the user's device list

		final LiveStreamingActivity activity;

		SharingStatusTask(LiveStreamingActivity activity) {
			super();
			this.activity = activity;
		}

		protected Boolean checkSharingEnabled(Void... params) {

			boolean isShared=false;
			try {

				List<DeviceData> deviceList = null;
				// The address comes from the launch intent extra "devaddress" and is compared by
				// equals with each device's address, so a missing extra never matches and the
				// check ends as false.
				String ZigBeeId = activity.getIntent().getStringExtra("devaddress");

				deviceList = AppSession.apiManager.getDevices(false, false,
						"all");
				// Only an empty list (<NewDataSet/>) means no devices; any other null is a failed call.
				if (deviceList == null && !"No devices avaiable".equals(AppSession.apiManager.LastAPIResponse.message)) {
					return null;
				}

				// A null list that passed the check above is the no-devices case and, like an
				// empty list, falls through to false.
				if (deviceList != null) {
					if (deviceList.size() > 0) {
						Iterator iterator = deviceList.iterator();
						DeviceData deviceData;
						// The loop returns false once the iterator is exhausted without a match;
						// for example, with devices "A", "B" and address "B", A is skipped, B
						// matches and isShared becomes true.
						do {
							if (!iterator.hasNext())

								return false;
							deviceData = (DeviceData) iterator.next();
						} while (!deviceData.getDeviceAddress().equals(
								ZigBeeId));
						isShared=true;
					}
				}

			} catch (Exception exception) {
				// Any exception, including a null apiManager, yields null, which the UI step
				// ignores.
				exception.printStackTrace();
				return null;
			}
			
			return isShared;
		}


		protected void handleSharingResult(Boolean result) {

			// Boolean.FALSE.equals handles a null result without unboxing.
			if(Boolean.FALSE.equals(result)) {

				activity.showDialogForLayout(R.layout.dialog_sharing_successful, null, activity.getString(R.string.string_streaming_sharing_off_msg));
				activity.releaseResources();
			}
		}		
		
		@Override
		protected Boolean doInBackground(Void... params) {


			return checkSharingEnabled(params);
		}

		@Override
		protected void onPostExecute(Boolean result) {

			handleSharingResult(result);
		}
	}
