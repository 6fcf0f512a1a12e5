/*
 * Shows a single news article, named by the "nid" argument, inside the shared news-detail
 * fragment. Each list and lookup hook returns that one News, so the inherited pager sees a
 * one-item list. Loading goes through detailLoader with DetailLoadListener. Results come back
 * through DetailHandler, which rebuilds the pager or closes on error.
 */
package com.baidu.news.game.crossword;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.news.R;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.model.News;
import com.baidu.news.ui.NewsDetailFragment2;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

public class CrosswordDetailFragment extends NewsDetailFragment2 {
    private String newsId;

    News news;

    protected Handler detailHandler = new DetailHandler(this);

    private NewsDetailCallback listener = new DetailLoadListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // A missing or empty nid closes the fragment before news is set, leaving news null so
        // switchNewsAt loads nothing.
        if (bundle == null || !bundle.containsKey("nid")) {
            close();
            return;
        }
        String id = bundle.getString("nid");
        if (AppUtils.isEmpty(id)) {
            close();
            return;
        }
        newsId = id;

        news = new News(id);
    }

    @Override
    protected int getInitialLoadCount() {
        return 0;
    }

    @Override
    protected int getNewsCount() {
        return 1;
    }

    @Override
    protected String getTopicName() {
        return appContext.getString(R.string.news_crossword_topic);
    }

    @Override
    protected void onNoNewsToPlay() {
    }

    @Override
    protected void switchNewsAt(int newAt) {
        if (news != null) {
            // Nothing is requested while a page URL is still loading or when onCreate closed
            // early.
            if (!isLoadingUrl()) {
                loadCommentData(news);
            }
        }
    }

    private void loadCommentData(News news) {
        // The empty first argument is passed to the loader as is; results go to
        // DetailLoadListener.
        detailLoader.loadDetail("", listener, news);
    }

    @Override
    protected void close() {
        super.close();
    }

    @Override
    protected News getNewsAt(int index) {
        return news;
    }

    @Override
    protected int getColumnId() {
        return 28;
    }

    @Override
    protected ArrayList<News> getNewsList() {
        ArrayList<News> newsList = new ArrayList<News>();
        // A new list is built on each call; it holds null when onCreate closed early.
        newsList.add(news);
        return newsList;
    }

    @Override
    protected News findNewsById(String nid) {
        // The id is ignored, since this fragment only ever holds one article.
        return news;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels any pending request under the "recommendinfo" tag once the view is gone.
        NewsHttpUtils.cancel("recommendinfo");
    }
}
