/*
 * Handles the download prompt that handleOpen shows, and acts only if the feed activity is still
 * on top. Cancel goes on to handlePlayStart without loading anything; confirm shows the loading
 * dialog reset for a retry, which sets needHandleLoad so later RangeEvents update it, and asks
 * TtsLoader to check for an update.
 */
package com.baidu.news.tts;

import com.baidu.news.dynamicso.TtsLoader;
import com.baidu.news.dynamicso.prompt.TtsDownloadPrompt;

/**
 * Dynamic library callback.
 */
class DynamicSoCallback extends TtsDownloadPrompt.PromptCallback {

    final BaseTTSFeedActivity activity;
    final TtsCommand command;

    DynamicSoCallback(BaseTTSFeedActivity activity, TtsCommand command) {
        this.activity = activity;
        this.command = command;
    }

    @Override
    public void onCancel() {
        if (activity.isTTSActive()) {
            activity.handlePlayStart(command);
        }
    }

    @Override
    public void onConfirm() {
        if (activity.isTTSActive()) {
            activity.showLoadingDialog(true);
            TtsLoader.getInstance().checkUpdate(activity);
        }
    }
}
