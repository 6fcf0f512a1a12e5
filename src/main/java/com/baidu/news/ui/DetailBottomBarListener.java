/*
 * Routes the detail page's bottom bar buttons to NewsDetailFragment2. Share, emoji and more do
 * nothing while the current page is loading. Share and more both build ShareData through
 * buildShareData and show UI through screenHelper. The emoji button opens a panel whose picks go
 * to EmojiSelectListener, bound to the holder current at the time of the click.
 */
package com.baidu.news.ui;

import android.view.View;

import com.baidu.news.base.ui.component.CommonBottomBar;
import com.baidu.news.model.News;
import com.baidu.news.model.ShareData;
import com.baidu.news.ui.NewsDetailFragment2.PageHolder;

class DetailBottomBarListener implements CommonBottomBar.BottomBarListener {
    final NewsDetailFragment2 fragment;

    DetailBottomBarListener(NewsDetailFragment2 owner) {
        fragment = owner;
    }

    @Override
    public void onCommentClick(View view) {
        fragment.onCommentClick();
        // The comment-click stat is reported after the fragment handles the click, using the
        // current news's id and site.
        fragment.newsStats.report(fragment.getCurrentNews().newsId,
                fragment.getCurrentNews().site, fragment.getCurrentNews());
    }

    @Override
    public void onShareClick(View view) {
        if (fragment.isLoading(fragment.getCurrentHolder())) {
            return;
        }
        ShareData shareData = fragment.buildShareData();
        // No share sheet opens when buildShareData returns null or the fragment is detached.
        // logNewsAction still runs for a non-null current news.
        if ((shareData != null) && (fragment.getActivity() != null) &&
                (fragment.screenHelper != null)) {
            fragment.screenHelper.share(shareData,
                    4, 0);
        }
        News news = fragment.getCurrentNews();
        if(news != null){
            fragment.logNewsAction(news.newsId);
        }
    }

    @Override
    public void onEmojiClick(View view) {
        PageHolder holder = fragment.getCurrentHolder();
        if (holder == null) {
            return;
        }
        if (fragment.isLoading(holder)) {
            return;
        }
        // Without an emoji source, or with an empty one, nothing opens and no stat is reported.
        if ((holder.emojiSource != null) && !holder.emojiSource.isEmojisEmpty()) {
            fragment.screenHelper.showEmojiPanel(holder.emojiSource,
                    new EmojiSelectListener(this, holder), false);
            News news = holder.news;
            String type = "2";
            // The stat type is "1" when the page already has a selected emoji and "2" when it has
            // none.
            boolean isClickEmoji = (holder.emojiSource.getSelected() != null);
            if (isClickEmoji) {
                type = "1";
            }
            fragment.newsStats.report(news.newsId, news.site, news
                    .contentTypeJson(), news.ext, type);
        }
    }
    @Override
    public void onMoreClick(View view) {
        PageHolder holder = fragment.getCurrentHolder();
        if (holder == null) {
            return;
        }
        if (fragment.isLoading(holder)) {
            return;
        }
        if (fragment.getCurrentNews() != null) {
            fragment.getCurrentNews();
        }
        // Here the ShareData only gates the menu and is not passed on. showMoreMenu gets the
        // current news, tab index, column id and topic name.
        ShareData shareData = fragment.buildShareData();
        if ((shareData != null) &&
                (fragment.screenHelper != null)) {
            fragment.screenHelper.showMoreMenu(0, fragment
                            .getCurrentNews(), fragment.getTabIndex(),
                    fragment.getColumnId(), fragment.getTopicName());
        }
    }
}
