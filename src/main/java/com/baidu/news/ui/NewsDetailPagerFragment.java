/*
 * Builds a detail pager's news list from a list and an index passed in the fragment arguments, and
 * falls back to loadDefaultNews when they are missing or unusable. With the feed enabled, the
 * pages continue from the opened item inside the shared source's filtered cache when it is found
 * there; otherwise the incoming list is used. Without the feed, only the opened item is shown. On
 * each page change, an item without content requests recommend data, and reaching the last three
 * pages loads 20 more items from the source's cursor, guarded by loadingMore.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.baidu.news.baijia.NewsListListener;
import com.baidu.news.baijia.NewsListSource;
import com.baidu.news.baijia.NewsListSourceHolder;
import com.baidu.news.detail.DetailBaseController;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailPagerFragment extends DetailBaseController {

    private NewsListSource newsDataManager;
    private String channelName;
    private NewsListListener newsListListener = new NewsLoadCallback2(this);
    private NewsDetailCallback newsDetailCallback = new NewsDetailCallback3(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Both the list and the index are required; without either, the default news is loaded.
        if (args != null && args.containsKey("news_list") && args.containsKey("index_in_list")) {
            newsDataManager = NewsListSourceHolder.getInstance();
            NavigateItem navigateItem = args.getParcelable("key_navi_item");
            if (navigateItem != null) {
                channelName = navigateItem.name;
            }

            int newsIndex = args.getInt("index_in_list");
            ArrayList<News> incomingList = args.getParcelableArrayList("news_list");
            if (incomingList == null) {
                loadDefaultNews();
                return;
            }
            List<News> tempNewsList = new ArrayList<News>();

            if (isFeedEnabled()) {

                int newsCount = incomingList.size();

                News incomingNews = null;
                // 规避一下不是从列表页过来的新闻
                if (newsCount > 0 && newsIndex >= 0 && newsIndex < newsCount) {
                    incomingNews = incomingList.get(newsIndex);
                }

                ArrayList<News> cachedNews = new ArrayList<News>();
                newsDataManager.getCachedNews(cachedNews);
                List<News> filteredNews = filterNewsList(cachedNews);
                // Pages run from the opened item to the end of the filtered cache; for example, 10
                // filtered items with the opened one at index 4 give pages for items 4 to 9.
                if (filteredNews.size() > 0 && filteredNews.contains(incomingNews)) {
                    // Create detail page list from incoming list and cached
                    // news when found incoming news in list
                    int currentIndex = filteredNews.indexOf(incomingNews);
                    int listSize = filteredNews.size();
                    tempNewsList.addAll(filteredNews.subList(currentIndex, listSize));
                } else {
                    // Create detail page news list from incoming list if not
                    // found in memory list
                    tempNewsList.addAll(incomingList);
                }
            } else {
                // Without the feed only the opened item is shown; an index outside the list loads
                // the default news.
                if (newsIndex < 0 || newsIndex >= incomingList.size()) {
                    loadDefaultNews();
                    return;
                }
                tempNewsList.add(incomingList.get(newsIndex));
            }

            // Copy news list
            newsList = new ArrayList<News>(tempNewsList.size());
            // The loop reads the items as Parcelable, so each one is cast back to News.
            for (Parcelable parcelable : tempNewsList) {
                newsList.add((News) parcelable);
            }

            // Paged loading on a page change only runs while the shared source reports more items.
            autoRefresh = newsDataManager.hasMore();
            togglePlayback();
        } else {
            loadDefaultNews();
        }

    }

    @Override
    protected String getChannelName() {
        return channelName;
    }

    @Override
    protected int getItemCount() {
        return itemCount;
    }


    @Override
    protected void onPageSelected(int position) {
        News currentNews = getNewsAt(position);
        // Recommend data is requested for a page without content, unless a detail load is already
        // running.
        if (currentNews != null && !currentNews.hasContent() && !isDetailLoading()) {
            loadCommentData(currentNews);
        }
        if (isFeedEnabled() && autoRefresh && !loadingMore
                && onSwitchToNews(position)) {
            registerReceivers();
        }
    }

    @Override
    protected void loadMoreIfNeeded() {
        if (!isFeedEnabled()) {
            return;
        }
        if (!autoRefresh || loadingMore) {
            return;
        }

        registerReceivers();
    }

    /**
     * An empty cursor requests nothing and leaves loadingMore false. After a request is sent,
     * loadingMore keeps later page changes from sending another.
     */
    private void registerReceivers() {
        String endCursor = newsDataManager.getCursor();
        if (TextUtils.isEmpty(endCursor)) {
            return;
        }
        newsDataManager.loadNewsList(newsListListener, false, endCursor, 20);
        loadingMore = true;
    }

    private boolean onSwitchToNews(int position) {
        // With 10 items, positions 7, 8 and 9 qualify; a one-item list never does.
        return newsList.size() > 1 && position >= newsList.size() - 3;
    }

    private void loadCommentData(News aNews) {

        detailRepository.requestRecommendByKey("baijia_channel", newsDetailCallback, aNews);
    }

    @Override
    protected News getNewsAt(int position) {
        // Any position outside the list gives null instead of throwing.
        if (position > -1 && position < newsList.size()) {
            return newsList.get(position);
        }
        return null;
    }

    @Override
    protected ArrayList<News> getNewsList() {
        return newsList;
    }


    @Override
    protected void loadDefaultNews() {
        super.loadDefaultNews();
    }

    @Override
    protected News findNewsById(String newsId) {
        // Null or empty ids give null; otherwise the first item with a matching newsId is
        // returned, or null if none matches.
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
    protected int getPageType() {
        return 11;
    }

}
