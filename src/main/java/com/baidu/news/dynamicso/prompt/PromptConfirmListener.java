/*
 * Click listener for the dialog's negative button that reports confirmation to the PromptCallback.
 */
package com.baidu.news.dynamicso.prompt;

import android.view.View;

class PromptConfirmListener implements View.OnClickListener {
    final TtsDownloadPrompt owner;
    final TtsDownloadPrompt.PromptCallback callback;

    PromptConfirmListener(TtsDownloadPrompt owner, TtsDownloadPrompt.PromptCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onClick(View view) {
        // With a null callback, the click does nothing.
        if (callback != null) {
            callback.onConfirm();
        }
    }
}
