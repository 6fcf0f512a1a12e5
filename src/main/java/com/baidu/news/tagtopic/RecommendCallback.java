/*
 * Handles the reply to a recommendinfo request for one page of a topic. Three cases are reported
 * to the listener as a failure and logged with the request body: a reply that fails to parse, one
 * with a nonzero error code, and an HTTP-level error. On success, under the manager's lock, the
 * fetched news replace their entries in the topic's cached list. The next page of up to 20 valid
 * items then goes to the listener, topic.kind moves past that page, and the news that came with
 * content are cached in the detail repository under the topic title.
 */
package com.baidu.news.tagtopic;

import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.af.api.NewsListParser;
import com.baidu.news.af.api.NewsListResult;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.News;
import com.baidu.news.model.TagTopic;
import com.baidu.news.request.RequestParams;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.util.UrlConstants;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

class RecommendCallback extends HttpCallback {
    final TagTopicManagerImpl manager;
    final TagTopicListener listener;
    final TagTopic topic;
    final RequestParams request;

    RecommendCallback(TagTopicManagerImpl manager, TagTopicListener listener, TagTopic topic, RequestParams request) {
        this.manager = manager;
        this.listener = listener;
        this.topic = topic;
        this.request = request;
    }

    @Override
    public void onResponseSuccess(int code, NewsResponse response) {
        NewsListResult result = null;

        try {
            NewsListParser parser = new NewsListParser();
            // Any throwable from parsing returns early, so result is only read below after a
            // successful parse.
            result = (NewsListResult) parser.parse(response.getContent());
        } catch (Throwable error) {
            if (this.listener != null) {
                this.listener.onTagTopicLoadFailed(this.topic, new ParseException2());
            }
            StatsHelper.logError(UrlConstants.getApiBaseUrl() + "recommendinfo", this.request.getBody(), error);
            return;
        }

        if (result.errorCode != 0) {
            if (this.listener != null) {
                this.listener.onTagTopicLoadFailed(this.topic, new ErrorCodeException(result.errorCode));
            }
            StatsHelper.logEvent(UrlConstants.getApiBaseUrl() + "recommendinfo", this.request.getBody(), result.errorCode);
        } else {
            // Held while the topic's cached list and kind change. The finally below releases it
            // even if a step throws. Such exceptions are only logged and uploaded, so the listener
            // then gets no callback.
            this.manager.lock.lock();

            try {
                ArrayList loaded = result.newsList;
                // Must run before the loop: news without content get their parts from the cached
                // detail here, and only news with content are kept in merged.
                ArrayList merged = this.manager.mergeNews(this.topic, loaded);
                ArrayList cached = (ArrayList) this.manager.newsByTopic.get(this.topic);

                // Put the loaded news in place of their entries in the topic's list
                for (int i = 0; i < loaded.size(); ++i) {
                    News news = (News) loaded.get(i);
                    news.newsType = 22;
                    cached.set(cached.indexOf(news), news);
                }

                ArrayList page = new ArrayList();
                // Example: kind 20 and 45 cached entries give end 40, so entries 20 to 39 are
                // scanned and null or invalid ones are skipped.
                int end = Math.min(this.topic.kind + 20, cached.size());

                for (int i = this.topic.kind; i < end; ++i) {
                    News item = (News) cached.get(i);
                    if (item != null && item.isValid()) {
                        page.add(item);
                    }
                }

                // kind advances by the whole scanned range, not by the number of items handed to
                // the listener.
                this.topic.kind = end;
                if (this.listener != null) {
                    this.listener.onTagTopicLoaded(this.topic, page, this.topic.hasMore());
                }

                this.manager.detailManager.cacheNewsList(this.topic.title, merged);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                CrabSDK.uploadException(e);
            } finally {
                this.manager.lock.unlock();
            }

        }
    }

    @Override
    public void onResponseError(int code, Throwable error) {
        if (this.listener != null) {
            this.listener.onTagTopicLoadFailed(this.topic, error);
        }
        StatsHelper.logFailure(UrlConstants.getApiBaseUrl() + "recommendinfo", this.request.getBody(), error);
    }
}
