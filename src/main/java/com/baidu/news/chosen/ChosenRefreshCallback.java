/*
 * Handles the response to a feed request from requestFeedList, which refreshes a topic. Parsing
 * and error handling follow ChosenMoreCallback but report through onError. On success, while
 * holding the repository's lock, it stores the banner items and rewrites the topic's counters, ids
 * and timestamps. It then prepends the new news to newsByTopic, clearing the list first on a short
 * refresh, records the last-read id and calls onNewsLoaded. Finally it persists the refresh time,
 * topic, top news and news list, and clears the dislike ids.
 */
package com.baidu.news.chosen;

import com.baidu.common.LogUtil;
import com.baidu.crabsdk.CrabSDK;
import com.baidu.news.developer.DebugUnlockHelper;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.request.RequestParams;
import com.baidu.news.af.api.NewsJsonUtil;
import com.baidu.news.af.api.NewsPageParser;
import com.baidu.news.af.api.NewsPageResponse;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.util.TopicNewsUtils;
import com.baidu.news.util.UrlConstants;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

class ChosenRefreshCallback extends HttpCallback {
    final ChosenNewsRepository repository;
    final InfoTopic topic;
    final ChosenNewsListener listener;
    final RequestParams request;
    final int position;
    final boolean reset;
    final boolean loadMore;
    /**
     * position is the requested count, reset is requestFeedList's autoRefresh flag and loadMore is
     * its paging flag, as wired by createRefreshCallback.
     */
    ChosenRefreshCallback(ChosenNewsRepository repository, InfoTopic topic, ChosenNewsListener listener, final RequestParams request, int position, boolean reset, boolean loadMore) {
        this.repository = repository;
        this.topic = topic;
        this.listener = listener;
        this.request = request;
        this.position = position;
        this.reset = reset;
        this.loadMore = loadMore;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        LogUtil.logListTime("info", topic.title, "refresh_ok");
        String content = DebugUnlockHelper.loadFileOrDefault(response.getContent(), "/ads_chosen_news_data.ini");
        NewsPageResponse newsListResult;
        try {
            newsListResult = (NewsPageResponse) new NewsPageParser().parse(content);
        } catch (Throwable ex) {
            listener.onError(topic, new ParseException2());
            StatsHelper.logError(UrlConstants.getApiBaseUrl() + "newchosenlist", request.getBody(), ex);
            return;
        }

        LogUtil.logListTime("info", topic.title, "parse_ok");
        if (newsListResult.errorCode != 0) {
            listener.onError(topic, new ErrorCodeException(newsListResult.errorCode));
            StatsHelper.logEvent(UrlConstants.getApiBaseUrl() + "newchosenlist", request.getBody(), newsListResult.errorCode);
            return;
        }
        repository.lock.lock();
        try {
            // The banner items are stored under topic.title and read back from the same store for
            // onNewsLoaded.
            repository.localStore.put(topic.title, newsListResult.items);
            ArrayList<News> toCacheList = new ArrayList();
            ArrayList<News> news = new ArrayList<>();
            String timestamp = newsListResult.timestamp;
            int i = 0;
            ArrayList<News> tmpNewsList = newsListResult.news;
            // Only the first position items are merged for the detail cache: with 20 received and
            // position 11, items 0 to 10.
            List<News> tmpOrigNewsList = tmpNewsList.subList(0, Math.min(position, newsListResult.news.size()));
            ArrayList<News> shownNewsList = TopicNewsUtils.mergeTopicNews(topic, tmpOrigNewsList);
            final int size = tmpNewsList.size();
            for (i = 0; i < size; i++) {
                News item = tmpNewsList.get(i);
                // news and toCacheList take only the valid items among the first 11, so 15
                // received items with one invalid in that range give 10.
                if (i < 11 && item.isValid()) {
                    news.add(item);
                    toCacheList.add(item);
                }
            }
            // Unlike the lists above, kind counts the first 11 items regardless of validity, so 15
            // received items give 11.
            topic.kind = Math.min(11, tmpNewsList.size());
            topic.timestamp = timestamp;
            topic.lastUpdate = "" + System.currentTimeMillis();
            // newsIds and rank describe the whole response, including invalid items and those
            // beyond the first 11.
            topic.newsIds.clear();
            for (i = 0; i < tmpNewsList.size(); i++) {
                News n = tmpNewsList.get(i);
                topic.newsIds.add(n.newsId);
            }
            topic.rank = tmpNewsList.size();
            topic.hasMore = newsListResult.hasMore;
            boolean hasMore = newsListResult.hasMore;
            if (tmpNewsList != null && newsListResult != null) {
                LogUtil.logLong("chosen", "size:" + tmpNewsList.size() + " hasMore:" + newsListResult.hasMore + " replace:" + newsListResult.shortRefresh);
            }

            if (tmpNewsList.size() > 0) {
                ArrayList<News> cachedNews = repository.newsByTopic.get(topic);
                if (cachedNews == null) {
                    // A topic with no list adopts the response list object itself, so later
                    // in-place edits through newsByTopic also change tmpNewsList.
                    repository.newsByTopic.put(topic, tmpNewsList);
                } else {
                    // A short refresh replaces the cached list; otherwise the new items go in
                    // front of the old ones.
                    if (newsListResult.shortRefresh) {
                        cachedNews.clear();
                    }
                    cachedNews.addAll(0, tmpNewsList);
                }
            }
            LogUtil.logListTime("info", topic.title, "before_show");

            ArrayList<News> topListNews = newsListResult.topNews;

            // With reset, the listener and the saved last-read id use the whole response, not the
            // capped valid subset.
            if (reset) {
                news.clear();
                news.addAll(tmpNewsList);
            }

            if (null != news && news.size() > 0) {
                // On a short refresh the stored last-read id is emptied instead of set to the
                // newsId of the last item passed on.
                repository.prefs.putString("chosen_refresh_last_read"
                        , newsListResult.shortRefresh ? "" : news.get(news.size() - 1).newsId);
                repository.prefs.commit();
            }

            // resetUpCount fills the autoLoadMore parameter of onNewsLoaded, and loadMore fills
            // its refresh parameter.
            listener.onNewsLoaded(topic, repository.localStore.get(topic.title), topListNews, news, hasMore,
                    newsListResult.resetUpCount, loadMore, newsListResult.shortRefresh, newsListResult.total);
            // From now on, hasUniqueTag returns true for any non-null topic.
            repository.prefs.putBoolean("chosen_unique_tag", true);
            repository.saveRefreshTime();
            repository.dataSource.updateTopic(topic);
            repository.clearNotLikeNewsIds();
            ArrayList<News> all = new ArrayList<News>();
            all.addAll(shownNewsList);
            all.addAll(topListNews);
            repository.detailStore.cacheNewsList(topic.title, all);
            // The inner try keeps a top-news serialization failure from skipping the news-list
            // save below.
            try {
                repository.saveTopNews(NewsJsonUtil.toTopNewsJson(topListNews));
            } catch (Exception ex) {
                ThrowableExtension.printStackTrace(ex);
            }
            // With reset, every received item is saved, valid or not; otherwise only the capped
            // valid subset is saved.
            List<News> saveList = reset ? newsListResult.news : toCacheList;
            repository.dataSource.saveNewsList(saveList);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            CrabSDK.uploadException(e);
        } finally {
            repository.lock.unlock();
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable ex) {
        listener.onError(topic, ex);
        StatsHelper.logFailure(UrlConstants.getApiBaseUrl() + "newchosenlist", request.getBody(), ex);
    }
}
