// Stand-in for com.gzsll.jsbridge.WVJBWebView (a WebViewJavascriptBridge for Android): not served,
// no registry here has it. Our own small stand-in written from its callers: a WebView with named
// handlers and a call to the page. The page calls a native handler with
// window.WVJBInterface.call(name, data); callHandler calls the page's handler
// window.WVJBHandlers[name](data) through evaluateJavascript.
package com.gzsll.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WVJBWebView extends WebView {

    public interface WVJBResponseCallback {
        void onResult(Object data);
    }

    /** A native handler the page calls by name; the page's calls expect no answer, so callback is null. */
    public interface WVJBHandler {
        void handler(Object data, WVJBResponseCallback callback);
    }

    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new JavascriptBridge(), "WVJBInterface");
    }

    public void registerHandler(String name, WVJBHandler handler) {
        handlers.put(name, handler);
    }

    /** Must be called on the UI thread. */
    public void callHandler(String name, Object data) {
        String script = "window.WVJBHandlers[" + JSONObject.quote(name) + "]("
                + JSONObject.quote(String.valueOf(data)) + ")";
        evaluateJavascript(script, null);
    }

    /** What the page reaches as window.WVJBInterface. */
    public class JavascriptBridge {
        // The page calls in on a background thread; handlers run on the UI thread.
        @JavascriptInterface
        public void call(final String name, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WVJBHandler handler = handlers.get(name);
                    if (handler != null) {
                        handler.handler(data, null);
                    }
                }
            });
        }
    }
}
