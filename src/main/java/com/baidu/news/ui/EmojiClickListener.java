/*
 * Applies loaded emoji data to its page holder. Load errors are ignored, so the holder keeps
 * whatever emoji state it had.
 */
package com.baidu.news.ui;

import com.baidu.news.detail.api.DetailApi;
import com.baidu.news.model.NewsEmojiInfo;
import com.baidu.news.ui.NewsDetailFragment2.PageHolder;

class EmojiClickListener implements DetailApi.EmojiCallback {
    final PageHolder entry;

    EmojiClickListener(PageHolder entry) {
        this.entry = entry;
    }

    @Override
    public void onEmojiLoaded(NewsEmojiInfo response) {
        entry.applyEmojiConfig(response);
    }

    @Override
    public void onEmojiError(String msg) {
        // Do nothing
    }
}
