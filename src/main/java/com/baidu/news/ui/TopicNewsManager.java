/*
 * Loads one topic's news through the chosen-news repository and posts each result to the UI
 * handler as a numbered message. The constructor sets the topic by name. Callers then use
 * refreshNews or reloadNews for the first screen, and loadPage, loadNextPage or loadNextFrom for
 * later pages. Those requests share one NewsLoadListener, whose callbacks fill extra data on the
 * news and work out whether a further page can be loaded. They post message 2, 4, 6 or 10 with
 * that canLoadNext flag in arg2, and errors post 1 or 3. The loading flag stops a second page
 * request from starting while one is pending.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.cache2.NewsCache;
import com.baidu.news.cache2.NewsCacheManager;
import com.baidu.news.callback.Callback2;
import com.baidu.news.chosen.ChosenNewsApi;
import com.baidu.news.chosen.ChosenNewsListener;
import com.baidu.news.chosen.ChosenNewsManager;
import com.baidu.news.model.Banner;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.model.Topic;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.stats.upload.UploaderManager;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the news of one topic and posts the results to the handler.
 */
public class TopicNewsManager extends BaseHandlerPresenter {

    private ChosenNewsApi newsRepository = null;

    private TopicManager topicRepository = null;

    private NewsCache newsCache = null;

    private ReaderSettings readerSettings = null;

    private StatsReporter statsReporter = null;

    /**
     * Set to true by every request method, but never cleared by the listener callbacks. Only
     * setLoading, or refreshNews and reloadNews when local news exists, set it back to false, so
     * the caller must reset it once a result arrives.
     */
    private boolean loading = false;

    private InfoTopic topic = null;

    private NewsLoadListener loadListener = new NewsLoadListener();

    private Callback2 adCallback = new AdUrlCallback();

    /**
     * Receives every repository result for this manager and turns each one into a handler message;
     * obj always carries the news list, the payload or the error.
     */
    class NewsLoadListener implements ChosenNewsListener {

        /**
         * Written by the outer load methods before each request, as 100 for next-page loads and
         * the caller's value for loadPage. It is copied into the payload of message 2, and stays 1
         * until the first such request.
         */
        private int pageSize = 1;

        @Override
        public void onLocalNewsLoaded(InfoTopic topic, ArrayList<Banner> banners, ArrayList<News> newNewsL,
                                      boolean hasMore) {
            AppUtils.fillNewsListExtras(newNewsL);
            AppUtils.fillItemsData(banners);
            boolean canLoadNext = newsRepository.needsRefresh(hasMore,
                    newsRepository.getLastNewsId(topic),
                    topic.hasMore, true);
            // Message 6 carries the number of local items in arg1 rather than a hasMore flag.
            handler.sendMessage(handler.obtainMessage(6,
                    newNewsL.size(), canLoadNext ? 1 : 0, newNewsL));
        }

        @Override
        public void onTopNewsLoaded(InfoTopic topic, ArrayList<News> newNewsL, boolean hasMore) {
            AppUtils.fillNewsListExtras(newNewsL);
            String next = newsRepository.getLastNewsId(topic);
            // A cursor of "0" means the repository has none yet. For example, if three items came
            // back, the last item's pullTime becomes the cursor that canLoadNext is judged on; an
            // empty list keeps "0".
            if ("0".equals(next)) {
                if (!newNewsL.isEmpty()) {
                    //设置下次加载的cursor为当前返回的最后一个时间
                    next = newNewsL.get(newNewsL.size() - 1).pullTime;
                }
            }
            boolean canLoadNext = newsRepository.needsRefresh(hasMore,
                    next,
                    topic.hasMore, false);
            LogUtil.logLong("TableChosenNews", "onLoadNextComplete_hasMore:" + hasMore + " canLoadNext:" + canLoadNext);
            handler.sendMessage(handler
                    .obtainMessage(4, hasMore ? 1 : 0, canLoadNext ? 1 : 0, newNewsL));
        }

