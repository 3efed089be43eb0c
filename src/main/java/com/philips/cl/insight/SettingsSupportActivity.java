/*
 * Shows the bundled support.htm asset in a WebView under the support title, with zoom and
 * horizontal scrolling off. On each resume the asset is reloaded, and a non-cancelable wait dialog
 * is shown while none has been built yet. The back key finishes the screen through
 * finishIfNotOk(false, null).
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.philips.cl.custom.CustomWaitDialog;

public class SettingsSupportActivity extends BaseYoicsStateSaverActivity {
	private WebView webView = null;
	private TextView titleText = null;
	
	Dialog waitDialog = null;
	

	/**
	 * Finishes only when isOK is false; url is not used.
	 */
	void finishIfNotOk(boolean isOK, String url) {
		
		if (!isOK) {
			finish();
		}
	}
	
	public void onBackPressed() { 
		finishIfNotOk(false, null);
	}
	
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings_support);

		titleText = (TextView) findViewById(R.id.txtTopBarTitle);
		titleText.setText(getString(R.string.string_support));
		
		webView = (WebView) findViewById(R.id.webViewSupport);
		
		webView.getSettings().setSupportZoom(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setWebChromeClient(new SettingsSupportChromeClient(this));
		webView.setWebViewClient(new SettingsSupportWebClient(this));
		
		
	}

	/**
	 * Builds the dialog only for the wait-dialog id, and returns null while the activity is not
	 * active.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		CustomWaitDialog.Builder builder = new CustomWaitDialog.Builder(this);

		switch(id)
		{
			case R.string.string_waitDialog:
				
				builder.setMessage(getString(R.string.string_waitDialog));
				waitDialog = builder.create();
				waitDialog.setCancelable(false);

				break;
			default:
		}

		return (isActive()) ? waitDialog : null;

	}


	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Once the dialog has been created, waitDialog stays set, so later resumes skip
		// showDialog.
		if (waitDialog == null) {
			showDialog(R.string.string_waitDialog);
		}

		// The page is reloaded from the app's assets on every resume.
		webView.loadUrl("file:///android_asset/support.htm");
		
	}





}
