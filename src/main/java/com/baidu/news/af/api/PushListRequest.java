package com.baidu.news.af.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.baidu.net.UrlUtil;
import com.baidu.news.net.BaseRequest;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One page of the push list (getpushlist), with the query that PageParams builds: page size, the
 * time to page from ("0" for the latest) and the Wi-Fi flag.
 */
public class PushListRequest extends BaseRequest {

    public PushListRequest(int count, String timestamp, int refreshType, boolean connectWifi,
            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, listener, errorListener);
        List<NameValuePair> parameters = new ArrayList<NameValuePair>();
        for (Map.Entry<String, String> entry : new PageParams(count, timestamp, refreshType, connectWifi)
                .getQuery().entrySet()) {
            parameters.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
        }
        url = UrlConstants.getApiBaseUrl() + "getpushlist?" + UrlUtil.buildQuery(parameters);
    }
}
