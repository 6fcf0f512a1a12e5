/*
 * Shows the news search results for one keyword, taken from the nav item's name, in a
 * pull-to-refresh list with paging and a push-subscription bar. onActivityCreated either reuses
 * news cached for text-to-speech or calls initData, which starts with stored results or with a
 * server refresh. searchManager reports back to the single SearchCallback. That callback stores
 * sentiment and pushBeans and posts each list to handler, which applies it to newsList and the
 * refresh UI. The volatile loading flag keeps requests from overlapping, and a one-time automatic
 * refresh waits until the stored results are shown and the tab is selected.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.events.DataChangedEvent;
import com.baidu.news.events.DataChangedEvent2;
import com.baidu.news.events.NewsReadEvent;
import com.baidu.news.events.ReloadEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.model.News;
import com.baidu.news.model.PushBeans;
import com.baidu.news.model.SearchTopic;
import com.baidu.news.model.Sentiment;
import com.baidu.news.offline.OfflineUtils;
import com.baidu.news.push.PushManager;
import com.baidu.news.search.SearchListener;
import com.baidu.news.search.SearchManager;
import com.baidu.news.search.SearchManagerFactory;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.stats.StatisticsManager;
import com.baidu.news.stats.StatisticsManagerFactory;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.tts.TtsCache;
import com.baidu.news.tts.TtsManager;
import com.baidu.news.tts.TtsStateHelper;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.PushBeansCache;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * search list fragment
 */
public class SearchFragment extends RefreshableRecycleTabFragment {

    /**
     * Argument keys read in onCreate; KEY_OPEN_FROM_TAB selects the cache-first start and the
     * topic endpoints, and KEY_OPEN_FROM is passed to the detail screen and picks the column id.
     */
    public static final String KEY_OPEN_FROM_TAB = "open_from_tab";
    public static final String KEY_OPEN_FROM = "open_from";

    private static final String TAG = SearchFragment.class.getSimpleName();

    /**
     * Set by onSelected; together with dataLoaded it gates the one-time automatic refresh in
     * autoRefreshIfReady.
     */
    private boolean selected = false;

    /**
     * Set in handler case 5 once a cached result is applied without falling through to a server
     * refresh.
     */
    private boolean dataLoaded = false;

    /**
     * Guards against overlapping requests: startRefresh and startLoadNext set it before asking
     * searchManager, and each SearchCallback method clears it. Being volatile, a write in a
     * callback is seen by later checks on other threads.
     */
    private volatile boolean loading = false;

    private NewsListAdapter2<News> adapter = null;

    /**
     * Push bar views are looked up in setupViews and then used by updatePushBar, applyPushBarTheme
     * and updatePushBarIcon.
     */
    private View pushBarView;
    private View pushBarRootView;
    private TextView pushBarTextView;
    private ImageView pushBarCheckView;
    private View pushBarGapView;
    private View pushBarDividerAbove;
    private View pushBarDividerBelow;
    /**
     * Replaced by every SearchCallback result; syncPushBeans then overwrites its subscribe flag
     * from the saved settings.
     */
    private PushBeans pushBeans = new PushBeans();
    private Sentiment sentiment = new Sentiment();
    private ReaderSettings settingManager = null;

    private StatisticsManager statisticsManager = null;

    private SearchManager searchManager = null;

    private PrefStore prefStore = null;
    private String keyword = null;
    /**
     * Assigned only in initData, which onActivityCreated skips when TTS-cached news are restored;
     * syncPushBeans returns early while it is null.
     */
    private SearchTopic searchTopic; // 从客户端获取订阅关键字参数
    private boolean openFromTab = false;
    /**
     * Defaults to 7 when there are no arguments, but to 4 when arguments exist without
     * KEY_OPEN_FROM; the value 22 switches the column id from 5 to 15.
     */
    private int openFrom = 7;
    /**
     * Passed to the adapter in setupViews; each change to it below is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<News> newsList = new ArrayList<>();

    /**
     * One listener is reused for every request; its columnId is rewritten before each call, so the
     * statistics logged on success carry that column.
     */
    private SearchCallback searchCallback = new SearchCallback();

