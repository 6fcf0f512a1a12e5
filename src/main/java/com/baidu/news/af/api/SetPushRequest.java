package com.baidu.news.af.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.baidu.news.NewsApplication;
import com.baidu.news.net.BaseRequest;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.UrlConstants;

/**
 * Registers this device (its cuid) for push (setpush); the answer carries the status in errno.
 */
public class SetPushRequest extends BaseRequest {

    public SetPushRequest(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, listener, errorListener);
        url = UrlConstants.getApiBaseUrl() + "setpush";
        addParam("cuid", AppUtils.getCuid(NewsApplication.getContext()));
    }
}
