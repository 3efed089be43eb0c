package com.philips.cl.insight;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.philips.cl.custom.CustomWaitDialog;

public class SettingsMonitorFirmwareCopyrightsActivity extends BaseYoicsStateSaverActivity
{
	
	
    /**
     * Finishes only when success is false.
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
        // Always passes false, so every back press closes the screen.
        finishUnless(false, null);
	}
		

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle icicle)
	{
		// Remove title bar
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The no-title request before this call must stay ahead of setContentView.
		super.onCreate(icicle);
		setContentView(R.layout.settings_monitor_firmware_copyrights);

		
		// The on-screen back button gets its own listener instead of going through onBackPressed.
		backButton = (ImageButton) findViewById(R.id.backSettings);
		backButton.setOnClickListener(new FirmwareClickListener(this));
		
		titleView = (TextView) findViewById(R.id.txtTopBarTitle);
		titleView.setText(getString(R.string.string_legal));

		webView = (WebView) findViewById(R.id.webViewMonitorFirmware);
		
		// Zoom and horizontal scrolling are disabled and the layout is a single column fitted to
		// the view.
		webView.getSettings().setSupportZoom(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);


		webView.setWebChromeClient(new FirmwareChromeClient(this));
		
		webView.setWebViewClient(new FirmwareWebViewClient(this));
	}
	
	/**
	 * Once onCreateDialog assigns this, onResume no longer calls showDialog.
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
    		// Returned only while isActive() is true; otherwise null goes back, yet waitDialog is
    		// already set.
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
			    // Requested only while no wait dialog has been built for this instance.
			    showDialog( R.string.string_waitDialog );
			}

			// The asset reloads each time the activity resumes.
			webView.loadUrl("file:///android_asset/Monitor_Firmware_Copyrights.htm");
    }
}
