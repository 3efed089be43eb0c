package com.philips.cl.insight;

import android.media.MediaPlayer;
import android.view.View;

/**
 * When a video finishes, it always shows the replay button, but rewinds to the start only if the
 * player task was not cancelled.
 */
class VideoCompletionListener implements android.media.MediaPlayer.OnCompletionListener
{
	final AlertPlayerUrlTask task;
    
	VideoCompletionListener(AlertPlayerUrlTask task)
	{
		this.task = task;
	}
	
    @Override
    public void onCompletion(MediaPlayer mediaPlayer)
    {
    	task.activity.replayButton.setVisibility(View.VISIBLE);
    	if (!task.isCancelled())
    	{
    		task.activity.mediaController.rewindToStart();
    	}
    	
    }	
}
