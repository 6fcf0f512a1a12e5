/*
 * Turns a feed_channellist HTTP result into TabNewsCallback events. When refresh is true, errors
 * go to onNewsError and success to onTopicLoaded. When refresh is false, errors go to
 * onLoadMoreError and success to onNewsPrepended. Body parse failures and nonzero server error
 * codes both become errors and are logged through StatsHelper.
 */
package com.baidu.news.tabdata;

import com.baidu.common.LogUtil;
import com.baidu.news.developer.DebugUnlockHelper;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.net.feed.FeedResponse;
import com.baidu.news.net.feed.FeedResponseParser;
import com.baidu.news.request.RequestParams;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;

class RefreshResponseCallback extends HttpCallback {
    final boolean refresh;
    final TabDataManager dataManager;
    final InfoTopic topic;
    final TabNewsCallback callback;
    final RequestParams requestData;

    RefreshResponseCallback(TabDataManager dataManager, InfoTopic topic, boolean refresh, TabNewsCallback callback, RequestParams requestData) {
        this.dataManager = dataManager;
        this.topic = topic;
        this.refresh = refresh;
        this.callback = callback;
        this.requestData = requestData;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        LogUtil.logListTime("info", this.topic.title, "refresh_ok");

        FeedResponse feedResp = null;
        FeedResponseParser parser = null;
        String value = response.getContent();
        // The body goes through DebugUnlockHelper.loadFileOrDefault with "/feed_news_data.ini".
        // Its return value, not the raw content, is what gets parsed.
        value = DebugUnlockHelper.loadFileOrDefault(value, "/feed_news_data.ini");

        try {
            parser = new FeedResponseParser();
            feedResp = (FeedResponse) parser.parse(value);
        } catch (Throwable e) {
            if (refresh) {
                this.callback.onNewsError(new ParseException2());
            } else {
                this.callback.onLoadMoreError(new ParseException2());
            }

            StatsHelper.logError(UrlConstants.getApiBaseUrl() + "feed_channellist", null, e);
            return;
        }

        // A reply that parses but carries an errorCode other than 0 is a server-side failure. The
        // code is wrapped in ErrorCodeException and also logged as an event.
        if (feedResp.errorCode != 0) {
            if (refresh) {
                callback.onNewsError(new ErrorCodeException(feedResp.errorCode));
            } else {
                callback.onLoadMoreError(new ErrorCodeException(feedResp.errorCode));
            }

            StatsHelper.logEvent(UrlConstants.getApiBaseUrl() + "feed_channellist", null, feedResp.errorCode);
            return;
        }

        // The data manager's fair lock is held while hasMore is stored and the listener is called.
        // The finally block releases it even if the listener throws, and that exception is only
        // printed.
        dataManager.lock.lock();
        try {
            ArrayList<News> newsList = feedResp.news;

            // TabNewsPresenter.isTopicEnd reads this stored value.
            topic.hasMore = feedResp.hasMore;

            if (refresh) {
                callback.onTopicLoaded(feedResp, feedResp.hasMore, feedResp.resetUpCount);
            } else {
                callback.onNewsPrepended(newsList, feedResp.hasMore);
            }
        } catch (Exception ex) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(ex);
        } finally {
            dataManager.lock.unlock();
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable e) {
        if (refresh) {
            this.callback.onNewsError(e);
        } else {
            this.callback.onLoadMoreError(e);
        }

        // The failure is logged together with the request body that was sent.
        StatsHelper.logFailure(UrlConstants.getApiBaseUrl() + "feed_channellist", requestData.getBody(), e);
    }
}
