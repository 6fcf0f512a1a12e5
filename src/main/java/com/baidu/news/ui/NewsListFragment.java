/*
 * Pages through local news for one district. onCreate builds validNewsList from the passed list;
 * in feed mode it uses the fetched district list from the tapped item onward. Showing a page loads
 * missing content through BannerManager, and near the end it asks BannerNewsSource for the next
 * page. totalCount, returned by getNewsCount, is the list size plus one loading slot while more
 * can load. Results arrive through NewsListLoadCallback and NewsDetailCallback2 and are applied on
 * listHandler. These share validNewsList, canLoadNext, totalCount and lastTipShown with this
 * class.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.common.LogUtil;
import com.baidu.news.banner.BannerLoadListener;
import com.baidu.news.banner.BannerManager;
import com.baidu.news.banner.BannerNewsSource;
import com.baidu.news.banner.BannerNewsSourceHolder;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.model.DistrictNewsList;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

public class NewsListFragment extends NewsDetailFragment2 {

    private final static String TAG = "cj";

    /**
     * Loads missing detail content and supplies the district settings; it is released in
     * onDestroy.
     */
    private BannerManager newsDataManager = null;

    /**
     * Shared loader from BannerNewsSourceHolder. It supplies the cached district list and the next
     * pages.
     */
    private BannerNewsSource newsListLoader = null;

    private String districtId;

    /**
     * District settings, read once in onCreate; null means no further pages are loaded.
     */
    private DistrictNewsList newsSettings;

    // DataSet to be show
    // get from newsListLoader
    ArrayList<News> validNewsList = new ArrayList<News>();

    /**
     * Set from the district settings, then overwritten by each next-page callback (false on
     * error).
     */
    boolean canLoadNext = true;

    // valiNewsList.size() + 1:
    // 1 is for loading item
    int totalCount = 0;

    /**
     * Bound to the looper of the thread that constructs the fragment. Both callbacks post their
     * results here.
     */
    Handler listHandler = new NewsListHandler(this);

    private BannerLoadListener loadCallback = new NewsListLoadCallback(this);

    private NewsDetailCallback detailCallback = new NewsDetailCallback2(this);

    /**
     * Recomputes totalCount. Five items with feed mode on and more to load give 6, the extra being
     * the loading slot. With one item, or nothing more to load, it is just the size.
     */
    final void registerReceivers() {
        if (isFeedEnabled() && canLoadNext && validNewsList.size() > 1) {
            totalCount = validNewsList.size() + 1;
        } else {
            totalCount = validNewsList.size();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        newsListLoader = BannerNewsSourceHolder.getInstance();
        newsDataManager = new BannerManager();
        newsSettings = newsDataManager.getDistrict();
        Bundle args = getArguments();
        // All three arguments are required. Otherwise the page closes.
        if (args != null && args.containsKey("news_list") && args.containsKey("district_id") && args.containsKey("index_in_list")) {
            districtId = args.getString("district_id");
            // An empty district id closes the page at once and skips building the list.
            if (AppUtils.isEmpty(districtId)) {
                close();
                return;
            }
            int index = args.getInt("index_in_list");
            ArrayList<News> originalList = args.getParcelableArrayList("news_list");
            ArrayList<News> newsList = null;
            if (isFeedEnabled()) {
                // In feed mode the tapped item is located in the freshly fetched list and
                // everything from it onward is kept. Fetched [A,B,C,D] with C tapped gives [C,D].
                // If the item is missing, only the tapped item is used.
                News news = originalList.get(index);
                ArrayList<News> originFetched = new ArrayList<News>();
                newsListLoader.fetchNews(districtId, originFetched);
                ArrayList<News> fetchedList = filterTtsList(originFetched);
                newsList = new ArrayList<News>();
                if (fetchedList.size() > 0 && fetchedList.contains(news)) {
                    newsList.addAll(fetchedList.subList(fetchedList.indexOf(news), fetchedList.size()));
                } else {
                    newsList.add(news);
                }
            } else {
                newsList = new ArrayList<News>();
                newsList.add(originalList.get(index));
            }
            validNewsList = new ArrayList<News>(newsList.size());
            for (Parcelable parcelable : newsList) {
                validNewsList.add((News) parcelable);
            }
            canLoadNext = newsSettings == null ? false : newsSettings.hasMore();
            // Must run after canLoadNext is set, since totalCount depends on it.
            registerReceivers();
        } else {
            close();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != newsDataManager) {
            newsDataManager.release();
        }
        NewsHttpUtils.cancel("localnewslist");
        NewsHttpUtils.cancel("localnewsinfo");
    }

    protected void close() {
        super.close();
    }

    @Override
    protected int getNewsCount() {
        return totalCount;
    }

    @Override
    protected void switchNewsAt(int index) {
        LogUtil.logLong(TAG, "onNewsShow index = " + index + ",totalCount = " + totalCount + ",mAllValidNews.size()=" + validNewsList.size() + ", isTypeCanLoadNext=" + canLoadNext + ",isLoadingNext=" + lastTipShown);
        // An index equal to totalCount passes this check. getNewsAt returns null for it and for
        // the loading slot, so only the content load is skipped.
        if(index<0||index>totalCount) {
            return;
        }

        News news = getNewsAt(index);
        // Content is requested only for an item without content and only while no URL load is in
        // progress. The reply comes back through detailCallback.
        if (null!=news && !news.hasContent() && !isLoadingUrl()) {
            loadCommentData(news);
        }

        // A true result from loadNextNews sets lastTipShown and blocks further requests until a
        // load callback resets it to false.
        if (isFeedEnabled() && canLoadNext && !lastTipShown) {
            if (isNearEnd(index)) {
                lastTipShown = unregisterReceivers();
            }
        }
    }

    @Override
    protected void onNoNewsToPlay() {
        // Running out of pages requests the next page under the same guards as switchNewsAt, but
        // without the near-end check.
        if (isFeedEnabled() && canLoadNext && !lastTipShown) {
            lastTipShown = unregisterReceivers();
        }

    }

    private void loadCommentData(News news) {
        newsDataManager.loadBanner(getTopicName(), detailCallback, news);
    }

    /**
     * Both callers store this boolean in lastTipShown. Results go to loadCallback.
     */
    private boolean unregisterReceivers() {
        return newsListLoader.loadNextNews(districtId, loadCallback);
    }

    /**
     * Near the end means one of the last three items of a list longer than one. With 10 items that
     * is index 7 and above.
     */
    private boolean isNearEnd(int curIndex) {
        return (validNewsList.size() > 1 && curIndex >= (validNewsList.size() - 3));
    }

    /**
     * Out-of-range indexes return null, including the loading slot at validNewsList.size().
     */
    protected News getNewsAt(int index) {
        if (index > -1 && index < validNewsList.size()) {
            return validNewsList.get(index);
        }
        return null;
    }

    @Override
    protected ArrayList<News> getNewsList() {
        // Returns the live list, not a copy; NewsListLoadCallback appends to it.
        return validNewsList;
    }

    @Override
    protected News findNewsById(String newsId) {
        if (AppUtils.isEmpty(newsId)) {
            return null;
        }
        // A linear scan in which the first item with a matching newsId wins.
        for(News n : validNewsList) {
            if(newsId.equals(n.newsId)) {
                return n;
            }
        }
        return null;
    }

    @Override
    protected String getTopicName() {
        return "本地新闻";
    }

    @Override
    protected int getColumnId() {
        return 1;
    }

}
