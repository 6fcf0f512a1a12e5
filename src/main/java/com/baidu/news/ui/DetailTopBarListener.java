/*
 * Top bar callbacks for the detail fragment. Back leaves the page through the fragment, unless the
 * current page is loading. The right button starts text-to-speech playback of the news at
 * currentNewsIndex.
 */
package com.baidu.news.ui;

import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.news.base.ui.component.CommonTopBar;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.tts.BaseTTSActivity;

class DetailTopBarListener implements CommonTopBar.TopBarListener {
    final NewsDetailFragment2 fragment;

    DetailTopBarListener(NewsDetailFragment2 owner) {
        fragment = owner;
    }

    @Override
    public void onBackClick() {
        // Back is ignored while the current page is loading.
        if (fragment.isLoading(fragment.getCurrentHolder())) {
            return;
        }
        // With an activity, a BaseTTSActivity gets sourceTag "click_back" before the fragment's
        // onBackPressed runs. Without an activity, handleBack is used instead.
        if (fragment.getActivity() != null) {
            LogUtil.logLong("NewsDetailFragment",
                    "==entering onBackPressed==");
            FragmentActivity activity = fragment.getActivity();
            if (activity instanceof BaseTTSActivity) {
                BaseTTSActivity newsActivity = (BaseTTSActivity) activity;
                // A tag that is already set is kept. Only an empty or null tag is replaced with
                // "click_back".
                if (TextUtils.isEmpty(newsActivity.sourceTag)) {
                        newsActivity.sourceTag = "click_back";
                }
            }
            fragment.onBackPressed();
        } else {
            fragment.handleBack();
        }
    }

    @Override
    public void onRightClick() {
        // The right button reads the news at currentNewsIndex aloud, with "news_detail" as the
        // source.
        if (fragment.getNewsAt(fragment.currentNewsIndex) != null) {
            TTSAudioHelper.getInstance().playNews(
                    fragment.getNewsAt(fragment.currentNewsIndex), "news_detail");
        }
    }
}
