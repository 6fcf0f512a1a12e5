/*
 * ParamCouple<String> variant that can be filled from an Android ContentValues by turning every
 * value into its string form.
 */
package com.baidu.news.gracehttp.internal;

import android.content.ContentValues;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.HashMap;
import java.util.Map;

/**
 * 当ParamCouple<String>不够使用时，可以用HttpParams来使用，目前只是为了put ContentValues扩展。<br>
 *
 */
public class HttpParams extends ParamCouple<String> {

    /**
     * Stores the given map itself, replacing the HashMap that the superclass constructor created.
     */
    public HttpParams(Map<String, String> map) {
        mMap = map;
    }

    public HttpParams(ContentValues contentValues) {
        mMap = new HashMap<>(8);
        try {
            // A null value becomes the text "null" via String.valueOf. Any exception, including
            // one from a null contentValues, is rethrown as HttpException.
            for (String key : contentValues.keySet()) {
                mMap.put(key, String.valueOf(contentValues.get(key)));
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            throw new HttpException("post 参数格式问题");
        }
    }
}
