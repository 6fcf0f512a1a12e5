/*
 * Callback for the chosen-news refresh during offline download. Once news loads, it reports stage
 * 1, gathers image URLs from the install-request items and then from the news list, reports stage
 * 2, and either skips or passes the URLs on for download. Only onRefreshError ends the task
 * through finish; onError and the other load events are ignored.
 */
package com.baidu.news.offline.callback;

import com.baidu.common.LogUtil;
import com.baidu.news.chosen.ChosenNewsListener;
import com.baidu.news.model.Banner;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.model.Topic;
import com.baidu.news.offline.DownloadProgress;
import com.baidu.news.offline.OfflineBinder;
import com.baidu.news.offline.OfflineUtils;

import java.util.ArrayList;

public class NewsRefreshCallback extends BaseOfflineCallback implements
        ChosenNewsListener {

    public NewsRefreshCallback(DownloadProgress task,
            OfflineResultListener listener, OfflineBinder binder) {
        super(task, listener, binder);
    }

    @Override
    public void onNewsLoaded(InfoTopic topic, ArrayList<Banner> banners,
            ArrayList<News> installReqActs, ArrayList<News> news,
            boolean loadingFromCache, boolean isRefresh, boolean hasMore,
            boolean finishALl, int recommendCnt) {
        notifyStatus(1);
        ArrayList<String> urls = new ArrayList<String>();
        // The installReqActs URLs are added first, so they lead the list passed to onDownload.
        ArrayList<String> bannerUrls = OfflineUtils.collectImageUrls(installReqActs);
        urls.addAll(bannerUrls);
        ArrayList<String> newsUrls = OfflineUtils.collectImageUrls(news);
        urls.addAll(newsUrls);
        LogUtil.logInfo("RefreshCallback", "News List image Count:" + urls.size());
        notifyStatus(2);
        // A stop requested while the list was loading leads to onSkip instead of a download.
        if (shouldSkip()) {
            resultListener.onSkip();
        } else {
            resultListener.onDownload(task, urls);
        }
    }

    @Override
    public void onTopNewsLoaded(InfoTopic topic, ArrayList<News> news,
            boolean cacheFirst) {

    }

    @Override
    public void onLocalNewsLoaded(InfoTopic topic, ArrayList<Banner> banners,
            ArrayList<News> news, boolean hasMore) {

    }

    /**
     * Unlike onRefreshError, this error does not call finish, so the task and its references stay
     * held.
     */
    @Override
    public void onError(InfoTopic topic, Throwable e) {
    }

    @Override
    public void onRefreshError(InfoTopic topic, Throwable e) {
        finish();
    }

    @Override
    public void onTopicNewsLoaded(Topic topic, ArrayList<News> news,
                                  boolean loadByCacheFirst) {
        
    }

}
