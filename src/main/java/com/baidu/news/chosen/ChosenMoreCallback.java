/*
 * Handles the response to the append request that ChosenNewsRepository.requestChosenNewsLocal
 * sends. The body is parsed into a NewsPageResponse. A parse failure or a nonzero errorCode goes
 * to onRefreshError, is recorded through StatsHelper, and ends the call. Otherwise, while the
 * repository's lock is held, the valid items are appended to the topic's list and handed to
 * onTopNewsLoaded, the merged list is cached in the detail store, the items are saved to the
 * CacheStore, and the stored dislike ids are cleared.
 */
package com.baidu.news.chosen;

import com.baidu.common.LogUtil;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.developer.DebugUnlockHelper;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.af.api.NewsPageParser;
import com.baidu.news.af.api.NewsPageResponse;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.request.RequestParams;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.util.TopicNewsUtils;
import com.baidu.news.util.UrlConstants;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

class ChosenMoreCallback extends HttpCallback {
    final ChosenNewsRepository repository;
    final InfoTopic topic;
    final ChosenNewsListener listener;
    final RequestParams request;
    ChosenMoreCallback(ChosenNewsRepository repository, InfoTopic topic, ChosenNewsListener listener, RequestParams request) {
        this.repository = repository;
        this.topic = topic;
        this.listener = listener;
        this.request = request;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        LogUtil.logListTime("info", topic.title, "refresh_ok");

        // The parser reads whatever DebugUnlockHelper.loadFileOrDefault returns for the response
        // body and this file path, not the body directly.
        String content = DebugUnlockHelper.loadFileOrDefault(response.getContent(), "/ads_chosen_news_data.ini");
        NewsPageResponse newsListResult = null;
        try {
            newsListResult = (NewsPageResponse) new NewsPageParser().parse(content);
        } catch (Throwable ex) {
            listener.onRefreshError(topic, new ParseException2());
            StatsHelper.logError(UrlConstants.getApiBaseUrl() + "newchosenlist", request.getBody(), ex);
            return;
        }

        LogUtil.logListTime("info", topic.title, "parse_ok");
        if (newsListResult.errorCode != 0) {
            listener.onRefreshError(topic, new ErrorCodeException(newsListResult.errorCode));
            StatsHelper.logEvent(UrlConstants.getApiBaseUrl() + "newchosenlist", request.getBody(), newsListResult.errorCode);
            return;
        }
        // Every change to the shared list and to topic happens under this lock, and the finally
        // block releases it even when a step throws; such an exception is printed and sent to
        // CrabSDK but not rethrown, so the listener may never be called.
        repository.lock.lock();
        try {
            int i = 0;
            ArrayList<News> tmpNewsList = newsListResult.news;
            // mergeTopicNews receives the full unfiltered response list, invalid items included,
            // and its result is what gets cached in the detail store further down.
            ArrayList<News> shownNewsList  =  TopicNewsUtils.mergeTopicNews(topic, tmpNewsList);
            // The cached list is changed in place by the addAll below, so the appended items reach
            // newsByTopic without a put.
            ArrayList<News> prevNewsList = repository.newsByTopic.get(topic);
            ArrayList<News> news = new ArrayList<News>();
            ArrayList<News> validNewsList = new ArrayList<>();
            final int size = tmpNewsList.size();
            News item;
            for (i = 0; i < size; i++) {
                item = tmpNewsList.get(i);
                if (item.isValid()) {
                    validNewsList.add(item);
                    news.add(item);
                }
            }
            prevNewsList.addAll(news);
            // topic.kind grows by the number of valid items only: with kind 8 and 10 received
            // items of which 2 are invalid, it becomes 16.
            topic.kind = topic.kind + news.size();
            topic.hasMore = newsListResult.hasMore;
            listener.onTopNewsLoaded(topic, validNewsList, topic.hasMore);
            repository.clearNotLikeNewsIds();
            if (tmpNewsList != null) {
                LogUtil.logLong("chosen", "size:next:" + tmpNewsList.size());
            }
            LogUtil.logLong("chosen", "has more:" + topic.hasMore + " small:" + newsListResult.resetUpCount);
            repository.detailStore.cacheNewsList(topic.title, shownNewsList);
            repository.dataSource.saveNewsList(news);

        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            CrabSDK.uploadException(e);
        } finally {
            repository.lock.unlock();
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable ex) {
        listener.onRefreshError(topic, ex);

        StatsHelper.logFailure(UrlConstants.getApiBaseUrl() + "newchosenlist", request.getBody(), ex);
    }
}
