package com.philips.cl.insight;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.philips.cl.custom.CustomWaitDialog;

/** 
 * A class representing the Software Copyright screen.
 *  
 */
public class SettingsCopyrightActivity extends BaseYoicsStateSaverActivity {
	
	private WebView webView;
	private TextView titleView;
	
	// Dialogs
	Dialog waitDialog = null;

	/**
	 * Only exitSettings false closes the screen. classNameToNavigate is not read.
	 */
	void closeScreen(boolean exitSettings, String classNameToNavigate)
	{
		if (!exitSettings){
			finish();
		}
	}

	@Override
	public void onBackPressed()
	{
		closeScreen(false, null );
	}

	/** 
	 * Method onCreate.
	 * Method to perform initial activity actions
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before the content view is set, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_copyright);

		titleView = (TextView)findViewById(R.id.txtTopBarTitle);
		titleView.setText(getString(R.string.string_copyright));

		webView = (WebView)this.findViewById(R.id.webViewCopyright);
		//Disable Zoom Controls field for Webview
		webView.getSettings().setSupportZoom(false);
		//Disable Horizontal ScrollBar field for Webview
		webView.setHorizontalScrollBarEnabled(false);
		//Fit html text to devise width or re-draw
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// Set the custom chrome client
		webView.setWebChromeClient(new CopyrightChromeClient(this));
		//Assign the custom web client
		webView.setWebViewClient(new CopyrightWebViewClient(this));
	}

	/**
	 * The string resource id doubles as the dialog id. Any other id returns whatever waitDialog
	 * already holds.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		CustomWaitDialog.Builder builder = new CustomWaitDialog.Builder(this);
		switch(id) {
		case R.string.string_waitDialog:
			builder.setMessage(this.getString(R.string.string_waitDialog));
			waitDialog = builder.create();
			waitDialog.setCancelable(false);
			break;
		default:
			break;
		}
		return waitDialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// waitDialog is assigned in onCreateDialog, so the wait dialog is requested once per
		// instance. The asset page still reloads on every resume.
		if(waitDialog == null) {
			showDialog(R.string.string_waitDialog);
		}
		
		// Load web page from assets folder
		webView.loadUrl("file:///android_asset/copyright.htm");
	}

}
