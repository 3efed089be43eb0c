/*
 * Shows the bundled EULA and privacy policy HTML asset in a WebView under a top bar that has no
 * window title and has its own back button. onCreate wires the views and hands page events to
 * EulaChromeClient and EulaWebViewClient. onResume asks for a non-cancelable wait dialog, but only
 * while waitDialog is still null, and then loads the asset. The waitDialog field is shared:
 * onCreateDialog sets it and onResume checks it.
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

public class SettingsEULAandPrivacyPolicyActivity extends BaseYoicsStateSaverActivity
{
	
    
    /**
     * Finishes the activity when success is false; with true it does nothing.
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
        // Passing false means every back press closes this screen.
        finishUnless(false, null);
	}
	
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle)
	{
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The no-title window feature requested above has to come before setContentView adds
		// content.
		super.onCreate(icicle);
		setContentView(R.layout.settings_eula_and_privacy_policy);
		
		backButton = (ImageButton) findViewById(R.id.backSettings);
		backButton.setOnClickListener(new EulaClickListener(this));
		
		titleView = (TextView) findViewById(R.id.txtTopBarTitle);
		titleView.setText(getString(R.string.string_legal));

		webView = (WebView) findViewById(R.id.webViewEULA);
		
		// Zoom and horizontal scrolling are switched off, and SINGLE_COLUMN fits the content to
		// the view's width, so the page scrolls only vertically.
		webView.getSettings().setSupportZoom(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);

		webView.setWebChromeClient(new EulaChromeClient(this));

		webView.setWebViewClient(new EulaWebViewClient(this));		
	}
	
	/**
	 * Stays null until onCreateDialog first builds the wait dialog, so onResume requests it at
	 * most once per activity instance.
	 */
	Dialog      waitDialog = null;
	@Override
    protected Dialog onCreateDialog(int id) 
    {
		CustomWaitDialog.Builder     builder = new CustomWaitDialog.Builder(this);

		// Only the wait-dialog id builds a dialog; any other id leaves waitDialog unchanged.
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
    		// When isActive() is false, null is returned even though waitDialog is already stored,
    		// so this resume shows nothing and later resumes skip the request.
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
			
	        // The Activity caches a dialog per id and calls onCreateDialog only the first time;
	        // the null check stops later resumes from showing it again.
	        if(waitDialog == null)
	        {
	            showDialog( R.string.string_waitDialog );
	        }
			// The page reloads on every resume, not only after onCreate.
			webView.loadUrl("file:///android_asset/EULA_and_Privacy_Policy.htm");
    }
}
