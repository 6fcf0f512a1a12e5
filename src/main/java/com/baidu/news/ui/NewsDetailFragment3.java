/*
 * Detail pager screen for a list of news items built from fragment arguments; it extends
 * NewsDetailFragment2 with list storage, content fetching and paging. onCreate gets the
 * SubscribeManager and a RecommendLoader, then init fills newsList or closes the screen. On each
 * page switch, items near the current one that lack content are fetched through RecommendLoader.
 * ReadStatusCallback then swaps the fetched items into newsList and sends message 19 to
 * newsHandler. Near the end of the list, more items are requested through
 * SubscribeManager.loadMoreNews with loadMoreCallback. newsList, sessionId and journalId are
 * shared with NewsDetailHandler and ReadStatusCallback, which read and change them directly.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.news.model.News;
import com.baidu.news.subscribe.RecommendCallback;
import com.baidu.news.subscribe.RecommendLoader;
import com.baidu.news.subscribe.SubscribeManager;
import com.baidu.news.subscribe.SubscribeManagerProvider;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailFragment3 extends NewsDetailFragment2 {
    /**
     * Read from current_news_count, which is 0 when absent, and passed unchanged to loadMoreNews.
     */
    private int totalNewsCount;
    SubscribeManager subscribeManager = null;
    private RecommendLoader newsRequester = null;
    ArrayList<News> newsList = new ArrayList<News>();
    String sessionId = null;
    String journalId = null;
    /**
     * Read from has_nextpage, defaulting to true. While it is false, no more items are requested.
     */
    boolean hasNextPage = true;
    Handler newsHandler = new NewsDetailHandler(this);
    private RecommendCallback readStatusCallback = new ReadStatusCallback(this);
    private com.baidu.news.subscribe.NewsListCallback loadMoreCallback = new NewsListCallback(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        subscribeManager = SubscribeManagerProvider.getInstance();
        newsRequester = new RecommendLoader();
        init();
    }

    /**
     * All four keys (news_list, sid, jid, index_in_list) are required. Without them newsList stays
     * empty and the screen closes.
     */
    private void init() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("news_list")
                    && bundle.containsKey("sid")
                    && bundle.containsKey("jid")
                    && bundle.containsKey("index_in_list")) {

                sessionId = bundle.getString("sid");
                journalId = bundle.getString("jid");
                hasNextPage = bundle.getBoolean("has_nextpage", true);
                totalNewsCount = bundle.getInt("current_news_count");

                int newsIndex = bundle.getInt("index_in_list");
                ArrayList<News> parcelables = bundle.getParcelableArrayList("news_list");
                List<News> target = new ArrayList<News>();

                // In feed mode, newsList holds the cached items for nids_list, with the chosen
                // item put first if it is not already among them. Otherwise it holds only the
                // chosen item. index_in_list must be a valid index into news_list.
                if (isFeedEnabled()) {
                    News news = parcelables.get(newsIndex);
                    ArrayList<String> ids = bundle.getStringArrayList("nids_list");
                    ArrayList<News> cached = subscribeManager.getCachedNews(ids);
                    target.addAll(cached);
                    if (target.size() <= 0 || !target.contains(news)) {
                        target.add(0, news);
                    }
                } else {
                    target.add(parcelables.get(newsIndex));
                }

                newsList = new ArrayList<News>(target.size());
                newsList.addAll(target);

                // Without both sid and jid the screen closes, as nothing more can be fetched.
                if (AppUtils.isEmpty(sessionId) || AppUtils.isEmpty(journalId)) {
                    close();
                }
                // Execution returns here even after close(), so newsList keeps what was built.
                return;
            }
        }

        close();
    }

    @Override
    protected int getNewsCount() {
        return newsList.size();
    }

    @Override
    protected void switchNewsAt(int index) {
        // Out-of-range indexes are ignored, so getNewsAt below never returns null here.
        if (index >= 0 && index < newsList.size()) {
            News news = getNewsAt(index);
            subscribeManager.refreshNewsStates(news.newsId, sessionId, journalId);
            openCommentActivity(index);
            // Load-more runs when a list of two or more items is switched to one of its last
            // three, such as index 7 of 10. lastTipShown then holds the result of loadMoreNews.
            // After a true result, neither this method nor onNoNewsToPlay requests again while the
            // flag stays set.
            if (isFeedEnabled() && hasNextPage && !lastTipShown && onSwitchToNews(index)) {
                lastTipShown = registerReceivers();
            }
        }
    }

    @Override
    protected void onNoNewsToPlay() {
        if (isFeedEnabled() && hasNextPage && !lastTipShown) {
            lastTipShown = registerReceivers();
        }
    }

    private boolean registerReceivers() {
        return subscribeManager.loadMoreNews(sessionId, journalId, totalNewsCount, loadMoreCallback);
    }

    private boolean onSwitchToNews(int index) {
        return newsList.size() > 1 && index >= newsList.size() - 3;
    }

    private void openCommentActivity(int index) {
        // The window runs from one before to two after currentNewsIndex, clamped to the list:
        // currentNewsIndex 0 in 5 items gives 0..2. An empty list gives 0..-1 and returns.
        int i = Math.max(0, currentNewsIndex - 1);
        int j = Math.min(currentNewsIndex + 2, newsList.size() - 1);
        if (i > j) {
            return;
        }
        ArrayList<String> ids = new ArrayList<String>();
        // On 2G only the item at index is checked, instead of the whole window around
        // currentNewsIndex.
        if (AppUtils.isTwoG()) {
            News news = getNewsAt(index);
            if (!news.hasContent()) {
                ids.add(news.newsId);
            }
        } else {
            for (int k = i; k <= j; k++) {
                News news = newsList.get(k);
                if (!news.hasContent()) {
                    ids.add(news.newsId);
                }
            }
        }

        // A fetch is made only when some item lacks content and isLoadingUrl() is false.
        if (ids.size() > 0 && !isLoadingUrl()) {
            newsRequester.fetchRecommendNews(sessionId, journalId, ids, readStatusCallback);
        }
    }

    @Override
    protected News getNewsAt(int index) {
        // Returns null outside 0..size-1.
        if (index > -1 && index < newsList.size()) {
            return newsList.get(index);
        }
        return null;
    }

    @Override
    protected ArrayList<News> getNewsList() {
        return newsList;
    }

    @Override
    protected News findNewsById(String newsId) {
        // Null or empty ids give null. Otherwise a linear scan returns the first item with an
        // equal newsId, or null if none matches.
        if (AppUtils.isEmpty(newsId)) {
            return null;
        }
        for (News news : newsList) {
            if (newsId.equals(news.newsId)) {
                return news;
            }
        }
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (newsRequester != null) {
            // Cancels the requests started by openCommentActivity when the view is destroyed.
            newsRequester.cancelAll();
        }
    }

    @Override
    protected String getTopicName() {
        return "";
    }

    @Override
    protected int getColumnId() {
        return 11;
    }
}
