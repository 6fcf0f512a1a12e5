/*
 * Shows the one news item passed as the news argument. The count is 1, the list holds only that
 * item, and lookups match only its id. Switching pages or running out of news does nothing. The
 * topic name is fixed and the column id is 9.
 */
package com.baidu.news.ui;

import android.os.Bundle;

import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

public class NewsDetailFragment extends NewsDetailFragment2 {

    private final static String TAG = "ci";

    private News news = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // A null news closes the page; without the argument the subclass reads its own arguments.
        if (args != null && args.containsKey("news")) {
            news = args.getParcelable("news");

            if (news == null) {
                close();
            }
        }
    }

    @Override
    protected int getNewsCount() {
        // getNewsAt ignores its index, so every index yields the same item.
        return 1;
    }

    @Override
    protected News getNewsAt(int newsIndex) {
        return news;
    }

    @Override
    protected void onNoNewsToPlay() {
    }

    @Override
    protected void switchNewsAt(int index) {
    }

    @Override
    protected ArrayList<News> getNewsList() {
        // A new list is built on each call. It holds null when no news argument was given.
        ArrayList<News> list = new ArrayList<News>();
        list.add(news);
        return list;
    }

    @Override
    protected News findNewsById(String newsId) {
        if (AppUtils.isEmpty(newsId)) {
            return null;
        }
        // The item is returned only when its newsId matches. An id that AppUtils.isEmpty rejects
        // returns null before this point.
        if (news != null && news.newsId.equals(newsId)) {
            return news;
        }
        return null;
    }

    @Override
    protected String getTopicName() {
        return "封面新闻";
    }

    @Override
    protected int getColumnId() {
        return 9;
    }

}
