/*
 * Presenter for one news tab that fronts the TabDataManager for its cateId. Reads and small
 * updates go straight to the manager. Loads run as Runnables through RxTaskUtil.runAsync, and
 * their results come back through listener as Handler messages. Load calls set loading to true,
 * and nothing in this class clears it, so setLoading(false) is left to whoever handles the result
 * messages. Most wrappers do nothing, or return null or 0, when dataManager is null.
 */
package com.baidu.news.tabdata;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsGoldItem;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.stats.upload.UploaderManager;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.ui.BaseHandlerPresenter;
import com.baidu.news.util.RxTaskUtil;

import java.util.ArrayList;

public class TabNewsPresenter extends BaseHandlerPresenter {

    /**
     * Comes from TabDataManagerFactory by cateId, so presenters for one tab can share its list and
     * caches.
     */
    TabDataManager dataManager;

    private boolean loading = false;

    /**
     * Stays null when the tab name is empty. fetchNews then returns false and no listener event
     * follows.
     */
    InfoTopic topic;
    private ReaderSettings themeProvider;
    private TopicManager topicRepository;
    private StatsReporter newsTracker;
    private NavigateItem navigateItem;

    /**
     * Tasks read this field when they run; it forwards every event to handler.
     */
    TabNewsCallback listener = new TabNewsListener(this);

    public TabNewsPresenter(Context context, Handler handler, NavigateItem navigateItem) {
        super(context, handler);
        this.navigateItem = navigateItem;

        dataManager = TabDataManagerFactory.getDataManager(navigateItem.cateId);
        themeProvider = ReaderSettingsProvider.getInstance();
        newsTracker = StatsManager.getInstance();
        topicRepository = TopicManagerHolder.getInstance();

        // Runs after topicRepository is assigned, because loadTopic uses it.
        loadTopic(navigateItem.getName());
    }

    private void loadTopic(String topicName) {
        if (TextUtils.isEmpty(topicName)) {
            // topic is empty
            return;
        }

        // Looks up an existing topic first and creates one only when the lookup returns null.
        this.topic = topicRepository.findTopic(topicName);
        if (this.topic == null) {
            this.topic = topicRepository.getOrCreateTopic(topicName);
        }
    }

    public void addNews(ArrayList<News> news, boolean onTop) {
        if (dataManager != null) {
            dataManager.addNews(news, onTop);
        }
    }

    public void clearNews() {
        if (dataManager != null) {
            dataManager.clearNews();
        }
    }

    public void trimNews() {
        if (dataManager != null) {
            dataManager.trimNews();
        }
    }

    public ArrayList<News> getNews() {
        if (dataManager != null) {
            return dataManager.getNews();
        }

        return null;
    }

    public void setGoldItems(ArrayList<NewsGoldItem> goldItems) {
        if (dataManager != null) {
            dataManager.setGoldItems(goldItems);
        }
    }

    public ArrayList<NewsGoldItem> getGoldItems() {
        if (dataManager != null) {
            return dataManager.getGoldItems();
        }

        return null;
    }

    public void cacheGoldItems(ArrayList<NewsGoldItem> goldItems) {
        if (dataManager != null) {
            dataManager.saveGoldItems(goldItems);
        }
    }

    public ArrayList<NewsGoldItem> loadCachedGoldItems() {
        if (dataManager != null) {
            return dataManager.loadCachedGoldItems();
        }

        return null;
    }

    public void loadLocalNews() {
        if (dataManager != null) {
            // loading is set before the task is queued, so getLoading is true at once even though
            // the results arrive later.
            setLoading(true);
            RxTaskUtil.runAsync(new FetchLocalNewsTask(this), "loadLocalNews");
        }
    }

    public void loadLocalNextNews(News lastNews) {
        if (dataManager != null) {
            setLoading(true);
            RxTaskUtil.runAsync(new LoadNextLocalNewsTask(this, lastNews), "loadLocalNextNews");
        }
    }

    public void cacheFeedNews(ArrayList<News> newsList) {
        if (dataManager != null) {
            // Caching and deleting leave loading unchanged.
            RxTaskUtil.runAsync(new InsertFeedCacheTask(this, newsList), "asyncInsertFeedToDBCache");
        }
    }

    public void deleteCachedNews() {
        if (dataManager != null) {
            RxTaskUtil.runAsync(new DeleteFeedCacheTask(this), "asyncDeleteAllFeedFromDBCache");
        }
    }

    /**
     * refreshNews and loadNextNews differ only in the refresh flag their tasks pass to fetchNews,
     * and that flag decides which listener methods report back.
     */
    public void refreshNews(String lastReadNid, String disturbId, int newsCount) {
        if (dataManager != null) {
            setLoading(true);
            RxTaskUtil.runAsync(new RefreshNewsTask(this, lastReadNid, disturbId, newsCount),
                    "refreshNews");
        }
    }

    public void loadNextNews(String lastReadNid, String disturbId, int newsCount) {
        if (dataManager != null) {
            setLoading(true);
            RxTaskUtil.runAsync(new LoadNextNewsTask(this, lastReadNid, disturbId, newsCount),
                    "loadNextNews");
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean getLoading() {
        return loading;
    }

    public ThemeMode getViewMode() {
        return themeProvider.getViewMode();
    }

    public String getLastReadNid() {
        if (dataManager != null) {
            return dataManager.getLastReadNid();
        }
        return null;
    }

    public void setLastReadNid(String nid) {
        if (dataManager != null) {
            dataManager.setLastReadNid(nid);
        }
    }

    public long getLastRefreshTime() {
        if (dataManager != null) {
            return dataManager.getLastRefreshTime();
        }

        return 0L;
    }

    public void setLastRefreshTime(long time) {
        if (dataManager != null) {
            dataManager.setLastRefreshTime(time);
        }
    }

    public void reportNewsShown(String tabId, News news, int pos) {
        if (news != null && navigateItem != null && newsTracker != null) {
            // stats news shown
            boolean isPlaying = TTSAudioHelper.getInstance().isPlaying();
            // TTS state is reported as "1" while playing and "2" otherwise.
            String playingState = isPlaying ? "1" : "2";
            newsTracker.report(tabId, "feed", navigateItem.getName(), 1, pos, news, playingState);
            // add afd show log
            if (news != null && news.hasAfdAd() && news.afdAdItem != null) {
                long timestamp = System.currentTimeMillis();
                newsTracker.logAfdAdShow(tabId, "list", navigateItem.getName(), news, 2, timestamp,
                        news.afdAdItem.apiRequestId, news.afdAdItem.requestUrl);
                UploaderManager.getInstance().sendAdLog(news, 2, timestamp,
                        news.afdAdItem.apiRequestId, news.afdAdItem.requestUrl);
            }
        }
    }

    public boolean isTopicEnd() {
        // RefreshResponseCallback updates hasMore on each successful network reply.
        return !this.topic.hasMore;
    }

    public void saveNews(News news) {
        // Updates this tab's cached database row through FeedDao; the in-memory list is not
        // touched.
        dataManager.saveNews(news);
    }

    public void removeNews(News news) {
        // Removes the item from the in-memory list and from this tab's database cache.
        dataManager.removeNews(news);
    }
}
