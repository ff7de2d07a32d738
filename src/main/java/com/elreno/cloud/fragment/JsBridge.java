package com.elreno.cloud.fragment;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/**
 * The object a web page reaches as window.android. The WebView calls these methods on its own
 * background thread, so each call is handed to the main thread before it reaches the listener,
 * which touches views and the activity.
 */
public class JsBridge {
    public static final String NAME = "android";

    private final JsBridgeListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public JsBridge(JsBridgeListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void closePage() {
        mainHandler.post(listener::closePage);
    }

    /**
     * json is {"title": "..."}.
     */
    @JavascriptInterface
    public void showTitle(String json) {
        mainHandler.post(() -> listener.showTitle(json));
    }

    /**
     * json carries the share data (title, abstract, icon and the url to open).
     */
    @JavascriptInterface
    public void share(String json) {
        mainHandler.post(() -> listener.share(json));
    }

    public interface JsBridgeListener {
        void closePage();

        void showTitle(String json);

        void share(String json);
    }
}
