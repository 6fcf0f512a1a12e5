/*
 * Loads and stores instant-feed news. fetchInstantNews posts a feed_instantlist request, and
 * FeedResponseCallback writes its result back through this manager. loadLocalNews rebuilds a list
 * from the local store plus the top news kept in preferences, and small helpers persist the read
 * position, refresh time and top-news JSON. Top-news add and remove each run on a new thread. The
 * lock, localStore, newsCache and detailManager are package-visible so the callback and the
 * top-news tasks share the same stores and serialize their local-store writes.
 */
package com.baidu.news.instant.feed;

import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.api.ApiBase;
import com.baidu.news.detail.DetailRepository;
import com.baidu.news.detail.DetailRepositoryProvider;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.readhistory2.ReadHistory;
import com.baidu.news.instant.fetch.ReportParamsBuilder;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.request.RequestParams;
import com.baidu.news.af.api.NewsJsonUtil;
import com.baidu.news.storage.CacheStore;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;
import com.baidu.news.util.UrlConstants;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 这个类用来获取显示极速页数据
 *
 */
public class InstantFeedDataManager extends ApiBase {

    /**
     * pullTime of the first item of the last non-empty list passed to updateLatestNid.
     */
    private String latestNid;

    private PrefStore preferences = null;

    CacheStore localStore = null;

    /**
     * Fair lock shared with FeedResponseCallback and the top-news tasks; fairness lets waiting
     * threads take it roughly in arrival order.
     */
    Lock lock = new ReentrantLock(true);

    TopicManager newsCache;

    DetailRepository detailManager;

    InstantFeedDataManager() {
        preferences = PrefStoreProvider.getPrefStore();
        localStore = CacheStore.getInstance(NewsApplication.getInstance());
        newsCache = TopicManagerHolder.getInstance();
        detailManager = DetailRepositoryProvider.getRepository();
    }


    public void saveTopNews(String str) {
        if (preferences != null) {
            preferences.putString("key_instant_top_news", str);
            preferences.commit();
        }
    }

    /**
     * Returns an empty list when preferences are missing, nothing is stored, or the JSON fails to
     * parse; parse errors are only logged.
     */
    public ArrayList<News> loadTopNews() {
        ArrayList<News> newses = new ArrayList<News>();
        if (preferences != null) {
            String str = preferences.getString("key_instant_top_news", null);
            if (!TextUtils.isEmpty(str)) {
                try {
                    newses = NewsJsonUtil.parseTopNewsJson(str);
                } catch (Exception e) {
                    LogUtil.logLong("InstantFeedDataManager", "=getTopNews=e=" + e);
                }
            }
        }
        return newses;
    }

    /**
     * Synchronized, so two local loads on one manager never interleave. A missing store yields an
     * empty list through the callback that matches isAppend.
     */
    public synchronized void loadLocalNews(InfoTopic topic, boolean isAppend, String lastReqNewsId, InstantNewsListener listener) {
        if (localStore == null) {
            if (isAppend) {
                listener.onNewsAppended(new ArrayList<News>());
            } else {
                listener.onNewsRefreshed(new ArrayList<News>());
            }
            return;
        }

        ArrayList<News> newsList = this.localStore.queryNews(lastReqNewsId);

        // The latest pull time is taken from the stored items before the top news is inserted, so
        // top news never sets it. With top items t1, t2 and stored s1..s3, the listener gets [t1,
        // t2, s1, s2, s3].
        updateLatestNid(newsList);
        ArrayList<News> topNews = loadTopNews();
        newsList.addAll(0, topNews);
        if (isAppend) {
            listener.onNewsAppended(newsList);
        } else {
            listener.onNewsRefreshed(newsList);
        }
        if (newsCache != null) {
            newsCache.appendNews(topic, newsList);
        }
        if (detailManager != null) {
            detailManager.cacheNewsList(topic.title, newsList);
        }
    }

    /**
     * Returns false only for a null topic; otherwise it returns true once the request is started,
     * and the result arrives later through FeedResponseCallback with isRefreshRequest as its
     * isAppend flag.
     */
    public boolean fetchInstantNews(final InfoTopic topic, final String lastRequestNewsId,
                                    final boolean isRefreshRequest, final String refNewsId, String fmName,
                                    final InstantNewsListener listener, int requestCount, boolean isColdStart) {

        if (topic == null) {
            return false;
        }

        String strLastReadTime = null;
        // The read-history map is sent as JSON for the last read time; a null map leaves that
        // parameter null.
        Map<String, Long> map = ReadHistory.getInstance().loadReadMap();
        if (map != null) {
            strLastReadTime = new Gson().toJson(map);
        }
        ReportParamsBuilder reportBuilder = new ReportParamsBuilder().setBaseParams(lastRequestNewsId, isRefreshRequest ? "1" : "0",
                refNewsId, fmName).setLastReadTime(strLastReadTime).setNewsCountNextToAd(requestCount).setColdStart(isColdStart);
        String url = UrlConstants.getApiBaseUrl() + "feed_instantlist";
        // The tag includes the topic id, so requests for one topic share one tag.
        NewsHttpUtils.post(loadValue(url)).setPostParams(new HttpParams(reportBuilder.getBody()))
                .tag("feed_instantlist" + topic.getTopicId()).build()
                .execute(createFeedCallback(reportBuilder, topic, listener, isRefreshRequest));
        return true;
    }

    private HttpCallback createFeedCallback(RequestParams reportBuilder, InfoTopic topic, InstantNewsListener listener, boolean append) {
        RequestParams request = reportBuilder;
        return new FeedResponseCallback(this, append, listener, topic, request);
    }

    public void saveLastReadNid(String str) {
        if (preferences != null) {
            preferences.putString("key_instant_refresh_last_read_nid", str);
            preferences.commit();
        }
    }

    // 记录列表中第一条新闻的拉取时间
    public void updateLatestNid(ArrayList<News> newses) {
        if (newses != null && !newses.isEmpty()) {
            latestNid = newses.get(0).pullTime;
        }
    }

    /**
     * 将新闻添加到置顶新闻列表
     */
    public void addTopNews(News news) {
        if (news == null) {
            return;
        }
        // Each call starts its own thread; the task takes the shared lock before touching the
        // local store.
        new Thread(new TopNewsAddTask(this, news)).start();
    }

    /**
     * 将新闻从置顶列表删除
     */
    public void removeTopNews(News news) {
        if (news == null) {
            return;
        }
        new Thread(new TopNewsRemoveTask(this, news)).start();
    }

    /**
     * 保存刷新时间
     */
    public void saveRefreshTime() {
        if (preferences != null) {
            // Stored as a decimal string of epoch milliseconds.
            preferences.putString("instant_last_refresh_time", "" + System.currentTimeMillis());
            preferences.commit();
        }
    }
    public String getLastRefreshTime() {
        // Returns "0" when no refresh time has been saved.
        return preferences.getString("instant_last_refresh_time", "0");
    }
}
