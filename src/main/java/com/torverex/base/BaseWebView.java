package com.torverex.base;

import android.content.Context;
import android.webkit.WebView;

/**
 * The app's web view for HTML content in native views.
 */
public class BaseWebView extends WebView {

    public BaseWebView(Context context) {
        super(context);
    }
}
