/*
 * Global-layout callback that measures the pull-to-refresh header and saves its height in the
 * static savedHeaderOffset. It then hides the header with negative padding unless the list is
 * refreshing.
 */
package com.philips.cl.insight;

import android.view.ViewTreeObserver;

class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener 
{
	final PullToRefreshListView listView;

	HeaderLayoutListener(final PullToRefreshListView listView) {
		this.listView = listView;
	}

	public void onGlobalLayout() {
		final int height = this.listView.headerContainer.getHeight();
		if (height > 0) {
			PullToRefreshListView.savedHeaderOffset = height;
			if (PullToRefreshListView.savedHeaderOffset > 0
					&& this.listView.refreshState != RefreshState.REFRESHING) {
				this.listView.setHeaderPadding(-PullToRefreshListView.savedHeaderOffset);
			}
		}
		// The listener is removed on its first call whatever the height was, so it never runs
		// twice.
		this.listView.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
	}
}
