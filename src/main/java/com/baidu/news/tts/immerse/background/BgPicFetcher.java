/*
 * Issues the GET request for a news item's background picture and hands the reply to a
 * BgPicHttpCallback, which reports to the given BgPicCallback. The fetch method returns at once,
 * and the result arrives later through the callback.
 */
package com.baidu.news.tts.immerse.background;

import android.content.Context;

import com.baidu.news.api.ApiBase;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.request.RequestParams;
import com.baidu.news.tts.immerse.response.BgPicRequest;
import com.baidu.news.util.UrlConstants;

public class BgPicFetcher extends ApiBase {
    private static final String TAG = "e";
    protected Context context = null;

    public BgPicFetcher(Context context) {
        this.context = context;
    }

    public void fetch(String nid, BgPicCallback callback) {
        BgPicRequest req = new BgPicRequest(nid);
        String url = UrlConstants.getApiBaseUrl() + "newsbackgroundpic";
        HttpCallback httpCallback = createCallback(req, callback);
        // The news id travels in the URL query built by BgPicRequest, not in a request body.
        NewsHttpUtils.get(loadValue(url))
                .setUrlParams(new HttpParams(req.getQuery()))
                .tag("newsbackgroundpic")
                .build()
                .execute(httpCallback);
    }

    private HttpCallback createCallback(RequestParams req, BgPicCallback callback) {
        return new BgPicHttpCallback(this, callback);
    }
}
