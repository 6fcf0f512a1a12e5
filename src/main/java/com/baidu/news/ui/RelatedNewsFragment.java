/*
 * Shows a single related news item identified by the "nid" argument and fetches it through
 * TopicManager when its page is switched to. Without a usable id, onCreate calls playCurrentList
 * and leaves news null, so switchNewsAt does nothing. The fetch result goes through
 * RelatedNewsCallback to RelatedMessageHandler, which rebuilds the pager on success.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.os.Handler;

import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.topic.RecommendCallback;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

public class RelatedNewsFragment extends NewsDetailFragment2 {
    private static final String TAG = "jf";

    private TopicManager newsStore = null;

    /**
     * Starts as a News holding only the id; RelatedNewsCallback replaces it with the fetched item.
     */
    News news = null;

    Handler resultHandler = new RelatedMessageHandler(this);

    private String relatedIndex;

    private RecommendCallback listener = new RelatedNewsCallback(this);

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsStore = TopicManagerHolder.getInstance();
        Bundle args = getArguments();
        if (args != null && args.containsKey("nid")) {
            String newsId = args.getString("nid");
            // Read before the id check, so it is set even when the id turns out empty.
            relatedIndex = args.getString("related_index");
            if (AppUtils.isEmpty(newsId)) {
                playCurrentList();
                return;
            }
            news = new News(newsId);
        } else {
            playCurrentList();
            return;
        }
    }

    @Override
    protected String getTopicName() {
        return NewsApplication.getContext().getString(R.string.news_class_related_topic);
    }

    @Override
    protected int getNewsCount() {
        return 1;
    }

    protected void switchNewsAt(int index) {
        // The index is ignored; the fetch is skipped when handleStarted() returns true.
        if (news != null && !handleStarted()) {
            newsStore.fetchRecommendation(news.newsId, listener);
        }
    }

    @Override
    protected News getNewsAt(int index) {
        return news;
    }

    /**
     * Always a one-item list, and that item is null when news was never set.
     */
    protected ArrayList<News> getNewsList() {
        ArrayList<News> list = new ArrayList<News>();
        list.add(news);
        return list;
    }

    @Override
    protected News findNewsById(String newsId) {
        if (news != null && !AppUtils.isEmpty(newsId) && news.newsId.equals(newsId)) {
            return news;
        }
        return null;
    }

    @Override
    protected void onNoNewsToPlay() {
    }

    @Override
    protected int getColumnId() {
        // Column id 2 identifies this fragment in stats; NewsPagerFragment uses 1.
        return 2;
    }
}
