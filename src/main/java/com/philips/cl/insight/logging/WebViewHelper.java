/*
 * Loads an HTML page from the app's assets into a WebView, choosing a language-specific variant
 * when the device language is one of the listed codes.
 */
package com.philips.cl.insight.logging;

import android.webkit.WebView;

import java.util.Locale;

public class WebViewHelper {

    public static void loadLocalizedPage(WebView mWebView, String pageName) {
        String localLanguage;
        String webPath;
        // A null WebView or page name does nothing. For page "help" and language "de" the path
        // ends in help_de.htm; for "en" it falls back to help.htm.
        if (mWebView != null && pageName != null) {
            localLanguage = Locale.getDefault().getLanguage();
            if (localLanguage.equals("cs") || localLanguage.equals("da") || localLanguage.equals("de") || localLanguage.equals("es") || localLanguage.equals("fr") || localLanguage.equals("it") || localLanguage.equals("ja") || localLanguage.equals("nb") || localLanguage.equals("nl") || localLanguage.equals("pl") || localLanguage.equals("pt") || localLanguage.equals("ru") || localLanguage.equals("sv") || localLanguage.equals("th") || localLanguage.equals("zh")) {
                webPath = "file:///android_asset/" + pageName + "_" + localLanguage + ".htm";
            } else {
                webPath = "file:///android_asset/" + pageName + ".htm";
            }
            mWebView.loadUrl(webPath);
        }
    }

}
