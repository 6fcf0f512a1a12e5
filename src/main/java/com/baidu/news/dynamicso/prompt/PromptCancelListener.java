/*
 * Click listener that TtsDownloadPrompt attaches to the neutral button of its download dialog.
 */
package com.baidu.news.dynamicso.prompt;

import android.view.View;

class PromptCancelListener implements View.OnClickListener {
    final TtsDownloadPrompt owner;

    PromptCancelListener(TtsDownloadPrompt owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

    }
}
