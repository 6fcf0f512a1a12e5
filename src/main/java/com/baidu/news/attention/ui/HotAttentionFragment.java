/*
 * Shows a refreshable, page-by-page list of weekly hot news fetched through AttentionRequester,
 * and opens the matching detail screen when an item is tapped. Loading starts in onViewCreated and
 * runs again on pull-to-refresh, on the user-sync broadcast and on a type 9 login event. Each
 * response is parsed by HotAttentionParser, filtered by newsId against the shared newsList,
 * appended, saved through TopicManager and queued to TTSAudioHelper. lastNewsId carries the paging
 * cursor between requests, and loadingMore stops startLoadNext from sending a second request while
 * one is pending. EventBus subscriptions keep follow status, theme, font size and the TTS play
 * state of the top bar current.
 */
package com.baidu.news.attention.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.baidu.common.CollectionUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.attention.cache.AttentionCacheManager;
import com.baidu.news.attention.event.AttentionChangeEvent;
import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.attention.model.HotAttentionBean;
import com.baidu.news.attention.parser.AttentionResponseCallback;
import com.baidu.news.attention.parser.HotAttentionParser;
import com.baidu.news.attention.request.AttentionRequester;
import com.baidu.news.base.ui.component.TopBar;
import com.baidu.news.base.ui.component.TtsTopBar;
import com.baidu.news.detail.ui.component.DetailBottomBar;
import com.baidu.news.events.FontSizeChangedEvent;
import com.baidu.news.events.LoginEvent;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;
import com.baidu.news.tts.BaiduTTSChengeEvent;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 每周热门
 */
public class HotAttentionFragment extends RefreshableRecycleTabFragment {

