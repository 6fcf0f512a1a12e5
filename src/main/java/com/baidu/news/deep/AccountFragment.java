/*
 * Shows the paid "deep_pay" news list in a pull-to-refresh RecyclerView and opens the matching
 * detail screen when an item is tapped. setupViews creates an AccountDataLoader that reports back
 * through a Handler, with what values 7 and 9 for loaded pages and 8 and 10 for failures.
 * handleLoadResult merges each page into newsItems, the same list the adapter shows and the
 * text-to-speech player reads through getNewsItems. A refresh asks for the first page with the id
 * "0", and each later page is requested with the id of the last item held.
 */
package com.baidu.news.deep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.deep.logic.AccountDataLoader;
import com.baidu.news.deep.model.DeepNewsResult;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.ui.BrowserActivity;
import com.baidu.news.ui.NewsDetailActivity;
import com.baidu.news.ui.NewsListAdapter2;
import com.baidu.news.ui.PictureDetailActivity;
import com.baidu.news.ui.RefreshableRecycleTabFragment;
import com.baidu.news.ui.mutevideo.MuteVideoManager;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.util.AppUtils;
import com.baidu.news.video.ShortVideoDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class AccountFragment extends RefreshableRecycleTabFragment implements
        NewsListAdapter2.OnItemActionListener {

    private NewsListAdapter2<News> newsAdapter;

    /**
     * Shared list: the adapter shows it, the host activity reads it for playback, and
     * handleLoadResult is the only place that changes it.
     */
    private ArrayList<News> newsItems = new ArrayList<News>();

    private AccountDataLoader accountDataLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mViewGroup =
                (ViewGroup) getActivity().getLayoutInflater()
                        .inflate(R.layout.account_fragment, null);
        setupViews();
        return mViewGroup;
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        // The handler field is set by an instance initializer, so it is already non-null when it
        // is given to the loader here.
        accountDataLoader =
                new AccountDataLoader(getActivity(), handler, "deep_pay");
        newsAdapter = new NewsListAdapter2<News>(getActivity(), newsItems, 8);
        refreshView.setPullToRefreshEnabled(true);
        newsAdapter.setOnItemActionListener(this);
        setAdapter(newsAdapter, true);
        noMoreText = getString(R.string.display_all);
        getRecycleView().setLayoutManager(
                new WrapContentLinearLayoutManager(NewsApplication.getContext(), LinearLayoutManager.VERTICAL,
                        false));
        getRecycleView().setItemAnimator(new DefaultItemAnimator());
        setViewMode(getCurrentViewMode());
        setupViewMode();
        // The loader and adapter must exist before this runs; loadFirstPage quietly skips the
        // request when the loader is null.
        loadFirstPage();
    }

    private ThemeMode getCurrentViewMode() {
        return ReaderSettingsProvider.getInstance().getViewMode();
    }

    @Override
    protected ViewGroup onInflateView(LayoutInflater inflater) {
        return null;
    }

    @Override
    public String getUniqueTag() {
        return null;
    }


    @Override
    public void startLoadNext() {
        // Skipped while any request is in progress, so scrolling quickly cannot start two page
        // loads at once.
        if (accountDataLoader != null && !accountDataLoader.isLoading()) {
            loadNextPage();
            setupLoadNextLoading(true);
        }
    }


    @Override
    public NewsListType getNewsListType() {
        return null;
    }

    @Override
    protected boolean isRefreshing() {
        return false;
    }

    public void setupViewMode() {
        super.setupViewMode(getCurrentViewMode());
        notifyDataSetChanged();
    }

    /**
     * An anonymous Handler on the fragment's thread, so the loader's results arrive on the UI
     * thread before newsItems is changed.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 7: // first page loaded
                    handleLoadResult(msg.obj, true, true);
                    break;
                case 9: // next page loaded
                    handleLoadResult(msg.obj, false, false);
                    break;
                case 8: // first page failed
                    loadFailToast(msg);
                    refreshComplete();
                    break;
                case 10: // next page failed
                    loadFailToast(msg);
                    refreshComplete();
                    // Passes null to the same appendNewsList call that successful next pages use
                    // to hand over their items.
                    TTSAudioHelper.getInstance().appendNewsList(null);
                    break;
                default:
                    break;
            }
        }

    };






    @Override
    public void onItemClick(View view, int position) {
        // The bounds check uses the adapter's content count, so positions of header or footer rows
        // are ignored.
        if(position >= 0 && newsAdapter != null && position < newsAdapter.getContentCount()){
            News news = newsItems.get(position);
            if(news != null){
                openNewsDetail(news);
            }
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    protected String getLastUpdateLabel() {
        return null;
    }

    /**
     * clearList selects a refresh (first page) or an append (next page). An empty or null page
     * leaves the current items in place and only turns off load-next; for example, a refresh that
     * returns nothing keeps the old 20 items on screen.
     */
    private void handleLoadResult(Object result, boolean clearList, boolean handleRefresh) {
        if (result != null && result instanceof DeepNewsResult) {
            DeepNewsResult loadResult =
                    (DeepNewsResult) result;
            if (loadResult != null) {
                boolean hasMore = loadResult.hasMore;
                List<News> loadedNewsList = loadResult.newsList;
                if (loadedNewsList != null && !loadedNewsList.isEmpty()) {
                    // The list is cleared only once the new page is known to be non-empty, so a
                    // refresh with no results does not blank the list.
                    if (clearList && !newsItems.isEmpty()) {
                        newsItems.clear();
                    }
                    newsItems.addAll(loadedNewsList);
                    notifyDataSetChanged();
                    setupCanLoadNext(hasMore);
                    hideLoadingAnim();
                    // Only appended pages go to the text-to-speech queue; after a refresh the
                    // player rereads the whole list through getNewsItems.
                    if(!clearList) {
                        TTSAudioHelper.getInstance().appendNewsList((ArrayList<News>) loadedNewsList);
                    }
                } else {
                    setupCanLoadNext(false);
                }
            }
        }
        // Runs on every path, including a result of the wrong type, so the pull-to-refresh
        // indicator always stops.
        refreshComplete();
    }

    private void loadFirstPage() {
        showLoading();
        if(accountDataLoader != null){
            // "0" is the start cursor; later pages use a real news id from loadNextPage.
            accountDataLoader.refresh("0");
        }
    }

    private void loadNextPage() {
        // With no items there is no cursor, so no request is sent.
        if(!newsItems.isEmpty()) {
            // Cursor paging: the next page starts after the id of the last item held, for example
            // the twentieth item's newsId when 20 are loaded.
            String lastNewsId = newsItems.get(newsItems.size() - 1).newsId;
            accountDataLoader.loadNext(lastNewsId, mCanLoadNext);
        }
    }

    @Override
    protected void startRefresh(boolean isPulldown) {
        // Ignores a pull-down while a load is running, so a refresh and a next-page load cannot
        // overlap.
        if (accountDataLoader != null && !accountDataLoader.isLoading()) {
            loadFirstPage();
        }
    }



    @Override
    public ArrayList<News> getNewsItems() {
        return newsItems;
    }


    private void openNewsDetail(News news){
        Activity activity = getActivity();
        if(activity != null) {
            // The checks run in a fixed order (web page, picture, short video, and article as the
            // default), so a news item that matches several types opens the first match.
            if (news.isWebNews()) {
                Intent webPageIntent = new Intent(activity, BrowserActivity.class);
                webPageIntent.putExtra("column_id", 1);
                webPageIntent.putExtra("topic_name", "");
                webPageIntent.putExtra("url", news.url);
                webPageIntent.putExtra("news", news);
                AppUtils.startActivitySafely(activity, webPageIntent);
            } else if (news.isPictureDisplay()) {
                Intent pictureNewsIntent = new Intent(activity, PictureDetailActivity.class);
                pictureNewsIntent.putExtra("key_from", 0);
                pictureNewsIntent.putExtra("topic_name_picture", "");
                pictureNewsIntent.putExtra("key_news_type", news.newsType);
                pictureNewsIntent.putExtra("key_news_from", "image");
                pictureNewsIntent.putExtra("sub_type_picture", "1");
                pictureNewsIntent.putExtra("key_news", news);
                AppUtils.startActivitySafely(activity, pictureNewsIntent);
            } else if (news.isShortVideo()) {
                Intent intent = new Intent(activity, ShortVideoDetailActivity.class);
                intent.putExtra("page_url", news.url);
                intent.putExtra("video_pos", MuteVideoManager.getInstance().getPlayingPosition());
                intent.putExtra("news_from", 0);
                intent.putExtra("topic_name", "");
                intent.putExtra("news", news);
                AppUtils.startActivitySafely(activity, intent);
            } else {
                Intent newsDetailIntent = new Intent(activity, NewsDetailActivity.class);
                newsDetailIntent.putExtra("news_from", 31);
                newsDetailIntent.putExtra("news_type", news.newsType);
                newsDetailIntent.putExtra("topic_name", "deep");
                // The article screen gets a one-item list with index 0, so it cannot page to
                // neighbouring items.
                ArrayList<News> newsArrayList = new ArrayList<News>();
                newsArrayList.add(news);
                newsDetailIntent.putExtra("news_list", newsArrayList);
                newsDetailIntent.putExtra("index_in_list", 0);
                AppUtils.startActivitySafely(activity, newsDetailIntent);
            }
            // Marks the item read and plays the slide-in animation only after one of the four
            // launches above.
            AppUtils.markRead(news);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
        }
    }





}
