/*
 * Emoji callback that passes loaded emoji info to the activity's updateEmojiState. On error it
 * does nothing, so a failed load shows no message, unlike EmojiSelectListener.
 */
package com.baidu.news.video;

import com.baidu.news.detail.api.DetailApi;
import com.baidu.news.model.NewsEmojiInfo;

class EmojiActionListener implements DetailApi.EmojiCallback {
    final ShortVideoDetailActivity activity;

    EmojiActionListener(ShortVideoDetailActivity shortVideoDetailActivity) {
        this.activity = shortVideoDetailActivity;
    }

    @Override
    public void onEmojiLoaded(NewsEmojiInfo emojiInfo) {
        activity.updateEmojiState(emojiInfo);
    }

    @Override
    public void onEmojiError(String message) {
    }
}
