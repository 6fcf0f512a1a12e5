/*
 * Drives the follow-home list: it sends "attentionnews" requests, parses each reply into an
 * AttentionLoadResult and posts it to the owner's Handler, while newsList holds the news currently
 * shown. The loading flag guards page loads: loadLocal, refresh and loadNext set it, but no reply
 * clears it, so the owner is expected to call setLoading(false) or reset once it handles a
 * message; until then loadNext returns false. minTime and refreshTime are supplied by the owner
 * and sent with the requests.
 */
package com.baidu.news.attention.controller;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.attention.data.AttentionLoadResult;
import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.attention.ui.AttentionNewsFragment;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.Banner;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;
import com.baidu.news.util.UrlConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads the follow home ("attentionnews": the followed items and their news, newest first) and
 * hands each result to the handler: what 1 the cached list, 2 a refresh (AttentionLoadResult,
 * arg1 1 for a pull refresh), 3 a failed refresh, 4 a next page (the news, arg1 1 when more
 * follow), 5 a failed next page. Holds the list shown.
 */
public class AttentionController {
    private final Context context;
    private final Handler handler;
    /**
     * The same list instance is returned by getNewsList and changed in place by addNews, so
     * callers holding it see every change.
     */
    private final ArrayList<News> newsList = new ArrayList<News>();
    /**
     * Set by every load; cleared only through setLoading(false) or reset.
     */
    private boolean loading;
    /**
     * Paging cursor sent as min_time by loadNext only; refresh sends none.
     */
    private String minTime;
    /**
     * Sent with every request as refresh_time; 0 until setRefreshTime is called.
     */
    private long refreshTime;

