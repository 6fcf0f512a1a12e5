/*
 * Runs on the fragment's handler after onParagraphChanged posts it. At run time it checks whether
 * the helper's current news still equals the captured news, then calls voiceOnPara on the captured
 * page's WebView with the given index or with -999.
 */
package com.baidu.news.tts;

import com.baidu.news.model.News;
import com.baidu.news.ui.NewsDetailFragment2;

class VoiceOnParaTask implements Runnable {
    final TtsPlaybackFragment fragment;
    final News news;
    final NewsDetailFragment2.PageHolder holder;
    final int index;

    VoiceOnParaTask(TtsPlaybackFragment fragment, News news, NewsDetailFragment2.PageHolder holder, int index) {
        this.fragment = fragment;
        this.news = news;
        this.holder = holder;
        this.index = index;
    }

    @Override
    public void run() {
        // Checked again here because playback may have moved to another news between posting and
        // running.
        if (news.equals(fragment.ttsManager.getCurrentNews())) {
            fragment.evaluateJs(holder.webView, "javascript:voiceOnPara(" + index + ");");
        } else {
            fragment.evaluateJs(holder.webView, "javascript:voiceOnPara(-999);");
        }
    }
}
