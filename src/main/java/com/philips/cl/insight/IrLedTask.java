package com.philips.cl.insight;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.philips.cl.custom.CustomWaitDialog;

/**
 * Sends an IR LED mode request off the UI thread, then updates the picker labels and mode flags
 * from the result. A silent task shows no wait dialog.
 */
public class IrLedTask extends AsyncTask<Void, Void, Void> {
    
    final LiveStreamingActivity activity;
    private String irLedStatus;
    private int mode = 0;
    private boolean silent=false;
    
    public IrLedTask(LiveStreamingActivity activity, int mode, boolean silent) {
        this.activity = activity;
        this.mode = mode;
        this.silent=silent;
    }
    
    /**
     * Collapses the picker into the off state. It is used whenever the request returns no status,
     * whatever mode was asked for.
     */
    private void showNightVisionOff() {
        Log.i(activity.logTag, "===========3136===========Common.IR_LED_OFF===============================");
        activity.tvAutoTop.setVisibility(View.GONE);
        activity.tvOnTop.setVisibility(View.GONE);
        activity.tvOffTop.setVisibility(View.VISIBLE);
        activity.tvOffTop.setTextColor(Color.BLACK);
        activity.tvOffTop.setTypeface(null, Typeface.BOLD);
        activity.tvAutoBottom.setVisibility(View.GONE);
        activity.tvOnBottom.setVisibility(View.GONE);
        activity.tvOffBottom.setVisibility(View.VISIBLE);
        activity.tvOffBottom.setTextColor(Color.BLACK);
        activity.tvOffBottom.setTypeface(null, Typeface.BOLD);

        activity.controlsHidden = true;
        activity.isAutoMode = false;
        activity.isOnMode = false;
        activity.isOffMode = true;
        activity.irAutoFlag = false;
        activity.irOnFlag = false;
        activity.irOffFlag = true;

        activity.tvOffTop.setText(activity.getString(R.string.string_night_vision_off));
        activity.tvOffBottom.setText(activity.getString(R.string.string_night_vision_off));

    }

	@Override
	protected Void doInBackground(Void... arg0) {
		// irLedFetchState is reset to 0 before every request.
		activity.irLedFetchState = 0;
		// Runs on the background thread; the result is only read in onPostExecute.
		irLedStatus = activity.requestIrLedStatus(mode);
		return null;
	}

	@Override
    protected void onPostExecute(Void arg0) {

	    Log.i(activity.logTag,"======================3126===============================");
        super.onPostExecute(arg0);
        // A null or empty status counts as failure and shows off. On success the manager records
        // the requested mode, not the returned string, keyed by camera IP. A successful mode 0
        // changes no labels here.
        if (!TextUtils.isEmpty(irLedStatus)) {
            activity.irLedManager.setIrLedStatus(activity.camera.ipAddress, mode);
            Log.i(activity.logTag,"====> httpRetVal camerairledStatus :" + irLedStatus);
            Log.i(activity.logTag,"======================3136===============================" + mode);

            // mode 2 = auto, mode 1 = on
            if (mode == 2) {
                Log.i(activity.logTag,"============3136==========Common.IR_LED_AUTO===============================");
                activity.tvAutoTop.setVisibility(View.GONE);
                activity.tvOnTop.setVisibility(View.GONE);
                activity.tvOffTop.setVisibility(View.VISIBLE);
                activity.tvOffTop.setTextColor(Color.BLACK);
                activity.tvAutoBottom.setVisibility(View.GONE);
                activity.tvOnBottom.setVisibility(View.GONE);
                activity.tvOffBottom.setVisibility(View.VISIBLE);
                activity.tvOffBottom.setTextColor(Color.BLACK);

                activity.controlsHidden = true;
                activity.isAutoMode = true;
                activity.isOnMode = false;
                activity.isOffMode = false;
                activity.irAutoFlag = true;
                activity.irOnFlag = false;
                activity.irOffFlag = false;

            } else if (mode == 1) {
                Log.i(activity.logTag,"==========3136============Common.IR_LED_ON===============================");

                activity.tvAutoTop.setVisibility(View.GONE);
                activity.tvOnTop.setVisibility(View.GONE);
                activity.tvOffTop.setVisibility(View.VISIBLE);
                activity.tvOffTop.setTextColor(Color.BLACK);
                activity.tvAutoBottom.setVisibility(View.GONE);
                activity.tvOnBottom.setVisibility(View.GONE);
                activity.tvOffBottom.setVisibility(View.VISIBLE);
                activity.tvOffBottom.setTextColor(Color.BLACK);

                activity.controlsHidden = true;
                activity.isAutoMode = false;
                activity.isOnMode = true;
                activity.isOffMode = false;
                activity.irAutoFlag = false;
                activity.irOnFlag = true;
                activity.irOffFlag = false;


                // Called after the flags are set.
                activity.showNightVisionOn();
            }

        } else {
            showNightVisionOff();
        }

        // The dialog is dismissed after every outcome, success or failure.
        if (activity.waitDialog != null && activity.waitDialog.isShowing()) {
            activity.waitDialog.dismiss();
        }

        // The busy flag is released only here, for non-silent mode 1 runs.
        if (mode == 1 && !silent) {
            LiveStreamingActivity.setIrLedBusy(activity, false);
        }

    }

	@Override
    protected void onPreExecute() {
        super.onPreExecute();
        // skipPreExecute is one-shot: it skips the dialog and the timer once and is then cleared.
        if (activity.skipPreExecute) {
            activity.skipPreExecute = false;
        } else {
            CustomWaitDialog.Builder builer = new CustomWaitDialog.Builder(activity);
            builer.setMessage(activity.getString(R.string.string_irled));
            // With reuseDialog set and a dialog present, the existing dialog is kept instead of
            // building a new one.
            if (!activity.reuseDialog || activity.waitDialog == null) {
                activity.waitDialog = builer.create();
            }
            if (activity.waitDialog != null) {
                activity.waitDialog.setCancelable(true);
            }
            // The dialog is only shown for nightVisionMode 0 and non-silent runs, although it is
            // still built for the others.
            if (activity.nightVisionMode == 0 && !silent) {
                activity.showWaitDialog(activity.waitDialog);
            }

            if (!activity.reuseDialog) {
                // The 26000 ms timer (26 s) starts only when the dialog is not reused.
                activity.startTimer(26000L, 0);
            }
        }
        // reuseDialog is cleared on every run, so it applies to a single task.
        activity.reuseDialog = false;
        
    }

}
