/*
 * Shows a single news item, passed as the "news" parcelable argument, inside the shared detail
 * screen. Every index lookup returns that item, the count is fixed at 1, and switching pages or
 * running out of news does nothing. The fragment closes in onCreate when the argument is absent or
 * null.
 */
package com.baidu.news.ui;

import android.os.Bundle;

import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

public class CoverNewsDetailFragment extends NewsDetailFragment {
    
    private static final String TAG = CoverNewsDetailFragment.class.getSimpleName();
    
    private News news = null;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("news")) {
            news = (News) arguments.getParcelable("news");
            if (news == null) {
                // 收到空新闻详情直接返回上级界面
                close();
            }
        } else {
            // 没有浮层新闻，不显示
            close();
        }
    }
    
    @Override
    protected String getTopicName() {
        return "封面新闻";
    }
    
    @Override
    protected int getColumnId() {
        return 9;
    }
    
    @Override
    protected int getNewsCount() {
        return 1;
    }
    
    @Override
    protected void switchNewsAt(int index) {
    }
    
    @Override
    protected void onNoNewsToPlay() {
        // 浮层没有下一组新闻
    }
    
    @Override
    protected News getNewsAt(int index) {
        // The index is ignored, so page 0 and page 5 both get the same item.
        return news;
    }
    
    @Override
    protected ArrayList<News> getNewsList() {
        // Builds a fresh one-element list on each call, so changes to it by callers leave the news
        // field untouched.
        ArrayList<News> listNews = new ArrayList<News>();
        listNews.add(news);
        
        return listNews;
    }
    
    @Override
    protected News findNewsById(String nid) {
        // Returns the item only when its newsId equals nid. An empty nid, or no stored item, gives
        // null.
        if (AppUtils.isEmpty(nid)) {
            return null;
        }
        
        if (news != null && news.newsId.equals(nid)) {
            return news;
        }
        
        return null;
    }
    
}
