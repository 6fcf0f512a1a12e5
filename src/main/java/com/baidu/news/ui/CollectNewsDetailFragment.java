/*
 * Shows detail pages for collected news items, starting from a chosen position in a list passed in
 * the fragment arguments. onCreate copies either the tail of that list from the chosen index (feed
 * mode) or only the chosen item, dropping null and invalid entries. switchNewsAt loads content for
 * a page that lacks it, marks the item read through the shared collect manager, and near the end
 * of the list requests the next page using nextPageTime as the cursor. The page callback appends
 * items, refreshes the pager adapter, moves the cursor forward, decides whether more pages exist
 * and clears isLoadingNext so another request can start.
 */
package com.baidu.news.ui;

import android.os.Bundle;

import com.baidu.news.R;
import com.baidu.news.af.api.CollectNewsResponse;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.detail.DetailLoadFragment;
import com.baidu.news.collect.CollectManager;
import com.baidu.news.collect.CollectManagerHolder;
import com.baidu.news.collect.CollectListener;
import com.baidu.news.model.CollectNews;
import com.baidu.news.model.News;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏新闻详情Fragment
 *
 */
public class CollectNewsDetailFragment extends DetailLoadFragment {

    private static final String TAG = CollectNewsDetailFragment.class.getSimpleName();

    /**
     * 当前收藏新闻列表
     */
    private ArrayList<CollectNews> newsList = new ArrayList<CollectNews>();

    /**
     * 加载收藏新闻
     */
    private CollectManager newsLoader = null;

    /**
     * 下一页新闻的起始时间
     */
    private String nextPageTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same manager instance serves both paging requests and read marks.
        newsLoader = CollectManagerHolder.getInstance();
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("news_list")
                && bundle.containsKey("index_in_list")) {
            // Falls back to "0" when the key is absent; this value is the cursor for the first
            // extra page request.
            nextPageTime = bundle.getString("next_page_time", "0");
            int index = bundle.getInt("index_in_list");
            ArrayList<CollectNews> tempNewsList = bundle.getParcelableArrayList("news_list");

            List<CollectNews> oriNewsList;
            if (isFeedEnabled()) {
                // Example: a list of 10 with index 4 gives items 4 to 9, so pager position 0 is
                // the chosen item; an index above the list size makes subList throw.
                oriNewsList = tempNewsList.subList(index, tempNewsList.size());
            } else {
                oriNewsList = new ArrayList<CollectNews>();
                oriNewsList.add(tempNewsList.get(index));
            }
            // The sublist view is copied through addNews into a list the fragment owns.
            newsList = new ArrayList<CollectNews>(oriNewsList.size());

            for (CollectNews news : oriNewsList) {
                addNews(news);
            }

        } else {
            // Both keys are required; without either the fragment closes itself.
            close();
        }
    }

    private void addNews(CollectNews news) {
        // Filtering here means getNewsCount can be smaller than the list passed in, and positions
        // shift past each dropped item.
        if (news != null && news.isValid()) {
            newsList.add(news);
        }
    }

    @Override
    protected String getTopicName() {
        return appContext.getString(R.string.collect);
    }

    @Override
    protected int getColumnId() {
        return 3;
    }

    @Override
    protected int getNewsCount() {
        return newsList.size();
    }

    @Override
    protected void switchNewsAt(int index) {
        if (index < 0 || index > newsList.size()) {
            return;
        }
        CollectNews news = getNewsAt(index);

        // Content is requested only for an item that has none yet and only while no URL load is in
        // progress.
        if (news != null && !news.hasContent() && !isLoadingUrl()) {
            showDetail(news);
        }

        if (isFeedEnabled() && isTypeCanLoadNext && !isLoadingNext && isNearEnd(index)) {
            // loadNextPage always returns true, so the flag stays set until the page
            // callback clears it.
            isLoadingNext = loadNextPage();
        }
        // Runs on every switch, even when the item already had content.
        newsLoader.setCollectRead(getNewsAt(index), true);
    }

    @Override
    protected void onNoNewsToPlay() {
        // Same guards as in switchNewsAt, so playback running out cannot start a second request
        // while one is pending.
        if (isFeedEnabled() && isTypeCanLoadNext && !isLoadingNext) {
            isLoadingNext = loadNextPage();
        }
    }

    private boolean isNearEnd(int index) {
        // Example: with 10 items, indexes 7, 8 and 9 trigger a load; a one-item list never does.
        return newsList.size() > 1 && index >= newsList.size() - 3;
    }

    private boolean loadNextPage() {
        // Of the callbacks, only onLoaded and onRequestFailure change state.
        newsLoader.getCollectListByKey(new CollectListener() {
            @Override
            public void onLoadedWithRefresh(CollectNewsResponse page, boolean isError) {
                // empty
            }

            @Override
            public void onFailure(Throwable error) {
                // empty
            }

            @Override
            public void onLoaded(CollectNewsResponse page) {
                // Cleared before the checks so every outcome lets a later switch decide whether to
                // load again.
                isLoadingNext = false;
                if (page != null && page.errno == 0) {
                    if (page.newsList.size() > 0) {
                        for (CollectNews news : page.newsList) {
                            addNews(news);
                        }
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                        // The page's time becomes the cursor for the following request.
                        nextPageTime = page.time;
                        isTypeCanLoadNext = page.hasMore;
                    } else {
                        // An empty page stops further loading even if the server did not report
                        // the end.
                        isTypeCanLoadNext = false;
                    }
                    // The page's items go to the speech helper even when the page is empty.
                    TTSAudioHelper.getInstance().appendNewsList(page.newsList);

                } else {
                    isTypeCanLoadNext = false;
                }
            }

            @Override
            public void onRequestFailure(Throwable error) {
                isLoadingNext = false;
                // A request failure leaves isTypeCanLoadNext unchanged, so a later switch near the
                // end retries.
                TTSAudioHelper.getInstance().appendNewsList((ArrayList) null);
            }
        }, nextPageTime);
        return true;

    }

    private CollectNews currentNews;

    private void showDetail(CollectNews news) {
        currentNews = news;
        detailLoader.loadDetail(getTopicName(), detailCallback, news);
    }

    private NewsDetailCallback detailCallback = new NewsDetailCallback() {

        @Override
        public void onSuccess(News news) {
            // Marks the item read, fills extras and loads detail, posts message 8 carrying the
            // item to the load handler, then asks for its comment count.
            readHistory.markRead(news, true);
            AppUtils.fillNewsExtras(news);
            AppUtils.loadNewsDetail(news);

            mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(8, news));
            loadCommentCount(news.newsId, getTabIndex());
        }

        @Override
        public void onError(Throwable exception) {
            // Failures travel to the same handler as message 9 with the exception.
            mNewsLoadHandler.sendMessage(mNewsLoadHandler.obtainMessage(9, exception));
        }

    };

    @Override
    protected CollectNews getNewsAt(int index) {
        // Returns null for any index outside 0 to size minus one.
        return (index > -1 && index < newsList.size()) ? newsList.get(index) : null;
    }

    @Override
    protected ArrayList<News> getNewsList() {
        // Builds a new list of the base type, so callers adding or removing entries do not change
        // newsList.
        ArrayList<News> news = new ArrayList<News>();
        news.addAll(newsList);
        return news;
    }

    @Override
    protected News findNewsById(String nid) {
        // An empty id returns null without scanning; otherwise the first item with an equal id
        // wins.
        if (!AppUtils.isEmpty(nid)) {
            for (News news : newsList) {
                if (nid.equals(news.newsId)) {
                    return news;
                }
            }
        }
        return null;
    }
}
