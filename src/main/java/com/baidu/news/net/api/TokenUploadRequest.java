package com.baidu.news.net.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.baidu.news.NewsApplication;
import com.baidu.news.net.BaseRequest;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.UrlConstants;

/**
 * Sends a push token with this device's cuid (uploadtoken); the answer is the news the token
 * stands for.
 */
public class TokenUploadRequest extends BaseRequest {

    public TokenUploadRequest(String token, Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(Request.Method.POST, listener, errorListener);
        url = UrlConstants.getApiBaseUrl() + "uploadtoken";
        addParam("token", token);
        addParam("cuid", AppUtils.getCuid(NewsApplication.getContext()));
    }
}
