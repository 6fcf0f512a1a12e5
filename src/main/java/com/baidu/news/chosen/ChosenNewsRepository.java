/*
 * Keeps the chosen-news feed of each topic in memory and coordinates the network, disk and
 * preference stores behind it. Remote requests are built here and posted with a per-topic tag.
 * ChosenRefreshCallback handles the responses that replace or prepend news, and ChosenMoreCallback
 * handles those that append. Local reads and deletes run on background threads through the task
 * classes, which share newsByTopic and the fair lock with the callbacks, so list changes are
 * serialized. Preferences hold the last refresh time, cached top news, guide counters and a
 * comma-separated list of disliked ids; that list is sent with the next request and cleared after
 * a successful one.
 */
package com.baidu.news.chosen;

import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.api.ApiBase;
import com.baidu.news.cache2.NewsCache;
import com.baidu.news.cache2.NewsCacheManager;
import com.baidu.news.detail.DetailRepository;
import com.baidu.news.detail.DetailRepositoryProvider;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.model.Banner;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsToken;
import com.baidu.news.model.Topic;
import com.baidu.news.readhistory2.ReadHistory;
import com.baidu.news.request.RequestParams;
import com.baidu.news.af.api.ChosenListRequest;
import com.baidu.news.af.api.NewsJsonUtil;
import com.baidu.news.storage.CacheStore;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.util.RxTaskUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ChosenNewsRepository extends ApiBase implements ChosenNewsApi {

    /**
     * Per-topic news lists. The map itself is concurrent, but each ArrayList is edited in place by
     * the callbacks and tasks, and only while lock is held.
     */
    ConcurrentHashMap<Topic, ArrayList<News>> newsByTopic = new ConcurrentHashMap<Topic, ArrayList<News>>();
    protected PrefStore prefs = null;
    DetailRepository detailStore = null;
    CacheStore dataSource = null;
    NewsCache localStore = null;
    /**
     * Fair lock, shared with the callbacks and tasks, so waiting threads acquire it in arrival
     * order.
     */
    Lock lock = new ReentrantLock(true);

    public ChosenNewsRepository() {
        prefs = PrefStoreProvider.getPrefStore();
        detailStore = DetailRepositoryProvider.getRepository();
        dataSource = CacheStore.getInstance(NewsApplication.getInstance());
        localStore = NewsCacheManager.getInstance(NewsApplication.getInstance());
        // The constructor starts a background cleanup of stored chosen news and does not wait for
        // it.
        RxTaskUtil.runAsync(new InitChosenDataTask(this), "asyncinitchosendata");

    }

    @Override
    public void release() {
    }

    @Override
    public boolean requestChosenNews(InfoTopic topic, ChosenNewsListener listener, final String idAnchor, final int
            newNewsTitleIndex, final boolean reset, final String tag) {
        if (topic == null) {
            return false;
        }
        // Sends getFirstNewsId(topic) instead of idAnchor, asks for 11 items and passes
        // autoRefresh false with reset as the paging flag. ChosenRefreshCallback therefore gets
        // reset false and loadMore equal to this reset.
        requestFeedList(topic, listener, getFirstNewsId(topic), newNewsTitleIndex, 11, false, reset, tag);
        return true;
    }

    @Override
    public boolean requestChosenNewsNoTag(InfoTopic topic, ChosenNewsListener listener, final String idAnchor, final int
            newNewsTitleIndex, final boolean reset) {
        return requestChosenNews(topic, listener, idAnchor, newNewsTitleIndex, reset, null);
    }

    @Override
    public void loadLocalNews(Topic topic, News lastNews, ChosenNewsListener listener, int count) {
        // Each call starts a new plain Thread; count becomes the task's row limit, and the
        // listener is called from that thread.
        Thread taskLoadMore = new Thread(new LoadLocalNewsTask(this, lastNews, count, topic, listener));
        taskLoadMore.start();
    }

    @Override
    public void refreshLocalNews(Topic topic, ChosenNewsListener listener) {
        Thread taskRefresh = new Thread(new RefreshLocalNewsTask(this, topic, listener));
        taskRefresh.start();
    }

    public boolean requestFeedList(InfoTopic topic, final ChosenNewsListener listener, final String idAnchor, final int newNewsTitleIndex,
                                    final int newsCount, final boolean autoRefresh, final boolean paging, final String sceneStr) {

        if (topic == null) {
            return false;
        }
        // Up to newsCount stored history tokens, loaded with no anchor id, go into the request
        // body.
        ArrayList<NewsToken> historyTokens = dataSource.loadNewsTokens(newsCount, null);
        String lastNotLikeNewsIds = getNotLikeNewsIds();
        // The read-history map is serialized to JSON with Gson and sent as the last-read time
        // field.
        Object localReadCache = ReadHistory.getInstance().loadReadMap();
        Gson gb = new Gson();
        String localReadCacheStr = gb.toJson(localReadCache);
        RequestParams request = new ChosenListRequest(sceneStr, idAnchor, getLastRefreshTime(), newsCount, historyTokens, autoRefresh, lastNotLikeNewsIds)
                .setLastReadTime(localReadCacheStr)
                .setNewsCountNextToAd(newNewsTitleIndex);
        // The tag includes the topic id, so requests for different topics carry distinct tags.
        NewsHttpUtils.post(loadValue(getBaseUrl() + "feed_feedlist"))
                .setPostParams(new HttpParams(request.getBody()))
                .tag("newchosenlist" + topic.getTopicId())
                .build()
                .execute(createRefreshCallback(request, topic, listener, newsCount, paging, autoRefresh));
        return true;
    }

    private HttpCallback createRefreshCallback(RequestParams request, InfoTopic topic, ChosenNewsListener listener, int newsCount, boolean paging, boolean showHighListNews) {
        return new ChosenRefreshCallback(this, topic, listener, request, newsCount, showHighListNews, paging);
    }

    @Override
    public boolean requestChosenNewsRefresh(InfoTopic topic, ChosenNewsListener listener, final String idAnchor, final int newNewsTitleIndex,
                                             final boolean autoRefresh, final boolean paging) {
        return requestFeedList(topic, listener, idAnchor, newNewsTitleIndex, -1, autoRefresh, paging, null);
    }

    @Override
    public String getLastRefreshTime() {
        // Defaults to "0" before any successful refresh; saveRefreshTime writes the current time
        // in milliseconds as a decimal string.
        return prefs.getString("chosen_last_refresh_time", "0");
    }

    public void saveRefreshTime() {
        prefs.putString("chosen_last_refresh_time", "" + System.currentTimeMillis());
        prefs.commit();
    }

    @Override
    public boolean requestChosenNewsLocal(InfoTopic topic, ChosenNewsListener listener, final String idAnchor, final int newNewsTitleIndex,
                                           final boolean autoRefresh) {
        if (topic == null) {
            return false;
        }
        // When autoRefresh is false nothing is sent, yet the method still returns true.
        if (autoRefresh) {
            ArrayList<NewsToken> historyTokens = dataSource.loadNewsTokens(11, idAnchor);
            String lastNotLikeNewsIds = getNotLikeNewsIds();
            // Unlike requestFeedList, history tokens here are loaded relative to idAnchor, 11
            // items are requested, and the response goes to ChosenMoreCallback, which appends
            // instead of prepending.
            RequestParams request = new ChosenListRequest(idAnchor, 11, historyTokens,
                    false, false, lastNotLikeNewsIds)
                    .setNewsCountNextToAd(newNewsTitleIndex);
            NewsHttpUtils.post(loadValue(getBaseUrl() + "feed_feedlist"))
                    .setPostParams(new HttpParams(request.getBody()))
                    .tag("newchosenlist" + topic.getTopicId())
                    .build()
                    .execute(createMoreCallback(request, topic, listener));
        }
        return true;
    }

    private HttpCallback createMoreCallback(RequestParams request, InfoTopic topic, ChosenNewsListener listener) {
        return new ChosenMoreCallback(this, topic, listener, request);
    }


    @Override
    public void fillValidNews(Topic topic, ArrayList<Banner> topImageNewsList, ArrayList<News> topTextNewsList) {
        fillValidNewsCapped(topic, topImageNewsList, topTextNewsList, false);
    }

    @Override
    public void fillValidNewsCapped(Topic topic, ArrayList<Banner> topImageNewsList, ArrayList<News> topTextNewsList, boolean capped) {
        // A null argument leaves the caller's lists untouched; otherwise both are cleared first
        // and topImageNewsList stays empty.
        if (topic == null || topImageNewsList == null || topTextNewsList == null) {
            return;
        }
        int newsCount = 0;
        topImageNewsList.clear();
        topTextNewsList.clear();
        ArrayList<News> newsList = newsByTopic.get(topic);
        if (newsList != null) {
            newsCount = newsList.size();
            for (int i = 0; i < newsCount; i++) {
                News news = newsList.get(i);
                if (null == news) {
                    continue;
                }
                if (news.isValid()) {
                    topTextNewsList.add(news);
                }
            }
            int valid = topTextNewsList.size();
            // topic.kind becomes the count of valid items, and it stays unchanged when the topic
            // has no cached list.
            topic.kind = valid;
        }
    }

    @Override
    public void fillTopNews(Topic topic, ArrayList<Banner> topImageNewsList, ArrayList<News> topTextNewsList) {
        if (topic == null || topImageNewsList == null || topTextNewsList == null) {
            return;
        }
        int fixedNewsCount = 0;
        topImageNewsList.clear();
        topTextNewsList.clear();
        ArrayList<News> newsList = newsByTopic.get(topic);
        if (newsList != null) {
            int newsCount = newsList.size();
            // Only the first 11 cached entries are examined: with 30 cached items and 2 invalid
            // ones among the first 11, 9 are copied and topic.kind becomes 9.
            fixedNewsCount = Math.min(11, newsCount);
            for (int i = 0; i < fixedNewsCount; i++) {
                News news = newsList.get(i);
                if (null == news) {
                    continue;
                }
                if (news.isValid()) {
                    topTextNewsList.add(news);
                }
            }
            int valid = topTextNewsList.size();
            topic.kind = valid;
        }
    }

    @Override
    public boolean hasUniqueTag(Topic topic) {
        if (topic == null) {
            return false;
        }
        return prefs.getBoolean("chosen_unique_tag", false);
    }

    @Override
    public String getFallbackValue(String idStr) {
        // Returns null when no CacheStore is set.
        return dataSource == null ? null : dataSource.queryLessPullTime(idStr);
    }

    @Override
    public String getFirstNewsId(Topic topic) {
        // The stored latest pull time wins. The first in-memory item's pullTime is used only when
        // that value is empty, and "0" when both are missing.
        String anchor = dataSource.getLatestPullTime();
        // No stored anchor: fall back to the newest news in memory
        if (TextUtils.isEmpty(anchor) && newsByTopic != null && newsByTopic.size() > 0) {
            ArrayList<News> newsList = newsByTopic.get(topic);
            int size = 0;
            if (newsList != null) {
                size = newsList.size();
                if (size > 0) {
                    anchor = newsList.get(0).pullTime;
                }
            }
        }
        if (TextUtils.isEmpty(anchor)) {
            anchor = "0";
        }
        return anchor;
    }

    @Override
    public String getLastNewsId(Topic topic) {
        // Uses the pullTime of the topic's last cached item, or "0" when the topic has no list or
        // the list is empty.
        String anchor = "0";

        if (newsByTopic != null && newsByTopic.size() > 0) {
            ArrayList<News> newsList = newsByTopic.get(topic);
            if (newsList != null && newsList.size() > 0) {
                anchor = newsList.get(newsList.size() - 1).pullTime;
            }
        }

        return anchor;
    }

    public void saveTopNews(String topNewsJson) {
        prefs.putString("chosen_top_news", topNewsJson);
        prefs.commit();
    }

    @Override
    public ArrayList<News> loadTopNews() {
        long curTime = System.currentTimeMillis();
        String topNewsJson = prefs.getString("chosen_top_news", null);
        ArrayList<News> topNewsList = new ArrayList<News>();
        // A missing or empty preference, or a parse failure, yields an empty list rather than
        // null, so callers such as RefreshLocalNewsTask can addAll it directly.
        if (!TextUtils.isEmpty(topNewsJson)) {
            try {
                topNewsList = NewsJsonUtil.parseTopNewsJson(topNewsJson);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
            }
        }

        LogUtil.logLong("news_dot_time", "Parse top news:" + (System.currentTimeMillis() - curTime));

        return topNewsList;
    }

    @Override
    public boolean shouldLoadRemote(boolean isClick, String scrollType) {
        // The result always equals isClick; the double negation only feeds the log line.
        boolean isLoadLocal = !(isClick);
        LogUtil.logNews("isLoadFromLocal()_isLoadLocal:" + isLoadLocal);
        return !isLoadLocal;
    }

    @Override
    public boolean needsRefresh(boolean isClick, String scrollType, boolean isLoadMoreClick, boolean hasFloatView) {
        // Returns true on a click without consulting storage; otherwise the CacheStore decides
        // from scrollType.
        return isClick || dataSource.hasMoreLocalNews(scrollType);
    }

    @Override
    public boolean shouldShowGuide() {
        boolean shown = prefs.getBoolean("user_model_enter", false);
        int closeCount = prefs.getInt("user_model_guide_close_count", 0);
        // The guide shows only while user_model_enter is false and fewer than 3 closes are
        // recorded: a count of 2 still shows it, but 3 does not.
        return !shown && closeCount < 3;
    }

    @Override
    public void increaseGuideCloseCount() {
        int closeCount = prefs.getInt("user_model_guide_close_count", 0);
        // The counter stops at 3, the same limit that shouldShowGuide checks.
        if (closeCount < 3) {
            prefs.putInt("user_model_guide_close_count", ++closeCount);
        }
    }

    @Override
    public void deleteNews(InfoTopic topic, String newsId) {
        if (TextUtils.isEmpty(newsId)) {
            return;
        }
        //剔除列表中的新闻
        // 需要添加到lastNotLikeNewsIds中
        lock.lock();
        try {
        ArrayList<News> newsList = newsByTopic.get(topic);
        if (null != newsList) {
            int size = newsList.size();
            for (int index = 0; index < size; index++) {
                String id = newsList.get(index).newsId;
                if (newsId.equals(id)) {
                    newsList.remove(index);
                    break;
                }
            }
        }
        } finally {
            lock.unlock();
        }
        // The CacheStore row is deleted asynchronously, after the in-memory removal and outside
        // the lock.
        RxTaskUtil.runAsync(new DeleteChosenNewsTask(this, newsId), "deletechosennews");
        String lastNotLikeNewsIds = getNotLikeNewsIds();
        //first item doesn't need ",".
        String notLikeNewsIds = TextUtils.isEmpty(lastNotLikeNewsIds) ? newsId : lastNotLikeNewsIds + "," + newsId;
        prefs.putString("not_like_news_ids", notLikeNewsIds);
        prefs.commit();
    }

    public String getNotLikeNewsIds() {
        return prefs.getString("not_like_news_ids", null);
    }

    public void clearNotLikeNewsIds() {
        prefs.putString("not_like_news_ids", (String) null);
        prefs.commit();
    }

    @Override
    public void dislikeNews(News news) {
        if (news == null) {
            return;
        }

        // Each dislike runs on a new Thread, which takes the lock before writing to the
        // CacheStore.
        new Thread(new DislikeNewsTask(this, news)).start();
    }
}
