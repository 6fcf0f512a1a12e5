/*
 * Receives the answer from the download prompt that handleOpenRequest shows when the engine is not
 * initialized. Cancel goes ahead with the pending command. Confirm shows a progress dialog and
 * asks TtsLoader for an update, whose progress comes back to the fragment as RangeEvents. Both do
 * nothing once the fragment is no longer resumed.
 */
package com.baidu.news.tts;

import com.baidu.news.dynamicso.TtsLoader;
import com.baidu.news.dynamicso.prompt.TtsDownloadPrompt;

class SoLoadCallback extends TtsDownloadPrompt.PromptCallback {
    final TtsPlaybackFragment fragment;
    final TtsCommand event;

    SoLoadCallback(TtsPlaybackFragment fragment, TtsCommand event) {
        this.fragment = fragment;
        this.event = event;
    }

    @Override
    public void onCancel() {
        if (fragment.isResumed) {
            // isResumed is known to be true here, so this always marks the detail activity as
            // playing.
            fragment.setDetailPlaying(fragment.isResumed);
            fragment.handleTtsEvent(event);
        }
    }

    @Override
    public void onConfirm() {
        if (fragment.isResumed) {
            fragment.showLoadingDialog(true);
            TtsLoader.getInstance().checkUpdate(fragment.getActivity());
        }
    }
}
