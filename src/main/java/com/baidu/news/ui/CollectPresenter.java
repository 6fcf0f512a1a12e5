/*
 * Connects the favourites screen to CollectManager and to the shared like, read, reader-setting
 * and statistics stores. It starts first-page and next-page requests, sets loading while one is
 * pending and passes CollectPresenterCallback as the listener. That callback clears loading and
 * forwards each result to the handler given to the constructor. Local favourites come back with
 * isTop and hasRead filled in from the like and read stores.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.collect.CollectListener;
import com.baidu.news.collect.CollectManager;
import com.baidu.news.collect.CollectManagerHolder;
import com.baidu.news.like.LikeStore;
import com.baidu.news.like.LikeStoreProvider;
import com.baidu.news.model.CollectNews;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.readstate.ReadManager;
import com.baidu.news.readstate.ReadManagerProvider;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;

import java.util.ArrayList;

public class CollectPresenter extends BaseHandlerPresenter {
    private LikeStore likeStore = null;

    private CollectManager collectManager = null;

    private ReaderSettings readerSettings = null;

    private ReadManager readManager = null;

    private StatsReporter logger = null;

    /**
     * Package-private so CollectPresenterCallback can clear it; set before each request and
     * cleared by any of the callback's four results.
     */
    boolean loading = false;

    private CollectListener callback = new CollectPresenterCallback(this);

    protected CollectPresenter(Context context, Handler handler) {
        super(context, handler);

        this.collectManager = CollectManagerHolder.getInstance();
        this.readManager = ReadManagerProvider.getInstance();
        this.likeStore = LikeStoreProvider.getInstance();
        this.logger = StatsManager.getInstance();
        this.readerSettings = ReaderSettingsProvider.getInstance();
    }

    public ThemeMode getViewMode() {
        return this.readerSettings.getViewMode();
    }

    public ArrayList<CollectNews> loadCollectNews() {
        ArrayList<CollectNews> collectNews = this.collectManager.getCollectNews();
        for (int i = 0; i < collectNews.size(); i++) {
            News news = collectNews.get(i);
            // Both flags are rewritten on the returned objects on every call, from the like and
            // read stores keyed by newsId.
            news.isTop = this.likeStore.isLiked(news.newsId);
            news.hasRead = this.readManager.isRead(news.newsId);
        }
        return collectNews;
    }

    /**
     * 记录点击收藏栏事件
     **/
    public void logCollectClick(String fromType, String title, int index, News news) {
        if (this.logger != null) {
            // Reports under source "collect" with type 3 and no extra data, and is skipped if no
            // stats reporter was obtained.
            this.logger.report(fromType, "collect", title, 3, index, news, null);
        }
    }

    /**
     * 加载收藏夹列表
     **/
    public void loadCollectList(boolean refresh) {
        // The refresh flag is passed through to CollectManager; CollectFragment always passes
        // false.
        loading = true;
        collectManager.getCollectList(callback, refresh);
    }

    /**
     * 加载下一页
     **/
    public boolean loadNextPage(String time) {
        loading = true;
        try {
            // Returns CollectManager's answer, or false when the call throws; CollectFragment
            // turns false into a stopped footer.
            return collectManager.getCollectListByKey(callback, time);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    public boolean isLoading() {
        return loading;
    }

    public void logout() {
        try {
            // Failures while logging out are printed and swallowed, so loadFailToast still shows
            // its message afterwards.
            AccountHelper.getInstance().logout(this.context);
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 标记某个新闻条目为已读状态
     **/
    public void markRead(CollectNews news) {
        // A null item is ignored, and the read flag goes through CollectManager rather than
        // ReadManager.
        if (news == null) {
            return;
        }
        if (collectManager != null) {
            collectManager.setCollectRead(news, true);
        }
    }
}
