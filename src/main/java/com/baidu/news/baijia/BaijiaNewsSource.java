/*
 * Loads the Baijia news list over HTTP and keeps its paging state and an in-memory copy of the
 * loaded items. loadNewsList hands each response to a BaijiaResponseCallback. That callback holds
 * this object's lock while it writes cursor, hasMore, nextCursor and newsCache back here, and it
 * stores the raw refresh response in newsStore. getCachedNews later reads the in-memory copy, and
 * release drops it.
 */
package com.baidu.news.baijia;

import android.content.Context;

import com.baidu.news.api.ApiBase;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.model.News;
import com.baidu.news.request.RequestParams;
import com.baidu.news.af.api.RefreshParams;
import com.baidu.news.storage2.CacheProvider;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.storage2.StringCache;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BaijiaNewsSource extends ApiBase implements NewsListSource {
    /**
     * Set from the last successful response by BaijiaResponseCallback; false until one arrives.
     */
    public boolean hasMore;

    public String cursor;

    /**
     * Set only on a successful refresh, from the response's column name.
     */
    public String nextCursor;

    protected PrefStore prefs = null;

    /**
     * Epoch milliseconds as a decimal string, or "0" when no refresh time has been saved.
     */
    public String lastRefreshTime;

    StringCache newsStore = CacheProvider.getStringCache();

    ArrayList<News> newsCache = null;

    /**
     * Fair lock held by BaijiaResponseCallback while it updates the fields and cache above.
     */
    Lock lock = new ReentrantLock(true);

    public BaijiaNewsSource(Context context) {
        super();
        prefs = PrefStoreProvider.getPrefStore();
        lastRefreshTime = prefs.getString(
                "baijia_last_refresh_time", "0");
        newsCache = new ArrayList<News>();
    }

    /**
     * Afterwards newsCache is null, so later responses no longer add to it and getCachedNews
     * returns an empty list.
     */
    @Override
    public void release() {
        if (newsCache != null) {
            if (!newsCache.isEmpty()) {
                newsCache.clear();
            }
            newsCache = null;
        }
    }

    /**
     * A timeStamp of "0" marks a refresh; the callback compares it with "0" to choose between the
     * refresh and load-more listener methods.
     */
    @Override
    public void loadNewsList(NewsListListener listener, boolean append, String timeStamp,
                             int newsCount) {
        RefreshParams params = new RefreshParams(append, timeStamp, newsCount);
        NewsHttpUtils.get(
                loadValue(UrlConstants.getApiBaseUrl() + "newslistbaijia"))
                .setUrlParams(new HttpParams(params.getQuery())).tag("newslistbaijia")
                .build().execute(createCallback(params, listener, timeStamp));
    }

    private HttpCallback createCallback(RequestParams params, NewsListListener listener,
                                        String timeStamp) {
        return new BaijiaResponseCallback(this, listener, timeStamp, params);
    }

    @Override
    public String getCursor() {
        return cursor;
    }

    @Override
    public boolean hasMore() {
        return hasMore;
    }

    final void saveRefreshTime() {
        lastRefreshTime = "" + System.currentTimeMillis();
        if (prefs != null) {
            prefs.putString("baijia_last_refresh_time",
                    lastRefreshTime);
            prefs.commit();
        }
    }

    /**
     * The caller's list is cleared first, so it ends empty when nothing is cached; null or invalid
     * items are left out.
     */
    @Override
    public void getCachedNews(ArrayList<News> newsList) {
        if (newsList == null) {
            return;
        }
        newsList.clear();
        if (newsCache != null && !newsCache.isEmpty()) {
            for (News news : newsCache) {
                if (news != null && news.isValid()) {
                    newsList.add(news);
                }
            }
        }
    }
}
