/*
 * Builds the list of pushed news that the detail pager shows, from the "news_list" and
 * "index_in_list" arguments. In feed mode onCreate keeps the tail of the list from the given
 * index; otherwise it keeps only the item at that index. Null and invalid items are dropped into
 * validNewsList, which every count, index and lookup override then reads. Paging starts no loading
 * here, and missing arguments close the page.
 */
package com.baidu.news.ui;

import android.os.Bundle;

import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PushMessageNewsDetailFragment extends NewsDetailFragment {
    @SuppressWarnings("unused")
    private static final String TAG = PushMessageNewsDetailFragment.class.getSimpleName();
    /**
     * Filled only in onCreate, so it stays empty until then; its indexes are the pager's indexes.
     */
    private ArrayList<News> validNewsList = new ArrayList<News>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1. get the original list and the position.
        Bundle argument = getArguments();
        // Both keys must be present; if either is missing the page closes instead.
        if (argument != null && argument.containsKey("news_list")
                && argument.containsKey("index_in_list")) {
            int index = argument.getInt("index_in_list");

            ArrayList<News> sourceList = argument.getParcelableArrayList("news_list");

            List<News> needProceedNewsList;

            // Example: with 5 items and index 2, feed mode keeps items 2, 3 and 4, while non-feed
            // mode keeps only item 2.
            if (isFeedEnabled()) {
                needProceedNewsList = sourceList.subList(index, sourceList.size());
            } else {
                needProceedNewsList = new ArrayList<News>();
                needProceedNewsList.add(sourceList.get(index));
            }

            // Sized for every candidate, but fetchDetail filters them, so the final size can be
            // smaller.
            validNewsList = new ArrayList<News>(needProceedNewsList.size());

            // add each news
            for (News news : needProceedNewsList) {
                fetchDetail(news);
            }

        } else { // close the current page if any original data is missing
            close();
        }
    }

    // keep only the valid news
    private void fetchDetail(News news) {
        // Dropping null and invalid items means a pager index can differ from the same item's
        // index in the source list.
        if (news != null && news.isValid()) {
            validNewsList.add(news);
        }
    }

    @Override
    protected String getTopicName() {
        return appContext.getString(R.string.news_class_push_topic);
    }

    @Override
    protected int getColumnId() {
        return 4;
    }

    @Override
    protected int getNewsCount() {
        return validNewsList.size();
    }

    @Override
    protected void switchNewsAt(int currentIndex) {
        // do nothing
    }

    @Override
    protected void onNoNewsToPlay() {
        // do nothing
    }

    @Override
    protected News getNewsAt(int index) {
        // Out-of-range indexes such as -1 or the list size give null instead of throwing.
        return (index > -1 && index < validNewsList.size()) ? validNewsList.get(index) : null;
    }

    @Override
    protected ArrayList<News> getNewsList() {
        return validNewsList;
    }

    @Override
    protected News findNewsById(String nid) {
        // An empty id returns null without scanning; otherwise the first item whose newsId matches
        // is returned.
        if (AppUtils.isEmpty(nid)) {
            return null;
        }

        for (News news : validNewsList) {
            if (nid.equals(news.newsId)) {
                return news;
            }
        }

        return null;
    }
}