    // Applies the results posted by searchCallback on the main thread
    private Handler handler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Messages can arrive after the fragment is detached; without an activity, the view
            // and mContext calls below are skipped.
            if (getActivity() == null) {
                return;
            }
            // For list results, arg2 carries hasMore as 1 or 0 and obj the list; for failures, obj
            // is the Throwable.
            switch (msg.what) {
                case 1: {
                    // refresh result
                    boolean hasMore = msg.arg2 == 1;
                    ArrayList<News> list = (ArrayList<News>) msg.obj;
                    // An empty refresh keeps the items already shown and the previous load-next
                    // state, while the update time and refresh completion are still recorded.
                    if (list.size() > 0) {
                        newsList.clear();
                        newsList.addAll(list);
                        notifyDataSetChanged();
                        setupCanLoadNext(hasMore);
                    }
                    updatePushBar();
                    saveLastUpdateTime();
                    setupContentEmpty();
                    getPullToRefreshRecycleView().setLastUpdatedLabel(getLastUpdateLabel());
                    getPullToRefreshRecycleView().onRefreshComplete();
                    showTitleBarRefreshing(false);
                    setHasAutoRefresh();
                    sendLog();
                    break;
                }
                case 2: {
                    // refresh failed
                    boolean hasAutoRefresh = hasAutoRefresh();
                    // The failure toast shows only when an automatic refresh already ran or the
                    // network is up, so a first attempt while offline stays silent.
                    if (hasAutoRefresh
                            || OfflineUtils.isNetworkAvailable(mContext.getApplicationContext())) {
                        loadFailToast(msg);
                    }
                    saveLastUpdateTime();
                    if (getPullToRefreshRecycleView() != null) {
                        getPullToRefreshRecycleView().onRefreshComplete();
                    }
                    setupContentEmpty();
                    showTitleBarRefreshing(false);
                    setHasAutoRefresh();
                    // When opened from a tab, a failed refresh falls back to the stored results
                    // for the keyword, which come back as message 5.
                    if (openFromTab) {
                        loadCachedNews();
                    }
                    sendLog();
                    break;
                }
                case 3: {
                    // next page result
                    boolean hasMore = msg.arg2 == 1;
                    ArrayList<News> list = (ArrayList<News>) msg.obj;
                    if (list.size() > 0) {
                        newsList.addAll(list);
                        notifyDataSetChanged();
                        // While TTS is playing, the new page items are appended to its queue so
                        // reading continues past the old end.
                        if (TtsManager.getInstance(mContext).isPlaying()) {
                            TtsManager.getInstance(mContext).appendNews(list);
                        }
                    }
                    updatePushBar();
                    setupLoadNextLoading(false);
                    setupCanLoadNext(hasMore);
                    break;
                }
                case 4:
                    // next page failed
                    loadFailToast(msg);
                    setupLoadNextLoading(false);
                    break;
                case 5: {
                    // cached result
                    boolean hasMore = msg.arg2 == 1;
                    ArrayList<News> list = (ArrayList<News>) msg.obj;
                    // An empty cache with no prior auto refresh goes straight to a server refresh
                    // and leaves dataLoaded false; otherwise dataLoaded is set and
                    // autoRefreshIfReady refreshes if the tab is already selected.
                    if (list.size() > 0) {
                        updatePushBar();
                        newsList.clear();
                        newsList.addAll(list);
                        notifyDataSetChanged();
                        setupCanLoadNext(hasMore);
                    } else if (!hasAutoRefresh()) {
                        startRefresh(true);
                        break;
                    }
                    refreshComplete();
                    dataLoaded = true;
                    autoRefreshIfReady();
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settingManager = ReaderSettingsProvider.getInstance();
        statisticsManager = StatisticsManagerFactory.getInstance();
        searchManager = SearchManagerFactory.getInstance();
        prefStore = PrefStoreProvider.getPrefStore();
        Bundle bundle = getArguments();

        // With arguments present but no open-from key, openFrom becomes 4 instead of the field
        // default 7.
        if (bundle != null) {
            openFromTab = bundle.getBoolean(KEY_OPEN_FROM_TAB, false);
            openFrom = bundle.getInt(KEY_OPEN_FROM, 4);
        }

        // keyword keys the search, the topic, the TTS cache and the last-update preference.
        if (mNavItem != null) {
            keyword = mNavItem.name;
        }
        if (bundle != null && bundle.containsKey("from_preview")) {
            isFromPreview = bundle.getBoolean("from_preview", false);
        }
        registerEventBus();
    }

    /**
     * Reports any request in progress, including a next-page load, since both share loading.
     */
    @Override
    protected boolean isRefreshing() {
        return isLoading();
    }

    private void registerEventBus() {
        EventBus.getDefault().a(this);
    }

    private void unregisterEventBus() {
        EventBus.getDefault().c(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataChangedEvent2 event) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        setListViewBg();
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataChangedEvent event) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        setupViewMode();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ReloadEvent event) {
        updatePushBar();
        notifyDataSetChanged();
    }