        @Override
        public void onNewsLoaded(InfoTopic topic, ArrayList<Banner> banners, ArrayList<News> newNewsL,
                                 ArrayList<News> allNewsL, boolean hasMore, boolean isSmallRefresh, boolean isTop,
                                 boolean isFirst, int errorCode) {
            // Both the full list and the new slice get their extras filled, because the handler
            // receives both in the payload.
            AppUtils.fillNewsListExtras(allNewsL);
            AppUtils.fillItemsData(banners);
            AppUtils.fillNewsListExtras(newNewsL);
            boolean canLoadNext = newsRepository.needsRefresh(hasMore, newsRepository.getLastNewsId(topic),
                    topic.hasMore, false);
            LogUtil.logLong("TableChosenNews", "onRefreshComplete_hasMore:" + hasMore + " canLoadNext:" + canLoadNext +
                    " smallRefresh:" + isSmallRefresh);
            NewsListPayload payload = new NewsListPayload();
            payload.existingNews = allNewsL;
            payload.newNews = newNewsL;
            payload.smallRefresh = isSmallRefresh;
            payload.isTop = isTop;
            payload.loadedPageSize = pageSize;
            // Computed when the result arrives, so it reflects the age of the last refresh at that
            // moment.
            payload.cacheFresh = isCacheFresh();
            payload.isFirst = isFirst;
            payload.errorCode = errorCode;
            payload.banners = banners;
            handler.sendMessage(handler.obtainMessage(2, hasMore ? 1 : 0,
                    canLoadNext ? 1 : 0, payload));
        }

        @Override
        public void onTopicNewsLoaded(Topic topic, ArrayList<News> newNewsL, boolean hasMore) {
            AppUtils.fillNewsListExtras(newNewsL);
            boolean canLoadNext = newsRepository.needsRefresh(hasMore,
                    newsRepository.getLastNewsId(topic),
                    topic.hasMore, true);
            // arg1 here is topic.hasMore, not the hasMore parameter.
            handler.sendMessage(handler.obtainMessage(10, topic.hasMore ? 1 : 0,
                    canLoadNext ? 1 : 0, newNewsL));
        }

        /**
         * Returns 1 if the last refresh is at most two hours old (2*60*60*1000 = 7,200,000 ms),
         * otherwise 0. The stored time must be a numeric millisecond string, or parseLong throws
         * NumberFormatException.
         */
        private int isCacheFresh() {
            long lastRefreshTime = Long.parseLong(newsRepository.getLastRefreshTime());
            long delltaTime = System.currentTimeMillis() - lastRefreshTime;
            int ret = 1;
            if (delltaTime > 2 * 60 * 60 * 1000) {
                ret = 0;
            }
            return ret;
        }

        @Override
        public void onRefreshError(InfoTopic topic, Throwable e) {
            handler.sendMessage(handler.obtainMessage(1, e));
        }

        @Override
        public void onError(InfoTopic topic, Throwable e) {
            handler.sendMessage(handler.obtainMessage(3, e));
        }
    }

    /**
     * loadTopic runs last because it needs topicRepository assigned. An empty name leaves topic
     * null.
     */
    protected TopicNewsManager(Context context, Handler handler, String topicName) {
        super(context, handler);
        newsRepository = ChosenNewsManager.getInstance();
        topicRepository = TopicManagerHolder.getInstance();
        newsCache = NewsCacheManager.getInstance(context);
        statsReporter = StatsManager.getInstance();
        readerSettings = ReaderSettingsProvider.getInstance();
        loadTopic(topicName);
    }

    public boolean isLoading() {
        return this.loading;
    }

    public void setLoading(boolean on) {
        this.loading = on;
    }

    public void loadTopic(String name) {
        if (AppUtils.isEmpty(name)) {
            return;
        }
        // Looks up an existing topic first and creates one only when the lookup finds none, so
        // repeated calls with the same name reuse the stored topic.
        topic = topicRepository.findTopic(name);
        if (topic == null) {
            topic = topicRepository.getOrCreateTopic(name);
        }
    }

