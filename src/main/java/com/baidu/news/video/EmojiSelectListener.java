/*
 * Emoji callback that updates the activity with the loaded info and then posts a NewsEmojiWrapper,
 * built from the info's sum and pinned values, on the default EventBus. On error it shows the
 * message it receives.
 */
package com.baidu.news.video;

import com.baidu.news.detail.api.DetailApi;
import com.baidu.news.model.NewsEmojiInfo;
import com.baidu.news.model.NewsEmojiWrapper;
import com.baidu.news.util.AppUtils;

import org.greenrobot.eventbus.EventBus;

class EmojiSelectListener implements DetailApi.EmojiCallback {
    final ShortVideoDetailActivity activity;

    EmojiSelectListener(ShortVideoDetailActivity shortVideoDetailActivity) {
        this.activity = shortVideoDetailActivity;
    }

    @Override
    public void onEmojiLoaded(NewsEmojiInfo emojiInfo) {
        activity.updateEmojiState(emojiInfo);
        EventBus.getDefault().post(new NewsEmojiWrapper(emojiInfo.getSum(), emojiInfo.getPinned()));
    }

    @Override
    public void onEmojiError(String message) {
        AppUtils.showMessage((Object) message);
    }
}
