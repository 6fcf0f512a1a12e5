/*
 * Builds the weather query for one city. The constructor passes method code 0 and both listeners
 * to BaseRequest. It URL-encodes the city name and collects city, id and the device cuid as
 * name-value pairs. It then sets the inherited url field to the weather endpoint under
 * ServerConfig.BASE_URL, followed by the built query string.
 */
package com.baidu.news.weather;

import com.android.volley.Response;
import com.baidu.net.UrlUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.ServerConfig;
import com.baidu.news.net.BaseRequest;
import com.baidu.news.util.DisplayUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Weather请求
 */
public class WeatherRequest extends BaseRequest {

    /**
     * @param id 城市ID
     * @param city 城市名称
     * @param listener 响应监听器
     * @param errorListener 错误监听器
     */
    public WeatherRequest(String id, String city,
            Response.Listener<String> listener,
            Response.ErrorListener errorListener) {
        super(0, listener, errorListener);

        String encodeCity = null;
        try {
            // UTF-8 is requested explicitly; if that call throws, the single-argument encode with
            // the platform default charset is the fallback.
            encodeCity = URLEncoder.encode(city, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            encodeCity = URLEncoder.encode(city);
        }
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        parameters.add(new BasicNameValuePair("city", encodeCity));
        parameters.add(new BasicNameValuePair("id", id));
        // The cuid is read from the application singleton's context, so NewsApplication must
        // already be created when a request is built.
        parameters.add(new BasicNameValuePair("cuid",
                DisplayUtil.getCuid(NewsApplication
                        .getInstance().getApplicationContext())));
        // Pairs are passed to buildQuery in the order city, id, cuid.
        url = ServerConfig.BASE_URL + "weather?"
                + UrlUtil.buildQuery(parameters);
    }
}
