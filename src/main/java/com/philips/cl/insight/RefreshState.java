/*
 * The three refresh states used by PullToRefreshListView's header.
 */
package com.philips.cl.insight;

public enum RefreshState
{
    PULL_TO_REFRESH, 
    RELEASE_TO_REFRESH, 
    REFRESHING;
}