    /**
     * Marks only the first item whose id matches and refreshes the list once; empty ids are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NewsReadEvent event) {
        String id = event.newsId;
        if (AppUtils.isEmpty(id)) {
            return;
        }

        for (News news : newsList) {
            if (id.equals(news.newsId)) {
                AppUtils.markRead(news);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // When TTS is on this keyword and holds cached news, those items are shown instead of
        // loading, which also skips initData and leaves searchTopic unset.
        boolean isTtsData = (TtsStateHelper.isCurrentTag(getUniqueTag()) && TtsStateHelper
                .hasCachedNews(getUniqueTag()));
        if (isTtsData) {
            newsList.clear();
            newsList.addAll(TtsCache.getInstance().getNews(getUniqueTag()));
            setupContentEmpty();
            notifyDataSetChanged();
        } else {
            initData();
        }
        // Runs on both paths so the bar reflects the current pushBeans.
        updatePushBar();
    }

    private void loadCachedNews() {

        // Results come back through searchCallback.onCacheLoaded as message 5.
        searchManager.loadCache(searchCallback, keyword);
    }

    private void initData() {

        // for keep pushbeans
        searchTopic = searchManager.getTopic(keyword);
        // Reuses the stored topic for the keyword or creates one, so syncPushBeans and
        // setPushSubscribe have a type and keyword.
        if (searchTopic == null) {
            searchTopic = searchManager.createTopic(keyword);
        }
        markStartTime();

        // Tab entries show cached results first and let autoRefreshIfReady fetch fresh ones; other
        // entries refresh from the server at once.
        if (openFromTab) {
            loadCachedNews();
        } else {
            startRefresh(true);
        }
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        adapter = new NewsListAdapter2<>(getActivity(), newsList, 1);

        pushBarView = getLayoutInflater().inflate(R.layout.tag_list_push_bar, null);
        pushBarRootView = pushBarView.findViewById(R.id.tag_push_bar_root);
        pushBarTextView = (TextView) pushBarView.findViewById(R.id.tag_push_bar_text_id);
        pushBarCheckView = (ImageView) pushBarView.findViewById(R.id.tag_push_bar_check_bg);

        pushBarGapView = pushBarView.findViewById(R.id.tag_push_bar_divider_id);
        pushBarDividerAbove = pushBarView.findViewById(R.id.tag_push_bar_divider_id_above);
        pushBarDividerBelow = pushBarView.findViewById(R.id.tag_push_bar_divider_id_below);

        // The check icon routes to onClick, which toggles the subscription.
        pushBarCheckView.setOnClickListener(this);
        adapter.setOnItemClickListener(new NewsListAdapter2.OnItemClickListener() {

            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onItemClick(View view, int position) {
                // Only footer tag 1 starts a next-page load; taps on the footer with any other tag
                // are ignored.
                if (view.equals(getFooterView())) {
                    switch ((Integer) view.getTag()) {
                        case 1:
                            startLoadNext();
                            break;
                        default:
                            break;
                    }
                } else if (position < newsList.size()) {
                    final News news = newsList.get(position);
                    if (news != null) {
                        // TTS may claim the tap; then nothing opens and no click is logged.
                        if (consumeClickByTTS(news)) {
                            return;
                        }
                        if (news.isExternalLink()) {
                            Intent webIntent = new Intent(mContext, BrowserActivity.class);

                            // Column 15 for openFrom 22, else 5, matching getColumnId.
                            webIntent.putExtra("column_id", (openFrom == 22) ? 15 : 5);
                            webIntent.putExtra("topic_name", keyword);
                            webIntent.putExtra("url", news.url);
                            webIntent.putExtra("news", news);
                            AppUtils.startActivitySafely(getActivity(), webIntent);
                            AppUtils.markRead(news);
                        } else {
                            Intent intent = new Intent(mContext, NewsDetailActivity.class);
                            intent.putExtra("news_open_from", openFrom);
                            intent.putExtra("news_from", 4);
                            intent.putExtra("news_type", news.newsType);
                            intent.putExtra("topic_name", keyword);
                            intent.putExtra("key_navitem", mNavItem);

                            // 传递列表数据
                            ArrayList<News> list = new ArrayList<>(newsList.size());
                            // Passes at most 10 items starting at the tapped one, so index_in_list
                            // is 0. For example, with 25 items a tap at 20 gives total 5 and items
                            // 20 to 24, while a tap at 3 gives total 22 and items 3 to 12.
                            int total = newsList.size() - position;
                            for (News item : newsList.subList(position,
                                    Math.min(total, 10) + position)) {
                                list.add(item);
                            }
                            intent.putExtra("news_list", list);

                            intent.putExtra("index_in_list", 0);
                            AppUtils.startActivitySafely(getActivity(), intent);
                        }

                        getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.stay);
                        // Same 15-or-5 column rule as the browser intent.
                        if (openFrom == 22) {
                            statisticsManager.logNewsClick(15,
                                    keyword, news.newsId, position, news.newsType, news.source, news.logExtra,
                                    news.getLogType());
                        } else {
                            statisticsManager.logNewsClick(5,
                                    keyword, news.newsId, position, news.newsType, news.source, news.logExtra,
                                    news.getLogType());
                        }

                    }
                }
            }
        });
        // 1: vertical orientation
        getRecycleView().setLayoutManager(new WrapContentLinearLayoutManager(NewsApplication.getContext(),
                1, false));
        getRecycleView().setItemAnimator(new DefaultItemAnimator());

        setAdapter(adapter);

        // TTS is enabled under the same condition that getNewsItems uses: a non-empty keyword
        // outside preview.
        if ((!TextUtils.isEmpty(keyword)) && (!isFromPreview)) {
            setNeedTTS(true);
        }
        setViewMode(settingManager.getViewMode());
        setupViewMode();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels HTTP requests registered under the "tag_search" tag.
        NewsHttpUtils.cancel("tag_search");
        unregisterEventBus();
    }

    /**
     * setup view mode of the view
     */
    protected void setupViewMode() {
        ThemeMode mode = settingManager.getViewMode();
        super.setupViewMode(mode);
        notifyDataSetChanged();
        // The push bar colours and check icon follow the same theme mode.
        applyPushBarTheme(mode);
    }

