/*
 * Turns a tap on a bottom-tips item into a topic load on the fragment, then marks that item as
 * pending so the fragment can scroll to it when the load completes.
 */
package com.baidu.news.instant.ui;

import android.support.v7.widget.RecyclerView;

import com.baidu.news.R;
import com.baidu.news.instant.ui.component.InstantBottomTipsView;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

class BottomTipsClickListener implements InstantBottomTipsView.ItemClickListener {
    final InstantFeedFragment feed;

    BottomTipsClickListener(InstantFeedFragment instantFeedFragment) {
        this.feed = instantFeedFragment;
    }

    @Override
    public void onTipsClick(News news) {
        if (feed.isRefreshing()) {
            AppUtils.showMessage(Integer.valueOf(R.string.instant_feed_isloading));
        } else if (feed.pendingNews == null) {
            if (feed.recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                feed.recyclerView.stopScroll();
            }
            feed.requestWithTopic(news.newsId);

            // With bottomTipsPending set, the load result's bottom event is stored in
            // pendingBigEvent rather than shown right away.
            feed.pendingNews = news;
            feed.bottomTipsPending = true;
        }
    }
}
