/*
 * Shows the details of saved favourites one page at a time, starting from the list and index
 * passed in the arguments. onCreate fills collectNewsList and closes the page if either the list
 * or the index is missing. In list mode it takes the items from the chosen index to the end;
 * otherwise it takes the chosen item alone. Each switch to a position loads that item's detail
 * when it has no content and marks the item read. In list mode a switch near the end also asks
 * CollectManager for the next page. CollectDetailLoadCallback appends that page and updates
 * nextPageTime and autoRefresh, while loadingNext stops a second request until the first one
 * answers.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.os.Parcelable;

import com.baidu.news.R;
import com.baidu.news.collect.CollectManager;
import com.baidu.news.collect.CollectManagerHolder;
import com.baidu.news.detail.DetailBaseController;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.model.CollectNews;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 收藏详情
 */
public class CollectDetailFragment extends DetailBaseController {

    private static final String TAG = "be";

    private CollectNews selectedNews;// 正在加载详情的收藏新闻

    // 下一页加载的时间戳
    String nextPageTime;

    /** 收藏夹数据 */
    private ArrayList<CollectNews> collectNewsList = new ArrayList<CollectNews>();

    private CollectManager collectManager = null;

    private NewsDetailCallback listener = new CollectDetailListener(this);

    @Override
    protected News getNewsAt(int position) {
        return this.getCollectNewsAt(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collectManager = CollectManagerHolder.getInstance();

        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("news_list")
                && bundle.containsKey("index_in_list")) {
            // The time key is optional, while the list and the index must both be present or the
            // page closes.
            nextPageTime = bundle.getString("next_page_time", "0");
            int i = bundle.getInt("index_in_list");
            ArrayList<? extends Parcelable> parcelables = bundle
                    .getParcelableArrayList("news_list");
            List items = null;
            if (isListMode()) {
                // In list mode the pages run from the tapped item to the end, so page 0 here is
                // index i of the passed list; 10 items with i = 3 give 7 pages.
                items = parcelables.subList(i, parcelables.size());
            } else {
                items = new ArrayList<>();
                items.add(parcelables.get(i));
            }

            collectNewsList = new ArrayList<CollectNews>(items.size());
            for (Parcelable parcelable : (List<Parcelable>) items) {
                addNews((CollectNews) parcelable);
            }
        } else {
            closePage();
        }
    }

    /**
     * Skips nulls and every item for which isAnyMedia is true, so the pager can hold fewer items
     * than the bundle did.
     */
    void addNews(CollectNews news) {
        if (news != null && !news.isAnyMedia()) {
            collectNewsList.add(news);
        }
    }

    @Override
    protected String getPageTitle() {
        return context.getString(R.string.collect);
    }

    @Override
    protected int getNewsCount() {
        return collectNewsList.size();
    }

    @Override
    protected void switchNewsAt(int position) {
        if (position >= 0 && position <= collectNewsList.size()) {
            CollectNews collectNews = getCollectNewsAt(position);
            // A detail load starts only for an item without content and only when no other detail
            // load is running.
            if (collectNews != null && !collectNews.hasContent()) {
                if (!isLoadingDetail())
                    loadDetail(collectNews);
            }

            // loadingNext is set here and cleared by CollectDetailLoadCallback when the page
            // arrives or the request fails; autoRefresh goes false once the server reports no more
            // pages or an error.
            if (isListMode() && autoRefresh && !loadingNext && isNearEnd(position)) {
                // 即将到达最后一条
                loadingNext = loadNextList();
            }
            // The read mark is applied on every switch, including to items that already had
            // content.
            collectManager.setCollectRead(getCollectNewsAt(position), true);
        }
    }

    @Override
    protected void loadMoreIfNeeded() {
        if (isListMode()) {
            if (autoRefresh && !loadingNext) {
                // 上一页返回有更多
                loadingNext = loadNextList();
            }
        }
    }

    /**
     * isNearEnd:即将到达最后一条.<br>
     */
    private boolean isNearEnd(int position) {
        // Near the end means the last three positions once there are at least two items; with 10
        // items, positions 7, 8 and 9 trigger a request, and a single item never does.
        return (collectNewsList.size() > 1 && position >= collectNewsList.size() - 3);

    }

    /**
     * loadNextList:加载下一页收藏数据.<br>
     */
    private boolean loadNextList() {
        // Always reports true, so the caller's loadingNext stays set until the callback clears it.
        collectManager.getCollectListByKey(new CollectDetailLoadCallback(this),
                nextPageTime);
        return true;
    }

    private void loadDetail(CollectNews news) {
        // Records the item whose detail is being fetched before the load starts.
        selectedNews = news;
        detailLoader.loadDetail(getPageTitle(), listener, selectedNews);
    }

    protected CollectNews getCollectNewsAt(int position) {
        // Out-of-range positions give null instead of throwing.
        if (position > -1 && position < collectNewsList.size()) {
            return collectNewsList.get(position);
        }

        return null;
    }

    @Override
    protected ArrayList<News> getNewsList() {
        // Returns a copy, so callers cannot change collectNewsList.
        ArrayList<News> list = new ArrayList<News>();
        list.addAll(collectNewsList);
        return list;
    }

    /** 根据id查找news */
    @Override
    protected News findNewsById(String newsId) {
        // A null or empty id returns null before the scan; otherwise the first item with an equal
        // newsId wins, so a later duplicate is never returned.
        if (AppUtils.isEmpty(newsId))
            return null;

        for (News news : collectNewsList) {
            if (newsId.equals(news.newsId)) {
                return news;
            }
        }

        return null;
    }

    @Override
    protected int getStatType() {
        return 3;
    }
}
