/*
 * Applies loaded emoji data to its page holder, then publishes the sum and pinned values on the
 * default EventBus so subscribers can learn the new totals. A load error is shown to the user as
 * its message text.
 */
package com.baidu.news.ui;

import com.baidu.news.detail.api.DetailApi;
import com.baidu.news.model.NewsEmojiInfo;
import com.baidu.news.model.NewsEmojiWrapper;
import com.baidu.news.ui.NewsDetailFragment2.PageHolder;
import com.baidu.news.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

class EmojiEventListener implements DetailApi.EmojiCallback {
    final PageHolder entry;

    EmojiEventListener(PageHolder entry) {
        this.entry = entry;
    }

    @Override
    public void onEmojiLoaded(NewsEmojiInfo response) {
        entry.applyEmojiConfig(response);
        // The event is posted only after applyEmojiConfig returns, so the holder already has the
        // new data when subscribers run.
        EventBus.getDefault().post(
                new NewsEmojiWrapper(
                        response.getSum(),
                        response.getPinned()));
    }

    @Override
    public void onEmojiError(String msg) {
        AppUtils.showMessage((Object) msg);
    }
}
