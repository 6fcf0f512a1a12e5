/*
 * Handles the HTTP reply to one weather request. It checks that the body is JSON, that errno is
 * absent or zero, and that data.weather is a non-empty array. It then caches the raw text under
 * the location and parses it into Weather with Gson. The handler gets what 0 with the WeatherList
 * on success, and what -1 with the exception on a validation or transport failure. A null handler
 * only skips the messages; a valid reply is still cached.
 */
package com.baidu.news.weather;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.errors.PayloadException;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.storage.CacheStore;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

final class WeatherCallback extends HttpCallback {

    /**
     * This id and name pair goes unchanged to CacheStore.save, so WeatherLoader.getTodayWeather
     * must load with the same pair to find the reply.
     */
    final String locationId;

    final String locationName;

    final Handler handler;

    WeatherCallback(final String locationId, final String locationName, final Handler handler) {
        this.locationId = locationId;
        this.locationName = locationName;
        this.handler = handler;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        try {
            String text = response.getContent();
            if (TextUtils.isEmpty(text)) {
                throw new PayloadException(R.string.json_data_error);
            }
            JSONObject error = null;
            try {
                error = new JSONObject(text);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                throw new PayloadException(R.string.json_data_error);
            }
            // A missing errno is accepted. Only a present non-zero value counts as a server error,
            // and optInt yields 0 when it cannot read a number.
            if (error.has("errno") && error.optInt("errno") != 0) {
                throw new PayloadException(R.string.server_exception);
            }
            if (!error.has("data")) {
                throw new PayloadException(R.string.json_data_error);
            }
            // If data is not an object, optJSONObject returns null and the next line throws, which
            // the outer catch reports as what -1.
            JSONObject data = error.optJSONObject("data");
            JSONArray arr = data.optJSONArray("weather");
            if (arr == null || arr.length() == 0) {
                throw new PayloadException(R.string.json_data_error);
            }
            Context context = NewsApplication.getContext();
            CacheStore cacheStore = CacheStore.getInstance(context);
            // The text is cached only after validation and before Gson parsing, so the cache can
            // hold a reply that later fails to map onto Weather.
            cacheStore.save(locationId, locationName, text);
            if (handler != null) {
                try {
                    Gson gson = new Gson();
                    Weather weather = gson.fromJson(text, new WeatherTypeToken(this).getType());
                    handler.sendMessage(handler.obtainMessage(0,
                            weather.getData()));
                } catch (Exception e) {
                    // A Gson failure is only logged here, and the handler gets no message for this
                    // reply.
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } catch (Exception e) {
            // Each PayloadException above and any runtime error end here as a what -1 message
            // carrying the exception.
            ThrowableExtension.printStackTrace(e);
            if (handler != null) {
                handler.sendMessage(handler.obtainMessage(-1, e));
            }
        }
    }

    /**
     * A transport failure sends what -1 with a PayloadException made without a message id; the
     * status code and the error are not forwarded.
     */
    @Override
    public void onResponseError(int statusCode, Throwable error) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(-1, new
                    PayloadException()));
        }
    }
}
