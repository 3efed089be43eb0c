/*
 * Redraws the sensitivity seek bar while it moves. It swaps the thumb icon, places the thumb by
 * screen size, shows the value as a percentage and stores it on the activity in progressValue.
 */
package com.philips.cl.insight;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.SeekBar;

class SensitivitySeekBarListener implements SeekBar.OnSeekBarChangeListener
{

	final AudioAlertActivity activity;

	/**
	 * Listener for change event on seek bar to show progress respectively
	 */
    SensitivitySeekBarListener(AudioAlertActivity activity){
    	this.activity = activity;
    }
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		// Zero is treated as 1, so the lowest position shows the mute icon and reads 1%.
		if(progress == 0){
			progress = 1;
		}
		Drawable d = null;
		
		if(progress <= 1){
			d = activity.getResources().getDrawable(R.drawable.seek_bar_mute);
		}
		else{
			d = activity.getResources().getDrawable(R.drawable.seek_bar_curr_position);
		}
		int left = 0;
		int right = 0;
		if((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
		{
			// Each screen size uses its own width fraction and pixel offset, then adds half the
			// icon width. For example, on a normal screen with width 400, max 100, progress 50 and
			// an icon width of 20: 0.75*400/100*50 = 150, minus 10 gives 140, plus 10 gives left
			// 150, and right is 170.
			left = (int)(0.80f*seekBar.getWidth()/seekBar.getMax()*progress)-15+(d.getIntrinsicWidth()/2);
			right = left + d.getIntrinsicWidth();
		}
		else if((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
		{
			left = (int)(0.75f*seekBar.getWidth()/seekBar.getMax()*progress)-10+(d.getIntrinsicWidth()/2);
			right = left + d.getIntrinsicWidth();
		}
		else if((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
		{
			left = (int)(0.86f*seekBar.getWidth()/seekBar.getMax()*progress)-5+(d.getIntrinsicWidth()/2);
			right = left + d.getIntrinsicWidth();
		}
		else{
			// Used when the screen size is none of the three named sizes; it has no pixel offset.
			left = (int)((float)(0.82f*seekBar.getWidth()/seekBar.getMax()*progress))+(d.getIntrinsicWidth()/2);
			right = left + d.getIntrinsicWidth();
		}
		d.setBounds(left, 0,right, d.getIntrinsicHeight());
		seekBar.setThumb(d);
		seekBar.refreshDrawableState();
		seekBar.invalidate();
		// An odd value above 1 is rounded up to the next even value, so 37 becomes 38. A value of
		// 1 is kept as it is.
		if(progress%2 != 0 && progress != 1)
		{
			progress = progress + 1;
			// The label is followed by the percentage, wrapped in a font tag with the blue color
			// value, and rendered through Html.fromHtml.
			String value = activity.getString(R.string.string_audio_setup_sensitivity)+ "   <font color="+ activity.getResources().getColor(R.color.color_ics_blue) +">"+progress +"%</font>";
			activity.thresholdText.setText(Html.fromHtml(""+ value ));
			
			activity.progressValue = progress;
		}
		else
		{
			String value = activity.getString(R.string.string_audio_setup_sensitivity)+ "   <font color="+ activity.getResources().getColor(R.color.color_ics_blue) +">"+progress +"%</font>";
			activity.thresholdText.setText(Html.fromHtml(""+ value ));
			activity.progressValue = progress;
		}
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