    public ThemeMode getThemeMode() {
        return readerSettings.getViewMode();
    }

    public InfoTopic getTopic() {
        return topic;
    }

    public String getLastRefreshTime() {
        return newsRepository.getLastRefreshTime();
    }

    // 1: local news filled in, 2: top news requested, 3: first page requested
    public int refreshNews(ArrayList<News> newsList) {
        int result = 0;
        // The caller's list is reused as the output: it is emptied, then refilled with valid local
        // news.
        newsList.clear();
        newsRepository.fillValidNews(topic, new ArrayList<Banner>(), newsList);
        int localSize = newsList.size();
        // With no local news, a network request is started and loading turns on. Topics with a
        // unique tag go through refreshLocalNews; others request the first page from cursor "0".
        if (localSize == 0) {
            boolean fetchTop = newsRepository.hasUniqueTag(topic);
            result = 3;
            if (fetchTop) {
                newsRepository.refreshLocalNews(topic, loadListener);
                result = 2;
            } else {
                LogUtil.logListTime("info", topic.title, "refresh");
                newsRepository.requestChosenNewsNoTag(topic, loadListener, "0", -1, true);
            }
            LogUtil.logListTime("info", topic.title, "refresh");
            loading = true;
        } else {
            loading = false;
            result = 1;
            // Cached top news is placed at the front of the local list, ahead of the regular
            // items.
            List<News> cahcedNews = newsRepository.loadTopNews();
            newsList.addAll(0, cahcedNews);
        }

        return result;
    }

    public boolean canLoadMore() {
        String next = newsRepository.getLastNewsId(topic);
        // hasMore is passed as true, so the answer depends only on the stored cursor and
        // topic.hasMore.
        boolean canLoadNext = newsRepository.needsRefresh(true,
                next,
                topic.hasMore, true);
        return canLoadNext;
    }

    public void clearTopicCache() {
        boolean fetchTop = newsRepository.hasUniqueTag(topic);
        if (fetchTop) {
            // No listener is passed, so this refresh posts no message through this manager's
            // handler.
            newsRepository.refreshLocalNews((Topic) topic, null);
        }
    }

    /**
     * Unlike refreshNews, existing local news is delivered at once through onLocalNewsLoaded
     * (message 6), with the computed canLoadNext passed in as hasMore. When nothing is local and
     * the topic has no unique tag, nothing is requested and loading is left unchanged.
     */
    public void reloadNews() {
        ArrayList<News> newsList = new ArrayList<News>();
        newsRepository.fillValidNews(topic, new ArrayList<Banner>(), newsList);
        int size = newsList.size();
        if (size == 0) {
            boolean fetchTop = newsRepository.hasUniqueTag(topic);
            if (fetchTop) {
                newsRepository.refreshLocalNews(topic, loadListener);
                loading = true;
            }
        } else {
            String next = newsRepository.getLastNewsId(topic);
            boolean canLoadNext = newsRepository.needsRefresh(true,
                    next,
                    topic.hasMore, true);
            List<News> cahcedNews = newsRepository.loadTopNews();
            newsList.addAll(0, cahcedNews);
            loadListener.onLocalNewsLoaded(topic, new ArrayList<Banner>(), newsList, canLoadNext);
            loading = false;
        }
    }

    public void mergeNews(ArrayList<News> existsNews, ArrayList<News> newsFromNet) {
        if (null != existsNews && existsNews.size() > 0) {
            // Only the first 11 items (9 + 2) are checked for the excluded flag. A list of 5
            // checks indices 4 down to 0, and a list of 20 checks 10 down to 0.
            int subSize = Math.min(existsNews.size(), 9 + 2);
            // The loop walks backwards so each removal shifts only indices already visited.
            for (int i = subSize - 1; i >= 0; i--) {
                News news = existsNews.get(i);
                if (news.excluded) {
                    existsNews.remove(i);
                }
            }
        }
        // Network news is put in front of what remains of the existing list.
        existsNews.addAll(0, newsFromNet);
    }

