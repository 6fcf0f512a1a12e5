/*
 * Receives the Boolean from TtsLoader.checkUpdate and decides the prompt outcome. True calls
 * onCancel. False leads to a network-error message, a direct onConfirm on Wi-Fi, or the download
 * dialog on other networks. Errors are uploaded wrapped in a StyleException.
 */
package com.baidu.news.dynamicso.prompt;

import com.baidu.common.NetworkUtils;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.dynamicso.StyleException;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.subscribe.SimpleSubscriber;

class PromptResultCallback extends SimpleSubscriber {
    final TtsDownloadPrompt owner;
    final TtsDownloadPrompt.PromptCallback callback;

    PromptResultCallback(TtsDownloadPrompt owner, TtsDownloadPrompt.PromptCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onNext(Object o) {
        // Unboxes the emitted item as a Boolean.
        onResult((Boolean) o);
    }

    @Override
    public void onError(Throwable throwable) {
        // The base class handles the error first; only non-null throwables are uploaded.
        super.onError(throwable);
        if (throwable != null) {
            CrabSDK.uploadException(new StyleException(throwable));
        }
    }

    public void onResult(Boolean result) {
        if (result) {

            if (callback != null) {
                callback.onCancel();
            }
        } else {
            // Checked before the Wi-Fi test, so without a connection only the message is shown and
            // the callback is not called.
            if (!AppUtils.isNetworkAvailableApp()) {

                AppUtils.showMessage(Integer.valueOf(R.string.network_exception));
            } else if (NetworkUtils.isWifi(NewsApplication.getInstance())) {
                // wifi，不弹窗直接回调确认
                if (callback != null) {
                    callback.onConfirm();
                }
            } else {
                // On a non-Wi-Fi connection the user decides in the dialog; from there the
                // callback runs only through the confirm button.
                owner.showTtsDialog(callback);
            }
        }
    }
}