    /**
     * Topic key under which saveTopicCache stores the list, also passed as topic_name when an
     * article detail is opened; it joins the label with the class simple name.
     */
    public static final String TOPIC_NAME = "每周热门" + "_" + HotAttentionFragment.class.getSimpleName();
    private TtsTopBar topBar;
    private View topBarDivider;
    private DetailBottomBar bottomBar;
    private NewsListAdapter2<News> adapter;
    /**
     * newsId of the last item in the most recent non-empty response; it is sent as the page cursor
     * only for load-more requests, while every other request sends "0".
     */
    private String lastNewsId = "0";
    private TopicManager topicManager;
    private BroadcastReceiver syncReceiver;
    /**
     * The same list instance is handed to the adapter and returned by getNewsItems, so it is only
     * cleared and appended in place and must never be reassigned.
     */
    private ArrayList<News> newsList = new ArrayList<News>();
    private AttentionRequester attentionRequester = new AttentionRequester();
    /**
     * Set by startLoadNext and cleared in both the result and error callbacks, so a failed request
     * does not block later load-more calls.
     */
    private boolean loadingMore;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        topicManager = TopicManagerHolder.getInstance();
        // Must run before setupViewMode and setupListeners, because both use topBar, bottomBar and
        // adapter, which are assigned here.
        initViews(view);
        registerSyncReceiver();
        setupViewMode(ReaderSettingsProvider.getInstance()
                .getViewMode());
        setupListeners();
        loadData(true, false);
    }

    /**
     * 注册用户sync广播
     */
    private void registerSyncReceiver() {
        IntentFilter intentFilter = new IntentFilter("action_sync_user_info");
        // The receiver is built once and reused; it is unregistered in onDestroy.
        if (syncReceiver == null) {
            syncReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent == null) {
                        return;
                    }
                    String action = intent.getAction();
                    if ("action_sync_user_info".equals(action)) {
                        // A sync reloads the first page without hiding the list or showing the
                        // loading status.
                        loadData(false, false);
                    }
                }
            };
        }
        getActivity().registerReceiver(syncReceiver, intentFilter);
    }

    /**
     * isFirstLoad hides the list and sets the loading status, or shows the retry view and sends
     * nothing when offline. isLoadMore chooses the cursor and mode: after a page ending in newsId
     * "123", load-more calls request("123", 1, ...), while a refresh calls request("0", 0, ...).
     */
    private void loadData(boolean isFirstLoad, boolean isLoadMore) {
        String pid = lastNewsId;
        if (isFirstLoad) {
            refreshView.setVisibility(View.INVISIBLE);
            if (!AppUtils.isNetworkAvailableApp()) {
                showRetryView();
                return;
            }
            // handleBean later sets status 11 and makes the list visible again.
            mLoadDataView.setStatus(10);
        }
        if (!isLoadMore) {
            pid = "0";
        }
        attentionRequester.request(pid, isLoadMore ? 1 : 0, new AttentionResponseCallback() {
            @Override
            public Object parseResponse(String response) {
                return parseBean(response);
            }

            @Override
            public void onResult(Object obj) {
                handleBean((HotAttentionBean) obj);
            }

            @Override
            public void onError(Throwable throwable) {
                // Resets the paging flag and the pull-to-refresh indicator. A failed load-more
                // also stops the footer spinner and passes null to TTS; a failed first load shows
                // the failure view with a retry button.
                loadingMore = false;
                refreshView.onRefreshComplete();
                if (isLoadMore) {
                    setupLoadNextLoading(false);
                    TTSAudioHelper.getInstance().appendNewsList(null);
                }
                if (isFirstLoad) {
                    showLoadFailedView();
                }
            }

            public HotAttentionBean parseBean(String response) {
                HotAttentionParser parser = new HotAttentionParser();
                return parser.parse(response);
            }

            public void handleBean(HotAttentionBean bean) {
                loadingMore = false;
                refreshView.setVisibility(View.VISIBLE);
                mLoadDataView
                        .setStatus(11);
                // A refresh or first load replaces the old items, because the list is cleared
                // before the new ones are appended.
                if (!isLoadMore) {
                    newsList.clear();
                }
                if (bean != null && !CollectionUtils.isEmpty(bean.newsList)) {
                    // The cursor comes from the last item of the raw response, before filtering,
                    // so it moves forward even when that item is dropped as a duplicate; for ids
                    // [a, b, c], lastNewsId becomes c.
                    News news = bean.newsList.get(bean.newsList.size() - 1);
                    lastNewsId = news.newsId;
                }
                // Filtering compares each item only with items already in newsList, not with the
                // other items of the same response.
                List<News> newNews = filterNewNews(bean.newsList);
                newsList.addAll(newNews);
                refreshView.onRefreshComplete();
                setupLoadNextLoading(false);
                HotAttentionFragment.this.notifyDataSetChanged();
                // The whole current list, not just the new page, is written to the topic cache
                // after every successful load.
                saveTopicCache();
                // hasMore decides whether scrolling to the end may trigger startLoadNext again.
                if (!bean.hasMore) {
                    setupCanLoadNext(false);
                } else {
                    setupCanLoadNext(true);
                }
                // Only the newly added items are appended to the TTS reading queue.
                TTSAudioHelper.getInstance().appendNewsList((ArrayList<News>) newNews);
            }
        });
    }

    /**
     * Returns an empty list for a null input; otherwise drops null entries and items whose newsId
     * is already shown. With shown ids {1, 2} and a response {2, 3, null}, only 3 is returned.
     */
    private List<News> filterNewNews(List<News> list) {
        if (list == null) {
            return new ArrayList<News>();
        } else {
            List<News> mList = new ArrayList<News>();
            for (News item : list) {
                if (item != null && !isDuplicate(item)) {
                    mList.add(item);
                }
            }
            return mList;
        }
    }

    /**
     * 是否重复的新闻
     */
    private boolean isDuplicate(News news) {
        // Linear scan over newsList for each candidate item, comparing newsId with equals, so
        // stored items are expected to have a non-null newsId.
        boolean duplicate = false;
        for (int index = 0; index < newsList.size(); index++) {
            News item = newsList.get(index);
            if (item.newsId.equals(news.newsId)) {
                duplicate = true;
                break;
            }
        }
        return duplicate;
    }

    /**
     * forumId相同时,值拷贝(followStatus)
     */
    private boolean syncFollowStatus(AttentionBean src, AttentionBean dest) {
        // The direction is dest to src: src is the list item being updated and dest carries the
        // new status. Both beans must be valid and share mForumId; the return value reports
        // whether a copy happened.
        boolean sync = false;
        if (src != null && src.isValid() && dest != null && dest.isValid() && src.mForumId.equals(dest.mForumId)) {
            src.mFollowStatus = dest.mFollowStatus;
            sync = true;
        }
        return sync;
    }

    /**
     * 关注用户状态改变
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AttentionChangeEvent attentionEvent) {
        // For each shown item, its single attention bean is wrapped in a list and takes the
        // event's follow status when the forum ids match. The list is refreshed once afterwards,
        // whether or not any item matched.
        if (attentionEvent == null || attentionEvent.attention == null) {
            return;
        }
        if (newsList == null || newsList.isEmpty()) {
            return;
        }
        for (News news : newsList) {
            List<AttentionBean> list = news.getAttentionBean() == null ? null : java.util.Collections.singletonList(news.getAttentionBean());
            if (list == null) {
                continue;
            }
            for (AttentionBean itemBean : list) {
                syncFollowStatus(itemBean, attentionEvent.attention);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * 缓存数据
     */
    private void saveTopicCache() {
        // The topic is created on first use, then the full list is saved under TOPIC_NAME.
        InfoTopic topic = topicManager.getOrCreateTopic(TOPIC_NAME);
        topicManager.saveNews(topic, newsList);
    }

    /**
     * 设置监听器
     */
    private void setupListeners() {
        topBar.setOnTopBarClickListener(new TopBar.TopBarClickListener() {
            @Override
            public void onLeftClick() {
            }

            @Override
            public void onRightClick() {
            }
        });
        adapter.setOnItemActionListener(new NewsListAdapter2.OnItemActionListener() {
            @Override
            public void onItemLongClick(View view, int position) {
            }

            @Override
            public void onItemClick(View view, int position) {
                // Only the lower bound is checked; the adapter position is used directly as an
                // index into newsList.
                if (position >= 0) {
                    News news = newsList.get(position);
                    openNews(news, position);
                }
            }
        });
        bottomBar.setBottomBarClickListener(new DetailBottomBar.BottomBarClickListener() {
            @Override
            protected void onBack() {
                getActivity().onBackPressed();
            }

            @Override
            protected void onShare() {
                Toast.makeText(getActivity(), "分享啥？", Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onMore() {
                // The page value 10 is set before the more panel is shown.
                bottomBar.setUseToPage(10);
                bottomBar.showMorePanel(getActivity(), null, -1, "");
            }
        });
    }

    /**
     * 打开详情
     */
    private void openNews(News news, int index) {
        Activity activity = getActivity();
        if (activity != null) {
            // The first matching type wins, checked in order: web page, picture, short video, then
            // article detail.
            if (news.isWebNews()) {
                Intent intent = new Intent(activity, BrowserActivity.class);
                intent.putExtra("column_id", 1);
                intent.putExtra("topic_name", "");
                intent.putExtra("url", news.url);
                intent.putExtra("news", news);
                AppUtils.startActivitySafely(activity, intent);
            } else if (news.isPictureDisplay()) {
                Intent pictureIntent = new Intent(activity, PictureDetailActivity.class);
                pictureIntent.putExtra("key_from", 0);
                pictureIntent.putExtra("topic_name_picture", "");
                pictureIntent.putExtra("key_news_type", news.newsType);
                pictureIntent.putExtra("key_news_from", "image");
                pictureIntent.putExtra("sub_type_picture", "1");
                pictureIntent.putExtra("key_news", news);
                AppUtils.startActivitySafely(activity, pictureIntent);
            } else if (news.isShortVideo()) {
                Intent intent = new Intent(activity, ShortVideoDetailActivity.class);
                intent.putExtra("page_url", news.url);
                intent.putExtra("video_pos",
                        MuteVideoManager.getInstance().getPlayingPosition());
                intent.putExtra("news_from", 33);
                intent.putExtra("topic_name", "");
                intent.putExtra("news", news);
                AppUtils.startActivitySafely(activity, intent);
            } else {
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                intent.putExtra("news_from", 33);
                intent.putExtra("news_type", news.newsType);
                intent.putExtra("topic_name", TOPIC_NAME);
                intent.putExtra("from_user_comment", true);

                // The article detail gets a one-item list at index 0, so it shows only the tapped
                // item rather than the whole weekly list.
                ArrayList<News> list = new ArrayList<News>();
                list.add(news);

                intent.putExtra("news_list", list);
                intent.putExtra("index_in_list", 0);
                AppUtils.startActivitySafely(getActivity(), intent);
            }
            // Applied after any branch: the item is marked read and the slide-in transition runs.
            AppUtils.markRead(news);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.stay);
        }
    }

    /**
     * 初始化界面
     */
    private void initViews(View view) {
        topBar = (TtsTopBar) view.findViewById(R.id.id_top_bar);
        topBarDivider = view.findViewById(R.id.id_top_bar_divider);
        topBar.setTitle(getString(R.string.attention_title_hot));

        bottomBar = (DetailBottomBar) view.findViewById(R.id.id_detail_bottombar);

        getRecycleView()
                .setLayoutManager(new WrapContentLinearLayoutManager(NewsApplication.getContext(),
                        LinearLayoutManager.VERTICAL, false));
        getRecycleView().setItemAnimator(new DefaultItemAnimator());
        // The top bar starts in the state matching current TTS playback, and later TTS events
        // update it.
        if (!TTSAudioHelper.getInstance().isPlaying()) {
            topBar.setNormal();
        } else {
            topBar.setPlaying();
        }

        // The adapter is built on newsList itself, so notifyDataSetChanged is enough to show
        // changes to the list.
        adapter = new NewsListAdapter2<News>(getActivity(), newsList, 1, 2);
        setAdapter(adapter);
    }

    @Override
    public void setupViewMode(ThemeMode viewMode) {
        // Runs from onViewCreated and on each ViewModeChangedEvent; the bottom bar's share button
        // and other non-essential views are hidden each time before its theme is updated.
        super.setupViewMode(viewMode);
        applyViewMode(viewMode);
        bottomBar.hideNonEssentialViews();
        bottomBar.hideShareButton();
        bottomBar.updateTheme();
    }

    private void showRetryView() {
        // Offline case: status 14, and the button re-runs a first load.
        mLoadDataView
                .setStatus(14);
        mLoadDataView.setBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true, false);
            }
        });
    }

    private void showLoadFailedView() {
        // Request-failure case: status 13, with the same retry action as the offline view.
        mLoadDataView
                .setStatus(13);
        mLoadDataView.setBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true, false);
            }
        });
    }

    @Override
    protected void startRefresh(boolean upOrDowm) {
        // Both pull directions reload the first page.
        loadData(false, false);
    }

    @Override
    protected boolean isRefreshing() {
        return false;
    }

    @Override
    protected ViewGroup onInflateView(LayoutInflater inflater) {
        return (ViewGroup) inflater.inflate(R.layout.fragment_hot_attention, null);
    }

    @Override
    public String getUniqueTag() {
        return HotAttentionFragment.class.getSimpleName();
    }

    @Override
    public NewsListType getNewsListType() {
        return null;
    }

    @Override
    protected String getLastUpdateLabel() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the cached list that HotAttentionNewDetailFragment reads, cancels any pending
        // request, and unregisters the receiver registered in onViewCreated.
        AttentionCacheManager.remove("key_hot_week_list");
        EventBus.getDefault().unregister(this);
        attentionRequester.cancel();
        if (syncReceiver != null) {
            getActivity().unregisterReceiver(syncReceiver);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent viewModeChangeEvent) {
        setupViewMode(viewModeChangeEvent.viewMode);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FontSizeChangedEvent fontSizeChangeEvent) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LoginEvent event) {
        // Only login events of type 9 trigger a reload, and they show the loading status like the
        // first load.
        if (event.type == 9) {
            loadData(true, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaiduTTSChengeEvent baiduTTSChengeEvent) {
        // START, OPEN_START and OPEN_DEFAULT show the playing state, STOP restores the normal
        // state, and any other status leaves the bar unchanged.
        switch (baiduTTSChengeEvent.playStatus) {
            case START:
                topBar.setPlaying();
                break;
            case STOP:
                topBar.setNormal();
                break;
            case OPEN_START:
                topBar.setPlaying();
                break;
            case OPEN_DEFAULT:
                topBar.setPlaying();
                break;
            default:
                break;
        }
    }

    private void applyViewMode(ThemeMode viewMode) {
        topBar.setupViewMode(viewMode);
        // LIGHT uses the day divider; every other mode uses the night divider.
        if (viewMode == ThemeMode.LIGHT) {
            topBarDivider.setBackgroundResource(R.drawable.title_bar_divider_day);
        } else {
            topBarDivider.setBackgroundResource(R.drawable.title_bar_divider_night);
        }
    }

    @Override
    public void startLoadNext() {
        // The flag keeps repeated scroll triggers to one request, while the footer spinner is
        // shown on every call.
        if (!loadingMore) {
            loadingMore = true;
            loadData(false, true);
        }
        setupLoadNextLoading(true);
    }

    @Override
    public ArrayList<News> getNewsItems() {
        return newsList;
    }
}
