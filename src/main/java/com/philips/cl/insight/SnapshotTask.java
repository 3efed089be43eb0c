/*
 * Takes one still image from the camera and saves it as a JPEG on external storage, then reports
 * the outcome on the UI thread. onPreExecute marks the snapshot buttons busy, shows the progress
 * layout for the current orientation and tells the activity a snapshot started. doInBackground
 * downloads the frame from the camera's CGI path and writes the file. Each outcome is sent as a
 * single RESULT_ code through publishProgress, which reaches showSnapshotResult. That method hides
 * the progress layout, restores the buttons and calls onSnapshotFinished, so the published code,
 * not the Integer result of doInBackground, drives the UI.
 */
package com.philips.cl.insight;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;

import com.philips.cl.custom.CustomToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

class SnapshotTask
    extends
        AsyncTask<Integer, Integer, Integer> {

    final LiveStreamingActivity activity;

    /**
     * Constant values, which lets them serve as case labels in showSnapshotResult; a run publishes
     * at most one of them.
     */
    final int RESULT_OK = 0;
    final int RESULT_IO_ERROR = 1;
    final int RESULT_NO_STORAGE = 2;
    final int RESULT_NO_IMAGE = 3;
    final int RESULT_SDCARD_FULL = 4;

    String fileName;
    Bitmap bitmap;
    boolean saved;

    /**
     * Set in onPreExecute to the portrait or landscape layout and hidden by every case in
     * showSnapshotResult.
     */
    LinearLayout progressLayout = null;

    SnapshotTask(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the background thread and always returns 0, so the outcome is known only from the
     * published code.
     */
    protected Integer saveSnapshot(Integer... params) {
        try {
            String url = "http://" + this.activity.camera.cameraIP + "/cgi-bin/img-0.cgi";
            // Any failure to get a frame, including a null bitmap, is reported as RESULT_NO_IMAGE
            // and ends the run before storage is touched.
            this.bitmap = HttpHelper.downloadBitmap(this.activity.camera.client, url);

            if (this.bitmap == null) {
                publishProgress(RESULT_NO_IMAGE);
                return 0;
            }
        } catch (OutOfMemoryError oomError) {
            // OutOfMemoryError must be caught before VirtualMachineError because it is a subclass
            // of it; all three handlers publish the same code.
            publishProgress(RESULT_NO_IMAGE);
            return 0;
        } catch (VirtualMachineError vmError) {
            publishProgress(RESULT_NO_IMAGE);
            return 0;
        } catch (Exception ex) {
            publishProgress(RESULT_NO_IMAGE);
            return 0;
        }

        boolean mExternalStorageAvailable = false;
        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            mExternalStorageAvailable = true;
        } else {
            // Something else is wrong. It may be one of many other states, but all we need
            // to know is we can neither read nor write
            mExternalStorageAvailable = false;
        }

        if (!mExternalStorageAvailable) {
            publishProgress(RESULT_NO_STORAGE);
        } else {
            File file;
            File dir;
            String path = Environment.getExternalStorageDirectory().toString();
            dir = new File(path + "/In.SightSnapShot/");
            // If mkdir fails, opening the stream below throws FileNotFoundException and the run
            // reports RESULT_IO_ERROR.
            if (!dir.exists()) {
                dir.mkdir();
            }
            path = path + "/In.SightSnapShot/";

            Date now = new Date();
            // The name is cameraName, an underscore, then the local year followed by month, day,
            // hour, minute and second, each padded to two digits. Date.getYear counts from 1900
            // and getMonth from 0, hence the corrections: getMonth 2 becomes "03". Two snapshots
            // taken in the same second get the same name, and the second one replaces the first
            // file.
            this.fileName = this.activity.camera.cameraName + "_" + (now.getYear() + 1900) +
                    String.format("%02d", now.getMonth() + 1) +
                    String.format("%02d", now.getDate()) +
                    String.format("%02d", now.getHours()) +
                    String.format("%02d", now.getMinutes()) +
                    String.format("%02d", now.getSeconds()) + ".jpeg";

            file = new File(path, this.fileName);

            FileOutputStream os = null;
            try {
                os = new FileOutputStream(file);
                // When AppConfig.isStarted is set, a copy scaled for this camera is saved instead of
                // the raw frame, both at quality 100.
                if (!AppConfig.isStarted) {
                    this.saved = this.bitmap.compress(CompressFormat.JPEG, 100, os);
                } else {
                    Bitmap modelBitmap = AppConfig.scaleBitmapForCamera(this.bitmap,
                            this.activity.camera);
                    this.saved = modelBitmap.compress(CompressFormat.JPEG, 100, os);
                }
                os.flush();
                os.close();
                // A false return from compress is reported as a full card: the partial file is
                // deleted and RESULT_SDCARD_FULL is published.
                if (this.saved) {
                    publishProgress(RESULT_OK);
                } else {
                    file.delete();
                    publishProgress(RESULT_SDCARD_FULL);
                }

            } catch (FileNotFoundException e) {
                // Failures to open, flush or close the stream all map to RESULT_IO_ERROR, which
                // shows no message.
                publishProgress(RESULT_IO_ERROR);
            } catch (IOException e) {
                publishProgress(RESULT_IO_ERROR);
            }
        }
        return 0;
    }

    protected void showSnapshotResult(Integer... values) {
        // Runs on the UI thread through onProgressUpdate. Every case hides the progress layout and
        // puts both snapshot buttons back on the normal drawable. Only RESULT_OK and
        // RESULT_SDCARD_FULL also show a toast and a dialog.
        switch (values[0]) {
            case RESULT_OK:
                this.progressLayout.setVisibility(View.GONE);
                new CustomToast(this.fileName + "\n"
                        + this.activity.getString(R.string.string_live_streaming_snap_saved_toast),
                        this.activity,
                        true).show();
                // A failure to show the dialog is printed and ignored, so the buttons below are
                // still reset.
                try {
                     this.activity.showAccountDialog("", this.activity.getString(R.string.string_snapshot_save_success));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.activity.snapShotButton
                        .setBackgroundResource(R.drawable.live_streaming_btn_cam_snap_landscape);
                this.activity.snapShotFullScreenButton
                        .setBackgroundResource(R.drawable.live_streaming_btn_cam_snap_landscape);
                break;

            case RESULT_IO_ERROR:
                this.progressLayout.setVisibility(View.GONE);
                this.activity.snapShotButton
                        .setBackgroundResource(R.drawable.live_streaming_btn_cam_snap_landscape);
                this.activity.snapShotFullScreenButton
                        .setBackgroundResource(R.drawable.live_streaming_btn_cam_snap_landscape);
                break;

            case RESULT_NO_STORAGE:
                this.progressLayout.setVisibility(View.GONE);
                this.activity.snapShotButton
                        .setBackgroundResource(R.drawable.live_streaming_btn_cam_snap_landscape);
                this.activity.snapShotFullScreenButton
                        .setBackgroundResource(R.drawable.live_streaming_btn_cam_snap_landscape);
                break;

            case RESULT_NO_IMAGE:
                this.progressLayout.setVisibility(View.GONE);
                this.activity.snapShotButton
                        .setBackgroundResource(R.drawable.live_streaming_btn_cam_snap_landscape);
                this.activity.snapShotFullScreenButton
                        .setBackgroundResource(R.drawable.live_streaming_btn_cam_snap_landscape);

                break;

            case RESULT_SDCARD_FULL:
                this.progressLayout.setVisibility(View.GONE);
                new CustomToast(this.activity.getString(R.string.string_live_streaming_sdcard_is_full),
                        this.activity, true).show();
                try {
                    this.activity.showAccountDialog("", this.activity.getString(R.string.string_live_streaming_sdcard_is_full));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.activity.snapShotButton
                        .setBackgroundResource(R.drawable.live_streaming_btn_cam_snap_landscape);
                this.activity.snapShotFullScreenButton
                        .setBackgroundResource(R.drawable.live_streaming_btn_cam_snap_landscape);
                break;
        }

        // Undoes the overlay hiding from onPreExecute, under the same isShowControls condition.
        if (this.activity.isShowControls) {
            this.activity.statusMicLandscapeText.setVisibility(View.VISIBLE);
        }
        // Called after every code, pairing with onSnapshotStarted in onPreExecute.
        this.activity.onSnapshotFinished();

    }

    @Override
    protected Integer doInBackground(Integer... params) {
        return saveSnapshot(params);
    }

    @Override
    protected void onPreExecute() {
        // The blue drawable marks both snapshot buttons as busy until showSnapshotResult swaps it
        // back.
        this.activity.snapShotButton
                .setBackgroundResource(R.drawable.live_streaming_btn_cam_snap_landscape_blue);
        this.activity.snapShotFullScreenButton
                .setBackgroundResource(R.drawable.live_streaming_btn_cam_snap_landscape_blue);

        // Pick the progress layout for the current orientation
        if (this.activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.progressLayout = (LinearLayout) this.activity.findViewById(R.id.llaySnapBtnProgress);
        } else { // Landscape
            this.progressLayout = (LinearLayout) this.activity
                    .findViewById(R.id.llaySnapBtnProgressLandscape);
        }

        this.activity.onSnapshotStarted();

        if (this.activity.isShowControls) {
            this.activity.statusMicLandscapeText.setVisibility(View.INVISIBLE);
        }
        this.progressLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Each published code is handled as soon as it arrives on the UI thread.
        showSnapshotResult(values);
    }
}
