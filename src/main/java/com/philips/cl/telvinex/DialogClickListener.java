/*
 * Dialog click listener that holds an AppBehaviorManagerImpl; onClick ignores both the dialog and
 * the button index.
 */
package com.philips.cl.telvinex;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {

    final AppBehaviorManagerImpl manager;

    DialogClickListener(AppBehaviorManagerImpl manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
