/*
 * Refreshes the camera snapshot in MotionSetupActivity every 15 seconds while the activity is
 * active, downloading on a worker thread and showing each image on the UI thread. The first image
 * shown also sets up the motion region selection and sets the activity's dirty flag, which
 * onPreExecute clears first.
 */
package com.philips.cl.insight;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

class SnapshotFetchTask extends AsyncTask<Integer, Integer, Integer> {

    final MotionSetupActivity activity;
    int progressCode = 0;
    Bitmap snapshot = null;
    ImageView snapshotView;

    SnapshotFetchTask(MotionSetupActivity motionSetupActivity) {
        activity = motionSetupActivity;
        snapshotView = (ImageView) activity.findViewById(R.id.imgMotionSetupCamSnap);
    }

    protected Integer fetchSnapshot(Integer... args) {
        while (activity.active) {
            // Cleared each round so a failed download is not published again; errors, including
            // VirtualMachineError such as OutOfMemoryError, are swallowed and the loop waits for
            // the next round.
            snapshot = null;
            try {
                snapshot = HttpHelper.downloadBitmap(activity.camera.client, "http://" + activity.camera.cameraIP + "/cgi-bin/img-0.cgi");
            } catch (Exception e) {
            } catch (VirtualMachineError e) {
            }

            if (snapshot != null) {
                publishProgress(progressCode);
            }

            try {
                Thread.sleep(15 * 1000);
            } catch (InterruptedException ie) {
                // An interrupt ends the loop, as does the activity becoming inactive.
                break;
            }
        }

        return 0;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.dirty = false;
    }

    protected void updateSnapshot(Integer... values) {
        if (values[0] != progressCode) {
            return;
        }

        if (activity.active) {
            if(!activity.dirty) {
                activity.applyMotionRegion();
                LinearLayout snapshotLayout = (LinearLayout) activity.findViewById(R.id.llayMotionSetupCamSnapPrg);
                snapshotLayout.setVisibility(View.INVISIBLE);
                activity.dirty = true;
                activity.motionRegionSelection.setVisibility(View.VISIBLE);
            }

            snapshotView.setImageBitmap(snapshot);
            // The region selector gets a copy scaled to the image view's current width and height.
            activity.motionRegionSelection.setBitmap(Bitmap.createScaledBitmap(snapshot, snapshotView.getWidth(), snapshotView.getHeight(), false));
        }
    }

    @Override
    protected Integer doInBackground(Integer... arg0) {
        return fetchSnapshot(arg0);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateSnapshot(values);
    }
}
