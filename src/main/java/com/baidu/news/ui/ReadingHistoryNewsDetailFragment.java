/*
 * Shows reading-history items in a detail pager, built from the "news_list" and "index_in_list"
 * arguments. In feed mode onCreate keeps the tail of the list from the index; otherwise it keeps
 * only the item at the index. Null and invalid items are dropped into the inherited mAllValidNews.
 * On each page switch, switchNewsAt asks DetailLoader for the body of any item that has no content
 * yet. loadListener marks the item read, fills its extras, and posts message 8 with the news, or 9
 * with the error, to mNewsLoadHandler.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.os.Message;

import com.baidu.common.Logger;
import com.baidu.news.R;
import com.baidu.news.detail.DetailLoader;
import com.baidu.news.detail.DetailLoadFragment;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class ReadingHistoryNewsDetailFragment extends DetailLoadFragment {

    public static final String TAG = ReadingHistoryNewsDetailFragment.class.getSimpleName();

    /**
     * Created in onCreate only when the arguments are present; loadNewsDetail depends on it.
     */
    private DetailLoader newsLoader = null;

    /**
     * The item whose detail was most recently requested.
     */
    private News currentNews;


    private NewsDetailCallback loadListener = new NewsDetailCallback() {

        @Override
        public void onSuccess(News news) {
            fetchDetail(news);
            // Marking read and filling extras happen before the message is posted, so the handler
            // receives the completed item.
            readHistory.markRead(news, true);
            AppUtils.fillNewsExtras(news);
            AppUtils.loadNewsDetail(news);
            // tell the main thread the data is ready
            mNewsLoadHandler.sendMessage(mNewsLoadHandler
                    .obtainMessage(8, news));
            loadCommentCount(news.newsId, tabIndex);

        }

        @Override
        public void onError(Throwable e) {
            mNewsLoadHandler.sendMessage(mNewsLoadHandler
                    .obtainMessage(9, e));
        }
    };


    private void fetchDetail(News news) {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 1. get the original list and the position.
        Bundle argument = getArguments();
        if (argument != null && argument.containsKey("news_list")
                && argument.containsKey("index_in_list")) {
            // 1.1 create the load instance
            newsLoader = new DetailLoader();

            // 1.2 get the original data.
            int index = argument.getInt("index_in_list");

            ArrayList<News> sourceList = argument.getParcelableArrayList("news_list");

            List<News> needProceedNewsList;

            // Example: with 6 items and index 4, feed mode keeps items 4 and 5, while non-feed
            // mode keeps only item 4.
            if (isFeedEnabled()) {
                needProceedNewsList = sourceList.subList(index, sourceList.size());
            } else {
                needProceedNewsList = new ArrayList<News>();
                needProceedNewsList.add(sourceList.get(index));
            }

            // Replaces the inherited list with one sized for every candidate; filtering can leave
            // it smaller.
            mAllValidNews = new ArrayList<News>(needProceedNewsList.size());

            // add each news
            for (News news : needProceedNewsList) {
                addValidNews(news);
            }

            // Runs after filtering, so it sees the final contents of mAllValidNews.
            checkTotalCount();

        } else {
            // close the current page if any original data is missing
            close();
        }
    }

    // remove the invalid news
    private void addValidNews(News news) {
        // Null and invalid items are skipped, so pager indexes follow the filtered list, not the
        // source list.
        if ((news != null) && (news.isValid())) {
            mAllValidNews.add(news);
        }
    }

    @Override
    protected String getTopicName() {
        return appContext.getString(R.string.personal_history);
    }

    @Override
    protected int getColumnId() {
        return 16;
    }

    @Override
    protected int getNewsCount() {
        return mAllValidNews.size();
    }


    @Override
    protected void switchNewsAt(int currentIndex) {
        Logger.logWithTag(TAG, "=onNewsShow()=index=" + currentIndex
                + "=totalCount = " + mTotalCount);

        if (currentIndex >= 0 && currentIndex <= mTotalCount) {
            // get the news and load detail.
            News news = getNewsAt(currentIndex);
            // A request starts only when the item exists, has no content yet and no URL load is
            // running; getNewsAt returns null past the end.
            if (news != null && !news.hasContent() && !isLoadingUrl()) {
                loadNewsDetail(news);
            }

            if (isFeedEnabled()) {
                // Loading further items is tried only in feed mode, when isTypeCanLoadNext is set
                // and no next-load is already running.
                if (isTypeCanLoadNext && !isLoadingNext) { // can load next
                    if (onSwitchToNews(currentIndex)) {
                        isLoadingNext = registerTTSListener();
                    }
                }
            }
        }
    }

    @Override
    protected void onNoNewsToPlay() {
        // do nothing for the history list.
    }

    private boolean registerTTSListener() {
        return false;
    }


    // load news detail.
    private void loadNewsDetail(News news) {
        this.currentNews = news;
        newsLoader.loadDetail(getTopicName(), loadListener, news);
    }

    // whether the position is within the last three news of the list
    private boolean onSwitchToNews(int position) {
        // Example: with 10 items, positions 7, 8 and 9 return true; a list of 0 or 1 items always
        // returns false.
        return ((mAllValidNews.size() > 1)
                && (position >= (mAllValidNews.size() - 3)));
    }

    @Override
    protected News getNewsAt(int index) {
        // Out-of-range indexes give null instead of throwing.
        return (index > -1 && index < mAllValidNews.size()) ? mAllValidNews.get(index) : null;
    }

    @Override
    protected ArrayList<News> getNewsList() {
        return mAllValidNews;
    }

    @Override
    protected News findNewsById(String nid) {
        // An empty id returns null; otherwise a linear scan returns the first item with a matching
        // newsId.
        if (AppUtils.isEmpty(nid)) {
            return null;
        }

        for (News news : mAllValidNews) {
            if (nid.equals(news.newsId)) {
                return news;
            }
        }

        return null;
    }

    @Override
    protected void loadNextNewsFail(Message msg) {
        // do nothing
    }

    @Override
    protected void loadNextNewsComplete(Message msg) {
        // do nothing
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops HTTP requests registered under "tag_user_info" when the fragment is destroyed.
        NewsHttpUtils.cancel("tag_user_info");
    }
}
