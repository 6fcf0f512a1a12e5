/*
 * Base class for the app's Volley string requests. Volley's own url is given as null: getUrl
 * returns the url field that a subclass sets in its constructor, and getParams returns the POST
 * body map that addParam fills. Response bytes are decoded with the charset named in the response
 * headers, or UTF-8 when none is named, and the text is handed to the listener on delivery.
 */
package com.baidu.news.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * Volley请求基类：子类在构造时设置url并用addParam添加post参数，响应以字符串交给listener。
 * 结果不走Volley的缓存。
 */
public abstract class BaseRequest extends Request<String> {

    protected String url;

    private final Map<String, String> params = new HashMap<String, String>();

    private final Response.Listener<String> listener;

    public BaseRequest(int method, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Volley receives a null url here, and the getUrl override below supplies the address
        // instead. A subclass must therefore set url before the request is queued.
        super(method, null, errorListener);
        this.listener = listener;
        setShouldCache(false);
    }

    protected void addParam(String key, String value) {
        // Null values are skipped, so a missing value leaves its key out of the body instead of
        // sending null.
        if (value != null) {
            params.put(key, value);
        }
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String content;
        try {
            content = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // When the named charset is unsupported, decoding falls back to the platform default
            // charset.
            content = new String(response.data);
        }
        return Response.success(content, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
