package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.af.api.ColumnParser;
import com.baidu.news.af.api.ColumnResponse;
import com.baidu.news.baijia.BaijiaNewsSource;
import com.baidu.news.baijia.NewsListListener;
import com.baidu.news.baijia.NewsListSourceHolder;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.storage2.CacheProvider;

import java.util.ArrayList;

import rx.functions.Action1;

/**
 * Loads the baijia list for NewBaijiaFragment through the shared baijia news source
 * ("newslistbaijia"). Results reach the fragment's handler: 1 refresh done (arg1 has more), 0
 * refresh failed (obj the error), 5 next page done (arg1 has more), 4 next page failed.
 */
class BaijiaController {

    private static final int PAGE_SIZE = 20;

    private final BaijiaNewsSource source;
    private Handler handler;
    private final String channelId;

    BaijiaController(Context context, Handler handler, String channelId) {
        this.source = (BaijiaNewsSource) NewsListSourceHolder.getInstance();
        this.handler = handler;
        this.channelId = channelId;
    }

    /** Hands the last refresh the source stored ("subscribe_baijia_new") to the callback, off the
     * main thread; null when there is none or it can't be read. */
    void loadNews(final Action1 callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                ColumnResponse result = null;
                String body = CacheProvider.getStringCache().get("subscribe_baijia_new");
                if (!TextUtils.isEmpty(body)) {
                    try {
                        result = ColumnParser.parseColumn(body);
                    } catch (Exception e) {
                        result = null;
                    }
                }
                callback.call(result);
            }
        }, "baijia-cache").start();
    }

    void refresh(boolean isAutoRefresh) {
        source.loadNewsList(listener, false, "0", PAGE_SIZE);
    }

    /** False when the source has no next page; no request starts then. */
    boolean loadNext() {
        if (!source.hasMore()) {
            return false;
        }
        source.loadNewsList(listener, true, source.getCursor(), PAGE_SIZE);
        return true;
    }

    private final NewsListListener listener = new NewsListListener() {
        @Override
        public void onRefreshSuccess(ArrayList<News> value, boolean hasMore) {
            send(1, hasMore ? 1 : 0, value);
        }

        @Override
        public void onRefreshError(Throwable error) {
            send(0, 0, error);
        }

        @Override
        public void onLoadMoreSuccess(ArrayList<News> value, boolean hasMore) {
            send(5, hasMore ? 1 : 0, value);
        }

        @Override
        public void onLoadMoreError(Throwable error) {
            send(4, 0, error);
        }
    };

    private void send(int what, int arg1, Object obj) {
        Handler h = handler;
        if (h != null) {
            h.sendMessage(h.obtainMessage(what, arg1, 0, obj));
        }
    }

    ThemeMode getViewMode() {
        return ReaderSettingsProvider.getInstance().getViewMode();
    }

    /** The column name of the last refresh. */
    String getSubscribeName() {
        return source.nextCursor;
    }

    /** Epoch milliseconds of the last refresh, as a string ("0" before any). */
    String getLastUpdateTime() {
        return source.lastRefreshTime;
    }

    boolean canLoadNext() {
        return source.hasMore();
    }

    void fillNewsList(ArrayList<News> list) {
        source.getCachedNews(list);
    }

    void cancelRequests() {
        NewsHttpUtils.cancel("newslistbaijia");
    }

    void release() {
        handler = null;
    }
}
