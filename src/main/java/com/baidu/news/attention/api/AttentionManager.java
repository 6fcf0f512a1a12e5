/*
 * Fetches one page of a followed item's home page over HTTP and posts the outcome to the caller's
 * Handler, so results arrive on that handler's thread. loadHomeData and loadMoreData both go
 * through load and differ only in the page number and the pair of message codes, so the receiver
 * tells a first load from a further page by msg.what alone. Nothing is kept between calls, and
 * reportClick only records a statistics event.
 */
package com.baidu.news.attention.api;

import android.content.Context;
import android.os.Handler;

import com.baidu.news.ad.StatHelper2;
import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.attention.model.AttentionHomeBean;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.News;
import com.baidu.news.util.UrlConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads a followed item's home page ("attentionhome": the item and one page of its news) and hands
 * each result to the handler: what 1/3 (first page / more) with the AttentionHomeBean, arg1 the
 * has-more flag and arg2 the next page; what 2/4 with the Throwable on failure.
 */
public class AttentionManager {
    /**
     * The codes come in success/failure pairs, one pair per kind of load; the handler that
     * receives them must switch on these same values.
     */
    private static final int MSG_LOAD_SUCCESS = 1;
    private static final int MSG_LOAD_ERROR = 2;
    private static final int MSG_LOAD_MORE_SUCCESS = 3;
    private static final int MSG_LOAD_MORE_FAIL = 4;

    private final Context context;
    private final Handler handler;

    public AttentionManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void loadHomeData(String forumType, String forumId) {
        // A first load always asks for page 1 (pn 1), whatever page was shown before.
        load(forumType, forumId, 1, MSG_LOAD_SUCCESS, MSG_LOAD_ERROR);
    }

    public void loadMoreData(String forumType, String forumId, int page) {
        load(forumType, forumId, page, MSG_LOAD_MORE_SUCCESS, MSG_LOAD_MORE_FAIL);
    }

    /** Counts an opened news of the home page under its list position. */
    public void reportClick(News news, int position) {
        // The event label joins id and row, e.g. news id "n7" at position 3 gives "n7_3".
        StatHelper2.onEvent(context, "ATTENTION_HOME_CLICK", news.newsId + "_" + position);
    }

    private void load(String forumType, String forumId, int page, final int okWhat,
                      final int failWhat) {
        Map<String, String> params = new HashMap<String, String>();
        // Null ids and kinds are sent as empty strings, so the parameter map never holds a null
        // value.
        params.put("forum_id", forumId == null ? "" : forumId);
        params.put("forum_type", forumType == null ? "" : forumType);
        params.put("pn", String.valueOf(page));
        NewsHttpUtils.post(UrlConstants.getApiBaseUrl() + "attentionhome")
                .setPostParams(new HttpParams(params))
                .tag("attentionhome")
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onResponseSuccess(int statusCode, NewsResponse response) {
                        try {
                            JSONObject obj = new JSONObject(response.getContent());
                            // A missing errno counts as -1, so only an explicit 0 passes; any
                            // other value is thrown so that the catch below reports it with
                            // failWhat, like a parse failure (message e.g. "errno 5").
                            if (obj.optInt("errno", -1) != 0) {
                                throw new IllegalStateException("errno " + obj.optInt("errno", -1));
                            }
                            JSONObject data = obj.getJSONObject("data");
                            ArrayList<News> list = new ArrayList<News>();
                            // optJSONArray gives null when "news" is absent or not an array; the
                            // loop guard then leaves an empty list instead of failing.
                            JSONArray news = data.optJSONArray("news");
                            for (int i = 0; news != null && i < news.length(); i++) {
                                list.add(new News(news.getJSONObject(i)));
                            }
                            // "forum" is required: getJSONObject throws when it is absent, and the
                            // page is reported as failed.
                            AttentionHomeBean bean = new AttentionHomeBean(
                                    new AttentionBean(data.getJSONObject("forum")), list);
                            // has_more and next_page default to 0 when absent, so such a reply
                            // reads as having no further page.
                            handler.sendMessage(handler.obtainMessage(okWhat,
                                    data.optInt("has_more"), data.optInt("next_page"), bean));
                        } catch (Exception e) {
                            // The Throwable from any step above, whether JSON, News or
                            // AttentionBean parsing, becomes msg.obj.
                            handler.sendMessage(handler.obtainMessage(failWhat, e));
                        }
                    }

                    @Override
                    public void onResponseError(int statusCode, Throwable error) {
                        // The status code is dropped; only the library's Throwable reaches the
                        // handler.
                        handler.sendMessage(handler.obtainMessage(failWhat, error));
                    }
                });
    }
}
