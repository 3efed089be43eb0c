package com.philips.cl.telvinex;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;

/**
 * Clicking this preference shows the dialog held by the manager, not one that DialogPreference
 * builds.
 */
public class AppBehaviorManagerImpl$MyDialogPreference extends DialogPreference {

    final AppBehaviorManagerImpl manager;

    public AppBehaviorManagerImpl$MyDialogPreference(AppBehaviorManagerImpl manager, Context context, AttributeSet attrs) {
        super(context, attrs);
        this.manager = manager;
    }

    @Override
    protected void onClick() {
        // manager.dialog must be set before the first click.
        manager.dialog.show();
    }
}
