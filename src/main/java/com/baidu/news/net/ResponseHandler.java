/*
 * Base class for success callbacks. It holds the request so that its subclasses' failure reports
 * can include the url and params.
 */
package com.baidu.news.net;

import com.android.volley.Response;
import com.baidu.news.stats.StatsHelper;

/**
 * 请求成功回调的基类。解析失败或服务端返回错误码时，子类调用notifyFailure记录到统计。
 */
public abstract class ResponseHandler implements Response.Listener<String> {

    /**
     * Must be set through setRequest for either notifyFailure overload to log; while it is null,
     * both do nothing.
     */
    protected BaseRequest request;

    public void setRequest(BaseRequest request) {
        this.request = request;
    }

    /**
     * 响应解析失败
     */
    protected void notifyFailure(Throwable error) {
        if (request != null) {
            // A parse failure is logged as an error with the throwable, which is kept apart from
            // the errno case below.
            StatsHelper.logError(request.getUrl(), request.getParams(), error);
        }
    }

    /**
     * 服务端返回了非0的错误码
     */
    protected void notifyFailure(int errno) {
        if (request != null) {
            StatsHelper.logEvent(request.getUrl(), request.getParams(), errno);
        }
    }
}
