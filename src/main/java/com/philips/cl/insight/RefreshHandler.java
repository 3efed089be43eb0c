/*
 * On any message, unlocks scrolling of the pull-to-refresh list, but only once the list has
 * stopped refreshing; otherwise the lock is left as it is.
 */
package com.philips.cl.insight;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler{
	
	final CameraListActivity activity;

	RefreshHandler(CameraListActivity a) {
		activity = a;
	}
	
	public void handleMessage(Message msg) {
		if (activity.pullToRefreshList.isRefreshing() == false) {
			activity.pullToRefreshList.setLockScrollWhileRefreshing(false);
		}
	};
}
