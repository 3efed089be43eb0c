/*
 * Click handler that shows only mothersNameCheck of the three check marks. The other two become
 * INVISIBLE, so they still keep their layout space in the form.
 */
package com.philips.cl.insight;

import android.view.View;

class ShowSecondPanelClickListener implements View.OnClickListener 
{
    final RecoverPasswordActivity activity;
    
    ShowSecondPanelClickListener(final RecoverPasswordActivity activity) {
        this.activity = activity;
    }
    
    public void onClick(final View view) {
        this.activity.birthPlaceCheck.setVisibility(View.INVISIBLE);
        this.activity.petNameCheck.setVisibility(View.INVISIBLE);
        this.activity.mothersNameCheck.setVisibility(View.VISIBLE);
    }
}
