/*
 * Shows the password-recovery web page from AppConfig.webviewBaseUrl in a WebView with JavaScript
 * and zoom enabled. WebProgressClient and WebViewUrlClient are given this activity and can reach
 * the package-visible progressBar, whose 0–100 range matches WebView's progress scale. The back
 * key walks web history before leaving the screen.
 */
package com.philips.cl.insight;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

public class RecoverPasswordWebActivity extends Activity
{
    private WebView webView;
    ProgressBar progressBar;
    private ImageButton backButton;


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but before setContentView, which is the latest point at
        // which window features can be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.recover_pasword);

        backButton = (ImageButton) findViewById(R.id.backSettings);
        // The top-bar button closes the screen through FinishOnClickListener, whatever the page
        // history.
        backButton.setOnClickListener(new FinishOnClickListener(this));

        TextView topBarTitle = (TextView) findViewById(R.id.txtTopBarTitle);
        topBarTitle.setText(getString(R.string.string_forgot_password));

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setMax(100);

        webView = (WebView) findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.setWebChromeClient(new WebProgressClient(this));
        webView.setWebViewClient(new WebViewUrlClient(this));

        webView.loadUrl(AppConfig.webviewBaseUrl);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back goes to the previous page while there is history. Only when none is left does the
        // default handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
        {
            webView.goBack();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
