/*
 * Queries the udatagetdata endpoint for a category and turns the reply into a DynamicDown
 * describing one downloadable file. requestFiles returns an Observable that does nothing until
 * subscribed. On each subscription, FilesOnSubscribe runs the POST, FilesResponseSubscriber passes
 * the NewsResponse on, and FilesResultMapper calls parseDynamicDown to produce the emitted value.
 * Unsubscribing calls cleanup through UnsubscribeAction.
 */
package com.baidu.news.dynamicso.download;

import com.baidu.common.LogUtil;
import com.baidu.common.TextUtils2;
import com.baidu.news.NewsApplication;
import com.baidu.news.dynamicso.DynamicDown;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpBuilder;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.request.BodyParams;
import com.baidu.news.util.UrlBuilder;
import com.baidu.news.util.UrlConstants;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonSyntaxException;

import rx.Observable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicFilesRequest<R> extends BodyParams {

    private String category;

    public DynamicFilesRequest(String category) {
        addQuery("cate", category);
        this.category = category;
    }

    /**
     * The builder is prepared once here, but it is built and executed anew for each subscription;
     * the emitted item is a DynamicDown or null, typed as R through the raw mapper.
     */
    public Observable<R> requestFiles() {
        HttpBuilder builder = NewsHttpUtils.post(getRequestUrl()).setUrlParams(new HttpParams(getQuery()))
                .tag(getRequestTag());
        return Observable.create(new FilesOnSubscribe(this, builder)).map(new FilesResultMapper(this));
    }

    public String buildUrl(String originUrl) {
        final String url = UrlBuilder.getInstance(NewsApplication.getInstance()).build(originUrl);
        LogUtil.logLong("DynamicFilesRequest", "response url: " + url + " , params==" + getQuery());
        return url;
    }

    private String getRequestUrl() {
        return buildUrl(UrlConstants.getApiBaseUrl() + getRequestTag());
    }

    /**
     * Returns null when the response is null, errno is non-zero, data is absent or empty, or the
     * JSON cannot be parsed. Only the first array element is read. Missing string fields become
     * empty strings, fileSign defaults to "0", and the fileSize text ("0" when absent) is
     * converted by TextUtils2.parseLongOrZero. The element's raw JSON is also kept in the
     * DynamicDown.
     */
    DynamicDown parseDynamicDown(NewsResponse response) {
        try {
            if (response != null) {
                JSONObject obj = new JSONObject(response.getContent());
                LogUtil.logLong("DynamicFilesRequest", "response content: " + response.getContent());
                JSONArray array = obj.optJSONArray("data");
                int errno = obj.optInt("errno", 0);
                if (array != null && array.length() > 0 && errno == 0) {
                    JSONObject oo = (JSONObject) array.get(0);
                    String ver = oo.optString("ver");
                    String url = oo.optString("fileUrl");
                    String expire = oo.optString("expire");
                    String md5 = oo.optString("fileMd5");
                    String sign = oo.optString("fileSign", "0");
                    long size = TextUtils2.parseLongOrZero(oo.optString("fileSize", "0"));
                    DynamicDown down = new DynamicDown(ver, url, expire, md5, sign, size, oo.toString());
                    return down;
                }
            }
        } catch (JsonSyntaxException | JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return null;
    }

    /**
     * Used both as the path suffix after the API base URL and as the request tag.
     */
    private String getRequestTag() {
        return "udatagetdata";
    }

    public void cleanup() {
        // no-op
    }
}
