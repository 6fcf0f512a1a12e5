/*
 * Presenter for one instant-feed topic. It resolves the topic at construction. Each load method
 * then marks loading and hands RxTaskUtil.runAsync a task that calls the data manager with this
 * controller's topic and listener. Results come back through InstantNewsMessenger, which posts
 * them to the presenter's handler. It also reports impressions, supplies the theme, and forwards
 * top-news and refresh-time calls to the data manager.
 */
package com.baidu.news.instant.feed;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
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

/*
    极速页数据控制器
 */
public class InstantNewsController extends BaseHandlerPresenter {


    private String topicId;
    /**
     * Null when the controller was built with an empty topicId; tasks pass it on as is, and
     * hasMore dereferences it.
     */
    InfoTopic topic;

    private boolean loading = false;


    InstantNewsListener listener = new InstantNewsMessenger(this);

    private Runnable delayedTask = new DelayedLoadTask(this);

    InstantFeedDataManager dataManager = new InstantFeedDataManager();

    private ReaderSettings themeManager = ReaderSettingsProvider.getInstance();

    private StatsReporter statsManager = StatsManager.getInstance();

    private TopicManager topicManager = TopicManagerHolder.getInstance();

    public InstantNewsController(Context context, Handler handler, String topicId) {
        super(context, handler);
        this.topicId = topicId;
        loadTopic(this.topicId);
    }

    /**
     * Looks up an existing topic first and creates one only if none is found; an empty id leaves
     * topic null.
     */
    private void loadTopic(String topicId) {
        if (TextUtils.isEmpty(topicId)) {
            return;
        }
        topic = topicManager.findTopic(topicId);
        if (topic == null) {
            topic = topicManager.getOrCreateTopic(topicId);
        }
    }


    /**
     * 加载本地存储
     */
    public void loadLocalNews() {
        if (dataManager != null) {
            setLoading(true);
            // Loads from the start of the local store: the task passes an empty query id and uses
            // the refresh callback.
            RxTaskUtil.runAsync(new LocalNewsLoadTask(this), "loadInstantLocalNews");
        }
    }

    public void loadLocalNextNews(String queryNewsId) {
        if (dataManager != null) {
            setLoading(true);
            // queryNewsId becomes the local-store query key, and results go through the append
            // callback.
            RxTaskUtil.runAsync(new LocalNextNewsTask(this, queryNewsId), "loadInstantLocalNextNews");
        }
    }

    /**
     * 刷新最新的新闻
     */
    public void refreshNews(final String lastRequestNewsId, final String lastRequestNewsPullTime,
                            final int addcount, final boolean resetUpCount) {
        if (dataManager != null) {
            // Through RefreshNewsTask, lastRequestNewsPullTime becomes refNewsId, addcount the
            // request count and resetUpCount the cold-start flag, with the refresh flag set to
            // true.
            setLoading(true);
            RxTaskUtil.runAsync(new RefreshNewsTask(this, lastRequestNewsId, lastRequestNewsPullTime, addcount, resetUpCount),
                    "refreshInstantNews");
        }
    }

    /**
     * 加载下一页新闻
     */
    public void loadNextNews(final String lastRequestNewsId, final String newsPullTime, final String channel, final int loadCount) {
        // newsPullTime is sent as refNewsId and channel as fmName. Cold start is always false for
        // next-page loads.
        if (dataManager != null) {
            // lastRequestNewsId and loadCount pass through unchanged, and the refresh flag is
            // false, so replies come back as onInstantNewsRefreshed or onAppendError.
            setLoading(true);
            RxTaskUtil.runAsync(new LoadNextNewsTask(this, lastRequestNewsId, newsPullTime, channel, loadCount), "loadNextInstantNews");
        }
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    public ThemeMode getTheme() {
        if (themeManager != null) {
            return themeManager.getViewMode();
        }
        // Falls back to LIGHT when no settings object is available.
        return ThemeMode.LIGHT;
    }

    public void logNewsImpression(String tabId, News news, int position) {
        if (news == null || statsManager == null || TextUtils.isEmpty(topicId)) {
            return;
        }
        // Sends "1" while TTS audio is playing and "2" otherwise.
        String tts = TTSAudioHelper.getInstance().isPlaying() ? "1" : "2";
        statsManager.report(tabId, "feed", topicId, 26, position, news, tts);


        if (news != null && news.hasAfdAd() && news.afdAdItem != null) {
            // One timestamp feeds both the stats log and the uploader, so the two ad-show records
            // carry the same time.
            long current = System.currentTimeMillis();
            statsManager.logAfdAdShow(tabId, "list", topicId, news, 2, current,
                    news.afdAdItem.reportKey, news.afdAdItem.reportValue);
            UploaderManager.getInstance().sendAdLog(news, 2, current,
                    news.afdAdItem.reportKey, news.afdAdItem.reportValue);

        }
    }

    void delayedLoad() {
        // nothing to do here
    }



    public void cancelRequests() {

    }

    public void onActivityStop() {

    }

    public void onActivityDestroy() {

    }

    public boolean hasMore() {
        // Negates topic.isEnd, which FeedResponseCallback sets from the response; throws if topic
        // is null.
        return !topic.isEnd;
    }

    public void addTopNews(News news) {
        dataManager.addTopNews(news);
    }

    public String getLastRefreshTime() {
        return dataManager.getLastRefreshTime();
    }

    public void removeTopNews(News news) {
        dataManager.removeTopNews(news);
    }

}
