/*
 * Adapter that shows each address in the activity's sharedUsers as one row, reading that list on
 * every call instead of keeping a copy, and tags each row with its address for the click listener.
 */
package com.philips.cl.insight;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

// Custom adapter to show list of users account is shared with
public class SharingListAdapter extends BaseAdapter {

    LayoutInflater inflater;
    final YoicsDeviceSharingActivity activity;

    // Constructors
    public SharingListAdapter(YoicsDeviceSharingActivity a, YoicsDeviceSharingActivity context) {
        activity = a;
        // The inflater comes from the second argument, while the first supplies the list data.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // public methods
    public String getEmailAt(int position) {
        // Position must be below getCount.
        return (String) activity.sharedUsers.get(position);
    }

    // Adapter methods (required)
    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;
        // A recycled convertView is reused; a row is inflated only when none is passed.
        if (convertView == null) {
            vi = inflater.inflate(R.layout.dev_sharing_list_item, parent, false);
        }

        String email = getEmailAt(position);
        vi.setTag(email);
        TextView text = (TextView) vi.findViewById(R.id.txtDevShareListItemEmail);
        text.setText(email);

        return vi;
    }

    @Override
    public int getCount() {
        return activity.sharedUsers.size();
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0; the click listener reads the row's tag instead.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getEmailAt(position);
    }
}
