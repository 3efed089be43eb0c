/*
 * Turns a confirmed single tap on the pull-to-refresh list into opening live streaming for the
 * tapped camera, but only while AppConfig.isEnabledFlag is set. List positions are one ahead of
 * adapter items, so positions 0 and -1 are ignored. Only cameras whose enabled flag is false open;
 * their row first gets the border background, then discovering is flagged.
 */
package com.philips.cl.insight;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
	
	final CameraListActivity activity;

	TapGestureListener(CameraListActivity a) {
		activity = a;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		if (AppConfig.isEnabledFlag) {
			int position = -1;
			position = (int) activity.pullToRefreshList.pointToPosition(
					(int) e.getX(), (int) e.getY());
			// pointToPosition returns -1 when no row is under the point; list position 3 maps to
			// adapter item 2.
			if (position > 0) {
				Camera selectedCam = (Camera) activity.cameraListAdapter
						.getItem(position - 1);

				// Null items and cameras with enabled true fall through without any navigation.
				if (selectedCam != null && !selectedCam.enabled) {
					// When every item has a child view, the child index is shifted by one like the
					// adapter. Otherwise the position relative to the first visible row is used.
					if (activity.pullToRefreshList.getChildCount() == activity.cameraListAdapter
							.getCount()) {
						ViewGroup indexView = (ViewGroup) activity.pullToRefreshList
								.getChildAt(position - 1);
						if ((indexView != null)
								&& (indexView instanceof FrameLayout)) {
							indexView
									.setBackgroundResource(R.drawable.border_line);
						}
					} else {
						// For example, tapped position 12 with first visible position 10 selects
						// child 2.
						ViewGroup indexView = (ViewGroup) activity.pullToRefreshList
								.getChildAt(position - activity.pullToRefreshList.getFirstVisiblePosition());
						if ((indexView != null)
								&& (indexView instanceof FrameLayout)) {
							indexView
									.setBackgroundResource(R.drawable.border_line);
						}
					}

					activity.navigateTo(true,LiveStreamingActivity.class.toString(), selectedCam);
					AppConfig.isDiscovering = true;
				}
			}
		}
		// The superclass result is returned whether or not a camera was opened;
		// SimpleOnGestureListener returns false.
		return super.onSingleTapConfirmed(e);
	}
}