    @Override
    public void onSelected() {
        super.onSelected();
        selected = true;
        // If the cached result was already applied, becoming selected triggers the one-time
        // refresh.
        autoRefreshIfReady();
        notifyDataSetChanged();
    }

    @Override
    public ArrayList<News> getNewsItems() {
        // Returns null for preview or an empty keyword, the same condition as setNeedTTS in
        // setupViews.
        return (!TextUtils.isEmpty(keyword) && !isFromPreview) ? newsList : null;
    }

    private void autoRefreshIfReady() {
        // hasAutoRefresh is set by handler cases 1 and 2, so once a refresh has completed or
        // failed, no further automatic refresh starts here.
        if (dataLoaded && selected && (!hasAutoRefresh())) {
            startRefresh(true);
        }
    }

    /**
     * get the label of the last update time
     * 
     * @return last update time label
     */
    @Override
    protected String getLastUpdateLabel() {
        // Falls back to the current time when nothing is stored for this keyword or the stored
        // value does not parse as a long.
        long millis = System.currentTimeMillis();
        String lastUpdate = prefStore.getString("search_news_last_update_" + keyword, null);
        if (!AppUtils.isEmpty(lastUpdate)) {
            try {
                millis = Long.parseLong(lastUpdate);
            } catch (Exception e) {
            }
        }
        // In Android's DateFormat, kk is the hour counted 1 to 24; the month and day suffixes come
        // from string resources.
        return DateFormat.format(
                "M" + mContext.getString(com.baidu.news.R.string.monthStr) + "d"
                        + mContext.getString(com.baidu.news.R.string.dateStr) + " kk:mm", millis)
                .toString();
    }

