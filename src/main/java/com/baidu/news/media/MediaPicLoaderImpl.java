/*
 * Issues GET requests for a media news picture detail and for a page of picture recommendations
 * through NewsHttpUtils, and returns each request's tag at once, before the response arrives. Both
 * URLs are the API base URL plus a path, passed through loadValue, with query parameters from a
 * RequestParams object. Detail responses are handled by the keyed callback that DetailRepository
 * builds for the news id. Recommendation responses go to RecommendPicHttpCallback, which parses
 * them and reports to the caller's RecommendPicCallback while holding this object's lock.
 */
package com.baidu.news.media;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.ApiBase;
import com.baidu.news.detail.DetailRepository;
import com.baidu.news.detail.DetailRepositoryProvider;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.model.RadioHistoryTopic;
import com.baidu.news.request.RequestParams;
import com.baidu.news.af.api.ListParams;
import com.baidu.news.af.api.NewsListParams;
import com.baidu.news.storage.CacheStore;
import com.baidu.news.storage2.CacheProvider;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.storage2.StringCache;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

class MediaPicLoaderImpl extends ApiBase implements MediaPicLoader {
    private ConcurrentHashMap<String, RadioHistoryTopic> historyTopics;

    private ConcurrentHashMap<InfoTopic, ArrayList<News>> newsByTopic;

    /**
     * Fair ReentrantLock shared with RecommendPicHttpCallback, which holds it while parsing and
     * delivering each response. Two recommendation results from this loader therefore never reach
     * callbacks at the same time, and waiting threads get the lock in arrival order.
     */
    Lock lock;

    private StringCache storageHelper;

    private PrefStore prefsHelper;

    private CacheStore newsCache;

    private DetailRepository detailLoader;

    protected MediaPicLoaderImpl() {
        super();
        this.historyTopics = new ConcurrentHashMap<String, RadioHistoryTopic>();
        this.newsByTopic = new ConcurrentHashMap<InfoTopic, ArrayList<News>>();
        lock = new ReentrantLock(true);
        this.storageHelper = CacheProvider.getStringCache();
        this.prefsHelper = PrefStoreProvider.getPrefStore();
        this.newsCache = CacheStore.getInstance(NewsApplication.getInstance());
        this.detailLoader = DetailRepositoryProvider.getRepository();
    }

    @Override
    public void release() {
    }

    @Override
    public String loadNewsPic(String newId, NewsDetailCallback callback,
                              String sName, String sSite, String s) {
        // The tag is "loadpic_" plus the current millisecond count, so two calls within the same
        // millisecond return equal tags.
        String tag = "loadpic_" + System.currentTimeMillis();
        ArrayList<String> strings = new ArrayList<String>();
        // ListParams takes a list of ids, so the single id s is wrapped in a one-element list.
        strings.add(s);
        RequestParams params = new ListParams(sName, sSite, strings);
        // Parsing and delivery to callback are left to the repository's callback keyed by newId;
        // this method only builds and sends the request.
        NewsHttpUtils
                .get(loadValue(UrlConstants.getApiBaseUrl() + "medianewsinfo"))
                .setUrlParams(new HttpParams(params.getQuery()))
                .tag(tag).build()
                .execute(detailLoader.createKeyedCallback(params, newId, callback));
        return tag;
    }

    @Override
    public String loadRecommendPics(final RecommendPicCallback callback,
                                    final String sName, final String sSite, final String s,
                                    final int pageSize, final boolean refresh) {
        String tag = "loadRecommendPic_" + System.currentTimeMillis();
        // The caller's refresh flag is not part of the query; it travels inside the HTTP callback
        // and is handed back with the parsed list.
        NewsListParams params = new NewsListParams(pageSize, sName, sSite, s);
        NewsHttpUtils.get(loadValue(UrlConstants.getApiBaseUrl() + "medianewsmore"))
                .setUrlParams(new HttpParams(params.getQuery()))
                .tag(tag)
                .build()
                .execute(createRecommendCallback(params, callback, sName, sSite, s, refresh));
        return tag;
    }

    private HttpCallback createRecommendCallback(RequestParams params,
                                                 RecommendPicCallback callback,
                                                 String typeName,
                                                 String name,
                                                 String nextId,
                                                 boolean loadMore) {
        // Only the result callback, the refresh flag (as loadMore) and the params are kept by the
        // returned callback.
        return new RecommendPicHttpCallback(this, callback, loadMore, params);
    }


}
