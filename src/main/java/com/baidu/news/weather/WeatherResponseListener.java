/*
 * Checks a weather JSON reply, caches the raw text under the city id and name, and posts the
 * parsed result to a handler. A reply is accepted only if it is non-empty, parses as JSON, has
 * errno absent or 0, and holds a data object with a non-empty weather array. Any failed check
 * throws a NewsException that the outer catch sends as message -1. On success the handler gets
 * message 0 with Weather.getData().
 */
package com.baidu.news.weather;

import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Response;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.storage.CacheStore;
import com.baidu.news.exception.NewsException;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 天气请求响应监听器
 */
class WeatherResponseListener implements Response.Listener<String> {
    private final String cityName;

    private final String cityId;

    private final Handler handler;

    /**
     * @param cityId 城市ID
     * @param city 城市名称
     * @param handler 结果处理handler
     */
    WeatherResponseListener(String cityId, String city, Handler handler) {
        super();
        this.cityId = cityId;
        this.cityName = city;
        this.handler = handler;
    }

    @Override
    public void onResponse(String response) {

        try {
            // Every throw below lands in the outer catch, which turns it into message -1.
            if (TextUtils.isEmpty(response)) {
                throw new NewsException(R.string.json_data_error);
            }
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(response);
            } catch (Exception e) {
                e.printStackTrace();
                throw new NewsException(R.string.json_data_error);
            }
            // A missing errno counts as success; only a present, non-zero value is reported as a
            // server exception.
            if (jsonObject.has("errno")
                    && jsonObject.optInt("errno") != 0) {
                throw new NewsException(R.string.server_exception);
            }

            if (!jsonObject.has("data")) {
                throw new NewsException(R.string.json_data_error);
            }
            // If data exists but is not an object, dataJo is null and the next line throws
            // NullPointerException, which the outer catch also sends as -1.
            JSONObject dataJo = jsonObject.optJSONObject("data");
            JSONArray weatherArray = dataJo.optJSONArray("weather");
            if (weatherArray == null || weatherArray.length() == 0) {
                throw new NewsException(R.string.json_data_error);
            }

            // The raw response is cached before the Gson step, so the cache is written even if
            // that step fails.
            CacheStore
                    .getInstance(NewsApplication.getContext()).save(
                            cityId, cityName,
                            response);
            // 将天气详情转成天气类
            if (handler != null) {
                // A Gson failure is only printed, so the handler then receives neither 0 nor -1.
                try {
                    Gson g = new Gson();
                    Weather weather = g.fromJson(response,
                            Weather.class);
                    handler.sendMessage(
                            handler.obtainMessage(0, weather.getData()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (handler != null)
                handler.sendMessage(
                        handler.obtainMessage(-1, e));
        }
    }
}