    public AttentionController(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public ArrayList<News> getNewsList() {
        return newsList;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public ThemeMode getViewMode() {
        return ReaderSettingsProvider.getInstance().getViewMode();
    }

    public void setMinTime(String minTime) {
        this.minTime = minTime;
    }

    public void setRefreshTime(long refreshTime) {
        this.refreshTime = refreshTime;
    }

    /** Reads the list kept from the last load (what 1). */
    public void loadLocal() {
        loading = true;
        TopicManager topicManager = TopicManagerHolder.getInstance();
        ArrayList<News> cached = new ArrayList<News>();
        // Only the news read back from the topic reach the handler; the banner list passed in is
        // discarded.
        topicManager.getNewsInTopic(topicManager.getOrCreateTopic(AttentionNewsFragment.TOPIC_NAME),
                new ArrayList<Banner>(), cached);
        handler.sendMessage(handler.obtainMessage(1, cached));
    }

    public void refresh(String pid, final boolean fromPullRefresh) {
        loading = true;
        // refresh does not check the loading flag, so it is sent even while a next page is
        // pending.
        request(pid, null, new Result() {
            @Override
            void onResult(AttentionLoadResult result) {
                // arg1 is 1 for a pull refresh and 0 otherwise; arg2 is always 0.
                handler.sendMessage(handler.obtainMessage(2, fromPullRefresh ? 1 : 0, 0, result));
            }

            @Override
            void onFail() {
                handler.sendMessage(handler.obtainMessage(3));
            }
        });
    }

    /** Asks for the news after pid; false while another load runs. */
    public boolean loadNext(String pid) {
        // The flag is the only guard against overlapping page loads; on refusal nothing is sent.
        if (loading) {
            return false;
        }
        loading = true;
        request(pid, minTime, new Result() {
            @Override
            void onResult(AttentionLoadResult result) {
                // Only the news and the has-more flag reach the handler for a further page; the
                // result's attentions and top news are dropped.
                handler.sendMessage(handler.obtainMessage(4, result.canLoadNext ? 1 : 0, 0,
                        result.newsList));
            }

            @Override
            void onFail() {
                handler.sendMessage(handler.obtainMessage(5));
            }
        });
        return true;
    }

    /** Fresh news keep the read mark of the same news already shown. */
    public void updateNews(ArrayList<News> list, ArrayList<News> topList) {
        // Both lists are checked and a null one is skipped. E.g. if shown news "n1" is read, a
        // fresh "n1" is marked read; a fresh item already read is never unmarked.
        for (ArrayList<News> fresh : new ArrayList[]{list, topList}) {
            for (int i = 0; fresh != null && i < fresh.size(); i++) {
                for (News shown : newsList) {
                    if (TextUtils.equals(shown.newsId, fresh.get(i).newsId) && shown.hasRead) {
                        fresh.get(i).hasRead = true;
                    }
                }
            }
        }
    }

    /** clear: the list becomes these news; else they are appended. */
    public void addNews(ArrayList<News> list, boolean clear) {
        // With clear and a null list the shown list ends up empty.
        if (clear) {
            newsList.clear();
        }
        if (list != null) {
            newsList.addAll(list);
        }
    }

    /** Drops the request on its way; its answer no longer reaches the list. */
    public void reset() {
        // Cancels by the "attention" tag that request sets, so it covers refresh and next-page
        // requests alike, and clears the flag so loadNext can run again.
        NewsHttpUtils.cancel("attention");
        loading = false;
    }

    public void onNewsClick(int position, String newsId, int newsType) {
        // The label joins id, type and row, e.g. id "n7", type 2 at position 0 gives "n7_2_0".
        StatHelper2.onEvent(context, "ATTENTION_NEWS_CLICK", newsId + "_" + newsType + "_" + position);
    }

    /**
     * Lets refresh and loadNext share request while each posts its own message codes.
     */
    private abstract static class Result {
        abstract void onResult(AttentionLoadResult result);

        abstract void onFail();
    }

    private void request(String pid, String time, final Result result) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pid", pid);
        // min_time is sent only when a time is given: null for refresh, minTime for loadNext,
        // which is itself null until setMinTime.
        if (time != null) {
            params.put("min_time", time);
        }
        params.put("refresh_time", String.valueOf(refreshTime));
        NewsHttpUtils.post(UrlConstants.getApiBaseUrl() + "attentionnews")
                .setPostParams(new HttpParams(params))
                .tag("attention")
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onResponseSuccess(int statusCode, NewsResponse response) {
                        AttentionLoadResult loaded = new AttentionLoadResult();
                        try {
                            JSONObject obj = new JSONObject(response.getContent());
                            // A nonzero or missing errno ends in onFail, the same call as a
                            // network or parse failure, so the owner cannot tell these apart.
                            if (obj.optInt("errno", -1) != 0) {
                                result.onFail();
                                return;
                            }
                            JSONObject data = obj.getJSONObject("data");
                            loaded.attentions = new ArrayList<AttentionBean>();
                            // Absent "attentions" leaves an empty list rather than null.
                            JSONArray forums = data.optJSONArray("attentions");
                            for (int i = 0; forums != null && i < forums.length(); i++) {
                                loaded.attentions.add(new AttentionBean(forums.getJSONObject(i)));
                            }
                            loaded.newsList = parseNews(data.optJSONArray("news"));
                            loaded.topNewsList = parseNews(data.optJSONArray("top_news"));
                            // Only a has_more of exactly 1 allows further pages; absent or any
                            // other value means none.
                            loaded.canLoadNext = data.optInt("has_more") == 1;
                        } catch (Exception e) {
                            result.onFail();
                            return;
                        }
                        // Called outside the try, so an exception thrown while the result is
                        // handled is not turned into an onFail.
                        result.onResult(loaded);
                    }

                    @Override
                    public void onResponseError(int statusCode, Throwable error) {
                        result.onFail();
                    }
                });
    }

    private static ArrayList<News> parseNews(JSONArray array) throws Exception {
        ArrayList<News> list = new ArrayList<News>();
        // A null array yields an empty list, so absent "news" or "top_news" never leave a null
        // field.
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(new News(array.getJSONObject(i)));
        }
        return list;
    }
}