    private void saveLastUpdateTime() {
        // Stored as a decimal millisecond string per keyword and read back by getLastUpdateLabel;
        // written on both refresh success and failure.
        prefStore.putString("search_news_last_update_" + keyword,
                System.currentTimeMillis() + "");
        prefStore.commit();
    }

    @Override
    protected void startLoadNext() {
        boolean result = false;
        // Ignored while any request is in progress.
        if (!loading) {
            loading = true;
            // Topic paging applies when openFrom is 22 or the screen came from a tab, and both use
            // column 15 here, while getColumnId uses 15 only for openFrom 22.
            if ((openFrom == 22) || openFromTab) {
                searchCallback.columnId = 15;
                result = searchManager.loadNextTopicNews(searchCallback, keyword);
            } else {
                searchCallback.columnId = 5;
                result = searchManager.loadNextNews(searchCallback, keyword);
            }
            // A false result means the manager did not start a request, so loading is cleared here
            // and the footer spinner stopped.
            if (result) {
                setupLoadNextLoading(true);
            } else {
                loading = false;
                setupLoadNextLoading(false);
            }
        }
    }

    /**
     * start refresh from server
     */
    @Override
    protected void startRefresh(boolean showTitleLoading) {
        // loading is set before the request and cleared if it did not start; the empty-state
        // update and the spinner are applied only when the manager reports that it started.
        if (!loading && (searchManager != null)) {
            boolean result = false;
            loading = true;
            // markStartTime is called only on the topic path here; initData calls it for the first
            // load.
            if ((openFrom == 22) || openFromTab) {
                markStartTime();
                searchCallback.columnId = 15;
                result = searchManager.refreshTopicNews(searchCallback, keyword,
                        openFromTab, showTitleLoading);
            } else {
                // The non-topic refresh asks for 20 items, and columnId is switched to 5 only when
                // the request started.
                result = searchManager.refreshNews(searchCallback, keyword,
                        20, openFromTab, false, showTitleLoading);
                if (result) {
                    searchCallback.columnId = 5;
                }
            }
            if (result) {
                setupContentEmpty();
                showLoading();
            } else {
                loading = false;
            }
        }
    }

    /**
     * Receives searchManager results, stores sentiment and pushBeans, posts the list to handler
     * and clears loading; success paths also log the ids shown.
     */
    class SearchCallback implements SearchListener {

        public int columnId = 5;

