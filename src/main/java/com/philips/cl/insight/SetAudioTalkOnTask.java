/*
 * Turns talk-back on: after cancelling a talk-off task in progress, it sends the audiocall request
 * with value 0 and waits until a reply arrives or the user cancels. It then marks talk as on,
 * mutes the music stream and starts the activity's talking. All this work, including startTalking,
 * happens in doInBackground; the post-execute handler does nothing.
 */
package com.philips.cl.insight;

import android.media.AudioManager;
import android.os.AsyncTask;
import android.util.Log;

import com.philips.cl.insight.logging.CrashLogger;

class SetAudioTalkOnTask extends AsyncTask<Void, Void, Boolean> {
	final LiveStreamingActivity activity;
	String httpResult = "";

	SetAudioTalkOnTask(LiveStreamingActivity activity) {
		super();
		this.activity = activity;
	}

	protected Boolean turnAudioTalkOn(Void... params) {
    	
    	// Mirrors the talk-off task: only a RUNNING counterpart is cancelled and its reference
    	// cleared.
    	if(activity.audioTalkOffTask != null && activity.audioTalkOffTask.getStatus() == AsyncTask.Status.RUNNING) {
    		activity.audioTalkOffTask.cancel(true);
    		activity.audioTalkOffTask = null;
    	}
    	
    	
    	CameraHttpApi localXgcpHTTPAPI = new CameraHttpApi();
		
		Log.e("SetAudioTalkOn", "SetAudioTalkOn doInBackground");
		httpResult = localXgcpHTTPAPI.setAudioCall(activity.camera.client, activity.camera.httpResPath, "/audiocall", 0);
		
		CrashLogger.logDebug("SetAudioTalkOn", "13043", "httpRetVal : " + httpResult);
		
		try {
	
			// Polls every 100 ms while httpResult is still the empty string and talkCancelled is
			// unset; an interrupt during the sleep is printed and the loop continues.
			while("".equals(httpResult) && !activity.talkCancelled) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
			
			// A cancelled talk returns early, leaving audioTalkOn, the mute state and startTalking
			// untouched.
			if(activity.talkCancelled == true) {
				return true;
			}
		}
		catch (Exception localException1) {
			Log.e("SetAudioTalkOn", "SetAudioTalkOn audio call failed", localException1);
		}
		
		Log.e("SetAudioTalkOn", "SetAudioTalkOn onPostExecute");
		
		// Any non-null reply counts as talk on; null leaves it off and skips the mute.
		LiveStreamingActivity.audioTalkOn = httpResult != null;
		
		if (httpResult != null) {
			
			activity.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
			activity.isAudioMuted = true;
			activity.startTalking();

		}
		
        return true; // return result of operation
    }
	@Override
	protected Boolean doInBackground(Void... params) {

		return turnAudioTalkOn(params);
	}
	
	protected void handleResult(Boolean result) {

	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		
		handleResult(result);

	}
}
