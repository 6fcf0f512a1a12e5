package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.net.feed.FeedResponse;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.tabdata.TabDataManager;
import com.baidu.news.tabdata.TabDataManagerFactory;
import com.baidu.news.tabdata.TabNewsCallback;

import java.util.ArrayList;

/**
 * A channel's news for a list page (the picture channel's): the list kept in the channel's feed
 * cache, then its refresh and next pages through the channel's TabDataManager (feed_channellist).
 * Results go to the handler: 1 refresh failed, 2 refreshed (arg1 1 for an automatic refresh),
 * 3 next page failed, 4 next page, 5 the cached list; obj holds the news or the error, arg2 is 1
 * while more pages follow.
 */
public class NewsDataManager {
    private final Handler handler;
    private final InfoTopic topic;
    private final TabDataManager dataManager;
    private final PageInfo pageInfo = new PageInfo();
    private boolean loading;
    private String lastNewsId;

    public NewsDataManager(Context context, Handler handler, String topicName) {
        this.handler = handler;
        this.topic = new InfoTopic(topicName);
        this.dataManager = TabDataManagerFactory.getDataManager(topicName);
    }

    /** Whether the last page said more follow. */
    public static class PageInfo {
        boolean hasMore;

        public boolean hasMore() {
            return hasMore;
        }
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    /** The source that the picture set page asks for more sets from. */
    public String getNewsFrom(String topicName) {
        return "image";
    }

    public boolean isLoading() {
        return loading;
    }

    public ThemeMode getViewMode() {
        return ReaderSettingsProvider.getInstance().getViewMode();
    }

    /** When the list was last refreshed from the server, in milliseconds; "" if never. */
    public String getLastUpdateTime() {
        long time = dataManager.getLastRefreshTime();
        return time == 0 ? "" : String.valueOf(time);
    }

    /** Fills the list with the cached news; false when there are none. */
    public boolean loadCachedNews(ArrayList<News> list, String from, String subType) {
        ArrayList<News> cached = readCache();
        if (cached.isEmpty()) {
            return false;
        }
        list.clear();
        list.addAll(cached);
        return true;
    }

    /** Sends the cached news (5). */
    public void loadNews(ArrayList<News> list, String from, String subType) {
        ArrayList<News> cached = readCache();
        handler.obtainMessage(5, 0, pageInfo.hasMore ? 1 : 0, cached).sendToTarget();
    }

    private ArrayList<News> readCache() {
        final ArrayList<News> cached = new ArrayList<News>();
        dataManager.fetchLocalNews(new ListCallback(false, false) {
            @Override
            public void onNewsRefreshed(ArrayList<News> news) {
                if (news != null) {
                    cached.addAll(news);
                }
            }
        });
        pageInfo.hasMore = !cached.isEmpty();
        lastNewsId = cached.isEmpty() ? null : cached.get(cached.size() - 1).newsId;
        return cached;
    }

    public void refresh(boolean isAutoRefresh, String from, String subType) {
        loading = true;
        dataManager.fetchNews(topic, "", null, new ListCallback(true, isAutoRefresh), true, -1);
    }

    /** Asks for the page after the last news held; false when no more follow. */
    public boolean loadNext(String from, String subType) {
        if (!pageInfo.hasMore || lastNewsId == null) {
            return false;
        }
        loading = true;
        dataManager.fetchNews(topic, lastNewsId, null, new ListCallback(false, false), false, -1);
        return true;
    }

    /** Rewrites the cache with the list as the page holds it. */
    public void updateNews(ArrayList<News> list) {
        dataManager.deleteCachedFeed();
        dataManager.cacheFeed(list);
    }

    /** A tapped row goes to the log as a list click, with the row's news (its ext among it). */
    public void logNewsClick(int position, News news, String topicName) {
        StatsManager.getInstance().report("list", topicName, topicName, 0, position, news, null);
    }

    private class ListCallback implements TabNewsCallback {
        private final boolean refresh;
        private final boolean auto;

        ListCallback(boolean refresh, boolean auto) {
            this.refresh = refresh;
            this.auto = auto;
        }

        @Override
        public void onTopicLoaded(FeedResponse feed, boolean hasMore, boolean cancelUpdateNum) {
            ArrayList<News> news = feed.news == null ? new ArrayList<News>() : feed.news;
            if (!news.isEmpty()) {
                updateNews(news);
                dataManager.setLastRefreshTime(System.currentTimeMillis());
            }
            done(news, hasMore, 2, auto ? 1 : 0);
        }

        @Override
        public void onNewsPrepended(ArrayList<News> news, boolean hasMore) {
            news = news == null ? new ArrayList<News>() : news;
            dataManager.cacheFeed(news);
            done(news, hasMore, 4, 0);
        }

        private void done(ArrayList<News> news, boolean hasMore, int what, int arg1) {
            loading = false;
            pageInfo.hasMore = hasMore;
            if (!news.isEmpty()) {
                lastNewsId = news.get(news.size() - 1).newsId;
            }
            handler.obtainMessage(what, arg1, hasMore ? 1 : 0, news).sendToTarget();
        }

        @Override
        public void onNewsError(Throwable e) {
            loading = false;
            handler.obtainMessage(1, e).sendToTarget();
        }

        @Override
        public void onLoadMoreError(Throwable e) {
            loading = false;
            handler.obtainMessage(3, e).sendToTarget();
        }

        @Override
        public void onNewsRefreshed(ArrayList<News> news) {
        }

        @Override
        public void onNewsAppended(ArrayList<News> news) {
        }
    }
}
