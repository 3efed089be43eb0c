/*
 * Shows a video-streaming page in a WebView under the help title, passing the name
 * "Video_Streaming" to WebViewHelper.loadLocalizedPage. onCreate wires the back button and the
 * WebView's chrome and web clients to this activity. onResume shows a non-cancelable wait dialog
 * while none has been built yet, then loads the page. Both the back key and finishIfNotOk(false,
 * …) finish the screen.
 */
package com.philips.cl.insight;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.philips.cl.custom.CustomWaitDialog;
import com.philips.cl.insight.logging.WebViewHelper;

public class SettingsVideoStreamingActivity extends BaseYoicsStateSaverActivity {
	private WebView webView = null;
	private TextView titleText = null;
	private ImageButton backButton = null;
	
	Dialog waitDialog = null;

	/**
	 * Finishes only when isOK is false; url is ignored.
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

		// Requested before the superclass onCreate call and before setContentView, as window
		// features must be.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.settings_video_streaming);

		backButton = (ImageButton) findViewById(R.id.backSettings);

		backButton.setOnClickListener(new SettingsVideoStreamingClickListener(this));

		titleText = (TextView) findViewById(R.id.txtTopBarTitle);
		titleText.setText(getString(R.string.string_help));
		
		webView = (WebView) findViewById(R.id.webViewVideoStreaming);
		
		
		webView.getSettings().setSupportZoom(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setWebChromeClient(new SettingsVideoStreamingChromeClient(this));
		webView.setWebViewClient(new SettingsVideoStreamingWebClient(this));
		
		
	}


	/**
	 * A new dialog is built only for the wait-dialog id. Any other id returns the existing
	 * waitDialog, and null is returned while isActive() is false.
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
		
		// waitDialog is assigned on first creation, so the dialog is requested only once per
		// activity instance.
		if (waitDialog == null) {
			showDialog(R.string.string_waitDialog);
		}

		WebViewHelper.loadLocalizedPage(webView, "Video_Streaming");
				
	}





}
