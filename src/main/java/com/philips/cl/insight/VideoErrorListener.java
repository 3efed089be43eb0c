package com.philips.cl.insight;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Handles a playback error by stopping and resetting the player, hiding the controls and spinner,
 * and showing a failure message.
 */
class VideoErrorListener implements android.media.MediaPlayer.OnErrorListener
{
	final AlertPlayerUrlTask task;
    
	VideoErrorListener(AlertPlayerUrlTask task)
	{
		this.task = task;
	}
	
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) 
    {		
    	mp.stop();
    	mp.reset();
    	task.activity.videoView.stopPlayback();
    	task.activity.mediaController.hide();
    	task.activity.progressBar.setVisibility(View.GONE);
    	task.activity.statusText.setText(task.activity.getString(R.string.string_video_failed_to_play));
    	// Returning true marks the error as handled, so MediaPlayer does not go on to call the
    	// completion listener.
    	return true;
    }
}
