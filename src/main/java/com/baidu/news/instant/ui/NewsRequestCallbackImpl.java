/*
 * Turns full-text results for InstantNewsFragment into main-handler messages, like the detail
 * callback. Only the first element of subnewsList is used, and the news argument is not read. A
 * null or empty list, or a first item without content, becomes message 9 with a placeholder
 * exception.
 */
package com.baidu.news.instant.ui;

import com.baidu.news.fulltext.FullTextCallback;
import com.baidu.news.model.News;
import com.baidu.news.readstate.ReadManagerProvider;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

class NewsRequestCallbackImpl implements FullTextCallback {

    final InstantNewsFragment fragment;

    NewsRequestCallbackImpl(InstantNewsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(News news, ArrayList<News> subnewsList) {
        if (subnewsList != null && subnewsList.size() > 0) {
            News tmp = subnewsList.get(0);
            if (tmp.hasContent()) {
                // Marks the item read through the ReadManagerProvider singleton, while the detail
                // callback uses the fragment's readHistory.
                ReadManagerProvider.getInstance().markRead(tmp, true);
                AppUtils.fillNewsExtras(tmp);
                AppUtils.loadNewsDetail(tmp);
                // Message 8 hands the loaded item to the main thread; a comment-count request for
                // the current tab follows.
                fragment.mainHandler.sendMessage(
                        fragment.mainHandler.obtainMessage(8, tmp));
                fragment.loadCommentCount(tmp.newsId, fragment.getTabIndex());
            } else {
                fragment.mainHandler.sendMessage(fragment.mainHandler.obtainMessage(
                        9,
                        new Exception("null")));
            }
        } else {
            fragment.mainHandler.sendMessage(fragment.mainHandler.obtainMessage(
                    9,
                    new Exception("null")));
        }
    }

    @Override
    public void onError(News dataItem, Throwable throwable) {
        // Only the throwable reaches the handler; the item that failed is not passed on.
        fragment.mainHandler.sendMessage(fragment.mainHandler.obtainMessage(
                9,
                throwable));
    }
}
