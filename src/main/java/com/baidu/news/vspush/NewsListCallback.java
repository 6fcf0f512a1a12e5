package com.baidu.news.vspush;

import com.baidu.news.model.News;

import java.util.ArrayList;

/**
 * Result callbacks for the push list. Refresh and next-page loads each report either success, with
 * the news and a more-pages flag, or failure, with its cause.
 */
public interface NewsListCallback {
    /**
     * load next page success
     * 
     * @param news news list
     * @param hasMore if has more
     */
    void onLoadSuccess(ArrayList<News> news, boolean hasMore);

    /**
     * load next page failed
     * 
     * @param throwable throwable
     */
    void onLoadFailed(Throwable throwable);

    /**
     * refresh failed
     * 
     * @param throwable the throwable
     */
    void onRefreshFailed(Throwable throwable);

    /**
     * refresh success
     * 
     * @param news news list
     * @param hasMore if has more
     */
    void onRefreshSuccess(ArrayList<News> news, boolean hasMore);

    /**
     * push notify
     */
    void onPushReceived(ArrayList<News> news, boolean hasMore);
}
