/*
 * Replaces WebView's static setWebContentsDebuggingEnabled under Robolectric with a recorder that
 * stores the argument where tests can read it.
 */
package com.zaldezo.mobile.ui.web;

import android.webkit.WebView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/** Robolectric's WebView shadow that also keeps the last remote-debugging setting. */
@Implements(WebView.class)
public class WebViewDebugFlagShadow extends ShadowWebView {
    /**
     * Null until first called; nothing here resets it.
     */
    public static Boolean lastDebuggingEnabled;

    @Implementation
    public static void setWebContentsDebuggingEnabled(boolean enabled) {
        lastDebuggingEnabled = enabled;
    }
}
