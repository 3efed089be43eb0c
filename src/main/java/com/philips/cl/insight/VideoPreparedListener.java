/*
 * Once the video is ready, it attaches and shows the media controller, hides the loading spinner
 * and status text, and lets the screen follow the device sensor's orientation.
 */
package com.philips.cl.insight;

import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.view.View;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener
{	
	final AlertPlayerUrlTask task;
    
	VideoPreparedListener(AlertPlayerUrlTask task)
	{
		this.task = task;
	}
	
    @Override
    public void onPrepared(MediaPlayer mp)
    {
    	// If the task has been cancelled, the listener does nothing, so the controls are not
    	// attached and the spinner is not hidden.
    	if (!task.isCancelled())
    	{
	        task.activity.mediaController.setAnchorView(task.activity.videoContainer);
	        task.activity.videoView.setMediaController(task.activity.mediaController);
	        mp.setLooping(false);
	        
	        // The controls are shown right away only when they are not disabled; otherwise they
	        // stay attached but hidden.
	        if (!task.activity.controlsDisabled )
	        {
	        	task.activity.mediaController.show();
	        }
	            
	        task.activity.progressBar.setVisibility(View.GONE);
	        task.activity.statusText.setVisibility(View.GONE);
	        task.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    	}
    }
}
