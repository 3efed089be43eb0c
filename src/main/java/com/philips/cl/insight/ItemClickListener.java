/*
 * Item-click wrapper for PullToRefreshListView. Every click clears initialScrollDone and is then
 * forwarded to the list's own itemClickListener when one is set; with none set, only the flag
 * changes.
 */
package com.philips.cl.insight;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener
{
    final PullToRefreshListView listView;
    
    ItemClickListener(final PullToRefreshListView listView) {
        this.listView = listView;
    }
    
    public void onItemClick(final AdapterView<?> adapterView, final View view, final int n, final long n2) {
        this.listView.initialScrollDone = false;
        if (this.listView.itemClickListener != null) {
            this.listView.itemClickListener.onItemClick(adapterView, view, n, n2);
        }
    }
}
