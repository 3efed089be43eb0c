/*
 * Preference whose bound view holds a subtitle preview; binding hands that view to the shared
 * AppBehaviorManagerImpl and refreshes it.
 */
package com.philips.cl.telvinex;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.widget.TextView;

class SubtitlePreference extends Preference {

    final AppBehaviorManagerImpl manager;

    SubtitlePreference(AppBehaviorManagerImpl manager, Context context) {
        super(context);
        this.manager = manager;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        View view1 = view.findViewById(manager.previewViewId);
        // Each bind replaces the manager's stored TextView; a missing id stores null and skips the
        // preview.
        manager.previewTextView = (TextView) view1;
        if(manager.previewTextView != null)
        {
            TextView textview = manager.previewTextView;
            manager.player.previewSubtitle("Sample", textview);
            manager.updatePreview();
        }
    }
}
