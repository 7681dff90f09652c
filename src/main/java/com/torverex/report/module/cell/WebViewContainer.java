/*
 * Forwards HTML content loading, the layer type and visibility to the inner web view.
 */
package com.torverex.report.module.cell;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import com.torverex.base.BaseWebView;

/**
 * Hosts one BaseWebView that fills the container.
 */
public class WebViewContainer extends FrameLayout {

    private BaseWebView webView;

    public WebViewContainer(Context context) {
        super(context);
        initWebView(context);
    }

    private void initWebView(Context context) {
        webView = new BaseWebView(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(webView, layoutParams);
    }

    public void loadData(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        // Loads content from the given string, with baseUrl used to resolve relative links and
        // historyUrl used as the history entry.
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        // The layer type goes to the web view only. Because super is not called, the container
        // keeps its own layer type.
        webView.setLayerType(layerType, paint);
    }

    public void setVisible(boolean visible) {
        // INVISIBLE keeps the web view's layout space while it is hidden.
        webView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

}
