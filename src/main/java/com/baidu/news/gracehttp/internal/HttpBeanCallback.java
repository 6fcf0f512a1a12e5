/*
 * Turns a NewsResponse body into a typed result before handing it to the typed onResponseSuccess.
 * It uses the raw string when T is String, otherwise a supplied Parse, otherwise Gson. Parse
 * failures are printed and reported through onResponseError with CODE_ERROR instead of being
 * thrown.
 */
package com.baidu.news.gracehttp.internal;

import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.surface.Parse;
import com.baidu.news.gracehttp.internal.surface.Parseback;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;

/**
 * String转Bean回调类<br>
 * 建议文件下载进度回调继承{@link HttpDownloadCallback}<br>
 * <p>建议数据回调继承{@link HttpBeanCallback}<br>
 */
public abstract class HttpBeanCallback<T> extends HttpCallback implements Parseback<T> {
    private Gson mGson = new Gson();
    private Parse<T> mParse;

    public HttpBeanCallback(Parse<T> parse) {
        this();
        mParse = parse;
    }

    public HttpBeanCallback() {
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        String resultString = response.getContent();
        // T is read from the direct superclass's type argument, so a subclass must extend
        // HttpBeanCallback<Concrete> directly. For example, class UserCb extends
        // HttpBeanCallback<User> yields User.class. A parameterized argument such as List<User>
        // fails the Class cast.
        Type genType = getClass().getGenericSuperclass();
        Type[] types = ((ParameterizedType) genType).getActualTypeArguments();
        Class<T> clazz = (Class<T>) types[0];
        if (clazz == String.class) {
            onResponseSuccess(statusCode, (T) resultString);
            return;
        }
        // A supplied parser takes precedence over Gson, but not over the String shortcut above.
        if (mParse != null) {
            try {
                onResponseSuccess(statusCode, mParse.parse(response));
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
                onResponseError(NewsHttpUtils.CODE_ERROR, e);
            }
            return;
        }

        try {
            T object = mGson.fromJson(resultString, clazz);
            onResponseSuccess(statusCode, object);
        } catch (JsonSyntaxException e) {
            ThrowableExtension.printStackTrace(e);
            onResponseError(NewsHttpUtils.CODE_ERROR, e);
        }
    }
}
