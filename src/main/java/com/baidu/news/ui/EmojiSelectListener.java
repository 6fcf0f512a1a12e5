/*
 * Handles an emoji picked in the panel opened by DetailBottomBarListener. It sends the emoji
 * through the page's holder, then logs an emoji-publish stat whose type describes how the pick
 * relates to the holder's selection.
 */
package com.baidu.news.ui;

import com.baidu.news.detail.ui.component.EmojiPanelView;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsEmoji;
import com.baidu.news.ui.NewsDetailFragment2.PageHolder;

class EmojiSelectListener implements EmojiPanelView.EmojiSelectListener {
    final DetailBottomBarListener owner;
    final PageHolder holder;

    EmojiSelectListener(DetailBottomBarListener bottomBarListener, PageHolder pageHolder) {
        owner = bottomBarListener;
        holder = pageHolder;
    }

    @Override
    public void onEmojiSelected(NewsEmoji emoji) {
        holder.sendEmoji(emoji);
        News news = holder.news;
        // The type is "1" when nothing is selected, "2" when the selected emoji has the same id as
        // the pick, and "3" otherwise. The selection is read after sendEmoji has run.
        String type = "3";
        NewsEmoji selected = holder.emojiSource.getSelected();
        if (selected == null) {
            type = "1";
        } else if (selected.getEmId() == emoji.getEmId()) {
            type = "2";
        }

        owner.fragment.newsStats.logEmojiPublish(news.newsId, news.site, news
                .contentTypeJson(), news.ext, type);
    }

}
