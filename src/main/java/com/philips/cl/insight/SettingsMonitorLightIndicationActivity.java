/*
 * Shows the help page on the monitor's light indications in a WebView under a title-less top bar
 * labelled with the help string. Unlike the fixed-asset screens, it hands the page choice to
 * WebViewHelper.loadLocalizedPage using a base page name. The top-bar back button uses
 * LightClickListener, and the hardware back key finishes the activity. onResume shows a
 * non-cancelable wait dialog once, then loads the page.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.philips.cl.custom.CustomWaitDialog;
import com.philips.cl.insight.logging.WebViewHelper;

public class SettingsMonitorLightIndicationActivity extends BaseYoicsStateSaverActivity
{

    
    /**
     * Finishes the activity whenever success is false.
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
        // false is always passed, so every back press closes this screen.
        finishUnless(false, null);
	}
	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle) 
	{
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Window features such as the no-title request must be set before setContentView.
		super.onCreate(icicle);
		setContentView(R.layout.settings_monitor_light_indication);

		
		// A separate listener handles the top-bar back button; the hardware back key goes through
		// onBackPressed.
		backButton = (ImageButton) findViewById(R.id.backSettings);
		backButton.setOnClickListener(new LightClickListener(this));
		
		titleView = (TextView) findViewById(R.id.txtTopBarTitle);
		titleView.setText(getString(R.string.string_help));

		webView = (WebView) findViewById(R.id.webViewMonitorLighting);
		
		// Zoom is off, horizontal scrolling is hidden and SINGLE_COLUMN keeps the content to the
		// view's width.
		webView.getSettings().setSupportZoom(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);

		webView.setWebChromeClient(new LightIndicationWebChromeClient(this));
		
		webView.setWebViewClient(new LightIndicationWebViewClient(this));
	}
	
	/**
	 * Assigned by onCreateDialog; onResume checks it so the wait dialog is requested only once.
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
    		// The dialog goes back only while isActive() is true; otherwise null is returned
    		// although the field is already set.
    		return(waitDialog);
		}
		
        return(null);
    }
    
    private WebView webView;
	private ImageButton backButton;
	private TextView titleView;	
	@Override
	protected void onResume() {        
			super.onResume();
			if(waitDialog == null)
			{
			    // Skipped on every resume after the first dialog has been built.
			    showDialog( R.string.string_waitDialog );
			}
			
			// WebViewHelper picks the page from the base name "Monitor_Light_Indication" rather
			// than from a fixed asset path, and it runs on every resume.
			WebViewHelper.loadLocalizedPage( webView, "Monitor_Light_Indication" );
			 
    }
}
