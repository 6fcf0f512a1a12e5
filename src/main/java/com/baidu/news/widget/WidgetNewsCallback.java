/*
 * Receives the results of NewsWidget41Service's forced headline request and reports them to
 * uiHandler. New news is reported as message 1, and failure or an empty result as message 2. Only
 * onNewsRefreshed and onRefreshFailed act; the other three callbacks are empty.
 */
package com.baidu.news.widget;

import com.baidu.news.model.News;
import com.baidu.news.model.NewsClass;
import com.baidu.news.model.NewsTag;
import com.baidu.news.newsclass.NewsListCallback;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

class WidgetNewsCallback implements NewsListCallback {

    final NewsWidget41Service widgetService;

    WidgetNewsCallback(NewsWidget41Service service) {

        widgetService = service;

    }

    @Override
    public void onCachedNewsLoaded(NewsClass nc, ArrayList<NewsTag> tagList,
                                   ArrayList<News> newsList, boolean hasMore) {
    }

    @Override
    public void onNewsRefreshed(NewsClass nc, ArrayList<NewsTag> tags, ArrayList<News> list,
                                boolean hasMore, boolean resetUpCount) {

        // The list is filled in place, not replaced, so refreshWidget's synchronized block locks
        // the same object; a null or empty result leaves the old list showing.
        if (list != null && list.size() > 0) {
            widgetService.newsList.clear();
            widgetService.newsList.addAll(list);
            AppUtils.fillNewsListExtras(list);
            widgetService.uiHandler.sendEmptyMessage(1);
        } else {
            widgetService.uiHandler.sendEmptyMessage(2);
        }

    }

    @Override
    public void onMoreNewsLoaded(NewsClass nc, ArrayList<News> news, boolean hasMore) {
    }

    @Override
    public void onRefreshFailed(NewsClass nc, Throwable e) {
        e.printStackTrace();
        // The stack trace goes to standard error, and the redraw uses whatever list is current.
        widgetService.uiHandler.sendEmptyMessage(2);
    }

    @Override
    public void onLoadMoreFailed(NewsClass nc, Throwable e) {
    }
}
