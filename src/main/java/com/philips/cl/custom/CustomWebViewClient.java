package com.philips.cl.custom;

import android.webkit.WebViewClient;

/**
 * Base of the web clients of the help and legal pages. Pages and the links in them load in the
 * page's own WebView.
 */
public class CustomWebViewClient extends WebViewClient {
}
