package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.af.api.NewsJsonUtil;
import com.baidu.news.attention.search.SearchManager;
import com.baidu.news.attention.search.SearchRequesterProvider;
import com.baidu.news.exception.JsonDataErrorException;
import com.baidu.news.exception.ServerException;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.News;
import com.baidu.news.model.SuggestResult;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.UrlConstants;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The data of the search page: the search history (kept by the news search's SearchManager, so
 * both search pages share it), the suggestions for the typed text and the hot news. Answers reach
 * the page's handler: 1 suggestions (a SuggestResult), 5 hot news (an ArrayList of News), 6 a
 * failure (the error).
 */
class SearchDataManager {

    /** The hot news last received in this run, shown at once when the page opens again. */
    private static ArrayList<News> cachedHotNews = new ArrayList<News>();

    private final Context context;
    private final Handler handler;
    private final SearchManager history;

    SearchDataManager(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        this.history = new SearchManager(context, null);
    }

    /** The past queries, oldest first. */
    ArrayList<String> getHistory() {
        return history.loadHistory();
    }

    void addHistory(String query) {
        history.addHistory(query);
    }

    void removeHistory(String query) {
        history.removeHistory(query);
    }

    void clearHistory() {
        history.clearHistory();
    }

    ThemeMode getViewMode() {
        return ReaderSettingsProvider.getInstance().getViewMode();
    }

    ArrayList<News> getCachedHotNews() {
        return new ArrayList<News>(cachedHotNews);
    }

    void requestSuggestions(String query) {
        SuggestAnswer answer = new SuggestAnswer();
        answer.result.query = query;
        SearchRequesterProvider.getRequester().requestSug(query, answer);
    }

    void requestHotSearch() {
        NewsHttpUtils.get(UrlConstants.getApiBaseUrl() + "hotnews").tag("tag_search").build()
                .execute(new HttpCallback() {
                    @Override
                    public void onResponseSuccess(int rspCode, NewsResponse response) {
                        try {
                            JSONObject root = new JSONObject(response.getContent());
                            if (root.optInt("errno") != 0) {
                                send(6, new ServerException(root.optInt("errno")));
                                return;
                            }
                            ArrayList<News> list = NewsJsonUtil.parseNewsList(root.optJSONObject("data"));
                            cachedHotNews = list;
                            send(5, new ArrayList<News>(list));
                        } catch (Exception e) {
                            send(6, new JsonDataErrorException());
                        }
                    }

                    @Override
                    public void onResponseError(int rspCode, Throwable e) {
                        send(6, e);
                    }
                });
    }

    void logHotNewsClick(int position, String newsId, int newsType, String url, String source, String extra) {
        StatHelper2.onEvent(context, "search_hot_click", newsId, source);
    }

    void recordWebSearch(String query) {
        StatHelper2.onEvent(context, "search_web", query);
    }

    private void send(int what, Object obj) {
        handler.sendMessage(handler.obtainMessage(what, obj));
    }

    /** The suggestions of one query; the page drops those of a query it no longer shows. */
    private class SuggestAnswer extends com.baidu.news.search.SearchManager.Answer {
        final SuggestResult result = new SuggestResult();

        @Override
        public void onSugResult(ArrayList<String> keywords) {
            result.words = keywords;
            send(1, result);
        }

        @Override
        public void onSugError(Throwable error) {
            send(6, error);
        }
    }
}
