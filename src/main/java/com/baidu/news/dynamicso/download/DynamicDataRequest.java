/*
 * Posts the cate query to the udatagetdata endpoint and hands the reply to DataResponseHandler,
 * which calls the supplied DataCallback.
 */
package com.baidu.news.dynamicso.download;

import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.request.BodyParams;
import com.baidu.news.util.UrlBuilder;
import com.baidu.news.util.UrlConstants;

public class DynamicDataRequest extends BodyParams {

    public DynamicDataRequest(String cateId) {
        addQuery("cate", cateId);
    }

    public void requestData(final DataCallback callback) {
        // The query map becomes URL parameters, and the request is tagged with the same
        // udatagetdata string used in the path.
        NewsHttpUtils.post(getRequestUrl()).setUrlParams(new HttpParams(getQuery())).tag(getRequestTag()).build()
                .execute(new DataResponseHandler(this, callback));
    }

    /**
     * Expands the raw URL through UrlBuilder and logs it together with the current query.
     */
    public String buildUrl(String originUrl) {
        final String url = UrlBuilder.getInstance(NewsApplication.getInstance()).build(originUrl);
        LogUtil.logLong("DynamicDataRequest", "response url: " + url + " , params==" + getQuery());
        return url;
    }

    private String getRequestUrl() {
        return buildUrl(UrlConstants.getApiBaseUrl() + getRequestTag());
    }

    private String getRequestTag() {
        return "udatagetdata";
    }

    /**
     * Receives either the first data element as JSON text or the error that prevented it.
     */
    public interface DataCallback {
        void onSuccess(String data);

        void onError(Throwable e);
    }
}
