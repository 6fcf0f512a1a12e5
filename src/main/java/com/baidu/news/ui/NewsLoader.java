/*
 * Builds requests for the signed-in user's live list and live deletion, and turns the JSON replies
 * into handler messages. load and delete each start from userParams, add their own fields and hand
 * request an Answer. request posts to the API base URL plus the endpoint name, checks errno, and
 * only on 0 passes the data object to the Answer; any other outcome ends as MSG_FAILED. The only
 * state kept between calls is the time stamp of the last first page.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.exception.JsonDataErrorException;
import com.baidu.news.exception.LoadFailedException;
import com.baidu.news.exception.ServerException;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.BaiduAccount;
import com.baidu.news.model.LiveVideoInfo;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * MyLiveListActivity's loader: the signed-in user's lives from the news server (mylivelist), a page
 * at a time, newest first, each after the live id it is given ("" for the first page). The answer
 * goes to the screen's handler: MSG_LOADED with the news (arg1 1 for a first page, arg2 1 when
 * more follow), or MSG_FAILED with why (LoadFailedException when nobody is signed in,
 * ServerException for the server's error number, JsonDataErrorException for an unreadable answer,
 * else the request's own failure). delete asks the server to drop one of the user's lives
 * (mylivedelete) and answers MSG_DELETED with its news id.
 */
class NewsLoader {
    static final int MSG_LOADED = 1;
    static final int MSG_FAILED = 2;
    static final int MSG_DELETED = 3;
    /**
     * Sent as "rn", the number of lives asked for per page.
     */
    static final int PAGE_SIZE = 20;
    /**
     * An errno of 3 is reported with the same LoadFailedException as having no account at all, so
     * the screen handles both cases alike.
     */
    private static final int ERRNO_NOT_SIGNED_IN = 3;

    private final Handler handler;
    /**
     * Written from the request callback and read through getLastUpdateTime; volatile so a reader
     * on another thread sees the latest stamp.
     */
    private volatile String lastUpdateTime = "";

    NewsLoader(Context context, Handler handler) {
        this.handler = handler;
    }

    ThemeMode getThemeMode() {
        return ReaderSettingsProvider.getInstance().getViewMode();
    }

    /** When the first page was last loaded, epoch ms as text ("" before that). */
    String getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * A null lastLiveId is sent as "" and also counts as a first page, because TextUtils.isEmpty
     * is true for both null and "".
     */
    void load(final String lastLiveId) {
        Map<String, String> params = userParams();
        if (params == null) {
            handler.obtainMessage(MSG_FAILED, new LoadFailedException()).sendToTarget();
            return;
        }
        params.put("last_id", lastLiveId == null ? "" : lastLiveId);
        params.put("rn", String.valueOf(PAGE_SIZE));
        request("mylivelist", params, new Answer() {
            @Override
            void onData(JSONObject data) throws JSONException {
                JSONArray items = data.getJSONArray("news");
                ArrayList<News> lives = new ArrayList<News>();
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    News news = new News(item);
                    // getJSONObject throws when an item has no "live" object, so one such item
                    // fails the whole page as JsonDataErrorException and no partial list is sent.
                    news.liveInfo = parseLive(item.getJSONObject("live"));
                    lives.add(news);
                }
                boolean first = TextUtils.isEmpty(lastLiveId);
                if (first) {
                    // Only a first page renews the stamp; later pages leave the time of the last
                    // refresh in place.
                    lastUpdateTime = String.valueOf(System.currentTimeMillis());
                }
                // A missing "hasmore" reads as false, so arg2 is 0 and the screen treats the list
                // as complete.
                handler.obtainMessage(MSG_LOADED, first ? 1 : 0, data.optBoolean("hasmore") ? 1 : 0, lives)
                        .sendToTarget();
            }
        });
    }

    void delete(final News news) {
        Map<String, String> params = userParams();
        if (params == null) {
            handler.obtainMessage(MSG_FAILED, new LoadFailedException()).sendToTarget();
            return;
        }
        // news.liveInfo must be set, as it is on every item that load delivers.
        params.put("id", news.liveInfo.id);
        request("mylivedelete", params, new Answer() {
            @Override
            void onData(JSONObject data) {
                // The reply data is not read; the message carries only the deleted item's newsId.
                handler.obtainMessage(MSG_DELETED, news.newsId).sendToTarget();
            }
        });
    }

    /**
     * Returns a new map on each call so callers can add their own keys; null means no account is
     * signed in.
     */
    private static Map<String, String> userParams() {
        BaiduAccount account = AccountHelper.getInstance().getCurrentAccount();
        if (account == null) {
            return null;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("bduss", account.bduss);
        return params;
    }

    static LiveVideoInfo parseLive(JSONObject live) throws JSONException {
        LiveVideoInfo info = new LiveVideoInfo();
        // The id is required (getString throws without it); the other fields fall back to ""
        // through optString.
        info.id = live.getString("id");
        info.status = live.optString("status");
        info.liveUrl = live.optString("live_url");
        JSONArray urls = live.optJSONArray("video_urls");
        // A missing "video_urls" gives an empty array, never null, so callers can loop over it
        // without a check.
        info.videoUrls = new String[urls == null ? 0 : urls.length()];
        for (int i = 0; i < info.videoUrls.length; i++) {
            info.videoUrls[i] = urls.getString(i);
        }
        info.location = live.optString("location");
        info.latitude = live.optString("latitude");
        info.longitude = live.optString("longitude");
        return info;
    }

    private void request(String name, Map<String, String> params, final Answer answer) {
        NewsHttpUtils.post(UrlConstants.getApiBaseUrl() + name).setPostParams(params)
                .tag(name).build().execute(new HttpCallback() {
                    @Override
                    public void onResponseSuccess(int tag, NewsResponse response) {
                        Exception failure;
                        try {
                            JSONObject reply = new JSONObject(response.getContent());
                            // A reply without "errno" reads as -1 and is reported as
                            // ServerException(-1).
                            int errno = reply.optInt("errno", -1);
                            if (errno == 0) {
                                answer.onData(reply.getJSONObject("data"));
                                return;
                            }
                            failure = errno == ERRNO_NOT_SIGNED_IN ? new LoadFailedException() : new ServerException(errno);
                        } catch (JSONException e) {
                            failure = new JsonDataErrorException();
                        } catch (RuntimeException e) {
                            failure = new JsonDataErrorException();
                        }
                        handler.obtainMessage(MSG_FAILED, failure).sendToTarget();
                    }

                    @Override
                    public void onResponseError(int tag, Throwable t) {
                        // The transport's own Throwable goes to the screen unchanged.
                        handler.obtainMessage(MSG_FAILED, t).sendToTarget();
                    }
                });
    }

    /**
     * Called only when errno is 0; a JSONException it throws becomes JsonDataErrorException in
     * request.
     */
    private abstract static class Answer {
        abstract void onData(JSONObject data) throws JSONException;
    }
}
