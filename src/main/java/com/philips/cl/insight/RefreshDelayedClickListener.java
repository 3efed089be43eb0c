/*
 * Leaves the upgrade screen and refreshes the list: it resets the upgrade state, hides the upgrade
 * layout, sends message 17 to timerHandler, restarts periodic refresh, shows the spinner and
 * cancels thumbnail tasks, then calls refreshCameras five seconds later.
 */
package com.philips.cl.insight;

import android.os.Handler;
import android.view.View;

class RefreshDelayedClickListener implements View.OnClickListener {
	
	final CameraListActivity activity;

	RefreshDelayedClickListener(CameraListActivity a) {
		activity = a;
	}
	
	public void onClick(View v) {
		activity.resetUpgradeState();
		activity.rootUpgradeLayout.setVisibility(View.GONE);
		AppSession.timerHandler.sendEmptyMessage(17);
		activity.startPeriodicRefresh();
		activity.pullToRefreshList.startRefreshing();
		activity.cancelThumbnailTasks();
		// A new Handler binds to the current thread's looper, which for a click is the UI thread,
		// so the delayed refresh runs there.
		Handler handler = new Handler();
		handler.postDelayed(new DelayedRefreshRunnable(this), 5000);
	}
}
