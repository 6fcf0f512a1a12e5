/*
 * Sends the newsman verification requests to the news API. requestAuthInfo (a GET) and submitAuth
 * (a POST) share InfoCallback, which reads the reply's data object into a NewsmanAuthInfo and
 * posts it as MSG_AUTH_INFO. requestAuthCode posts only the phone number.
 */
package com.baidu.news.ui;

import android.os.Handler;

import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.util.UrlConstants;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 新闻人认证的接口：取当前认证信息、给手机发验证码、提交认证。取信息和提交的结果都以消息111
 * （obj为NewsmanAuthInfo）交给handler；请求都带"newsmanprofile"标记，页面关闭时一并取消。
 */
public class NewsmanAuthApi {

    public static final int MSG_AUTH_INFO = 111;

    /**
     * Every request here carries this tag.
     */
    private static final String TAG = "newsmanprofile";

    private final Handler handler;

    public NewsmanAuthApi(Handler handler) {
        this.handler = handler;
    }

    /** 认证信息：姓名、手机、现居地和工作单位，以及认证状态码（见NewsmanAuthFragment） */
    public static class NewsmanAuthInfo {
        public String name;
        public String phone;
        public String address;
        public String state;
    }

    public void requestAuthInfo() {
        NewsHttpUtils.get(UrlConstants.getApiBaseUrl() + "newsmanauthinfo").tag(TAG).build()
                .execute(new InfoCallback());
    }

    public void requestAuthCode(String phone) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("phone", phone);
        NewsHttpUtils.post(UrlConstants.getApiBaseUrl() + "newsmanauthcode").setPostParams(new HttpParams(params))
                .tag(TAG).build().execute(new HttpCallback() {
            @Override
            public void onResponseSuccess(int code, NewsResponse rsp) {
            }

            @Override
            public void onResponseError(int code, Throwable error) {
            }
        });
    }

    public void submitAuth(String name, String phone, String address, String code) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("name", name);
        params.put("phone", phone);
        params.put("address", address);
        params.put("code", code);
        // The four form fields go as POST parameters; the reply is read the same way as the info
        // request, so a successful submit refreshes the form with the server's current state.
        NewsHttpUtils.post(UrlConstants.getApiBaseUrl() + "newsmanauthsubmit").setPostParams(new HttpParams(params))
                .tag(TAG).build().execute(new InfoCallback());
    }

    private class InfoCallback extends HttpCallback {
        @Override
        public void onResponseSuccess(int code, NewsResponse rsp) {
            try {
                JSONObject o = new JSONObject(rsp.getContent());
                // A non-zero or missing errno sends nothing, so the screen gets no message for a
                // rejected request.
                if (o.optInt("errno", -1) != 0) {
                    return;
                }
                // getJSONObject throws when "data" is missing, and the catch below swallows it;
                // each field falls back to "" through optString.
                JSONObject data = o.getJSONObject("data");
                NewsmanAuthInfo info = new NewsmanAuthInfo();
                info.name = data.optString("name");
                info.phone = data.optString("phone");
                info.address = data.optString("address");
                info.state = data.optString("state");
                handler.obtainMessage(MSG_AUTH_INFO, info).sendToTarget();
            } catch (Exception e) {
                // an unreadable answer leaves the form as it is
            }
        }

        /**
         * Transport failures also send nothing to the handler.
         */
        @Override
        public void onResponseError(int code, Throwable error) {
        }
    }
}
