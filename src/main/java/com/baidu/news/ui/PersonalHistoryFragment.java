/*
 * Detail controller for the personal history screen. onCreate reads a parcelled news list and a
 * start index from its arguments and keeps the readable entries in newsList. When a page is shown,
 * switchNewsAt fetches detail through userInfoRepository for entries that have no content, and
 * NewsDetailLoadListener carries the results back. Paging, multi-news mode and the auto-refresh
 * flags come from DetailBaseController.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.os.Message;
import android.os.Parcelable;

import com.baidu.common.LogUtil;
import com.baidu.news.R;
import com.baidu.news.userinfo.UserInfoRepository;
import com.baidu.news.userinfo.UserInfoRepositoryProvider;
import com.baidu.news.detail.DetailBaseController;
import com.baidu.news.detail.NewsDetailCallback;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.model.News;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class PersonalHistoryFragment extends DetailBaseController {
    public final static String TAG = "ik";
    private UserInfoRepository userInfoRepository = null;

    private News currentNews = null;


    /**
     * A single listener is reused for every detail fetch; it calls back into this fragment's
     * handler, store and loadCommentData.
     */
    private NewsDetailCallback detailLoadListener = new NewsDetailLoadListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Both keys are required. Without them, showError runs and userInfoRepository and newsList stay
        // unset.
        if (arguments == null || !arguments.containsKey("news_list") || !arguments.containsKey("index_in_list")) {
            showError();
            return;
        }
        userInfoRepository = UserInfoRepositoryProvider.getInstance();
        int location = arguments.getInt("index_in_list");
        ArrayList<Parcelable> items = arguments.getParcelableArrayList("news_list");
        List<Parcelable> result;
        // In multi-news mode the kept range runs from the start index to the end, so 5 items with
        // index 2 keep items 2, 3 and 4; otherwise only the item at the index is kept.
        if (isMultiNews()) {
            result = items.subList(location, items.size());
        } else {
            result = new ArrayList<Parcelable>();
            result.add(items.get(location));
        }
        // Capacity matches the selection, but logPicClick drops null and media entries, so
        // newsList may end up shorter.
        newsList = new ArrayList<News>(result.size());
        for (Parcelable r : result) {
            logPicClick((News) r);
        }
        togglePlayback();
    }

    /**
     * Adds the news to newsList only if it is non-null and isAnyMedia reports false.
     */
    private void logPicClick(News news) {
        if (news != null ) {
            if (!news.isAnyMedia()) {
                newsList.add(news);
            }
        }
    }

    @Override
    protected String getTitle() {
        return appContext.getString(R.string.personal_history);
    }

    @Override
    protected int getNewsCount() {
        return newsList.size();
    }

    @Override
    protected int getPageType() {
        return 16;
    }


    @Override
    protected void switchNewsAt(int position) {
        LogUtil.logLong(TAG, "=onNewsShow()=index=" + position + "=totalCount = " + itemCount);
        if (position < 0 || position > itemCount) {
            return;
        }
        // Only an entry without content starts a detail fetch, and not while a load-more is in
        // progress.
        News news = getNewsAt(position);
        if (news != null) {
            if (!news.hasContent()) {
                if (!isLoadingMore()) {
                    logNewsRead(news);
                }
            }
        }
        // In multi-news mode, with auto-refresh on and not yet done, reaching one of the last
        // three entries sets autoRefreshed from canAutoRefresh, which returns false.
        if (isMultiNews()) {
            if (autoRefresh) {
                if (!autoRefreshed) {
                    if (onSwitchToNews(position)) {
                        autoRefreshed = canAutoRefresh();
                    }
                }
            }
        }
    }



    private void logNewsRead(News news) {
        // Records which entry's detail was requested; the result arrives on detailLoadListener.
        this.currentNews = news;
        userInfoRepository.fetchNewsDetail(news, detailLoadListener);
    }

    /**
     * True for a list of more than one entry at a position within the last three. With 10 entries
     * that means positions 7 and above; a single-entry list never qualifies.
     */
    private boolean onSwitchToNews(int position) {
        return newsList.size() > 1 && position >= (newsList.size() - 3);
    }

    @Override
    protected void onDetailLoaded(Message msg) {

    }

    private boolean canAutoRefresh() {
        return false;
    }


    @Override
    protected void onPageLoadError(Message msg) {

    }

    @Override
    protected void onListReady() {

    }

    @Override
    protected News getNewsAt(int position) {
        // Out-of-range positions, including negative ones, return null instead of throwing.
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
    protected News findNewsById(String newsId) {
        // Returns the first entry whose newsId equals the given id, or null for an empty id or
        // when nothing matches.
        if (AppUtils.isEmpty(newsId)) {
            return null;
        }
        for (News n : newsList) {
            if (newsId.equals(n.newsId)) {
                return n;
            }
        }
        return null;
    }


    void loadCommentData(News news) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels in-flight requests tagged tag_user_info when the view is destroyed.
        NewsHttpUtils.cancel("tag_user_info");
    }

}
