/*
 * Reacts to the sensitivity seek bar of MotionSetupActivity by swapping and positioning the thumb
 * image, turning the position into a sensitivity level stored in the activity's settings, and
 * updating the percentage label. Only onProgressChanged does any work.
 */
package com.philips.cl.insight;

import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.SeekBar;

class MotionSensitivityListener implements SeekBar.OnSeekBarChangeListener {

    final MotionSetupActivity activity;

    MotionSensitivityListener(MotionSetupActivity motionSetupActivity) {
        activity = motionSetupActivity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // A position of 0 is treated as 2, so the lowest positions all use the mute thumb.
        if (progress == 0) {
            progress = 2;
        }

        Drawable thumbDrawable;
        if (progress <= 2) {
            thumbDrawable = activity.getResources().getDrawable(R.drawable.seek_bar_mute);
        } else {
            thumbDrawable = activity.getResources().getDrawable(R.drawable.seek_bar_curr_position);
        }

        int left = 0, right = 0;

        // The thumb's left edge is the position scaled by a size-specific fraction of the bar
        // width, minus a size-specific offset, then shifted by half the thumb width. Example for a
        // normal screen: width 500, max 100, position 50 gives 0.84*500/100*50 = 210, minus 10 is
        // 200; a 40-pixel thumb makes left 220 and right 260.
        if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
            left = (int) (0.86f * seekBar.getWidth() / seekBar.getMax() * progress) - 15;
            left = left + thumbDrawable.getIntrinsicWidth() / 2;
            right = left + thumbDrawable.getIntrinsicWidth();
        } else if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            left = (int) (0.84f * seekBar.getWidth() / seekBar.getMax() * progress) - 10;
            left = left + thumbDrawable.getIntrinsicWidth() / 2;
            right = left + thumbDrawable.getIntrinsicWidth();
        } else if ((activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL){
            left = (int) (0.86f * seekBar.getWidth() / seekBar.getMax() * progress) - 5;
            left = left + thumbDrawable.getIntrinsicWidth() / 2;
            right = left + thumbDrawable.getIntrinsicWidth();
        }else{
            // Screen sizes other than large, normal and small, such as xlarge, use 0.82 with no
            // offset.
            left = (int) (0.82f * seekBar.getWidth() / seekBar.getMax() * progress);
            left = left + thumbDrawable.getIntrinsicWidth() / 2;
            right = left + thumbDrawable.getIntrinsicWidth();
        }

        // The thumb is replaced and redrawn on every change, including ones made in code, since
        // fromUser is not checked.
        thumbDrawable.setBounds(left, 0, right, thumbDrawable.getIntrinsicHeight());
        seekBar.setThumb(thumbDrawable);
        seekBar.refreshDrawableState();
        seekBar.invalidate();

        // Integer division floors twice. With a max of 100, progress 37 gives 37%, sensitivityLevel 7,
        // and the label shows 35%. A raised value of 2 gives sensitivityLevel 0. The percentage uses
        // sensitivitySeekBar's max, not seekBar's.
        progress = (progress * 100) / activity.sensitivitySeekBar.getMax(); // param 1: 0 - 100
        activity.settings.sensitivityLevel = progress / 5; // param 1: 0 - 20

        // The label shows the stored level times 5, so it always lands on a multiple of 5.
        final String motionSensString = activity.getString(R.string.string_motion_setup_sensitivity)
                + "   <font color=" + activity.getResources().getColor(R.color.color_ics_blue)
                + ">" + (activity.settings.sensitivityLevel * 5) + "%</font>";
        activity.sensitivityText.setText(Html.fromHtml("" + motionSensString));
    }

    @Override
    public void onStartTrackingTouch(SeekBar arg0) { }

    @Override
    public void onStopTrackingTouch(SeekBar arg0) {}
}
