/*
 * Shows the push message list. Loading goes through a PushMessagePresenter, which reports back by
 * posting messages to a PushListHandler bound to this fragment. When the activity is created, the
 * topic load is started. When the handler gets pushed news (message 3), it marks the list loaded
 * and calls startRefresh, which asks the presenter for the latest list. startLoadNext asks for
 * further pages, and theme events from EventBus re-bind the adapter. newsList is shared with the
 * handler, which replaces or appends its contents and then calls refreshAdapter().
 */
package com.baidu.news.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.home.component.StatusBarUtils;
import com.baidu.news.model.News;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.tts.TtsTraceHelper;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

/**
 * The push message list fragment
 */
@SuppressLint("HandlerLeak")
public class PushListFragment extends BaseNewsListFragment implements
    AbsListView.OnScrollListener {

    /**
     * Backing list for listAdapter. PushListHandler changes it in place with clear and addAll, so the
     * adapter keeps the same reference.
     */
    ArrayList<News> newsList = new ArrayList<News>();

    /**
     * Created in onCreate with this fragment's handler and set to null in onDestroy. For that
     * reason hasLoadingTask and startLoadNext check it for null.
     */
    private PushMessagePresenter pushPresenter = null;

    private NewsListAdapter<News> listAdapter = null;

    /**
     * refreshIfVisible needs this and loaded both true. onSelected sets it, and onRecycleView
     * clears it.
     */
    private boolean visible = true;
    /**
     * Set only by PushListHandler when pushed news arrive, and cleared in onRecycleView. While
     * false, onSelected starts no refresh.
     */
    boolean loaded = false;
    /**
     * Returned by getUniqueTag as this list's tag.
     */
    private String title = "推送消息";

    /**
     * Built with the fragment, so it already exists when onCreate hands it to the presenter. Every
     * presenter result reaches the fragment through it.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new PushListHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.pushPresenter = new PushMessagePresenter(mContext, handler);
        setPendingRefresh(true);
        registerEventBus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs AppUtils.fillNewsListExtras over the list the adapter shows before redrawing, so
        // the redraw reflects whatever that call updates.
        AppUtils.fillNewsListExtras(newsList);
        refreshAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The new-push flag is cleared before the topic load is started through the shared
        // callback.
        this.pushPresenter.setPushEnabled(false);
        this.pushPresenter.registerPush();
    }

    public void bindAdapter() {
        super.applyViewMode(this.pushPresenter.getViewMode());
        refreshAdapter();
    }

    @Override
    protected boolean isRefreshing() {
        return hasLoadingTask();
    }

    /**
     * To initialize list view
     */
    @Override
    protected void setupViews() {
        super.setupViews();
        setPendingRefresh(true);

        // The adapter wraps newsList itself rather than a copy, so handler edits show after
        // refreshAdapter().
        listAdapter = new NewsListAdapter<News>(this.getActivity(), this.newsList,
            2);
        listAdapter.onEditModeChanged(false);
        emptyLayout.setType(getResources().getInteger(
            R.integer.empty_layout_type_push));

        setAdapter(listAdapter);
        setViewMode(this.pushPresenter.getViewMode());

        bindAdapter();
    }

    @Override
    public void startRefresh(boolean active) {
        // Whatever active is, a refresh asks for the latest push list. It resets the empty and
        // view states right away, before any result arrives as message 2 or 1.
        this.pushPresenter.unregisterPush();
        updateEmptyState((Message) null);
        updateViewState();
    }

    @Override
    protected String getLastUpdatedLabel() {
        return pushPresenter.getTimeText();
    }

    @Override
    protected void startLoadNext() {
        // Does nothing while a load runs. requestPush marks the presenter as loading and returns
        // whether a next-page request started. False marks the list as having no more pages.
        if (pushPresenter != null && !pushPresenter.isLoading()) {
            if (this.pushPresenter.requestPush()) {
                setLoadingMore(true);
            } else {
                setHasMore(false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Positions count header rows, so subtracting them gives the index in newsList. A tap on a
        // header gives a negative index and is ignored.
        int index = position - getListView().getHeaderViewsCount();
        if (index < 0) {
            return;
        }

        if (index < this.newsList.size()) {
            News news = this.newsList.get(index);
            if (news != null) {
                // Special ads open their displayUrl in BrowserActivity instead of the detail
                // screen.
                if (news.isSpecialAd()) {
                    Intent intent = new Intent(mContext, BrowserActivity.class);
                    intent.putExtra("column_id", 4);
                    intent.putExtra(
                        "topic_name",
                        this.pushPresenter.getTopic().title);
                    intent.putExtra("url", news.displayUrl);
                    intent.putExtra("news", news);
                    AppUtils.startActivitySafely(this.getActivity(), intent);
                    getActivity().overridePendingTransition(
                        R.anim.in_from_right, R.anim.stay);

                    AppUtils.loadNewsDetail(news);
                } else if (!news.hasInteractTopic()) {
                    // The detail screen gets the tapped item plus up to 20 that follow it.
                    // Example: with 30 items and index 5, count is min(20, 24) = 20, so items 5 to
                    // 25 are passed. With 10 items and index 7, count is 2, so items 7 to 9 are
                    // passed.
                    int total = 20;
                    int count = Math.min(total, newsList.size() - 1 - index);
                    Intent intent = new Intent(mContext, NewsDetailActivity.class);
                    ArrayList<News> playlist = new ArrayList<News>(newsList.size());
                    for (int i = 0; i <= count; i++) {
                        playlist.add(newsList.get(index + i));
                    }
                    intent.putExtra("news_list",
                        playlist);
                    // Index 0 because the playlist starts at the tapped item.
                    intent.putExtra("index_in_list", 0);

                    intent.putExtra("news_from",
                        19);
                    intent.putExtra("news_type", news.newsType);

                    startActivity(intent);
                    getActivity().overridePendingTransition(
                        R.anim.in_from_right, R.anim.stay);
                }
                // Stats are recorded for every non-null tapped item. This includes items with an
                // interact topic, which open nothing here.
                this.pushPresenter.onItemStat(index, news.newsId, "推送",
                    news.newsType, news.displayType, news.site,
                    news.contentTypeJson());
            }
        }

    }

    @Override
    public void onSelected() {
        super.onSelected();
        visible = true;
        refreshIfVisible();
    }

    private void refreshIfVisible() {
        // Refreshes only after the first pushed news have arrived, while the list is shown, and
        // when no load is running.
        if (loaded && visible && !hasLoadingTask()) {
            this.startRefresh(true);
        }
    }

    @Override
    public ViewGroup onInflateView(LayoutInflater inflater) {
        return (ViewGroup) inflater.inflate(R.layout.info, null);
    }

    @Override
    public void onRecycleView() {
        super.onRecycleView();
        // Clearing loaded means no refresh runs on the next selection until pushed news arrive
        // again.
        visible = false;
        loaded = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();

        // After this, hasLoadingTask reports false and startLoadNext does nothing. Requests tagged
        // "tag_push" are also canceled.
        this.pushPresenter = null;
        NewsHttpUtils.cancel("tag_push");
    }

    @Override
    public String getUniqueTag() {
        return title;
    }

    @Override
    public NewsListType getNewsListType() {
        return null;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    protected boolean hasLoadingTask() {
        return pushPresenter != null && pushPresenter.isLoading();
    }

    @Override
    public ArrayList<News> getNewsItems() {
        // Returns a new list that holds the same News objects, so callers can change it without
        // touching the adapter's list.
        if (newsList == null) {
            return null;
        }
        ArrayList<News> result = new ArrayList<News>();

        for (int i = 0; i < newsList.size(); i++) {
            result.add(newsList.get(i));
        }

        return result;
    }

    private void registerEventBus() {
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    /** Restyles the list for the day/night mode now set. */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(com.baidu.news.events.ThemeEvent event) {
        bindAdapter();
    }

    private void unregisterEventBus() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    public void setupListView() {
        // Scrolls to the item whose id matches the news TTS is playing. Nothing happens when there
        // is no such id or no match.
        String currentTtsNewsId = TtsTraceHelper.getPlayingNewsId();
        int index = -1;
        if (!AppUtils.isEmpty(currentTtsNewsId)) {
            ArrayList<News> list = this.getNewsItems();
            for (int i = 0; i < list.size(); i++) {
                if (currentTtsNewsId.equals(list.get(i).newsId)) {
                    index = i;
                    break;
                }
            }
        }
        if (index == -1) {
            return;
        }

        View listContainer = this.getListView();
        if (listContainer == null || !(listContainer instanceof ListView)) {
            return;
        }

        // Places the item about mid-list. Example: a 1600 px list and a 60 px status bar give an
        // offset of 800 - 60 = 740 px from the top.
        int top = listContainer.getHeight() / 2 - StatusBarUtils
            .getStatusBarHeight(NewsApplication.getInstance());
        ((ListView) listContainer).smoothScrollToPositionFromTop(index, top);

    }
}
