/*
 * Handles the start button in the stream prompt. When an address is pending, it opens the
 * live-streaming screen for that device, then closes the dialog.
 */
package com.philips.cl.insight;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

    class StartStreamClickListener implements android.view.View.OnClickListener
    {
        final StreamPromptHandler owner;

        StartStreamClickListener(StreamPromptHandler handler)
        {
            owner = handler;
        }

        public void onClick(View v)
        {
            // The address is stored by StreamPromptHandler when it builds the dialog. Without one,
            // the click only dismisses the dialog.
            if( owner.owner.pendingAddress != null )
            {
                Intent intent = new Intent(owner.owner, LiveStreamingActivity.class);
                intent.putExtra("devaddress", owner.owner.pendingAddress);
                intent.putExtra("IS_COMING_SETUP", false);
                Bundle myParams = new Bundle();
                // The extras give the device address, mark that this start does not come from
                // setup, select camera index 0 and request stream path "/stream0".
                myParams.putInt("CURENT_MY_CAMERA", 0);
                intent.putExtras(myParams);
                intent.putExtra("sessionname", "/stream0");
                owner.owner.startActivity(intent);
            }
            owner.owner.dialog.dismiss();
        }
    }
