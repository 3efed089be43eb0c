/*
 * Sends one IR LED mode change to the camera off the UI thread and then shows the outcome in the
 * LiveStreamingActivity's night-vision buttons and flags. onPreExecute may build and show a wait
 * dialog. doInBackground calls setCameraIrLed with the mode and keeps the returned status string.
 * onPostExecute, on the UI thread, stores the mode and collapses the panel to match the reply. The
 * activity's skipPreExecute and reuseDialog flags steer the dialog handling.
 */
package com.philips.cl.insight;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.philips.cl.custom.CustomWaitDialog;

public class IrLedTask extends AsyncTask<Void, Void, Void> {
    
    final LiveStreamingActivity activity;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards on the
     * UI thread. Null or empty means the camera gave no status.
     */
    private String irLedStatus;
    /**
     * 0 is off, 1 is on and 2 is auto, matching the branches in onPostExecute.
     */
    private int mode = 0;
    /**
     * When true, no wait dialog is shown, and a mode 1 run does not clear the activity's busy
     * flag.
     */
    private boolean silent=false;
    
    public IrLedTask(LiveStreamingActivity activity, int mode, boolean silent) {
        this.activity = activity;
        this.mode = mode;
        this.silent=silent;
    }
    
    /**
     * Used only when the camera returned no status, whatever mode was requested. The panel
     * collapses to a bold off button, every flag records the off mode, and both labels get the off
     * string.
     */
    private void showNightVisionOff() {
        Log.i(activity.logTag, "===========3136===========Common.IR_LED_OFF===============================");
        activity.autoButton.setVisibility(View.GONE);
        activity.onButton.setVisibility(View.GONE);
        activity.offButton.setVisibility(View.VISIBLE);
        activity.offButton.setTextColor(Color.BLACK);
        activity.offButton.setTypeface(null, Typeface.BOLD);
        activity.autoFullScreenButton.setVisibility(View.GONE);
        activity.onFullScreenButton.setVisibility(View.GONE);
        activity.offFullScreenButton.setVisibility(View.VISIBLE);
        activity.offFullScreenButton.setTextColor(Color.BLACK);
        activity.offFullScreenButton.setTypeface(null, Typeface.BOLD);

        activity.nightVisionOff = true;
        activity.isNightVisionAuto = false;
        activity.isNightVisionOn = false;
        activity.isNightVisionOff = true;
        activity.irLedAutoSelected = false;
        activity.irLedOnSelected = false;
        activity.irLedOffRequested = true;

        activity.offButton.setText(activity.getString(R.string.string_night_vision_off));
        activity.offFullScreenButton.setText(activity.getString(R.string.string_night_vision_off));

    }

	@Override
	protected Void doInBackground(Void... arg0) {
		// irLedRetryCount is reset to 0 before every request.
		activity.irLedRetryCount = 0;
		irLedStatus = activity.setCameraIrLed(mode);
		return null;
	}

	@Override
    protected void onPostExecute(Void arg0) {

	    Log.i(activity.logTag,"======================3126===============================");
        super.onPostExecute(arg0);
        if (!TextUtils.isEmpty(irLedStatus)) {
            // The mode is stored against the camera IP only after a non-empty reply.
            activity.preferences.setIrLedStatus(activity.camera.cameraIP, mode);
            Log.i(activity.logTag,"====> httpRetVal camerairledStatus :" + irLedStatus);
            Log.i(activity.logTag,"======================3136===============================" + mode);

            // mode 2 = auto, mode 1 = on
            if (mode == 2) {
                Log.i(activity.logTag,"============3136==========Common.IR_LED_AUTO===============================");
                // Auto and on both collapse the panel to the single off button but leave its label
                // and weight as they are. Setting nightVisionOff to true marks the panel as
                // collapsed for the next click.
                activity.autoButton.setVisibility(View.GONE);
                activity.onButton.setVisibility(View.GONE);
                activity.offButton.setVisibility(View.VISIBLE);
                activity.offButton.setTextColor(Color.BLACK);
                activity.autoFullScreenButton.setVisibility(View.GONE);
                activity.onFullScreenButton.setVisibility(View.GONE);
                activity.offFullScreenButton.setVisibility(View.VISIBLE);
                activity.offFullScreenButton.setTextColor(Color.BLACK);

                activity.nightVisionOff = true;
                activity.isNightVisionAuto = true;
                activity.isNightVisionOn = false;
                activity.isNightVisionOff = false;
                activity.irLedAutoSelected = true;
                activity.irLedOnSelected = false;
                activity.irLedOffRequested = false;

            } else if (mode == 1) {
                Log.i(activity.logTag,"==========3136============Common.IR_LED_ON===============================");

                activity.autoButton.setVisibility(View.GONE);
                activity.onButton.setVisibility(View.GONE);
                activity.offButton.setVisibility(View.VISIBLE);
                activity.offButton.setTextColor(Color.BLACK);
                activity.autoFullScreenButton.setVisibility(View.GONE);
                activity.onFullScreenButton.setVisibility(View.GONE);
                activity.offFullScreenButton.setVisibility(View.VISIBLE);
                activity.offFullScreenButton.setTextColor(Color.BLACK);

                activity.nightVisionOff = true;
                activity.isNightVisionAuto = false;
                activity.isNightVisionOn = true;
                activity.isNightVisionOff = false;
                activity.irLedAutoSelected = false;
                activity.irLedOnSelected = true;
                activity.irLedOffRequested = false;


                // Only the on result calls showNightVisionOn. A non-empty reply for mode 0 matches
                // neither branch and changes no views or flags.
                activity.showNightVisionOn();
            }

        } else {
            showNightVisionOff();
        }

        if (activity.waitDialog != null && activity.waitDialog.isShowing()) {
            activity.waitDialog.dismiss();
        }

        // Only a non-silent mode 1 run clears the busy flag; off, auto and silent runs leave it as
        // it was.
        if (mode == 1 && !silent) {
            activity.setIrLedBusy(false);
        }

    }

	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        // skipPreExecute suppresses the whole dialog setup for one run and is consumed here.
        if (activity.skipPreExecute) {
            activity.skipPreExecute = false;
        } else {
            CustomWaitDialog.Builder builer = new CustomWaitDialog.Builder(activity);
            builer.setMessage(activity.getString(R.string.string_irled));
            // A new dialog is built unless reuse was requested and one already exists. In that
            // case the builder is discarded and the earlier dialog keeps its message.
            if (!activity.reuseDialog || activity.waitDialog == null) {
                activity.waitDialog = builer.create();
            }
            if (activity.waitDialog != null) {
                activity.waitDialog.setCancelable(true);
            }
            // The dialog is only shown for friendCamIndex 0 and non-silent runs, although it is
            // still built for the others.
            if (activity.friendCamIndex == 0 && !silent) {
                activity.showDialogIfActive(activity.waitDialog);
            }

            // The dismissal call with 26000L is made only when reuse was not requested.
            if (!activity.reuseDialog) {
                activity.postDismissProgressDialog(26000L, 0);
            }
        }
        // reuseDialog is cleared on every run, skipped or not, so a reuse request covers one task
        // only.
        activity.reuseDialog = false;
        
    }

}
