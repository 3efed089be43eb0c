/*
 * On click, hides the camera-type overlay and its backdrop and makes no other change.
 */
package com.philips.cl.insight;

import android.view.View;

    class DismissOverlayClickListener implements View.OnClickListener
    {
        final CamlistTabHostActivity owner;

        DismissOverlayClickListener(CamlistTabHostActivity activity)
        {
            owner = activity;
        }

        public void onClick(View v)
        {
            owner.cameraTypeLayout.setVisibility(View.INVISIBLE);
            owner.blankSpaceLayout.setVisibility(View.INVISIBLE);
        }
    }
