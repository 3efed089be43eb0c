/*
 * Animation listener for PullToRefreshListView's header. When the animation starts, it records the
 * list's refresh state and hides the vertical scroll bar. When it ends, it sets the header padding
 * from that recorded state and restores the scroll bar, then either posts a deferred header
 * animation or drops back to the pull state.
 */
package com.philips.cl.insight;

import android.view.animation.Animation;

class HeaderAnimationListener implements Animation.AnimationListener 
{
    private RefreshState previousState;
    final PullToRefreshListView listView;
    
    HeaderAnimationListener(final PullToRefreshListView listView) {
        this.listView = listView;
    }
    
    public void onAnimationEnd(final Animation animation) {
        // Padding 0 keeps the header in view while refreshing. Otherwise a header 80 px tall gets
        // -80, which moves it fully above the list.
        this.listView.setHeaderPadding((this.previousState == RefreshState.REFRESHING) ? 0 : (-this.listView.headerContainer.getHeight()));
        if (this.listView.scrollBarEnabled) {
            this.listView.setVerticalScrollBarEnabled(true);
        }
        if (this.listView.pendingHideHeader) {
            this.listView.pendingHideHeader = false;
            this.listView.postDelayed(new RefreshAfterAnimationRunnable(this), 100L);
        }
        else if (this.previousState != RefreshState.REFRESHING) {
            this.listView.suppressHint = true;
            this.listView.setState(RefreshState.PULL_TO_REFRESH);
        }
    }
    
    public void onAnimationRepeat(final Animation animation) {
    }
    
    public void onAnimationStart(final Animation animation) {
        this.previousState = this.listView.refreshState;
        if (this.listView.scrollBarEnabled) {
            this.listView.setVerticalScrollBarEnabled(false);
        }
    }
}
