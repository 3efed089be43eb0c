/*
 * A step-six background task that keeps requesting a snapshot from img-0.cgi on newCamIp until one
 * arrives and stores it in activity.snapshot; fetchImage returns 0 on every exit path.
 */
package com.philips.cl.insight;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

class DevReConfStepSixImageFetchTask extends AsyncTask<Integer, Integer, Integer> {

    final DevReConfStepSixActivity activity;

    DevReConfStepSixImageFetchTask(DevReConfStepSixActivity activity) {
        this.activity = activity;
    }

    protected Integer fetchImage(Integer... dummy) {
        boolean shouldTry = true;
        try {
            // retry every 5 sec until a snapshot is received
            while (shouldTry) {
                // VM errors such as running out of memory, protocol errors and I/O errors are all
                // swallowed, and a null result is treated the same way, so a failed request just
                // leads to the next retry.
                try {
                    activity.snapshot = HttpHelper.fetchImage(activity.httpClient,
                            "http://" + activity.newCamIp + "/cgi-bin/img-0.cgi");
                    if (activity.snapshot != null) {
                        break;
                    }
                } catch (VirtualMachineError ome) {

                } catch (ClientProtocolException cpe) {

                } catch (IOException e) {

                }
                // Retries are 5000 ms apart, and an interrupt during the sleep ends the loop
                // without a snapshot.
                try {
                    Thread.sleep(5000L);
                } catch (Exception e) {
                    shouldTry = false;
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    protected Integer doInBackground(Integer... dummy) {
        return fetchImage(dummy);
    }
}