        @Override
        public void onRefreshSuccess(String tag, ArrayList<News> tagList, Sentiment sentiment,
                PushBeans pushBeans, boolean hasMore, boolean canLoadNext) {
            AppUtils.fillNewsListExtras(tagList);
            SearchFragment.this.sentiment = sentiment;
            SearchFragment.this.pushBeans = pushBeans;

            // arg1 is the list size, which handleMessage does not read; arg2 encodes hasMore.
            handler.sendMessage(handler.obtainMessage(1,
                    tagList.size(), hasMore ? 1 : 0, tagList));

            loading = false;

            ArrayList<String> ids = new ArrayList<>();
            ArrayList<Integer> positions = new ArrayList<>();
            ArrayList<Integer> newsTypes = new ArrayList<>();

            // Positions are indexes within this result, so three results log 0, 1 and 2 with their
            // ids and types under the column set before the request.
            for (int i = 0; i < tagList.size(); i++) {
                News news = tagList.get(i);
                ids.add(news.newsId);
                positions.add(i);
                newsTypes.add(news.newsType);
            }
            statisticsManager.logRefreshDisplay(columnId, tag, ids, positions, newsTypes, canLoadNext);
        }

        @Override
        public void onRefreshFailed(String tag, Throwable error) {
            // The Throwable rides in obj for loadFailToast.
            handler.sendMessage(handler.obtainMessage(2, error));
            loading = false;
        }

        @Override
        public void onLoadNextSuccess(String tag, ArrayList<News> tagList, Sentiment sentiment,
                PushBeans pushBeans, boolean hasMore) {
            handler.sendMessage(handler.obtainMessage(3,
                    tagList.size(), hasMore ? 1 : 0, tagList));
            SearchFragment.this.sentiment = sentiment;
            SearchFragment.this.pushBeans = pushBeans;

            ArrayList<String> ids = new ArrayList<>();
            ArrayList<Integer> positions = new ArrayList<>();
            ArrayList<Integer> newsTypes = new ArrayList<>();
            // Positions restart at 0 for each page rather than continuing from the list already
            // shown.
            for (int i = 0; i < tagList.size(); i++) {
                News news = tagList.get(i);
                ids.add(news.newsId);
                positions.add(i);
                newsTypes.add(news.newsType);
            }
            statisticsManager.logLoadNextDisplay(columnId, tag, ids, positions, newsTypes);
            loading = false;
        }

        @Override
        public void onLoadNextFailed(String tag, Throwable error) {
            handler.sendMessage(handler.obtainMessage(4, error));
            loading = false;
        }

        @Override
        public void onCacheLoaded(String tag, ArrayList<News> tagList, Sentiment sentiment,
                PushBeans pushBeans, boolean hasMore) {
            SearchFragment.this.sentiment = sentiment;
            SearchFragment.this.pushBeans = pushBeans;
            // arg1 is 0 here; message 5 reads only arg2 and obj.
            handler.sendMessage(handler.obtainMessage(5, 0,
                    hasMore ? 1 : 0, tagList));
            loading = false;
        }
    }

    @Override
    protected ViewGroup onInflateView(LayoutInflater inflater) {
        return (ViewGroup) getLayoutInflater().inflate(R.layout.info_recycleview, null);
    }

    protected boolean isLoading() {
        return loading;
    }

    @Override
    public String getUniqueTag() {
        // The keyword is also the TTS cache key checked in onActivityCreated.
        return keyword;
    }

    @Override
    public NewsListType getNewsListType() {
        return NewsListType.SEARCH;
    }

    @Override
    public int getColumnId() {
        // Depends only on openFrom, not on openFromTab.
        return (openFrom == 22) ? 15 : 5;
    }

    private void updatePushBar() {

        // When a callback supplied no pushBeans, the bar is left as it was and the case is only
        // logged.
        if (pushBeans != null) {
            syncPushBeans();
            // Visible only when subscribing is possible and the fragment is not a preview.
            if (pushBeans.canSubscribe()) {
                if (!isFromPreview) {
                    pushBarRootView.setVisibility(View.VISIBLE);
                } else {
                    pushBarRootView.setVisibility(View.GONE);
                }
            } else {
                pushBarRootView.setVisibility(View.GONE);
            }
            updatePushBarIcon();
        } else {
            Logger.log(TAG, "create push bar : null");
        }
    }

