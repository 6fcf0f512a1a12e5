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
    private ArrayList<CollectNews> newsList2 = new ArrayList<CollectNews>();

    private CollectManager collectManager = null;

    private NewsDetailCallback listener = new CollectDetailListener(this);

    @Override
    protected News getNewsAt(int paramInt) {
        return this.onSwitchToNews(paramInt);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        collectManager = CollectManagerHolder.getInstance();

        Bundle bundle = getArguments();
        // Without both the list and the index, the page closes.
        if (bundle != null && bundle.containsKey("news_list")
                && bundle.containsKey("index_in_list")) {
            // A missing cursor defaults to "0".
            nextPageTime = bundle.getString("next_page_time", "0");
            int i = bundle.getInt("index_in_list");
            ArrayList<? extends Parcelable> localArrayList = bundle
                    .getParcelableArrayList("news_list");
            List localList = null;
            // List mode keeps every item from the index on; otherwise only that one item is kept.
            // CollectFragment sends index 0, so both cases start at the tapped news.
            if (isListMode()) {
                localList = localArrayList.subList(i, localArrayList.size());
            } else {
                localList = new ArrayList<>();
                localList.add(localArrayList.get(i));
            }

            newsList2 = new ArrayList<CollectNews>(localList.size());
            for (Parcelable parcelable : (List<Parcelable>) localList) {
                // addNews drops nulls and media items, so positions here can differ from the
                // incoming list.
                addNews((CollectNews) parcelable);
            }
        } else {
            closePage();
        }
    }

    void addNews(CollectNews paramNews) {
        if (paramNews != null && !paramNews.isAnyMedia()) {
            newsList2.add(paramNews);
        }
    }

    @Override
    protected String getPageTitle() {
        return context.getString(R.string.collect);
    }

    @Override
    protected int getNewsCount() {
        return newsList2.size();
    }

    @Override
    protected void switchNewsAt(int paramInt) {
        if (paramInt >= 0 && paramInt <= newsList2.size()) {
            CollectNews localCollectNews = onSwitchToNews(paramInt);
            // An item without content has its detail loaded, unless a detail load is already
            // running.
            if (localCollectNews != null && !localCollectNews.hasContent()) {
                if (!isLoadingDetail())
                    confirmDelete(localCollectNews);
            }

            // In list mode, paging starts near the end while more pages are expected and none is
            // loading.
            if (isListMode() && autoRefresh && !loadingNext && isNearEnd(paramInt)) {
                // 即将到达最后一条
                loadingNext = loadNextList();
            }
            collectManager.setCollectRead(onSwitchToNews(paramInt), true);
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
        // True within the last three items. With 10 items, positions 7 to 9 qualify; a one-item
        // list never does.
        return (newsList2.size() > 1 && position >= newsList2.size() - 3);

    }

    /**
     * loadNextList:加载下一页收藏数据.<br>
     */
    private boolean loadNextList() {
        // Always reports the load as started. The callback's onLoaded or onRequestFailure clears
        // loadingNext.
        collectManager.getCollectListByKey(new CollectDetailLoadCallback(this),
                nextPageTime);
        return true;
    }

    private void confirmDelete(CollectNews paramNews) {
        selectedNews = paramNews;
        detailLoader.loadDetail(getPageTitle(), listener, selectedNews);
    }

    protected CollectNews onSwitchToNews(int position) {
        // Returns null for any index outside the list.
        if (position > -1 && position < newsList2.size()) {
            return newsList2.get(position);
        }

        return null;
    }

    @Override
    protected ArrayList<News> getNewsList() {
        // Returns a copy, so callers cannot change newsList2.
        ArrayList<News> localArrayList = new ArrayList<News>();
        localArrayList.addAll(newsList2);
        return localArrayList;
    }

    /** 根据id查找news */
    @Override
    protected News findNewsById(String newsId) {
        // An empty id returns null without searching. The first item with a matching id wins.
        if (AppUtils.isEmpty(newsId))
            return null;

        for (News news : newsList2) {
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
