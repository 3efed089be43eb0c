/*
 * Help screen that loads a localized page about mobile-data or other WiFi connections into a
 * WebView with zoom off and a single-column layout. On each resume it requests a non-cancelable
 * wait dialog if waitDialog is still unset, then loads the page through WebViewHelper.
 * ConnectionWebChromeClient and ConnectionWebViewClient are given this activity and can reach the
 * package-visible waitDialog. The back key finishes through handleBackNavigation.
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

public class Settings3G4GorOtherWiFiConnectionActivity extends BaseYoicsStateSaverActivity
{
    private ImageButton backButton;
    private WebView helpWebView;
    private TextView titleText;
    Dialog waitDialog = null;


    /**
     * exit false finishes the screen; exit true leaves it open.
     */
    void handleBackNavigation(boolean exit, String action)
    {

        if (!exit)
        {
            finish();
        }
    }


    @Override
    public void onBackPressed()
    {
        handleBackNavigation(false, null);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_3g4g_or_other_wifi_connection);

        backButton = (ImageButton) findViewById(R.id.backSettings);
        backButton.setOnClickListener(new ConnectionSettingsClickListener(this));

        titleText = (TextView) findViewById(R.id.txtTopBarTitle);
        titleText.setText(getString(R.string.string_help));

        helpWebView = (WebView) findViewById(R.id.webView3G4GWiFiConnection);
        helpWebView.getSettings().setSupportZoom(false);
        helpWebView.setHorizontalScrollBarEnabled(false);
        // Single-column layout fits text to the screen width, so with zoom and the horizontal
        // scrollbar off the page reads as one column.
        helpWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        helpWebView.setWebChromeClient(new ConnectionWebChromeClient(this));

        helpWebView.setWebViewClient(new ConnectionWebViewClient(this));
    }


    @Override
    protected Dialog onCreateDialog(int id)
    {

        CustomWaitDialog.Builder builder = new CustomWaitDialog.Builder(this);

        // Only the wait-dialog id builds a new dialog; any other id leaves waitDialog as it was.
        switch (id)
        {
            case R.string.string_waitDialog:
                builder.setMessage(getString(R.string.string_waitDialog));
                waitDialog = builder.create();
                waitDialog.setCancelable(false);
                break;

            default:
                break;
        }

        // Stores the dialog in the field even when isActive() is false, but returns null in that
        // case so nothing is shown.
        return isActive() ? waitDialog : null;
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        // Once onCreateDialog has stored the dialog, later resumes skip showDialog.
        if (waitDialog == null)
        {
            showDialog(R.string.string_waitDialog);
        }

        // Reloads the page on every resume, including returns from other screens.
        WebViewHelper.loadLocalizedPage(helpWebView, "3G_4G_or_Other_WiFi_Networks");

    }
}
