/*
 * Builds the query for a weather request in the order city, id, cuid, with the city name
 * URL-encoded and the device cuid taken from AppUtils.
 */
package com.baidu.news.weather;

import com.baidu.news.NewsApplication;
import com.baidu.news.request.BodyParams;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.net.URLEncoder;

public class WeatherRequestParams extends BodyParams {
    public WeatherRequestParams(String id, String location) {

        String urlEncodedLocationName = "";
        try {
            // If UTF-8 encoding throws, the one-argument encode retries with the platform's
            // default charset.
            urlEncodedLocationName = URLEncoder.encode(location, "utf-8");
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            urlEncodedLocationName = URLEncoder.encode(location);
        }

        addQuery("city", urlEncodedLocationName);
        addQuery("id", id);
        addQuery("cuid", AppUtils.getCuid(NewsApplication.getInstance().getApplicationContext()));
    }
}
