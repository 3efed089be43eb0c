/*
 * Starts a manual camera recording and then drives a countdown on the record buttons. In mode 0
 * the worker first makes sure Dropbox upload is set up for the camera, enabling it when params[0]
 * is 1. It then sends the manual-record trigger and stores the start time on the camera. Any other
 * mode only follows a recording that is already running. Both modes then tick every 500 ms until
 * ManualRecordTimeOutInMs has passed or isStopRequested is set. Each outcome is a progress code, 0
 * to 3 or a resource id, that updateRecordUi turns into views, toasts and dialogs.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.philips.cl.custom.CustomToast;
import com.philips.cl.insight.foundationclasses.DropboxUtility;
import com.philips.cl.insight.foundationclasses.InsightSettingsManager;
import com.philips.cl.insight.logging.CrashLogger;

class ManualRecordTask extends AsyncTask<Integer, Integer, Integer> {

    final LiveStreamingActivity activity;
    TextView progressText;
    TextView progressTextFullScreen;
    LinearLayout progressLayout;
    /**
     * Milliseconds since camera.mannualRecStartTime. The worker writes it before each code 2, and
     * updateRecordUi reads it on the UI thread.
     */
    int elapsedMs = 0;
    /**
     * Text for code 3. Nothing in this class assigns it.
     */
    String timerText = null;
    /**
     * Looked up in onPreExecute, like progressLayout, so both are null until the task has started.
     */
    LinearLayout progressLayoutLandscape = null;
    
    // 0 - starts a new manual recording, otherwise only tracks the running one
    int mode = 1;

    /**
     * The two countdown text views are looked up here, so the task has to be constructed after the
     * activity's layout is in place.
     */
    ManualRecordTask(final LiveStreamingActivity activity, int mode) {
        this.activity = activity;
        progressText = (TextView) activity
            .findViewById(R.id.txtLiveStreamYoutubeUploadPrg);
        progressTextFullScreen = (TextView) activity
            .findViewById(R.id.txtLiveStreamYoutubeUploadPrgFullScrn);
        
        this.mode = mode;
    }

    @Override
    protected Integer doInBackground(final Integer... params) {
        return runRecordInBackground(params);

    }

    /**
     * Runs on the worker thread. Every path returns 0, so onPostExecute carries no information,
     * and all results reach the UI through progress codes.
     */
    protected Integer runRecordInBackground(final Integer... params) {
        TriggersNode triggersNode;
        String httpRetVal = null;

        // The Dropbox setup action. Only 1 allows enabling Dropbox on the camera. A null or empty
        // params array counts as 0.
        int dropboxSetupAction = 0;
        if (params != null && params.length > 0) {
            dropboxSetupAction = params[0];
        }

        CrashLogger.logDebug(activity.logTag, "13418", "ConfigureManualRecordTask enableDropbox : " + dropboxSetupAction);

        // Mode 0 does the setup and sends the trigger. Other modes go straight to the countdown
        // loop and rely on a start time already stored on the camera.
        if (mode == 0) {
                DropboxSettings cameraSettings;
                // If the user skipped Dropbox setup, all Dropbox checks are bypassed and the
                // trigger is sent directly.
                if (!activity.dropboxSetupSkipped) {

                    String [] dropboxTokens = DropboxUtility.getInstance().loadAccessToken(activity, AppSession.loginData.getEmail());
                    CrashLogger.logDebug(activity.logTag, "13418", "ConfigureManualRecordTask dropboxTokens : " + dropboxTokens);


                    // With no stored tokens for the logged-in email, the task ends and the
                    // Dropbox-not-set-up dialog is shown.
                    if (dropboxTokens == null) {
                        publishProgress(R.string.string_live_streaming_manual_record_dropbox_disabled);
                        return 0;
                    }

                    // Cached settings are used when the manager reports a consistent last update
                    // for this camera. Otherwise the settings are fetched with false as the second
                    // argument.
                    if (activity.camera != null && InsightSettingsManager.getInstance().getConsistentLastUpdate(activity.camera) != null) {
                        cameraSettings = InsightSettingsManager.getInstance().getCachedSettings(activity.camera.yoicsDevAddr).dropboxSettings;
                    } else {
                        cameraSettings = InsightSettingsManager.getInstance().getDropboxSettings(activity.camera, false);
                    }
                    // A null settings object or a null enabled flag both count as disabled.
                    boolean isDropboxEnabled = cameraSettings != null && cameraSettings.enabled != null ? cameraSettings.enabled : false;

                    CrashLogger.logDebug(activity.logTag, "13418", "ConfigureManualRecordTask dropboxStatus : " + isDropboxEnabled);
                    CrashLogger.logDebug(activity.logTag, "13418", "ConfigureManualRecordTask dropboxSettings : " + cameraSettings);


                    // This runs only when settings exist. A null settings object skips it and
                    // sends the trigger anyway. Without setup action 1 the user is asked to enable
                    // the account. With action 1, Dropbox is switched on using token index 0 as
                    // the access token and index 1 as the secret.
                    if (!isDropboxEnabled && cameraSettings != null) {
                        if (dropboxSetupAction != 1) {
                            publishProgress(R.layout.dialog_uploader_account_not_enabled);
                            return 0;
                        }

                        cameraSettings.enabled = true;
                        cameraSettings.accessToken = dropboxTokens[0];
                        cameraSettings.accessSecret = dropboxTokens[1];

                        CrashLogger.logDebug(activity.logTag, "13418", "ConfigureManualRecordTask Common.isEnableNotification : " + AppConfig.isNotificationEnabled);

                        int result = InsightSettingsManager.getInstance().setDropboxSettings(activity.camera, cameraSettings, true, AppConfig.isNotificationEnabled);
                        // Any result other than the applied-successfully string id counts as
                        // failure. On success the enabled state is also saved in local preferences
                        // under the camera's address.
                        if (result != R.string.string_settings_applied_successfully) {
                            publishProgress(R.string.string_live_streaming_unable_to_start_manual_record);
                            return 0;
                        } else {
                            activity.preferences.setDropboxEnabled(activity.camera.yoicsDevAddr, true);
                        }

                        // An interrupted sleep does not end the wait. Only isCancelled does, and
                        // it is checked after each of the 15 sleeps.
                        publishProgress(R.string.dialog_please_wait);
                        // Wait up to 45 seconds, stopping early if cancelled
                        for (int i = 0; i < 15; i++) {
                            try {
                                Thread.sleep(3000L);
                            } catch (Exception e) {
                                e.getLocalizedMessage();
                            }
                            if (isCancelled()) {  
                                return 0;
                            }
                        }

                    }
                }

                triggersNode = new TriggersNode();
                // The last argument to setManualRecord is true only for the same device type that
                // InitVideoTask excludes. A null device type takes the false branch.
                if (activity.camera != null
                    && activity.camera.cameraDeviceType != null
                    && activity.camera.cameraDeviceType.equalsIgnoreCase("M100")) {
                    httpRetVal = triggersNode.setManualRecord(activity.camera.client,
                        activity.camera.httpResPath, "/triggers/manualrecord", true);
                } else {
                    httpRetVal = triggersNode.setManualRecord(activity.camera.client,
                        activity.camera.httpResPath, "/triggers/manualrecord", false);
                }

                CrashLogger.logDebug(activity.logTag, "13418", "ConfigureManualRecordTask httpRetVal : " + httpRetVal);
                
                
                // HTTP error code -4 is reported as a lost connection before the status is
                // examined.
                if (triggersNode.getHttpErrorCode() == -4) {
                    publishProgress(R.string.string_connection_lost);
                    return 0;
                }

                // A null reply or status -1 counts as failure, and the status picks the message.
                // 11 or 16 means a recording or upload is already running. For 10, the camera's
                // status endpoint is queried, and only a true answer counts as in progress. 15
                // means unable to start. Anything else, including -1, is reported as a lost
                // connection.
                if (httpRetVal == null || triggersNode.getLastStatus() == -1) {
                    if (triggersNode.getLastStatus() == 11
                        || triggersNode.getLastStatus() == 16) {
                        publishProgress(R.string.string_manual_record_or_upload_in_progress);
                    } else if (triggersNode.getLastStatus() == 10) {
                        CameraFlipClient cam = new CameraFlipClient();
                        Boolean isRecording = cam.isOn(activity.camera.client,
                            activity.camera.httpResPath, "/camera/status");
                        if (isRecording != null && isRecording == true) {
                            publishProgress(R.string.string_manual_record_or_upload_in_progress);
                        } else {
                            publishProgress(R.string.string_live_streaming_unable_to_start_manual_record);
                        }

                    } else if (triggersNode.getLastStatus() == 10
                        || triggersNode.getLastStatus() == 15) {
                        publishProgress(R.string.string_live_streaming_unable_to_start_manual_record);
                    }
                    else {
                        publishProgress(R.string.string_connection_lost);
                    }

                    return 0;
                } else {
                    // Send task status to UI thread
                    publishProgress(1);
                }

                // The start time is stored on the camera, not on the task, so a later task in
                // another mode can continue the same countdown.
                activity.camera.mannualRecStartTime = SystemClock.elapsedRealtime();
        }

        // Display timer while main activity is active
        while (!activity.isStopRequested
            && SystemClock.elapsedRealtime() - activity.camera.mannualRecStartTime < ManualRecordTimeOutInMs) {
            // An interrupt, for example from cancel(true), ends the task without publishing code
            // 0.
            try {
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                return 0;
            }

            // Recomputed after each sleep, so the displayed count changes at most every 500 ms.
            elapsedMs = (int) (SystemClock.elapsedRealtime() - activity.camera.mannualRecStartTime);
            publishProgress(2);
        }

        // A stop request ends the task quietly. Only a real timeout publishes code 0, which
        // restores the buttons and shows the save dialog.
        if (activity.isStopRequested) {
            return 0;
        }

        // If time out, update UI with timers
        if (!activity.isStopRequested) {
            publishProgress(0);
        }
        return 0;
    }

    /**
     * Runs on the UI thread for each code. Each call first hides the record progress in mode 0, or
     * removes the retrieving dialog in other modes, so the first update clears whichever indicator
     * onPreExecute showed. The full-screen button is looked up again on every call.
     */
    protected void updateRecordUi(final Integer... result) {
        final Button lsBtnRecordFullScrn = (Button) activity.findViewById(R.id.btnLiveStreamRecordFullScrn);
        if (mode == 0) {
            if (progressLayout != null) {
            }
            activity.hideRecordProgress();
        } else {
            activity.removeDialog(R.string.retrieving_mannual_recording_info);
        }
        switch (result[0].intValue()) {
            // Manual recording completed
            case 0:

                // Code 0 means the recording window ended. Both buttons go back to the idle look
                // and the countdown texts are cleared. If AppSession.isDeleting was set, that flag
                // is consumed and recordState becomes 1. Otherwise the save-success dialog is
                // shown.
                activity.camera.setManualRecStarted(false);
                activity.recordLayout.setBackgroundDrawable(activity.getResources()
                    .getDrawable(R.drawable.live_streaming_btn_rec_landscape));
                progressText.setText("");
                progressText.setVisibility(View.INVISIBLE);

                lsBtnRecordFullScrn.setBackgroundResource(R.drawable.live_streaming_btn_rec_landscape);

                progressTextFullScreen.setText("");
                progressTextFullScreen.setVisibility(View.INVISIBLE);
                activity.recordState = 0;

                if (AppSession.isDeleting) {
                    AppSession.isDeleting = false;
                    activity.recordState = 1;
                } else {
                    if (activity.recordState == 1) {

                        activity.showAccountDialog("", activity.getString(R.string.string_recording_save_success));
                        AppSession.isDeleting = false;
                    } else {

                        activity.showAccountDialog("", activity.getString(R.string.string_recording_save_success));
                        activity.recordState = 0;
                    }
                }
                
                activity.recordLayout.setEnabled(true); 
                lsBtnRecordFullScrn.setEnabled(true); 
                    
                // Clearing isRecording before refreshRecordButtons lets the refresh see the
                // finished state.
                activity.isRecording = false;
                activity.refreshRecordButtons();
                break;

            case 1:

                // Code 1 means the trigger succeeded. The camera is marked as recording, and both
                // buttons show the recording look and stay disabled until the countdown ends.
                activity.isRecording = true;
                activity.camera.setManualRecStarted(true);
                activity.recordLayout.setBackgroundDrawable(activity.getResources()
                    .getDrawable(R.drawable.live_streaming_btn_rec_on_landscape));
                lsBtnRecordFullScrn.setBackgroundResource(R.drawable.live_streaming_btn_rec_on_landscape);
                activity.recordLayout.setEnabled(false);
                lsBtnRecordFullScrn.setEnabled(false);
                break;

            case 2:
                activity.recordLayout.setBackgroundDrawable(activity.getResources()
                    .getDrawable(R.drawable.live_streaming_btn_rec_on_landscape));
                lsBtnRecordFullScrn.setBackgroundResource(R.drawable.live_streaming_btn_rec_on_landscape);
                // Shows the seconds left out of 30, using whole elapsed seconds. For example,
                // elapsedMs 12500 gives 30 - 12 = 18, shown as 00:00:18.
                progressText.setText("00:00:" + (30 - elapsedMs / 1000));
                progressText.setVisibility(View.VISIBLE);

                progressTextFullScreen.setText("00:00:" + (30 - elapsedMs / 1000));
                progressTextFullScreen.setVisibility(View.VISIBLE);
                activity.isRecording = true;
                activity.recordLayout.setEnabled(false);
                lsBtnRecordFullScrn.setEnabled(false);

                break;

            // Shows timerText with isRecording cleared but both buttons still disabled.
            case 3:
                activity.recordLayout.setBackgroundDrawable(activity.getResources()
                    .getDrawable(R.drawable.live_streaming_btn_rec_on_landscape));
                progressText.setText(timerText);
                progressText.setVisibility(View.VISIBLE);
                lsBtnRecordFullScrn.setBackgroundResource(R.drawable.live_streaming_btn_rec_on_landscape);

                progressTextFullScreen.setText(timerText);
                progressTextFullScreen.setVisibility(View.VISIBLE);
                activity.isRecording = false;

                activity.recordLayout.setEnabled(false);
                lsBtnRecordFullScrn.setEnabled(false);
                activity.refreshRecordButtons();
                break;

            // Error codes are resource ids. This case and the next two show a toast, hide every
            // progress view and clear isRecording. Unable-to-start leaves both buttons disabled,
            // while the lost-connection and in-progress cases enable them again.
            case R.string.string_live_streaming_unable_to_start_manual_record:
                CustomToast toast = new CustomToast(
                    activity.getString(R.string.string_live_streaming_unable_to_start_manual_record),
                    activity, true);
                toast.show();
                activity.hideRecordProgress();
                progressLayout.setVisibility(View.GONE);
                progressLayoutLandscape.setVisibility(View.INVISIBLE);
                progressTextFullScreen.setVisibility(View.INVISIBLE);
                progressText.setVisibility(View.INVISIBLE);
                activity.isRecording = false;
                activity.recordLayout.setEnabled(false);
                lsBtnRecordFullScrn.setEnabled(false);
                activity.refreshRecordButtons();
                break;

            // The lost-connection code shows the unable-to-connect-camera text, not the
            // connection-lost string.
            case R.string.string_connection_lost:
                CustomToast toastConnLost = new CustomToast(
                    activity.getString(R.string.string_unable_to_connect_camera), activity,
                    true);
                toastConnLost.show();
                activity.hideRecordProgress();
                progressLayout.setVisibility(View.GONE);
                progressLayoutLandscape.setVisibility(View.INVISIBLE);
                progressTextFullScreen.setVisibility(View.INVISIBLE);
                progressText.setVisibility(View.INVISIBLE);
                activity.isRecording = false;
                activity.recordLayout.setEnabled(true);
                lsBtnRecordFullScrn.setEnabled(true);
                activity.refreshRecordButtons();
                break;

            case R.string.string_manual_record_or_upload_in_progress:
                CustomToast manualRecordInPorgData = new CustomToast(
                        activity.getString(R.string.string_manual_record_or_upload_in_progress), activity,
                        true);
                    manualRecordInPorgData.show();
                    activity.hideRecordProgress();
                    progressLayout.setVisibility(View.GONE);
                    progressLayoutLandscape.setVisibility(View.INVISIBLE);
                    progressTextFullScreen.setVisibility(View.INVISIBLE);
                    progressText.setVisibility(View.INVISIBLE);
                    activity.isRecording = false;
                    activity.recordLayout.setEnabled(true);
                    lsBtnRecordFullScrn.setEnabled(true);
                    activity.refreshRecordButtons();
                    break;

                // Dropbox not linked: shows the setup dialog with its failure title and message,
                // then resets the views and enables the buttons as the toast cases do.
                case R.string.string_live_streaming_manual_record_dropbox_disabled:
                    activity.showDialogForLayout(R.layout.dialog_uploader_account_not_setup_dropbox, activity.getString(R.string.string_manual_record_failed),
                        activity.getString(R.string.string_manual_record_dropbox_not_setup_messages));
                    activity.hideRecordProgress();
                    progressLayout.setVisibility(View.GONE);
                    progressLayoutLandscape.setVisibility(View.INVISIBLE);
                    progressTextFullScreen.setVisibility(View.INVISIBLE);
                    progressText.setVisibility(View.INVISIBLE);
                    activity.isRecording = false;
                    activity.recordLayout.setEnabled(true);
                    lsBtnRecordFullScrn.setEnabled(true);
                    activity.refreshRecordButtons();
                    break;

                // The account is not enabled. This case only shows the connection dialog and
                // changes no button or progress view.
                case R.layout.dialog_uploader_account_not_enabled:
                    activity.showConnectionDialog(R.layout.dialog_uploader_account_not_enabled, "", activity.getString(R.string.string_manual_record_dropbox_not_enabled_message));
                    break;

                // Published while the worker waits after enabling Dropbox. Both countdown texts
                // show the wait message instead of a time.
                case R.string.dialog_please_wait:
                    progressText.setText(R.string.dialog_please_wait);
                    progressTextFullScreen.setText(R.string.dialog_please_wait);
                    break;

                default:
                    break;
            }

        }

        @Override
        protected void onPreExecute() {

            // Resets the recording UI and finds both progress layouts before any progress can
            // arrive. Mode 0 shows the record progress, while other modes show the retrieving
            // dialog that the first update removes.
            activity.resetRecordingUi();

            progressLayout = (LinearLayout) activity.findViewById(R.id.llayRecBtnProgress);
            progressLayoutLandscape = (LinearLayout) activity.findViewById(R.id.llayRecBtnProgressLandscape);

            if (mode == 0) {    
                activity.showRecordProgress();
                if (progressLayout != null) {
                    progressLayout.setVisibility(View.VISIBLE);
                    progressLayoutLandscape.setVisibility(View.VISIBLE);
                }
            }
            else{
                activity.showDialog(R.string.retrieving_mannual_recording_info);
            }
        }

        @Override
        protected void onProgressUpdate(final Integer... result) {
            updateRecordUi(result);
        }

        /**
         * Must stay in step with the 30 used in the code-2 countdown text, or the displayed time
         * will not match the loop's timeout.
         */
        private static final int ManualRecordTimeOutInMs = 30000; // 30 seconds
    }
