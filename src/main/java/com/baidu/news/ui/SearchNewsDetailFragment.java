/*
 * Shows a swipeable series of search-result news details on top of NewsDetailFragment. onCreate
 * builds the series from the list passed in the arguments, and when the feed is enabled and the
 * page was not opened from a hotword, also from the search loader's cache. As each page comes into
 * view, onNewsShow fetches a missing article body through one of two loaders and asks for the next
 * search page when the user nears the end. Loader callbacks post message 8 (detail ready) or 9
 * (failure) to the handler. newsList, hasMore and totalCount are shared state that
 * updateTotalCount keeps in step after each change.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.search.NewsDetailLoader;
import com.baidu.news.search.SearchDataLoader;
import com.baidu.news.search.SearchLoaderFactory;
import com.baidu.news.search.NewsFetchCallback;
import com.baidu.news.search.SearchResultCallback;
import com.baidu.news.read.ReadStateManager;
import com.baidu.news.detail.DetailCallback;
import com.baidu.news.exception.ServerException;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.model.ListItem;
import com.baidu.news.model.News;
import com.baidu.news.model.PushBeans;
import com.baidu.news.model.SearchTopic;
import com.baidu.news.model.Sentiment;
import com.baidu.news.model.Topic;
import com.baidu.news.tts.TtsManager;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchNewsDetailFragment extends NewsDetailFragment {
    /**
     * Shared search loader from SearchLoaderFactory; it supplies the topic, the cached results and
     * the next pages.
     */
    private SearchDataLoader searchLoader = null;
    private NewsDetailLoader newsFetcher = null;
    private SearchTopic searchTopic = null;
    /**
     * Pages in display order, so a page position is an index into this list; replaced in onCreate
     * and appended to by SearchLoadCallback.
     */
    private ArrayList<News> newsList = new ArrayList<News>();
    private boolean hasMore = false;
    private boolean fromHotword = false;
    /**
     * Page count reported to the base class; it has one extra slot while more pages can load, e.g.
     * 10 items with hasMore gives 11.
     */
    private int totalCount = 0;
    private News currentNews;
    private SearchLoadCallback loadCallback = new SearchLoadCallback();
    /**
     * Read from "news_open_from"; the value 22 switches both the detail loader and the column
     * returned by getTopicColumn.
     */
    private int newsOpenFrom = 4;
    /**
     * Created without a looper, so it is bound to the looper of the thread that builds the
     * fragment, and the loader callbacks' messages are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8:
                    News newDetail = (News) msg.obj;
                    
                    // Copies the fetched content into the first entry with the same newsId and
                    // stores it back in the search loader.
                    for (News news: newsList) {
                        if (news.newsId.equals(newDetail.newsId)) {
                            news.content = newDetail.content;
                            searchLoader.updateNews(news);
                            break;
                        }
                    }
                    // Only a page currently holding this news is refreshed; a null holder skips
                    // the web view update.
                    PageHolder holder = getRefreshHolder(newDetail);
                    if (holder != null) {
                        setContentToWebView(holder.webView, newDetail);
                    }
                    prepareCache();
                    break;
              
                case 9:
                    //show error tip, then close the detail page.
                    if (msg.obj != null) {
                        if (msg.obj instanceof ServerException)  {
                            AppUtils.showMessage(NewsApplication.getContext().getString(R.string.server_exception));
                        } else {
                            AppUtils.showMessage(NewsApplication.getContext().getString(R.string.network_exception));
                        }
                    }
                    close();
                    break;
                    
                default:
                    break;
            }
        }
    };
    
    private NewsFetchCallback fetchCallback = new NewsFetchCallback() {
        
        @Override
        public void onSuccess(News currentNews, ArrayList<News> newsList) {
            // Only the first returned news is used; an empty list or one without detail is sent as
            // a plain Exception, so the network tip is shown.
            if (newsList.size() > 0) {
                News detail = newsList.get(0);
                if (detail.hasDetail()) {
                    ReadStateManager.getInstance().markRead(detail, true);
                    AppUtils.fillNewsExtras(detail);
                    AppUtils.loadNewsDetail(detail);
                    handler.sendMessage(handler.obtainMessage(8, detail));
                    requestGetCommentCount(detail.newsId, getNewsFrom());
                } else {
                    handler.sendMessage(handler.obtainMessage(9, new Exception("null")));
                }
            } else {
                handler.sendMessage(handler.obtainMessage(9, new Exception("null")));
            }
        }
        
        @Override
        public void onFailure(News currentNews, Throwable e) {
            handler.sendMessage(handler.obtainMessage(9, e));
        }
    };
    
    private Sentiment sentiment = new Sentiment();
    private PushBeans pushBeans = new PushBeans();
    
    private DetailCallback detailCallback = new DetailCallback() {
        
        @Override
        public void onSuccess(News detail) {
            // Same steps as fetchCallback's success path, but the comment count request passes an
            // extra true flag.
            mReadManager.markRead(detail, true);
            AppUtils.fillNewsExtras(detail);
            AppUtils.loadNewsDetail(detail);
            handler.sendMessage(handler.obtainMessage(8, detail));
            requestGetCommentCount(detail.newsId, getNewsFrom(), true);
        }
        
        @Override
        public void onFailure(Throwable e) {
            handler.sendMessage(handler.obtainMessage(9, e));
        }
    };
    
    private void updateTotalCount() {
        // With 10 items and more pages available, totalCount is 11, leaving a slot for the page
        // still to load.
        if (isFeedEnabled() && hasMore) {
            totalCount = newsList.size() + 1;
        } else {
            totalCount = newsList.size();
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        searchLoader = SearchLoaderFactory.getInstance();
        newsFetcher = new NewsDetailLoader();
       
        Bundle arguments = getArguments();
        // All three keys are required; if any is missing the detail page closes.
        if ((arguments == null) || (!arguments.containsKey("news_list")) 
                || (!arguments.containsKey("topic_name")) || (!arguments.containsKey("index_in_list"))) {
            close();
        } else {
            if (arguments.containsKey("from_hotword")) {
                fromHotword = arguments.getBoolean("from_hotword");
            }
            newsOpenFrom = arguments.getInt("news_open_from");
            String searchKey = arguments.getString("topic_name");
            // The topic is looked up in the search loader by name; an unknown name closes the
            // page.
            searchTopic = searchLoader.getTopic(searchKey);
            if (searchTopic == null) {
                close();
            } else {
                int index = arguments.getInt("index_in_list");
                ArrayList<News> list = arguments.getParcelableArrayList("news_list");
                
                List<News> subList = null;
                // A hotword list is never extended: with the feed it runs from the tapped index to
                // the end, otherwise it holds only the tapped item.
                if (fromHotword) {
                    if (isFeedEnabled()) {
                        subList = list.subList(index, list.size());
                    } else {
                        subList = new ArrayList<News>();
                        subList.add(list.get(index));
                    }
                    this.hasMore = false;
                } else {
                    // The list starts at the tapped item's position in the cached, flattened
                    // results, matched by News.equals; e.g. index 3 in 10 cached items gives 7
                    // pages. If the item isn't cached, only the item itself is shown.
                    if (isFeedEnabled()) {
                        List<News> matchList = new ArrayList<News>();
                        News firstNews = list.get(index);
                         
                        ArrayList<News> cachedList = new ArrayList<News>();
                        searchLoader.loadCache(searchTopic, new ArrayList<ListItem>(), cachedList, sentiment, pushBeans);
                        ArrayList<News> flatCaches = flatNews(cachedList);
                        if (flatCaches.size() > 0 && flatCaches.contains(firstNews)) {
                            int ind = flatCaches.indexOf(firstNews);
                            matchList.addAll(flatCaches.subList(ind, flatCaches.size()));
                        } else {
                            matchList.add(firstNews);
                        }
                        
                        subList = matchList;
                    } else {
                        subList = new ArrayList<News>();
                        subList.add(list.get(index));
                    }
                    this.hasMore = searchTopic.hasMore();
                }
                // Copies into a new list because subList returns a view; appending later must not
                // change the argument list or the cache list behind it.
                newsList = new ArrayList<News>(subList.size());
                for (News news: subList) {
                    newsList.add(news);
                }
                updateTotalCount();
            }
        }
        
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        
        return view;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        
        //cancel pending search requests.
        NewsHttpUtils.cancel("tag_search");
        if (newsFetcher != null) {
            newsFetcher.cancel();
        }
    }
    
    @Override
    protected String getTopicName() {
        return mContext.getString(R.string.search_name);
    }

    @Override
    protected int getTopicColumn() {
        // Returns column 15 for open source 22 and 5 for any other source.
        return (newsOpenFrom == 22)?15:5;
    }
    
    @Override
    protected void close() {
        super.close();
    }

    @Override
    protected int getTotalCount() {
        return this.totalCount;
    }
    
    private boolean isNearEnd(int current) {
        // True within the last three items, but only when there is more than one item; e.g. with
        // 10 items, positions 7, 8 and 9 qualify.
        return ((newsList.size() > 1) && (current >= newsList.size() - 3));
    }
    
    @Override
    protected void onNewsShow(int current) {
        // current can be the extra slot equal to newsList.size(); getNews then returns null and
        // only the paging check runs.
        if (current >= 0 && current < totalCount) {
            News item = getNews(current);
            // Fetching is skipped while a URL is loading, so the body is requested again the next
            // time the page is shown.
            if (item != null && !item.hasDetail() && !isLoadingUrl()) { //if no detail yet, fetch from server
                fetchDetail(item);
            }
            
            if (isFeedEnabled() && hasMore && !isLoadingNext) {
                if (isNearEnd(current) && !fromHotword) {
                    // The result of loadNextPage is stored in isLoadingNext; it stays set until
                    // SearchLoadCallback clears it, which blocks repeat requests.
                    isLoadingNext = loadNextPage();
                }
            }
        }
    }
    
    @Override
    protected void handleLoadNextList() {
        if (isFeedEnabled() && hasMore && !isLoadingNext && !fromHotword) { 
            isLoadingNext = loadNextPage();
        }
    }
    
    private boolean loadNextPage() {
        // Requests the page after the current one for this topic's query; the boolean result tells
        // the caller whether loading is now in progress.
        return searchLoader.loadNext(loadCallback, searchTopic.getQuery());
    }
    
    private void fetchDetail(News fetchItem) {
        // When opened from source 22, the detail is loaded through detailLoader. Otherwise
        // newsFetcher is used, which needs searchTopic to be set.
        if (newsOpenFrom == 22) {
            String topicName = searchTopic != null ? searchTopic.title : "";
            detailLoader.loadDetail(topicName, detailCallback, fetchItem);
        } else {
            // currentNews records which item the newsFetcher request is for.
            currentNews = fetchItem;
            newsFetcher.load(fetchCallback, currentNews, this.searchTopic.title);
        }
    }
    
    @Override
    protected News getNews(int current) {
        // Positions outside the list, including the extra loading slot, return null.
        if ((current > -1) && (current < newsList.size())) {
            return newsList.get(current);
        }
        return null;
    }

    @Override
    protected ArrayList<News> getNewsList() {
        return newsList;
    }
    
    @Override
    protected News getNewsByNid(String nid) {
        // Linear scan returning the first item whose newsId matches; an empty nid returns null
        // without scanning.
        if (!AppUtils.isEmpty(nid)) {
            for (News item : newsList) {
                if (nid.equals(item.newsId)) {
                    return item;
                }
            }
        }
        return null;
    }
    
    @Override
    protected Topic getTopic() {
        return this.searchTopic;
    }
    
    private class SearchLoadCallback implements SearchResultCallback {
        @Override
        public void onSuccess(String key, ArrayList<News> newsList,
                Sentiment sentiment, PushBeans pushBeans, boolean isOnline) {
            // Paging continues only while the topic's pageIndex is below its pageCount.
            hasMore = searchTopic.pageIndex < searchTopic.pageCount;
            ArrayList<News> normalList = flatNews(newsList);
            for (News news: normalList) {
                // Items of type 26 are left out of the pages; every other item is added as a copy
                // made with the News copy constructor.
                if (news.newsType != 26) {
                    News newsCopy = new News(news);
                    SearchNewsDetailFragment.this.newsList.add(newsCopy);
                }
            }
            updateTotalCount();
            SearchNewsDetailFragment.this.sentiment = sentiment;
            SearchNewsDetailFragment.this.pushBeans = pushBeans;
            isLoadingNext = false;
            
            // The TTS manager receives the whole flattened page, including the type 26 items
            // skipped above.
            TtsManager.getInstance().setNewsList(normalList);
        }

        @Override
        public void onFailure(String key, Throwable ex) {
            // A failed page load stops paging for the rest of this fragment's life, because
            // nothing sets hasMore back to true.
            hasMore = false;
            isLoadingNext = false;
            TtsManager.getInstance().setNewsList((ArrayList<News>) null);
        }
    }

}