    // refills the list with the local news, cached news in front
    public void loadCachedNews(ArrayList<News> newsList) {
        // A null list is ignored. Otherwise it is refilled the same way as refreshNews, but no
        // network request is made.
        if (null != newsList) {
            newsList.clear();
            newsRepository.fillValidNews(topic, new ArrayList<Banner>(), newsList);
            List<News> cahcedNews = newsRepository.loadTopNews();
            newsList.addAll(0, cahcedNews);
        }
    }

    public boolean shouldSkipLoad(String next) {
        // The cursor argument is not used; only topic.hasMore decides.
        return !topic.hasMore;
    }

    /**
     * Returns true only when a request was started. If one is already pending, it returns false
     * and changes nothing.
     */
    public boolean loadNextFrom(String next, News lastNews, int loadType) {
        if (!loading) {
            loading = true;
            loadListener.pageSize = 100;
            newsRepository.loadLocalNews(topic, lastNews, loadListener, loadType);
            return true;
        }
        return false;
    }

    public boolean loadNextPage(String next, int loadType) {
        if (!loading) {
            loading = true;
            loadListener.pageSize = 100;
            // The repository's own result is returned, but loading has already been set to true.
            return newsRepository.requestChosenNewsLocal(topic, loadListener, next, loadType, true);
        }
        return false;
    }

    public void loadPage(boolean isLightRefresh, int pageSize, String below, int loadType,
                         String autoRefresh) {
        // Unlike the other load methods, this returns nothing, so a call made while loading is
        // silently dropped.
        if (!loading) {
            loading = true;
            loadListener.pageSize = pageSize;
            newsRepository.requestChosenNews(topic, loadListener, below, loadType, isLightRefresh, autoRefresh);
        }
    }

    public String getTopicTitle() {
        if (topic != null) {
            // Returns the topic's lastUpdate field, not its title.
            return topic.lastUpdate;
        }
        return "";
    }

    public void reportExposure(String payBelow, String pageId, int fromEntryType, News news) {
        if (null != statsReporter) {
            // "1" means text-to-speech audio is playing at exposure time and "2" means it is not.
            final String isFeedUserStop = TTSAudioHelper.getInstance().isPlaying() ? "1" : "2";
            statsReporter.report(payBelow, "feed", pageId, 1, fromEntryType, news, isFeedUserStop);
            // Ad exposure is logged only for news that has an AFD ad item. Both logs get the same
            // exposureTime, so the two records carry an identical timestamp.
            if (null != news && news.hasAfdAd() && news.afdAdItem != null) {
                long exposureTime = System.currentTimeMillis();
                statsReporter
                        .logAfdAdShow(payBelow, "list", pageId, news, 2, exposureTime, news.afdAdItem.reportParam,
                                news.afdAdItem.reportExtra);
                UploaderManager.getInstance()
                        .sendAdLog(news, 2, exposureTime, news.afdAdItem.reportParam,
                                news.afdAdItem.reportExtra);
            }
        }
    }

    public void onPageShown() {
        readerSettings.hideChosenBind();
    }

    public boolean shouldShowGuide() {
        return this.newsRepository.shouldShowGuide();
    }

    public void releaseNews() {
        newsRepository.release();
    }

    public void removeNews(String newsId) {
        newsRepository.deleteNews(topic, newsId);
    }

    public void deleteNews(News news) {
        newsRepository.dislikeNews(news);
    }

    /**
     * Carried as obj of message 2 so the handler receives all refresh results in one object.
     */
    class NewsListPayload {

        public ArrayList<News> newNews = null;

        public ArrayList<News> existingNews = null;

        public boolean smallRefresh = false;

        public boolean isFirst = false;

        public boolean isTop = false;

        public int errorCode;

        public int loadedPageSize = 1;

        /**
         * Stays 2 only if never overwritten; onNewsLoaded always sets it to 0 or 1 from
         * isCacheFresh.
         */
        public int cacheFresh = 2;

        public ArrayList<Banner> banners = null;
    }
}
