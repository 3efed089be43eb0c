/*
 * On click, toggles the camera-type overlay and its backdrop together. When it shows them, it
 * picks the background for the current list mode.
 */
package com.philips.cl.insight;

import android.view.View;

   class ToggleVisibilityClickListener implements View.OnClickListener
    {
        final CamlistTabHostActivity owner;

        ToggleVisibilityClickListener(CamlistTabHostActivity activity)
        {
            owner = activity;
        }

        public void onClick(View v)
        {
            // If the overlay is showing, both views are hidden and the background is left as it
            // is.
            if(owner.cameraTypeLayout.getVisibility() == View.VISIBLE)
            {
                owner.cameraTypeLayout.setVisibility(View.INVISIBLE);
                owner.blankSpaceLayout.setVisibility(View.INVISIBLE);
            }
            
            else
            {
                // Mode 1 uses the my-cameras selection image. Every other mode uses the
                // friends-cameras image.
                if (owner.camListMode == 1) 
                {
                	owner.cameraTypeLayout.setBackgroundResource(R.drawable.my_cam_selection);
                }
                
                else
                {
                	owner.cameraTypeLayout.setBackgroundResource(R.drawable.friends_cam_selection);
                }
                
                owner.cameraTypeLayout.setVisibility(View.VISIBLE);
                owner.blankSpaceLayout.setVisibility(View.VISIBLE);
            }
        }
    }
