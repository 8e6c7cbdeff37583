/*
 * Exposes callbacks to page JavaScript through @JavascriptInterface: Close and GoBack finish the
 * host Activity, so the stored context must be an Activity, while the other three accept their
 * argument and do nothing.
 */
package com.braleria.booking.unregistered;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

public class WebBridge {
    Context context;

    public WebBridge(Context mContext) {
        context = mContext;
    }

    @JavascriptInterface
    public void Close(String String) {
        ((Activity) context).finish();
    }

    @JavascriptInterface
    public void OnUnreadCountChange(String String) {
    }

    @JavascriptInterface
    public void GoBack(String String) {
        ((Activity) context).finish();
    }

    @JavascriptInterface
    public void OnExternalEventReceived(String String) {
    }

    @JavascriptInterface
    public void OnLoadError(String String) {
    }
}
