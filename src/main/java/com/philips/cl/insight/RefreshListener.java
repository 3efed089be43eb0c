/*
 * Callback interface whose single method, onRefresh, takes no arguments.
 */
package com.philips.cl.insight;

public interface RefreshListener
{
    void onRefresh();
}
