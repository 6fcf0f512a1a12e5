package com.baidu.common;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The settings every news page WebView shares, and its text size from the app's font setting.
 */
public class WebViewUtils {
    /** Text zoom per font size index (small, medium, large, extra large), in percent. */
    private static final int[] TEXT_ZOOM = {88, 100, 119, 125};

    /**
     * Storage for the pages' scripts, and pages that mix https and http content load both.
     */
    public static void configure(WebView webView) {
        if (webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /** Forgets the pages this view showed before. */
    public static void clear(WebView webView) {
        if (webView != null) {
            webView.clearHistory();
            webView.clearFormData();
        }
    }

    /** Sets the page text size for a font size index; an index out of range keeps medium. */
    public static void applyFontSize(int index, WebView webView) {
        if (webView == null) {
            return;
        }
        int zoom = index >= 0 && index < TEXT_ZOOM.length ? TEXT_ZOOM[index] : 100;
        webView.getSettings().setTextZoom(zoom);
    }
}