    /**
     * Copies the subscribe flag from the first saved setting equal to one built from the topic's
     * type and keyword; with no match, beans keeps the subscribe value its constructor gave it.
     */
    private void syncPushBeans() {
        if (searchTopic == null) {
            return;
        }
        PushBeans beans = new PushBeans(searchTopic.getType(), searchTopic.keyword, 1);
        ArrayList<PushBeans> list = PushBeansCache.getSavedSettings();
        for (PushBeans pushBeans : list) {
            if (pushBeans.equals(beans)) {
                beans.subscribe = pushBeans.subscribe;
                break;
            }
        }
        this.pushBeans.subscribe = beans.subscribe;
    }

    /**
     * The divider views are used without null checks, so this needs setupViews to have run.
     */
    private void applyPushBarTheme(ThemeMode mode) {

        if (mode == ThemeMode.LIGHT) {
            if (pushBarView != null) {
                pushBarView.setBackgroundResource(R.drawable.info_news_list_selector);
            }

            if (pushBarTextView != null) {
                pushBarTextView.setTextColor(getResources().getColor(
                        R.color.info_list_title_normal_color));
            }

            if (pushBarGapView != null) {
                pushBarGapView.setBackgroundColor(getResources().getColor(
                        R.color.push_bar_bottom_gap_day));
            }

            pushBarDividerAbove.setBackgroundResource(R.color.push_bar_bottom_divider_day);
            pushBarDividerBelow.setBackgroundResource(R.color.push_bar_bottom_divider_day);
        } else {
            if (pushBarView != null) {
                pushBarView.setBackgroundResource(R.drawable.info_news_list_selector_night);
            }

            if (pushBarTextView != null) {
                pushBarTextView.setTextColor(getResources().getColor(
                        R.color.info_list_title_normal_color_night));
            }

            if (pushBarGapView != null) {
                pushBarGapView.setBackgroundResource(R.color.push_bar_bottom_gap_night);
            }

            pushBarDividerAbove.setBackgroundResource(R.color.push_bar_bottom_divider_night);
            pushBarDividerBelow.setBackgroundResource(R.color.push_bar_bottom_divider_night);

        }
        updatePushBarIcon();
    }

    private void updatePushBarIcon() {

        // Theme and subscription state together pick one of four drawables.
        if (settingManager.getViewMode() == ThemeMode.LIGHT) {
            pushBarCheckView.setImageResource(pushBeans.isSubscribed() ? R.drawable.settings_checkout_on
                    : R.drawable.settings_checkout_off);
        } else {
            pushBarCheckView.setImageResource(pushBeans.isSubscribed() ? R.drawable.settings_checkout_on_night
                    : R.drawable.settings_checkout_off_night);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        final int itemId = v.getId();
        if (itemId == R.id.tag_push_bar_check_bg) {
            // Toggles 1 to 0 and any other value to 1, updates the icon first, then persists the
            // new value.
            if (pushBeans.subscribe == 1) {
                pushBeans.subscribe = 0;
                updatePushBarIcon();
                setPushSubscribe(pushBeans.subscribe);
            } else {
                pushBeans.subscribe = 1;
                updatePushBarIcon();
                setPushSubscribe(pushBeans.subscribe);
            }
        }
    }

    /**
     * Uploads the single setting, updates and saves the local cache, then asks PushManager to
     * sync, in that order.
     */
    public void onSettingPushBarStatus(String keyword, String type, int setting) {
        PushBeans pushBeans = new PushBeans(type, keyword, setting);
        ArrayList<PushBeans> pushs = new ArrayList<>();
        pushs.add(pushBeans);
        PushBeansCache.uploadSettings(mContext, pushs);
        PushBeansCache.updateSetting(pushBeans);
        PushBeansCache.saveSettings(PushBeansCache.getSettings());
        PushManager.getInstance(mContext).syncSubscriptions();
    }

    /**
     * Reads searchTopic's keyword and type, so searchTopic must have been set by initData.
     */
    private void setPushSubscribe(int setting) {
        onSettingPushBarStatus(
                searchTopic.keyword, searchTopic.getType(), setting);
    }

}
