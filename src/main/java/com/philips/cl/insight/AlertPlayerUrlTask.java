/*
 * Turns a URL string into a Uri in doInBackground2 and, once the result comes back, plays it in
 * the alert activity. It plays the Uri as a video in the activity's VideoView when the activity
 * has a video URL, or loads it as a bitmap when it only has an image URL. Progress strings are
 * passed on to the activity's status display. The task reads and writes the activity's fields
 * directly, so it must be built with the activity whose views it drives.
 */
package com.philips.cl.insight;

import android.net.Uri;
import android.view.View;

import com.philips.cl.insight.logging.CrashLogger;

class AlertPlayerUrlTask extends BackgroundTask {

    final AlertPlayerActivity activity;

    AlertPlayerUrlTask(final AlertPlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * Uses only the first string; Uri.parse does not check syntax, so a malformed string still
     * yields a Uri.
     */
    protected Uri parseUri(final String... strings) {
        return Uri.parse(strings[0]);
    }

    protected void playUrl(Uri uri) {
        super.onPostExecute(uri);

        try {
            // isCancelled is checked again before each setup stage, so a task cancelled while the
            // video is being wired stops before playback starts.
            if (!isCancelled()) {
                if (uri != null) {

                    // Video wins: the photo branch runs only when alertUrl is null.
                    if (activity.alertUrl != null) {
                        CrashLogger.logDebug("AlertPlayerActivity", "14025", "video url from dropbox : " + uri);

                        activity.videoView.setVideoURI(uri);

                        if (!isCancelled()) {
                            activity.videoView.setOnCompletionListener(new VideoCompletionListener(this));

                            if (!isCancelled()) {
                                activity.mediaController = new MyMediaController(activity, activity.videoContainer);
                                activity.mediaController.setMediaPlayer(activity.videoView);
                                activity.videoView.setOnPreparedListener(new VideoPreparedListener(this));
                                activity.videoView.setOnErrorListener(new VideoErrorListener(this));

                                if (!isCancelled()) {
                                    activity.videoView.requestFocus();
                                    activity.videoView.start();

                                }

                            }

                        }
                    } else if (activity.alertImageUrl != null) {
                        activity.progressBar.setVisibility(View.VISIBLE);
                        activity.loadBitmap(uri.toString());
                    }
                } else {
                    // Thrown so the catch below handles it, which hides the spinner and shows the
                    // account dialog when that is the pending status.
                    throw new RuntimeException("Invalid NULL Url.");
                }

            }

        } catch (final Exception e) {
            activity.progressBar.setVisibility(View.GONE);
            // The dialog appears only when the last status text equals the account-not-set-up
            // message; any other failure just hides the progress bar.
            if (activity.statusMessage.equals(activity.getString(R.string.string_dropbox_account_not_setup))) {
                activity.videoContainer.setVisibility(View.GONE);
                activity.showDialog(R.layout.dialog_uploader_account_not_setup, activity.getResources().getString(R.string.string_dropbox_error), activity.statusMessage, null);
            }
        }

    }

    @Override
    protected void onPostExecute(final Object o) {
        playUrl((Uri) o);
    }

    @Override
    protected void onProgressUpdate2(final Object[] values) {
        // The array's runtime type must be String[], otherwise this cast throws
        // ClassCastException.
        showProgress((String[]) values);
    }


    @Override
    protected Object doInBackground2(final Object[] objects) {
        return parseUri((String) objects[0]);
    }

    protected void showProgress(final String... values) {
        super.onProgressUpdate2(values);
        activity.showStatus(values[0]);
    }
}
