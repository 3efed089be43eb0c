/*
 * Closes the stream prompt dialog held by the handler's owning activity when clicked.
 */
package com.philips.cl.insight;

import android.view.View;

    class DismissClickListener implements android.view.View.OnClickListener
    {
        final StreamPromptHandler owner;

        DismissClickListener(StreamPromptHandler handler)
        {
            owner = handler;
        }

        public void onClick(View v)
        {
            owner.owner.dialog.dismiss();
        }
    }
