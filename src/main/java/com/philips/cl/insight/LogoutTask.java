package com.philips.cl.insight;

import com.philips.cl.insight.foundationclasses.InsightEventManager;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;

class LogoutTask extends BackgroundTask {
	final CameraListActivity activity;

	LogoutTask(CameraListActivity clactivity) {
		activity = clactivity;
	}

	@Override
	protected void onPreExecute() {
		activity.interactionLocked = true; // Set logging out UI busy flag
		// Check the logged in state.
		if (AppSession.loggedIn) {
			// Show the logging out dialog.
			if (activity.isLogout) {
				publishProgress(new Integer[]{R.string.logging_out_dialog});
			} else {
				// For trigger exit application from ConnectionLostDialog. The
				// variable "loggingOut" is a flag to determine whether trigger
				// exit application.
				publishProgress(new Integer[]{R.string.closing_application_dialog});
			}
		} else {
			// Show the state dialog.
			if (activity.isLogout) {
				publishProgress(new Integer[]{R.string.logging_out_dialog});
			} else {
				publishProgress(new Integer[]{R.string.closing_application_dialog});
			}
		}
		
		activity.stopCameraUpdates();
		
        try
        {
            for ( Camera currentCamera : AppSession.cameraNodes )
            {
                if ( currentCamera.backgroundConnectionTask != null )
                {
                    currentCamera.backgroundConnectionTask.cancel(true);
                }
            }
            
            for ( Camera currentCamera : AppSession.deviceList )
            {
                if ( currentCamera.backgroundConnectionTask != null )
                {
                    currentCamera.backgroundConnectionTask.cancel(true);
                }
            }
        } catch (Exception e ) { }
	}

	@Override
	protected void onProgressUpdate2(Object[] values) {
		// Update the state dialog.
		showLogoutDialog((Integer[]) values);
	}

	@Override
	protected Object doInBackground2(Object[] params) {
		// Perform the logout.
		return performLogout((Integer[]) params);
	}

	// Performing the logout.
	protected Integer performLogout(Integer... progress) {
		activity.prepareLogout();
		activity.stopServices();
		// Cancel notifications.
		if (activity.isLogout) {
			com.philips.cl.insight.foundationclasses.CameraNotifier.getInstance().clearNotifications(activity);
			InsightEventManager.getInstance().toggleNotifications(activity.getApplicationContext(), false);
		}
		if (AppSession.isLoggedOut) {
			AppSession.playbackHandler.sendEmptyMessage(5);
			AppSession.isLoggedOut = false;
		}

		// Stop the background tasks.
		if (activity.pollingTask != null) {
			activity.pollingTask.cancel(true);
			activity.pollingTask = null;
		}
		
		if (activity.myCamsScanTask != null) {
			activity.myCamsScanTask.cancel(true);
			activity.myCamsScanTask = null;
		}
		
		if (activity.revisionTask != null) {
			activity.revisionTask.cancel(true);
			activity.revisionTask = null;
		}

		// Stop the refresh task.
		if (activity.refreshTask != null) {
			activity.refreshTask.cancel(true);
			activity.refreshTask = null;
		}

		// Clean up logged in state.
		AppSession.notificationApiManager = null;
		AppConfig.clearAllCameras();

		// Remove all dialogs before exit activity.
		if (AppSession.loggedIn) {
			if (activity.isLogout) {
				activity.removeDialog(R.string.logging_out_dialog);
			} else {
				activity.removeDialog(R.string.closing_application_dialog);
			}
		} else {
			if (activity.isLogout) {
				activity.removeDialog(R.string.logging_out_dialog);
			} else {
				activity.removeDialog(R.string.closing_application_dialog);
			}
		}
		InsightSettingsManager.getInstance().stopAllMonitors();
		AppSession.loginData = null;
		// The device list belongs to the account that logged out; the next sign-in loads its own.
		AppSession.alertList = null;
        if ( AppSession.refreshTimer != null )
        {
            AppSession.refreshTimer.cancel();
            AppSession.refreshTimer = null;
        }
		// close the activity
		activity.navigateTo(false, LoginActivity.class.toString(), null);
		AppConfig.isAlertPending = false;
		return null;
	}

	protected void showLogoutDialog(Integer... progress) {
		if (progress[0] == R.string.closing_application_dialog) {
			activity.showDialog(R.string.closing_application_dialog);
		} else if (progress[0] == R.string.logging_out_dialog) {
			activity.showDialog(R.string.logging_out_dialog);
		}
	}
}
