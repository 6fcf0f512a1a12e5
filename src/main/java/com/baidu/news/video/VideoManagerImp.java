/*
 * Implements the video data requests against the API base url. Each request sends the news id as
 * nid together with fixed ln and an values, and is tagged with its path name. The caller's
 * callback is wrapped so that a non-zero error number in the body reaches it as an error.
 * Construction gets the cache and preference stores and then hands VideoDataInitTask to
 * RxTaskUtil.runAsync.
 */
package com.baidu.news.video;

import com.baidu.news.NewsApplication;
import com.baidu.news.api.ApiBase;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.model.News;
import com.baidu.news.storage.CacheStore;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.util.RxTaskUtil;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class VideoManagerImp extends ApiBase implements VideoDataApi {
    private ArrayList<News> newsList = new ArrayList<>();

    /**
     * Package-visible so VideoDataInitTask can reach it. It is assigned before the async task
     * starts, so the task never sees it as null.
     */
    CacheStore cache = null;
    private PrefStore prefStore = null;

    public VideoManagerImp () {
        super();
        cache = CacheStore.getInstance(NewsApplication.getInstance());
        prefStore = PrefStoreProvider.getPrefStore();
        RxTaskUtil.runAsync(new VideoDataInitTask(this), "asyncinitvideodata");
    }

    @Override
    public void getVideoInfo(String newsId, final HttpCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("nid", newsId);
        param.put("ln", "30");
        param.put("an", "5");
        NewsHttpUtils
                .get(loadValue(UrlConstants.getApiBaseUrl() + "videoinfo"))
                .setUrlParams(new HttpParams(param))
                .tag("videoinfo")
                .build()
                .execute(new VideoInfoCallback(this, callback));
    }

    @Override
    public void getVideoRelatedList(String newsId, final HttpCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("nid", newsId);
        param.put("ln", "30");
        param.put("an", "5");
        // Uses the same parameters as getVideoInfo. Only the path, the tag and the wrapping
        // callback class differ.
        NewsHttpUtils
                .get(loadValue(UrlConstants.getApiBaseUrl() + "videorelatedlist"))
                .setUrlParams(new HttpParams(param))
                .tag("videorelatedlist")
                .build()
                .execute(new VideoRelatedListCallback(this, callback));
    }
}
