/*
 * Shows the bundled legal page in a WebView under a title-less top bar titled with the legal
 * string. LegalChromeClient and LegalWebViewClient receive the page events. onResume shows a
 * non-cancelable wait dialog once per instance and then loads the asset. Back always closes the
 * screen.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.TextView;

import com.philips.cl.custom.CustomWaitDialog;

public class SettingsLegalActivity extends BaseYoicsStateSaverActivity
{
	
	
    /**
     * Calls finish only for a false success value; true does nothing.
     */
    void finishUnless(boolean success, String tag)
    {
        if(!success)
        {
            finish();
        }
    }
    
	@Override
	public void onBackPressed() 
	{
        finishUnless(false, null);
	}
	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) 
	{
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// requestWindowFeature is placed before setContentView because window features cannot be
		// changed after content is set.
		super.onCreate(icicle);
		setContentView(R.layout.settings_legal);

		titleView = (TextView) findViewById(R.id.txtTopBarTitle);
		titleView.setText(getString(R.string.string_legal));

		webView = (WebView) findViewById(R.id.webViewLegal);

		// Zoom and sideways scrolling are turned off, and SINGLE_COLUMN narrows the content to the
		// view's width.
		webView.getSettings().setSupportZoom(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);

		webView.setWebChromeClient(new LegalChromeClient(this));

		webView.setWebViewClient(new LegalWebViewClient(this));		
	}
	
	/**
	 * Set by onCreateDialog; while it is non-null, onResume does not call showDialog.
	 */
	Dialog      waitDialog = null;
	@Override
    protected Dialog onCreateDialog(int id) 
    {
        
        CustomWaitDialog.Builder     builder = new CustomWaitDialog.Builder(this);

		switch(id) 
		{
    		case R.string.string_waitDialog:
    
    			builder.setMessage(getString(R.string.string_waitDialog));
    
    			waitDialog = builder.create();
    			waitDialog.setCancelable(false);
    
    			break;
		} 
		
		//---> Whether to show Dialog
		if( isActive() )
		{
    		// With isActive() false, null is returned, but waitDialog is already assigned, so no
    		// later resume requests the dialog again.
    		return(waitDialog);
		}
		
        return(null);
    }
    
    private WebView webView;
	private TextView titleView;	
	@Override
	protected void onResume() {        
			super.onResume();
			if(waitDialog == null)
			{
			    showDialog( R.string.string_waitDialog );
			}
			// Reloaded each time the activity resumes.
			webView.loadUrl("file:///android_asset/yoicsLegal.htm");
    }
}
