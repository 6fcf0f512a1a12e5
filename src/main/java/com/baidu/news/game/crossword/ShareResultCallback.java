/*
 * Reports a share's outcome to the crossword page through bba_la_node.callbackFromNative with
 * action call_share: 0 on success, 1 on failure. A failure's message is also shown as a toast. It
 * reaches the WebView and hybrid API through the ShareActionCallback that created it, so the
 * fragment's webView must still be set when the share ends.
 */
package com.baidu.news.game.crossword;

import com.baidu.news.game.GameManager;
import com.baidu.news.util.AppUtils;

class ShareResultCallback implements GameManager.ShareCallback {
    final ShareActionCallback parentCallback;

    ShareResultCallback(ShareActionCallback parentCallback) {
        this.parentCallback = parentCallback;
    }

    @Override
    public void onSuccess() {
        parentCallback.fragment.webView.loadUrl("javascript:bba_la_node.callbackFromNative(" + parentCallback.fragment.hybridApi.toJsonObject("call_share", 0) + ");");
    }

    @Override
    public void onFailure(String message) {
        parentCallback.fragment.webView.loadUrl("javascript:bba_la_node.callbackFromNative(" + parentCallback.fragment.hybridApi.toJsonObject("call_share", 1) + ");");
        AppUtils.showMessage(message);
    }
}
