/*
 * Receives detail-load results for CrosswordDetailFragment and forwards them as messages to its
 * detailHandler: 8 with the loaded News on success, 9 with the Throwable on error. On success it
 * first marks the news read, fills and loads its extras, and replaces the fragment's news.
 */
package com.baidu.news.game.crossword;

import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

class DetailLoadListener implements NewsDetailCallback {
    final CrosswordDetailFragment detailFragment;

    DetailLoadListener(CrosswordDetailFragment detailFragment) {
        this.detailFragment = detailFragment;
    }

    @Override
    public void onSuccess(News result) {
        detailFragment.readHistory.markRead(result, true);
        AppUtils.fillNewsExtras(result);
        AppUtils.loadNewsDetail(result);
        detailFragment.news = result;
        // sendMessage only queues, so the handler's pager rebuild runs after the comment-count
        // request below has started.
        detailFragment.detailHandler.sendMessage(detailFragment.detailHandler.obtainMessage(
                8, result));

        detailFragment.loadCommentCount(result.newsId, detailFragment.getTabIndex());
    }

    @Override
    public void onError(Throwable throwable) {
        detailFragment.detailHandler.sendMessage(detailFragment.detailHandler.obtainMessage(
                9, throwable));
    }
}
