/*
 * Uploads one action record right away. It builds a JSON body from the logger's head and a
 * one-element log array, posts it as a form field to the instant-log endpoint, and reports the
 * outcome to the logger. If the logger accepts the reply, the task removes itself from the
 * logger's shared task list under that list's lock and shuts the logger down once the list is
 * empty. Any other reply, and any exception, goes to the logger's retryTask. The record is built
 * once and cached, so a second run of the same task resends the same time stamp and counter.
 */
package com.baidu.news.log;

import com.baidu.net.HttpParamsHelper;
import com.baidu.news.ServerConfig;
import com.baidu.common.Logger;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

class InstantLogTask implements Runnable {
    final UserActionLogger logger;
    private String action = null;
    /**
     * Captured when the task is constructed, not when it runs, so a retried upload keeps the
     * original time in milliseconds.
     */
    private String time = "" + System.currentTimeMillis();
    private JSONObject data = null;
    private int logType = 1;
    private JSONObject record = null;

    private DefaultHttpClient client = new DefaultHttpClient();

    protected InstantLogTask(UserActionLogger logger, int type, String action,
            JSONObject data) {
        this.logger = logger;
        this.logType = type;
        this.action = action;
        this.data = data;
    }

    /**
     * Reads a counter from the logger's settings, stores it plus one, commits, and returns the
     * value read. With no stored value the first record gets 1 and the settings then hold 2. Only
     * getRecord calls this, and only while the record is still null.
     */
    private String nextCount() {
        long count = logger.mSettings.getLong("count_task", 1L);
        logger.mSettings.putLong("count_task", count + 1);
        logger.mSettings.commit();

        return "" + count;
    }

    /**
     * Built lazily on first call. A JSON error during a put is swallowed, and whatever was filled
     * in before it is still cached and sent.
     */
    public JSONObject getRecord() {
        if (record == null) {
            record = new JSONObject();
            try {
                record.put("tm", time);
                record.put("act", action);
                record.put("data", data);
                record.put("count_task", nextCount());
            } catch (Exception e) {
            }
        }
        return record;
    }

    public String getUrl() {
        return ServerConfig.clogUrl + "instantlog?from=news_smart";
    }

    public void run() {
        JSONObject log = new JSONObject();
        try {
            log.put("head", logger.mHead);

            JSONArray as = new JSONArray();
            as.put(getRecord());

            log.put("log", as);

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            // The whole payload travels as a single form field named v, URL-encoded as UTF-8.
            params.add(new BasicNameValuePair("v", log.toString()));

            HttpPost post = new HttpPost(getUrl());

            post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
            post.setHeader("User-Agent", "bdnews_android_phone");

            HttpParams httpParams = new BasicHttpParams();
            HttpParamsHelper.configure(logger.mContext, httpParams);
            // 12 * 1000 ms gives a 12-second limit both for connecting and for waiting on data.
            HttpConnectionParams.setConnectionTimeout(httpParams, 12 * 1000);
            HttpConnectionParams.setSoTimeout(httpParams, 12 * 1000);
            client = new DefaultHttpClient(httpParams);
            // Up to 2 automatic retries, even for a request already sent, before an IOException
            // reaches the catch below.
            client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
                    2, true));

            HttpResponse response = client.execute(post);
            String content = EntityUtils.toString(response.getEntity());

            Logger.debug("Log1", "Detail log result = " + content + " mAction:"
                    + action + " url:" + post.getURI());

            if (logger.isUploadSuccess(content)) {
                logger.onLogUploaded(content);

                // Removal and the size check run under the list's lock, so no other code
                // synchronized on that list can change it between the two.
                synchronized (logger.mTasks) {
                    logger.mTasks.remove(this);
                    if (logger.mTasks.size() == 0) {
                        logger.shutDown();
                    }
                }
            } else {
                // The server's reply text becomes the message of the exception handed to the retry
                // path.
                logger.retryTask(this, new Exception(content));
            }
        } catch (Exception e) {
            logger.retryTask(this, e);
        }
    }

}
