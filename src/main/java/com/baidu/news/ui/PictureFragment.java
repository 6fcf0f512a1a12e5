/*
 * Shows a paged list of picture news for one navigation topic and opens a detail screen when an
 * item is tapped. NewsDataManager does the loading and reports back through the handler, using
 * message codes for cached data, refresh success or failure, and next-page success or failure. The
 * handler copies each result into newsList, which is shared with the adapter, and redraws. On
 * activity creation the list is filled either from the text-to-speech cache or by the manager. One
 * automatic refresh runs once cached data has arrived and the tab is selected. EventBus events
 * keep read state and theme in step with other screens; the subscription lives from onCreate to
 * onDestroy.
 */
package com.baidu.news.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.mobstat.StatService;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.ad.AdManager;
import com.baidu.news.events.DataChangedEvent2;
import com.baidu.news.events.NewsReadEvent;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.exception.ServerException;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.statistic.NewsStatistics;
import com.baidu.news.tts.TtsCache;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.tts.TtsStateHelper;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureFragment extends RefreshableRecycleTabFragment {
    private static final String logTag = PictureFragment.class
            .getSimpleName();
    /**
     * The same list object is passed to the adapter and to the manager's load calls, and it is
     * only ever cleared and refilled in place, never reassigned, so each change must be followed
     * by notifyDataSetChanged to show.
     */
    private ArrayList<News> newsList = new ArrayList<News>();

    private NewsListAdapter2 adapter = null;
    private NewsDataManager newsManager;
    /**
     * Taken from the nav item's name in onCreate and null when there is no nav item; it also
     * serves as getUniqueTag, the key for text-to-speech state and statistics.
     */
    private String topicName = null;
    private String subType;

    /**
     * dataLoaded is set when cached data arrives and isSelected when the tab is selected;
     * refreshIfReady needs both.
     */
    private boolean dataLoaded = false;
    private boolean isSelected = false;

    /**
     * Receives results from the NewsDataManager that is built with this handler in onCreate;
     * msg.obj holds the news list or the error. Messages that arrive after the fragment has lost
     * its activity are dropped.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null) {
                return;
            }
            switch (msg.what) {
                // refresh succeeded
                case 2: {
                    ArrayList<News> data = (ArrayList<News>) msg.obj;
                    int size = data.size();
                    // An arg2 of 1 means another page is available; any other value turns
                    // load-more off.
                    boolean canLoadMore = msg.arg2 == 1;
                    Logger.debug(logTag, "msg refresh complete size = " + size);
                    // An empty result keeps the items already shown and only redraws.
                    if (size > 0) {
                        newsList.clear();
                        newsList.addAll(data);

                        Logger.logAction("media", topicName, "show");
                        notifyDataSetChanged();
                        setupCanLoadNext(canLoadMore);
                        TtsStateHelper.saveNews(getUniqueTag(), data);

                        sendRealShown(handler, data, topicName,
                                msg.arg1 == 1);
                    } else {
                        notifyDataSetChanged();
                    }
                    // Runs on both branches, so the refresh indicator stops and the automatic
                    // refresh is marked as done, which keeps refreshIfReady from starting it
                    // again.
                    refreshComplete();
                    setHasAutoRefresh();
                    sendLog();
                }
                break;

                // refresh failed
                case 1: {
                    // The condition reduces to "auto refresh already recorded or network
                    // available". Example: a first failure while offline gives (true and false) or
                    // false, which is false, so no toast is shown.
                    boolean isAutoRefreshed = hasAutoRefresh();
                    if ((!isAutoRefreshed && AppUtils
                            .isNetworkAvailable(mContext))
                            || isAutoRefreshed) {
                        loadFailToast(msg);
                    }
                    // The error number becomes the event label, so errno 5 is logged as "5".
                    if (msg != null && msg.obj instanceof ServerException) {
                        ServerException ex = (ServerException) msg.obj;
                        int errno = ex.getErrno();
                        StatService.onEvent(mContext, "info_refresh_fail", errno
                                + "");
                    }
                    refreshComplete();
                    // After a failed refresh, the list falls back to whatever the manager has
                    // cached for this topic.
                    applyCachedNews(topicName);
                    setHasAutoRefresh();
                    sendLog();
                }
                break;

                // loading the next page failed
                case 3: {
                    loadFailToast(msg);
                    if (msg != null && msg.obj instanceof ServerException) {
                        ServerException ex = (ServerException) msg.obj;
                        int errno = ex.getErrno();
                    }
                    // Only the footer's loading state is reset; load-more availability is left as
                    // it was.
                    setupLoadNextLoading(false);
                }
                break;

                // next page loaded
                case 4: {
                    boolean canLoadMore = msg.arg2 == 1;
                    ArrayList<News> data = (ArrayList<News>) msg.obj;
                    // Pages are appended, not replaced; an empty page still ends the footer
                    // loading and applies the more-pages flag.
                    if (data.size() > 0) {
                        newsList.addAll(data);
                        notifyDataSetChanged();
                        sendRealShownPaging(handler, data, topicName, false);
                    }
                    setupLoadNextLoading(false);
                    setupCanLoadNext(canLoadMore);
                }
                break;

                // cached data loaded
                case 5:
                    ArrayList<News> data = (ArrayList<News>) msg.obj;
                    boolean canLoadMore = (msg.arg2 == 1) ? true : false;
                    setupCanLoadNext(canLoadMore);
                    if (data.size() > 0) {
                        Logger.debug(logTag,
                                "msg refresh complete size = "
                                        + data.size());
                        // The data is copied before newsList is cleared, so the contents survive
                        // even if data and newsList are the same object.
                        ArrayList<News> newsCopy = new ArrayList<News>();
                        newsCopy.addAll(data);
                        newsList.clear();
                        newsList.addAll(newsCopy);
                        notifyDataSetChanged();
                        Logger.debug(logTag, new StringBuilder()
                                .append("msg refresh complete count = ")
                                .append(adapter.getContentCount()).toString());
                    }
                    // Marks the cached load as done and tries the automatic refresh; if the tab is
                    // not selected yet, onSelected triggers it later.
                    refreshComplete();
                    dataLoaded = true;
                    refreshIfReady();
                    break;

            }
        }
    };

    /**
     * The preview flag and the nav item's name and type are read before the manager is created,
     * because the manager is built with topicName.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("from_preview")) {
            isFromPreview = bundle.getBoolean("from_preview", false);
        }
        if (mNavItem != null) {
            topicName = mNavItem.name;
            subType = mNavItem.serType;
        }
        newsManager = new NewsDataManager(mContext, handler, topicName);
        registerEventBus();
    }

    public void onDestroy() {
        super.onDestroy();
        unregisterEventBus();
    }

    /**
     * Does nothing when from is empty. Otherwise it updates the last-updated label and loads the
     * manager's cached news for this topic into newsList. The load's return value decides whether
     * load-more follows the page info or is switched off.
     */
    private void applyCachedNews(String from) {
        if (!TextUtils.isEmpty(from)) {
            if (getPullToRefreshRecycleView() != null) {
                getPullToRefreshRecycleView().setLastUpdatedLabel(
                        getLastUpdateLabel());
            }
            if (newsManager.loadCachedNews(newsList,
                    newsManager.getNewsFrom(topicName), subType)) {
                setupCanLoadNext(newsManager.getPageInfo().hasMore());
                notifyDataSetChanged();
                setupEmpty();
            } else {
                setupCanLoadNext(false);
            }
        }
    }

    @Override
    public int getColumnId() {
        return 22;
    }

    @Override
    public void onSelected() {
        super.onSelected();
        isSelected = true;
        refreshIfReady();
    }

    /**
     * Called both when cached data arrives and when the tab is selected, so their order does not
     * matter. Example: if the tab is selected first, this stays false until dataLoaded is set.
     */
    private void refreshIfReady() {
        if (dataLoaded && isSelected && ! hasAutoRefresh()) {
            startRefresh(true);
        }
    }

    @Override
    protected ViewGroup onInflateView(LayoutInflater inflater) {
        return (ViewGroup) inflater.inflate(R.layout.info_recycleview, null);
    }

    /**
     * While text-to-speech is active for this topic and holds cached news, the list is rebuilt
     * from that cache without asking the manager.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        markStartTime();
        if (TtsStateHelper.isActive(getUniqueTag())
                && TtsStateHelper.hasCachedNews((getUniqueTag()))) {
            newsList.clear();
            // if the current fragment is the in list item when a tts broadcast,
            // just take out all the news in cache.
            newsList.addAll(TtsCache.getInstance().getNews(getUniqueTag()));
            setupEmpty();
            notifyDataSetChanged();
        } else {
            newsManager.loadNews(newsList, newsManager.getNewsFrom(topicName), subType);

        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        adapter = new NewsListAdapter2<>(getActivity(), newsList,
                5);
        adapter.setOnItemActionListener(new NewsListAdapter2.OnItemActionListener() {

            @Override
            public void onItemLongClick(View view, int position) {
            }

            // Footer taps with tag 1 start the next page; other footer tags are ignored. Content
            // taps are ignored beyond the content count and are refused with a message while
            // text-to-speech audio is active.
            @Override
            public void onItemClick(View view, int position) {
                if (position >= 0) {
                    if (view.equals(getFooterView())) {
                        switch ((Integer) view.getTag()) {
                            case 1:
                                startLoadNext();
                                break;
                            default:
                                break;
                        }
                    } else {
                        if (adapter == null) {
                            return;
                        }
                        if (position >= adapter.getContentCount()) {
                            return;
                        }

                        if (TTSAudioHelper.getInstance().isActive()) {
                            AppUtils
                                    .showMessage(Integer.valueOf(R
                                            .string.news_tts_audio_channel_image_not_support));
                            return;
                        }

                        News news = newsList.get(position);
                        Intent intent = new Intent(mContext, PictureDetailActivity.class);
                        intent.putExtra("key_from", 0);
                        intent.putExtra("topic_name_picture", topicName);
                        intent.putExtra("key_news_from",
                                newsManager.getNewsFrom(topicName));
                        intent.putExtra("key_news_type", news.newsType);
                        intent.putExtra("sub_type_picture", subType);
                        intent.putExtra("key_news", news);

                        // Request code 1001 is the one onActivityResult checks before reloading
                        // cached data.
                        AppUtils.startActivityForResultSafely(getActivity(), intent,
                                1001);
                        // Besides recolouring the title, this records an ad click and posts a
                        // NewsReadEvent.
                        markNewsRead(view, news);
                        getActivity().overridePendingTransition(
                                R.anim.in_from_right,
                                R.anim.stay);
                        newsManager.logNewsClick(position, news, topicName);
                        NewsStatistics.getInstance().logEvent(getUniqueTag(), "click", news.newsId);
                    }
                }
            }
        });

        getRecycleView().setLayoutManager(
                new WrapContentLinearLayoutManager(NewsApplication.getContext(),
                        LinearLayoutManager.VERTICAL,
                        false));
        getRecycleView().setItemAnimator(new DefaultItemAnimator());

        setAdapter(adapter);

        // Applies the manager's theme right away so the first draw uses it.
        applyViewMode();
    }

    private void applyViewMode() {
        super.setupViewMode(newsManager.getViewMode());
        notifyDataSetChanged();
    }

    /**
     * The ad click is always recorded. The read colour for the current theme and the NewsReadEvent
     * apply only to native news whose item view contains the title view.
     */
    private void markNewsRead(View view, News info) {
        AdManager.getInstance().recordClick(info, true);
        View item = view.findViewById(R.id.txtPicNewsTitle);
        TextView newsTitle = (TextView) item;
        if (newsTitle != null && info != null && info.isNativeNews()) {
            Resources resources = getActivity().getResources();
            int dayReadColor = resources
                    .getColor(R.color.info_list_title_read_color);
            int nightReadColor = resources
                    .getColor(R.color.info_list_title_read_color_night);
            newsTitle
                    .setTextColor(newsManager.getViewMode() == ThemeMode.LIGHT ? dayReadColor
                            : nightReadColor);
            NewsReadEvent event = new NewsReadEvent();
            event.newsId = info.newsId;
            event.navItem = mNavItem;
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Returns an empty label when no time is stored. Otherwise the stored string is parsed as
     * epoch milliseconds and formatted as month, month word, day, day word and 24-hour kk:mm time,
     * so it must be a decimal number.
     */
    @Override
    protected String getLastUpdateLabel() {
        String lastUpdateTime = "";
        if (AppUtils.isEmpty(newsManager.getLastUpdateTime())) {
            lastUpdateTime = "";
        } else {
            lastUpdateTime = DateFormat
                    .format("M"
                                    + mContext
                                    .getString(R.string.monthStr)
                                    + "d"
                                    + mContext
                                    .getString(R.string.dateStr)
                                    + " kk:mm",
                            Long.parseLong(newsManager
                                    .getLastUpdateTime()))
                    .toString();
        }
        return lastUpdateTime;
    }

    /**
     * Ignored while the manager is loading. The footer shows loading only if loadNext accepted the
     * request and is reset otherwise.
     */
    protected void startLoadNext() {
        if (newsManager != null) {
            if (!newsManager.isLoading()) {
                if (newsManager
                        .loadNext(newsManager.getNewsFrom(topicName), subType)) {
                    setupLoadNextLoading(true);
                } else {
                    setupLoadNextLoading(false);
                }
            }
        }
    }

    /**
     * The action log is written on every call, but nothing else happens while a load is already
     * running. Otherwise the start time, empty view and loading indicator are reset before the
     * manager refreshes.
     */
    protected void startRefresh(boolean isAutoRefresh) {

        Logger.logAction("media", topicName, "refresh");
        if (newsManager != null) {
            if (!newsManager.isLoading()) {
                markStartTime();
                setupEmpty();
                showLoading();
                newsManager.refresh(isAutoRefresh,
                        newsManager.getNewsFrom(topicName), subType);
            }
        }
    }

    @Override
    protected boolean isRefreshing() {
        // Returns false before onCreate has created the manager.
        return (newsManager != null) ? newsManager.isLoading() : false;
    }

    private void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataChangedEvent2 event) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        applyViewMode();
    }

    /**
     * Stops at the first item whose id matches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsReadEvent event) {
        String newsId = event.newsId;
        if (!TextUtils.isEmpty(newsId)) {
            boolean changed = false;
            for (News info : newsList) {
                if (newsId.equals(info.newsId)) {
                    AppUtils.markRead(info);
                    changed = true;
                    break;
                }
            }
            // This fragment also receives the event it posted itself. It still marks the item read
            // in newsList, but it skips the redraw when the nav items are equal, because the title
            // was already recoloured in markNewsRead.
            NavigateItem nav = event.navItem;
            if (nav != null && mNavItem != null) {
                if (nav.equals(mNavItem)) {
                    return;
                }
            }
            if (changed) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Acts only on RESULT_OK for request 1001 with need_reload_data set to true. The cache is
     * loaded into a fresh list, and newsList is replaced only if that list is non-empty, so an
     * empty cache keeps the current items.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(logTag, "onActivityResult:" + topicName);
        if (Activity.RESULT_OK == resultCode
                && 1001 == requestCode) {
            if (data != null && data.getExtras() != null
                    && data.getExtras().containsKey("need_reload_data")
                    && data.getExtras().getBoolean("need_reload_data")) {
                ArrayList<News> newData = new ArrayList<News>();
                if (newsManager != null) {
                    newsManager.loadCachedNews(newData,
                            newsManager.getNewsFrom(topicName), subType);
                }
                if(newData.size() > 0){
                    newsList.clear();
                    newsList.addAll(newData);
                    AppUtils.fillNewsListExtras(newData);
                    notifyDataSetChanged();
                }
            }
        }
    }

    public boolean supportTTS() {
        return false;
    }

    @Override
    public ArrayList<News> getNewsItems() {
        return newsList;
    }

    @Override
    public String getUniqueTag() {
        // Returns null when the fragment had no nav item.
        return topicName;
    }

    @Override
    public NewsListType getNewsListType() {
        return NewsListType.PICTURE;
    }

}
