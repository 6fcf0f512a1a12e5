/*
 * Supplies the detail pager with push news passed in the arguments. From the list and start index
 * it keeps every item from that index on when the feed is enabled, or only the item at that index
 * otherwise. Null items and items with media are dropped, and the other overrides read from that
 * filtered list. Without both keys it calls playCurrentList instead.
 */
package com.baidu.news.ui;

import android.os.Bundle;

import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PushDetailListFragment extends NewsDetailFragment2 {
    private static final String TAG = "ig";
    private ArrayList<News> pushNews = new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle && bundle.containsKey("news_list") && bundle.containsKey("index_in_list")) {
            int indexInList = bundle.getInt("index_in_list");
            ArrayList<News> sourceList = bundle.getParcelableArrayList("news_list");
            List newsList;
            if (isFeedEnabled()) {
                // subList is a view from the start index to the end; for index 2 of 5 items it
                // holds items 2, 3 and 4.
                newsList = sourceList.subList(indexInList, sourceList.size());
            } else {
                newsList = new ArrayList();
                newsList.add(sourceList.get(indexInList));
            }
            // Replaces the initial empty list; the size only sets the capacity, since items are
            // added one at a time below.
            pushNews = new ArrayList(newsList.size());
            for (Object obj : newsList) {
                News news = (News) obj;
                loadCommentData(news);
            }
        } else {
            playCurrentList();
        }
    }

    private void loadCommentData(News news) {
        // Items with media are skipped, so getNewsCount can be smaller than the source count.
        if (news != null && !news.isAnyMedia()) {
            pushNews.add(news);
        }
    }

    @Override
    protected String getTopicName() {
        return appContext.getString(R.string.news_class_push_topic);
    }

    @Override
    protected int getNewsCount() {
        return pushNews.size();
    }

    @Override
    protected News getNewsAt(int i) {
        // Indexes out of range, including -1, return null instead of throwing.
        if (i > -1 && i < pushNews.size()) {
            return pushNews.get(i);
        }
        return null;
    }

    @Override
    protected void onNoNewsToPlay() {
    }

    @Override
    protected void switchNewsAt(int i) {

    }

    @Override
    protected int getColumnId() {
        return 4;
    }

    @Override
    protected ArrayList<News> getNewsList() {
        return pushNews;
    }

    @Override
    protected News findNewsById(String newsId) {
        // An empty id returns null; otherwise the first item with an equal id wins.
        if (AppUtils.isEmpty(newsId)) {
            return null;
        }
        for (final News news : pushNews) {
            if (newsId.equals(news.newsId)) {
                return news;
            }
        }
        return null;
    }
}
