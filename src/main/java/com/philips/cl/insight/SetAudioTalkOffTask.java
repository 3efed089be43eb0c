/*
 * Turns the camera's talk-back audio off on a background thread, first cancelling a talk-on task
 * in progress so the two requests do not race. It sends the audiocall request with value 1, where
 * the talk-on task sends 0, and clears LiveStreamingActivity.audioTalkOn whatever the outcome. If
 * the camera answered, it unmutes the music stream. If back was pressed, it then carries out the
 * pending navigation.
 */
package com.philips.cl.insight;

import android.media.AudioManager;
import android.os.AsyncTask;
import android.util.Log;

import com.philips.cl.insight.logging.CrashLogger;

class SetAudioTalkOffTask extends AsyncTask<Void, Void, Boolean> {
	final LiveStreamingActivity activity;
	String result = "";

	SetAudioTalkOffTask(LiveStreamingActivity activity) {
		super();
		this.activity = activity;
	}

	protected Boolean turnAudioTalkOff(Void... params) {

    	// Only a RUNNING counterpart is cancelled and its reference cleared; a pending or finished
    	// one is left as it is.
    	if(activity.audioTalkOnTask != null && activity.audioTalkOnTask.getStatus() == AsyncTask.Status.RUNNING) {
    		activity.audioTalkOnTask.cancel(true);
    		activity.audioTalkOnTask = null;
    	}
    	
    	try {
	        	CameraHttpApi localXgcpHTTPAPI = new CameraHttpApi();
	    		
	    		Log.e("SetAudioTalkOff", "SetAudioTalkOff doInBackground");
	    		String httpRetVal = localXgcpHTTPAPI.setAudioCall(activity.camera.client, activity.camera.httpResPath, "/audiocall", 1);
	    		CrashLogger.logDebug("SetAudioTalkOff", "13043", "httpRetVal : " + httpRetVal);
	    		
	    		Log.e("SetAudioTalkOff", "SetAudioTalkOff onPostExecute");
	    		
	    		LiveStreamingActivity.audioTalkOn = false;
	    		// A null reply means the call failed; the mute state is then left unchanged,
	    		// although audioTalkOn is already false.
	    		if (httpRetVal != null) {
	    			activity.isAudioMuted = false;
	    			activity.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
	    		}
	    		
	    		// Navigation comes after the camera has been asked to stop talking.
	    		if (activity.isBackPressed == true) {

	    			activity.handleNavigation(false, null);

	    		}
	        	
        }
    	catch(Exception e){
    		// Any exception reports false and still clears audioTalkOn, so a failed request leaves
    		// talk marked off.
    		Log.e("SetAudioTalkOff", "SetAudioTalkOff failed", e);
    		LiveStreamingActivity.audioTalkOn = false;
    		return false;
    	}
    	
        return true; // return result of operation
    }

	protected void handleResult(Boolean result) {

	}

	@Override
	protected Boolean doInBackground(Void... params) {

		return turnAudioTalkOff(params);
	}

	@Override
	protected void onPostExecute(Boolean result) {

		handleResult(result);
	}
}
