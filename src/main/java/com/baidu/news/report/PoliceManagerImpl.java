/*
 * Sends content reports to the "record" endpoint under the API base URL as a POST form with two
 * fields: "type", the report kind, and "data", a JSON string. Each report method fills its own
 * JSON fields, adds account and device fields through appendCommonParams, and hands the map to
 * postReport. postReport wraps the caller's callback in PoliceCallback, so only a zero server
 * errorCode reaches success.
 */
package com.baidu.news.report;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.api.ApiBase;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.model.BaiduAccount;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.UrlConstants;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PoliceManagerImpl  extends ApiBase
            implements PoliceReporter  {
    private static final String TAG = "PoliceManagerImpl";
    /**
     * 举报操作
     */
    @Override
    public void reportWithComment(String nid, String comment, String content,
            HttpCallback callback) {
        // Despite its name, this map is sent as the POST parameters, not as HTTP headers. Comment
        // reports use type 1.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("type", String.valueOf(1));
        JSONObject object = new JSONObject();
        try {
            // putOpt skips null values, so a null nid or comment id leaves that key out of the
            // JSON instead of failing.
            object.putOpt("nid", nid);
            object.putOpt("comment_id", comment);
            object.putOpt("content", content);
            appendCommonParams(object);
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        LogUtil.logLong(TAG, "report2PoliceWithComment() object.toString()");
        headers.put("data", object.toString());
        postReport(headers, callback);
    }

    /**
     * 举报操作
     */
    @Override
    public void reportWithShare(String nid, String mark, String shareUrl,
            String sharePath, HttpCallback callback) {
        Map<String, String> headers = new HashMap<String, String>();
        // Share reports use type 2. Every other kind goes through reportWithOther with a type
        // chosen by the caller.
        headers.put("type", String.valueOf(2));
        JSONObject object = new JSONObject();
        try {
            object.putOpt("nid", nid);
            object.putOpt("mark", mark);
            object.putOpt("share_url", shareUrl);
            object.putOpt("share_path", sharePath);
            appendCommonParams(object);
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        LogUtil.logLong(TAG, "report2PoliceWithShare() object.toString()");
        headers.put("data", object.toString());
        postReport(headers, callback);
    }

    @Override
    public void reportWithOther(int reportType, String nid, String tag,
            String mark, String sort, HttpCallback callback) {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("type", String.valueOf(reportType));
        JSONObject object = new JSONObject();
        try {
            object.putOpt("nid", nid);
            object.putOpt("mark", mark);
            object.putOpt("sort", sort);
            object.putOpt("tag", tag);
            appendCommonParams(object);
        } catch (JSONException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }

        LogUtil.logLong(TAG, "report2PoliceWithOther() object.toString()");
        headers.put("data", object.toString());
        postReport(headers, callback);
    }

    /**
     * Adds the fields shared by every report. bduss is added when an account with a non-empty
     * bduss exists. MAC, IMEI, LONGITUDE and LATITUDE are each added only when the value read is
     * non-empty. OS_TYPE "Android" is always added. Longitude and latitude are read from stored
     * preferences.
     */
    public void appendCommonParams(JSONObject object) throws JSONException {
        // A null object is left alone; the three report methods each pass a new one.
        if (object == null) {
            return;
        }
        Context context = NewsApplication.getContext();
        BaiduAccount account = AccountHelper.getInstance().getCurrentAccount();
        if (account != null && !TextUtils.isEmpty(account.bduss)) {
            object.putOpt("bduss", account.bduss);
        }
        String address2 = AppUtils.getMacAddress(context);
        if (!TextUtils.isEmpty(address2)) {
            object.putOpt("MAC", address2);
        }
        String imei = AppUtils.getImei(context);
        if (!TextUtils.isEmpty(imei)) {
            object.putOpt("IMEI", imei);
        }
        String longitude = AppUtils.getPreferenceString(context, "longitude");
        if (!TextUtils.isEmpty(longitude)) {
            object.putOpt("LONGITUDE", longitude);
        }
        String latitude = AppUtils.getPreferenceString(context, "latitude");
        if (!TextUtils.isEmpty(latitude)) {
            object.putOpt("LATITUDE", latitude);
        }
        object.putOpt("OS_TYPE", "Android");
    }

    private void postReport(Map<String, String> headers, HttpCallback callback) {
        // The URL is the API base URL plus "record", passed through ApiBase.loadValue before use.
        String url = loadValue(UrlConstants.getApiBaseUrl() + "record");
        // The outcome reaches the caller only through PoliceCallback, which forwards it to
        // callback when that is not null.
        NewsHttpUtils.post(url)
                .setPostParams(new HttpParams(headers))
                .tag("record")
                .build()
                .execute(new PoliceCallback(this, callback));
    }
}
