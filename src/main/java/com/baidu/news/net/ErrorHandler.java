/*
 * Failure callback: onErrorResponse forwards to onError, whose default implementation logs the
 * failure through notifyFailure together with the request's url and params.
 */
package com.baidu.news.net;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.news.stats.StatsHelper;

/**
 * 请求失败（网络错误、非2xx响应）回调的基类。默认把失败记录到统计，子类覆盖onError或
 * onErrorResponse通知自己的调用方。
 */
public abstract class ErrorHandler implements Response.ErrorListener {

    /**
     * Set through setRequest before the request runs. While it is null, notifyFailure logs
     * nothing.
     */
    protected BaseRequest request;

    public void setRequest(BaseRequest request) {
        this.request = request;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        onError(error);
    }

    public void onError(VolleyError error) {
        notifyFailure(error);
    }

    protected void notifyFailure(Exception error) {
        if (request != null) {
            StatsHelper.logFailure(request.getUrl(), request.getParams(), error);
        }
    }
}
