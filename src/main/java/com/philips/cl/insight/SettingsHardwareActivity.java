package com.philips.cl.insight;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.TextView;

import com.philips.cl.custom.CustomWaitDialog;

public class SettingsHardwareActivity extends BaseYoicsStateSaverActivity
{
	
	
    /**
     * Finishes the screen when success is false, and false is the only value onBackPressed passes.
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

		// The title bar must be removed before setContentView adds content, which is why that
		// request comes first.
		super.onCreate(icicle);
		setContentView(R.layout.settings_hardware);

		titleView = (TextView) findViewById(R.id.txtTopBarTitle);
		titleView.setText(getString(R.string.string_hardware));

		webView = (WebView) findViewById(R.id.webViewHardware);

		// No zoom, no horizontal scroll bar, and a single-column layout that fits the page to the
		// view's width.
		webView.getSettings().setSupportZoom(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);

    	webView.setWebChromeClient(new HardwareChromeClient(this));

		webView.setWebViewClient(new HardwareWebViewClient(this));		
	}
	
	/**
	 * Built once by onCreateDialog; onResume calls showDialog only while this is still null.
	 */
	Dialog      waitDialog = null;
	@Override
    protected Dialog onCreateDialog(int id) 
    {
        
        CustomWaitDialog.Builder     builder = new CustomWaitDialog.Builder(this);

		switch(id) {
    		case R.string.string_waitDialog:
    
    			builder.setMessage(getString(R.string.string_waitDialog));
    
    			waitDialog = builder.create();
    			waitDialog.setCancelable(false);
    
    			break;
		} 
		
		//---> Whether to show Dialog
		if( isActive() )
		{
    		// If isActive() is false, the dialog stays in waitDialog but is not returned, so it is
    		// not shown and later resumes skip it.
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

			// Loaded again on each resume.
			webView.loadUrl("file:///android_asset/copyrightHardware.htm");
    }
}
