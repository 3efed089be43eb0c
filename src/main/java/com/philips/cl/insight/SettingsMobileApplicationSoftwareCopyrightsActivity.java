package com.philips.cl.insight;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.philips.cl.custom.CustomWaitDialog;

public class SettingsMobileApplicationSoftwareCopyrightsActivity extends BaseYoicsStateSaverActivity
{

    
    /**
     * Finishes the activity unless success is true.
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
        // false is passed, so back always ends this screen.
        finishUnless(false, null);
	}
	
		

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle)
	{
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The title bar was removed above, before setContentView, because features must be
		// requested before content exists.
		super.onCreate(icicle);
		setContentView(R.layout.settings_mobile_application_software_copyrights);

		
		// The top-bar back button has its own listener, separate from the hardware back key
		// handled in onBackPressed.
		backButton = (ImageButton) findViewById(R.id.backSettings);
		backButton.setOnClickListener(new MobileClickListener(this));
		
		titleView = (TextView) findViewById(R.id.txtTopBarTitle);
		titleView.setText(getString(R.string.string_legal));

		webView = (WebView) findViewById(R.id.webViewMobileAppSW);
		
		// No zoom, no horizontal scroll bar, and a single-column layout as wide as the view.
		webView.getSettings().setSupportZoom(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);

		webView.setWebChromeClient(new MobileChromeClient(this));

		webView.setWebViewClient(new MobileWebViewClient(this));		
	}
	
	/**
	 * Null until the first onCreateDialog call; onResume uses that to request the dialog only
	 * once.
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
    		// Returned only while isActive() is true; otherwise showDialog gets null while the
    		// field keeps the built dialog.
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
			// onCreateDialog runs only on the first showDialog for this id, so the null check
			// prevents repeat requests.
			if(waitDialog == null)
			{
			    showDialog( R.string.string_waitDialog );
			}
			// Loaded on every resume.
			webView.loadUrl("file:///android_asset/Mobile_Application_Software_Copyrights.htm");
    }
}
