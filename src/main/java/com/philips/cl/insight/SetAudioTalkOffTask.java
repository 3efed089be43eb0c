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

    	if(activity.talkOnTask != null && activity.talkOnTask.getStatus() == AsyncTask.Status.RUNNING) {
    		activity.talkOnTask.cancel(true);
    		activity.talkOnTask = null;
    	}
    	
    	try {
	        	CameraHttpApi localXgcpHTTPAPI = new CameraHttpApi();
	    		
	    		Log.e("SetAudioTalkOff", "SetAudioTalkOff doInBackground");
	    		String httpRetVal = localXgcpHTTPAPI.setAudioCall(activity.camera.remoteUrl, activity.camera.remotePassword, "/audiocall", 1);
	    		CrashLogger.logDebug("SetAudioTalkOff", "13043", "httpRetVal : " + httpRetVal);
	    		
	    		Log.e("SetAudioTalkOff", "SetAudioTalkOff onPostExecute");
	    		
	    		LiveStreamingActivity.talkActive = false;
	    		if (httpRetVal != null) {
	    			activity.speakerMuted = false;
	    			activity.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
	    		}
	    		
	    		if (activity.leavePending == true) {

	    			activity.leaveStreaming(false, null);

	    		}
	        	
        }
    	catch(Exception e){
    			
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
