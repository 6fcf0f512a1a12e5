/*
 * Shows a subscription news feed made of a horizontal header strip of pinned subscriptions above a
 * vertical recycler list of news, with AttentionController doing all loading. Loads start through
 * the controller, which was built with AttentionNewsHandler, and every result comes back as a
 * Message to that handler. The handler clears the controller's loading flag, merges news into
 * mNewsItems (the list obtained from the controller and handed to the list adapter), saves them
 * through TopicManager and updates the refresh and load-more UI. On first creation the local cache
 * is read, and the cache result then triggers a network refresh. EventBus subscribers, registered
 * in onCreate and unregistered in onDestroy, keep the strip, the news items, the theme and the TTS
 * button in sync.
 */
package com.baidu.news.attention.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.baidu.common.Logger;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.attention.controller.AttentionController;
import com.baidu.news.attention.data.AttentionLoadResult;
import com.baidu.news.attention.event.AttentionChangeEvent;
import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.attention.ui.adapter.AttentionBeanAdapter;
import com.baidu.news.base.ui.component.TopBar;
import com.baidu.news.base.ui.component.TtsTopBar;
import com.baidu.news.events.DataChangedEvent;
import com.baidu.news.events.ListRefreshEvent;
import com.baidu.news.events.ThemeEvent;
import com.baidu.news.events.ViewModeChangedEvent;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.model.CombineNews;
import com.baidu.news.model.InfoTopic;
import com.baidu.news.model.News;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.topic.TopicManager;
import com.baidu.news.topic.TopicManagerHolder;
import com.baidu.news.tracker.ActionTracker;
import com.baidu.news.tts.BaiduTTSChengeEvent;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.ui.BrowserActivity;
import com.baidu.news.ui.NewsDetailActivity;
import com.baidu.news.ui.NewsListAdapter2;
import com.baidu.news.ui.PictureDetailActivity;
import com.baidu.news.ui.RefreshableRecycleTabFragment;
import com.baidu.news.ui.mutevideo.MuteVideoManager;
import com.baidu.news.ui.widget.HorizontalListView;
import com.baidu.news.ui.widget.WrapContentLinearLayoutManager;
import com.baidu.news.util.AppUtils;
import com.baidu.news.video.ShortVideoDetailActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AttentionNewsFragment extends
        RefreshableRecycleTabFragment {
    /**
     * Used as the key for TopicManager.getOrCreateTopic when saving news and as the topic_name
     * extra for ordinary news detail pages.
     */
    public final static String TOPIC_NAME = "订阅首页";

    private TtsTopBar topBar;
    private View titleBarDivider;
    private View topBarGap;
    private View headerDivider;
    /**
     * Backing list of the header strip; onCreate, refreshTopAttention and updateAttentionList each
     * keep addToSpecialBean as its last element while the list is non-empty.
     */
    private ArrayList<AttentionBean> attentionBeans;
    private AttentionBeanAdapter attentionAdapter;
    /**
     * Sentinel entry that renders as the plus button; it is recognised by its mForumId
     * "add_to_special" together with being the last position.
     */
    private AttentionBean addToSpecialBean;
    private HorizontalListView horizontalList;
    private ViewGroup listHeader;
    protected AttentionController mController;

    private AttentionInitCallback initCallback;

    protected ArrayList<News> mNewsItems;
    protected NewsListAdapter2 mRecyclerAdapter = null;
    /**
     * Holds the fragment only through a WeakReference, so messages still queued after the fragment
     * is gone are dropped instead of keeping it alive.
     */
    AttentionNewsHandler handler = new AttentionNewsHandler(this);
    /**
     * Field initializers run after the superclass constructor, so these two lines rely on mContext
     * already being set by then.
     */
    private int screenWidth = AppUtils.getScreenWidth(mContext.getApplicationContext());
    private int headerHeight = mContext.getResources().getDimensionPixelSize(
            R.dimen.attention_news_header_margin_height);
    private TopicManager topicManager = TopicManagerHolder.getInstance();

    public AttentionNewsFragment() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("from_preview", isFromPreview);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller gets the handler here, so every load result from this point on is
        // delivered to AttentionNewsHandler.
        isFromPreview = false;
        mController = new AttentionController(mContext, handler);
        this.addToSpecialBean = new AttentionBean();
        addToSpecialBean.mForumId = "add_to_special";
        addToSpecialBean.mForumName = getResources().getString(
                R.string.attention_top_at_this);
        this.attentionBeans = new ArrayList<AttentionBean>();
        // The strip starts with only the plus entry until the first refresh result fills in the
        // pinned subscriptions.
        attentionBeans.add(addToSpecialBean);
        // mNewsItems is the controller's own list, so news the controller adds shows up in the
        // adapter after notifyDataSetChanged.
        this.mNewsItems = mController.getNewsList();
        registerEventBus();
    }

    /**
     * On a refresh or cache load only the given batch is saved; after a load-next the whole
     * current mNewsItems is saved instead, so with 20 items shown and 10 more appended all 30 are
     * written.
     */
    private void saveNews(ArrayList<News> list, boolean fromRefresh) {
        InfoTopic topic = topicManager.getOrCreateTopic(TOPIC_NAME);
        if (fromRefresh) {
            topicManager.saveNews(topic, list);
        } else {
            topicManager.saveNews(topic, mNewsItems);
        }
    }

    @Override
    protected boolean isRefreshing() {
        // Covers refresh, cache load and load-next alike, because they all share the controller's
        // single loading flag.
        return mController != null && mController.isLoading();
    }

    protected void loadLocalTopic() {
        // Skipped while any load is running, so the cache read never overlaps another request.
        if (mController != null && !mController.isLoading()) {
            showLoading();
            mController.loadLocal();
        }
    }

    protected void loadTopic() {
        // The cache is read only when no news is shown yet; a fragment that already holds items
        // keeps them.
        if (mNewsItems.size() == 0) {
            loadLocalTopic();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadTopic();
    }

    @Override
    protected void setupViews() {
        super.setupViews();
        topBarGap = mViewGroup.findViewById(R.id.top_bar_gap);
        topBar = (TtsTopBar) mViewGroup.findViewById(R.id.top_bar);
        titleBarDivider = mViewGroup.findViewById(R.id.title_bar_divider);
        topBar.setTitle(getString(R.string.home_read_tab));
        topBar
                .setOnTopBarClickListener(new TopBar.TopBarClickListener() {
                    @Override
                    public void onLeftClick() {
                        startActivity(new Intent(getActivity(),
                                MyAttentionActivity.class));
                    }

                    @Override
                    public void onRightClick() {
                    }
                });
        // Matches the top bar button to whatever TTS is doing at the moment the views are built;
        // later changes arrive through BaiduTTSChengeEvent.
        if(!TTSAudioHelper.getInstance().isPlaying()){
            topBar.setNormal();
        }else{
            topBar.setPlaying();
        }
        refreshView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openSearchAttention(getActivity());
                ActionTracker.getInstance().recordSearchEntry("top_search");
                StatHelper2.onEventNew(NewsApplication.getContext(),
                        "search_bar_click",
                        "搜索框点击量",
                        "location",
                        "关注tab");
            }
        });

        // 为listview添加header
        this.listHeader = (ViewGroup) getLayoutInflater().inflate(
                R.layout.attention_news_list_header, null);
        // The header is sized to the full screen width and the attention_news_header_margin_height
        // dimension.
        this.listHeader.setLayoutParams(new AbsListView.LayoutParams(
                screenWidth, headerHeight));
        this.headerDivider = listHeader
                .findViewById(R.id.attention_horizontal_divider);
        this.horizontalList = (HorizontalListView) listHeader
                .findViewById(R.id.attention_horizontal_listview);
        this.horizontalList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Position maps straight into attentionBeans: the last slot holding the
                        // sentinel opens MyAttentionActivity, slot 0 with forum id "h_007" opens
                        // HotAttentionActivity and records a stat, and any other entry opens that
                        // subscription.
                        AttentionBean bean = attentionBeans.get(position);

                        // 点击加号
                        if (position == attentionBeans.size() - 1
                                && TextUtils.equals(bean.mForumId,
                                "add_to_special")) {
                            startActivity(new Intent(getActivity(),
                                    MyAttentionActivity.class));
                        } else if (position == 0
                                && TextUtils.equals(bean.mForumId, "h_007")) {
                            StatHelper2.onEvent(NewsApplication.getContext(),
                                    "SUBSCRIBE_HOT_Click",
                                    "热门订阅点击量");
                            HotAttentionActivity
                                    .startSelf(getActivity());
                        } else {
                            AppUtils.openAttention(getActivity(), bean, false);
                        }
                    }
                });
        this.attentionAdapter = new AttentionBeanAdapter(getActivity(),
                this.attentionBeans);
        this.horizontalList.setAdapter(attentionAdapter);

        // The header view is added to this adapter, and the click listener below checks positions
        // against getContentCount before calling getItem.
        mRecyclerAdapter = new NewsListAdapter2<News>(getActivity(),
                mNewsItems, 2, 1);
        mRecyclerAdapter.addHeaderView(listHeader);
        mRecyclerAdapter.setRefreshBarClickListener(getRefreshListener());
        mRecyclerAdapter.setOnItemActionListener(new NewsListAdapter2.OnItemActionListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Negative positions are ignored.
                if (position < 0)
                    return;
                if (view.equals(getFooterView())) {
                    // The footer's tag holds an Integer; only the value 1 starts loading the next
                    // page, any other value does nothing.
                    final int availableSoon = (Integer) view.getTag();

                    switch (availableSoon) {
                        case 1:
                            startLoadNext();
                            break;

                        default:
                            break;
                    }
                } else {
                    if (mRecyclerAdapter != null
                            && position < mRecyclerAdapter.getContentCount()) {
                        Object object = mRecyclerAdapter.getItem(position);

                        if (object instanceof News) {
                            News news = (News) object;
                            Logger.log("click", news.newsId);
                            // Combined news items do nothing on click and are not marked read.
                            if (news instanceof CombineNews) {
                                return;
                            } else if (news.isWebNews()) {
                                Intent intent = new Intent(mContext,
                                        BrowserActivity.class);
                                intent.putExtra("column_id", 1);
                                intent.putExtra("topic_name", "");
                                intent.putExtra("url", news.url);
                                intent.putExtra("news", news);
                                AppUtils.startActivitySafely(getActivity(), intent);
                            } else if (news.isPictureDisplay()) {
                                Intent intent = new Intent(mContext,
                                        PictureDetailActivity.class);
                                intent.putExtra("key_from", 0);
                                intent.putExtra("topic_name_picture", "");
                                intent.putExtra("key_news_type", news.newsType);
                                intent.putExtra("key_news_from",
                                        "image");
                                intent.putExtra("sub_type_picture",
                                        String.valueOf(1));
                                intent.putExtra("key_news",
                                        news);
                                AppUtils.startActivitySafely(getActivity(), intent);
                            } else if (news.isShortVideo()) {
                                Intent intent = new Intent(mContext,
                                        ShortVideoDetailActivity.class);
                                intent.putExtra("page_url", news.url);
                                // Hands over the playing position from MuteVideoManager.
                                intent.putExtra("video_pos",
                                        MuteVideoManager.getInstance().getPlayingPosition());
                                intent.putExtra("news_from",
                                        32);
                                intent.putExtra("topic_name", "");
                                intent.putExtra(
                                        "from_share_callback",
                                        true);
                                intent.putExtra("news", news);
                                AppUtils.startActivitySafely(getActivity(), intent);

                            } else {
                                Intent intent = new Intent(mContext,
                                        NewsDetailActivity.class);
                                intent.putExtra("news_from",
                                        32);
                                intent.putExtra("news_type",
                                        news.newsType);
                                intent.putExtra("topic_name", TOPIC_NAME);
                                intent.putExtra(
                                        "from_user_comment",
                                        true);
                                // The detail page receives a one-element list at index 0, so it
                                // shows only the clicked article.
                                ArrayList<News> data = new ArrayList<News>();
                                data.add(news);
                                intent.putExtra("news_list", data);
                                intent.putExtra("index_in_list", 0);
                                AppUtils.startActivitySafely(getActivity(), intent);
                            }
                            // Runs for every non-combined item after its activity is launched:
                            // marks it read, applies the slide-in animation and reports the click
                            // position and id to the controller.
                            AppUtils.markRead(news);
                            getActivity().overridePendingTransition(
                                    R.anim.in_from_right, R.anim.stay);
                            mController.onNewsClick(position, news.newsId, news.newsType);
                        }
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
        setAdapter(mRecyclerAdapter);
        getRecycleView().setLayoutManager(
                new WrapContentLinearLayoutManager(NewsApplication.getContext(),
                        LinearLayoutManager.VERTICAL, false));
        getRecycleView().setItemAnimator(new DefaultItemAnimator());
        setNeedTTS(true);
        // The controller's view mode is applied to the base class first, then setupViewMode themes
        // this fragment's own views.
        setViewMode(mController.getViewMode());
        setupViewMode();
        // Load-next starts enabled; later results from the handler switch it on or off.
        setupCanLoadNext(true);
    }

    /**
     * LIGHT gets the day resources; any other ThemeMode gets the night resources.
     */
    public void setupViewMode() {
        ThemeMode cVM = mController.getViewMode();
        super.setupViewMode(cVM);
        notifyDataSetChanged();
        topBar.setupViewMode(cVM);
        if (cVM == ThemeMode.LIGHT) {
            topBarGap.setBackgroundResource(R.color.title_bar_bg_day);
            topBar.setOperateDrawable(R.drawable.bg_topbar_my_attention);
            topBar.setRightOperateDrawable(R.drawable.bg_bottom_navigate_icon);
            titleBarDivider.setBackgroundResource(R.drawable.title_bar_divider_day);
            headerDivider.setBackgroundColor(getResources().getColor(
                    R.color.attention_news_divider_day));
        } else {
            topBarGap.setBackgroundResource(R.color.title_bar_bg_night);
            topBar.setOperateDrawable(R.drawable.bg_topbar_my_attention_night);
            topBar.setRightOperateDrawable(R.drawable.bg_bottom_navigate_icon_night);
            titleBarDivider.setBackgroundResource(R.drawable.title_bar_divider_night);
            headerDivider.setBackgroundColor(getResources().getColor(
                    R.color.attention_news_divider_night));
        }
        // Re-themes the header strip items too, since they live in their own adapter.
        attentionAdapter.updateViewMode();
    }

    public void onAttentionTabReclick() {
        // Reselecting the tab asks for the first page with pid "0"; the refreshing indicator is
        // shown only when a request actually started.
        boolean needRefresh = requestNews("0", false);
        if (needRefresh) {
            showRefreshing(true);
        }
    }

    @Override
    public void startRefresh(boolean fromPullRefresh) {
        // The return value is ignored here, so a refresh requested while a load runs is silently
        // dropped.
        requestNews("0", fromPullRefresh);
    }

    @Override
    public void startLoadNext() {
        // No page is requested while any load is in flight.
        if (isRefreshing()) {
            return;
        }
        // The page cursor is the newsId of the last item with a non-empty id, scanning backwards;
        // for items with ids "12", "", "" the cursor is "12", and for an empty list it stays "0".
        String tempPid = "0";
        if (mNewsItems != null && mNewsItems.size() > 0) {
            for (int i = mNewsItems.size() - 1; i >= 0; i--) {
                News curNews = mNewsItems.get(i);
                if (!TextUtils.isEmpty(curNews.newsId)) {
                    tempPid = curNews.newsId;
                    break;
                }
            }
        }
        if (mCanLoadNext) {
            // The footer spinner is shown only if the controller accepted the request; otherwise
            // it is cleared.
            if (mController.loadNext(tempPid)) {
                // 开始加载下一页
                setupLoadNextLoading(true);
            } else {
                setupLoadNextLoading(false);
            }
        }
    }

    /**
     * Returns true only when a request was started; markStartTime is called before showLoading and
     * the controller call.
     */
    private boolean requestNews(String pid, boolean fromPullRefresh) {
        boolean started = false;

        if (mController != null && !mController.isLoading()) {
            markStartTime();
            showLoading();
            mController.refresh(pid, fromPullRefresh);
            started = true;
        }
        return started;
    }

    /**
     * A null list hides the header and empties attentionBeans, sentinel included; a non-null list
     * keeps only non-null beans that are special follows or have forum id "h_007", then appends
     * the sentinel, so [a(special), b(not special), null] becomes [a, plus].
     */
    public void refreshTopAttention(ArrayList<AttentionBean> beans) {

        if (beans != null) {
            this.listHeader.setVisibility(View.VISIBLE);
            this.attentionBeans.clear();
            for (AttentionBean bean : beans) {
                if (bean != null) {
                    if (bean.isSpecialFollow()
                            || TextUtils.equals(bean.mForumId, "h_007")) {
                        this.attentionBeans.add(bean);
                    }
                }
            }
            this.attentionBeans.add(this.addToSpecialBean);
            attentionAdapter.notifyDataSetChanged();
        } else {
            this.listHeader.setVisibility(View.GONE);
            this.attentionBeans.clear();
        }
    }

    @Override
    public ViewGroup onInflateView(LayoutInflater inflater) {
        return (ViewGroup) inflater.inflate(R.layout.fragment_attention_news,
                null);
    }

    @Override
    public void onRecycleView() {
        super.onRecycleView();
        // Resetting the controller along with the recycled view keeps its paging state from
        // outliving the views.
        mController.reset();
        notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mController.reset();
        unregisterEventBus();
    }

    private void onNewsUpdated() {

    }

    @Override
    public void setupCanLoadNext(boolean canLoadNext) {
        super.setupCanLoadNext(canLoadNext);
    }

    /**
     * Receives every controller result on the main thread. what 1 is a cache read, 2 a refresh
     * result, 3 a refresh failure, 4 a load-next result and 5 a load-next failure.
     */
    public static class AttentionNewsHandler extends Handler {
        private WeakReference<AttentionNewsFragment> fragmentRef;

        public AttentionNewsHandler(AttentionNewsFragment fragment) {
            this.fragmentRef = new WeakReference<AttentionNewsFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Bails out when the fragment has been collected, is detached from its activity or has
            // no controller.
            if (fragmentRef == null || msg == null)
                return;
            AttentionNewsFragment fragment = fragmentRef.get();
            if (fragment == null || fragment.getActivity() == null)
                return;

            if (fragment.mController == null)
                return;
            // Cleared before the switch, so any delivered message, including an unknown code, ends
            // the loading state.
            fragment.mController.setLoading(false);

            switch (msg.what) {
                case 1: // 读取缓存
                    ArrayList<News> cacheItemList = (ArrayList<News>) msg.obj;

                    // An empty cache goes straight to a network refresh; a non-empty one is shown
                    // and saved first, and a network refresh still follows.
                    if (cacheItemList == null || cacheItemList.isEmpty()) {
                        fragment.startRefresh(true);
                    } else {
                        fragment.mController.addNews(cacheItemList, true);
                        fragment.saveNews(cacheItemList, true);
                        fragment.onNewsUpdated();
                        fragment.notifyDataSetChanged();
                        fragment.refreshComplete();
                        fragment.startRefresh(true);
                    }
                    break;

                case 2:
                    AttentionLoadResult loadResult = (AttentionLoadResult) msg.obj;
                    int from = msg.arg1;

                    if (loadResult != null) {
                        ArrayList<AttentionBean> beans = loadResult.attentions;
                        // 关注的数少于2个，去关注页
                        if (fragment.initCallback != null && beans != null
                                && beans.size() <= 1) {
                            fragment.initCallback.goAttentionInit();
                            return;
                        }

                        boolean canLoadNext = loadResult.canLoadNext;
                        // 刷新头部的置顶关注项
                        fragment.refreshTopAttention(loadResult.attentions);

                        boolean newsAtListB = loadResult.newsList != null
                                && !loadResult.newsList.isEmpty();
                        boolean newsAtListC = loadResult.topNewsList != null
                                && !loadResult.topNewsList.isEmpty();

                        // If both the top list and the regular list are empty, the refresh
                        // completes with 0 and the shown news stays as it was.
                        if (!newsAtListB && !newsAtListC) {
                            fragment.refreshComplete(0);
                        } else {
                            fragment.mController
                                    .updateNews(loadResult.newsList, loadResult.topNewsList);
                            // The controller is reset before the combined batch is added, so the
                            // refreshed list starts from this page.
                            fragment.mController.reset();

                            // Top news goes first, then regular news: top [T1] and news [N1, N2]
                            // give [T1, N1, N2].
                            ArrayList<News> tmpNews = new ArrayList<News>();

                            if (loadResult.topNewsList != null && !loadResult.topNewsList.isEmpty()) {
                                tmpNews.addAll(loadResult.topNewsList);
                            }

                            if (loadResult.newsList != null && !loadResult.newsList.isEmpty()) {
                                tmpNews.addAll(loadResult.newsList);
                            }

                            fragment.mController.addNews(tmpNews, true);
                            fragment.saveNews(tmpNews, true);
                            // At least one of the two lists was non-empty to reach this branch, so
                            // tmpNews has an element; the oldest timestamp comes from the last
                            // item, N2 in the example above.
                            String minTime = tmpNews.get(tmpNews.size() - 1).timestamp;

                            if (minTime != null) {
                                fragment.mController.setMinTime(minTime);
                            }

                            fragment.onNewsUpdated();
                            fragment.mController.setRefreshTime(System.currentTimeMillis());
                            fragment.notifyDataSetChanged();

                            // arg1 carries the refresh origin and is passed on unchanged.
                            fragment.refreshComplete(from);
                        }

                        fragment.setupCanLoadNext(canLoadNext);
                    }
                    break;

                case 3: {
                    if (fragment.getAttentionNewsItems() != null
                            && fragment.getAttentionNewsItems().size() > 0) {
                        // arg1 equal to 1 suppresses the failure toast; the toast is shown only
                        // when news is already on screen, and the refresh always completes.
                        boolean isChange = msg.arg1 == 1;
                        if (!isChange) {
                            fragment.loadFailToast(msg);
                        }
                    }
                    fragment.refreshComplete();
                }
                break;

                case 4: {
                    // arg1 equal to 1 means more pages remain.
                    boolean canLoadNext = msg.arg1 == 1;
                    ArrayList<News> items = (ArrayList<News>) msg.obj;

                    if (items.size() > 0) {
                        // false appends the page to the existing news, and saveNews with false
                        // then writes the whole list.
                        fragment.mController.addNews(items, false);
                        fragment.saveNews(items, false);
                        fragment.notifyDataSetChanged();
                    }

                    fragment.setupLoadNextLoading(false);
                    fragment.setupCanLoadNext(canLoadNext);
                    // The page is handed to TTS even when it is empty so playback can continue
                    // through it.
                    TTSAudioHelper.getInstance().appendNewsList(items);
                    break;
                }
                case 5:
                    fragment.loadFailToast(msg);
                    fragment.setupLoadNextLoading(false);
                    // A null list tells TTS that no further news came from this load.
                    TTSAudioHelper.getInstance().appendNewsList(null);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public String getUniqueTag() {
        return "订阅";
    }

    @Override
    protected String getLastUpdateLabel() {
        return null;
    }

    /**
     * Returns the live list, unlike getNewsItems, which returns a shallow copy.
     */
    public ArrayList<News> getAttentionNewsItems() {
        return mNewsItems;
    }

    @Override
    public int getColumnId() {
        return 1;
    }

    @Override
    public NewsListType getNewsListType() {
        return NewsListType.CHANNEL;
    }

    public interface AttentionInitCallback {
        public void goAttentionInit();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels outstanding HTTP requests tagged "attention" once the views are gone.
        NewsHttpUtils.cancel("attention");
    }

    /**
     * Applies one subscription change to the header strip and returns whether it changed. A null
     * or invalid bean, or a strip holding at most the plus entry, leaves it alone. A special
     * follow not yet present is inserted just before the plus entry, so [a, plus] plus b gives [a,
     * b, plus]. Any other bean removes the first entry with the same forum id.
     */
    private boolean updateAttentionList(AttentionBean changedBean) {
        boolean changed = false;

        if (!(attentionBeans.size() > 1) || changedBean == null
                || !changedBean.isValid()) {
            return changed;
        }

        if (changedBean.isSpecialFollow()) {
            boolean contains = false;

            // The loop keeps running after a match, but it only sets the flag, so the outcome is
            // the same.
            for (AttentionBean iterBean : attentionBeans) {
                if (TextUtils.equals(iterBean.mForumId, changedBean.mForumId)) {
                    contains = true;
                }
            }

            if (!contains) {
                int len = attentionBeans.size() - 1;
                attentionBeans.add(len, changedBean);
                changed = true;
            }
        } else {
            int pos = -1;

            for (int i = 0; i < attentionBeans.size(); i += 1) {
                AttentionBean iterBean = attentionBeans.get(i);

                if (TextUtils.equals(iterBean.mForumId, changedBean.mForumId)) {
                    pos = i;
                    break;
                }
            }

            if (pos != -1) {
                attentionBeans.remove(pos);
                changed = true;
            }
        }
        return changed;
    }

    /**
     * Passes the change to every news item and reports true if at least one item changed; the loop
     * does not stop at the first change, so all items get updated.
     */
    private boolean updateNewsAttention(AttentionBean changedBean) {
        boolean changed = false;

        if (mNewsItems.size() <= 0 || changedBean == null
                || !changedBean.isValid()) {
            return changed;
        }
        for (News iterNews : mNewsItems) {
            boolean newsChanged = iterNews.updateAttention(changedBean);
            if (newsChanged) {
                changed = true;
            }
        }
        return changed;
    }

    private void registerEventBus() {
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
    }

    private void unregisterEventBus() {
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AttentionChangeEvent event) {
        if (event == null || event.attention == null) {
            return;
        }

        AttentionBean changedBean = event.attention;
        boolean attentionListChanged = updateAttentionList(changedBean);

        if (attentionListChanged) {
            attentionAdapter.notifyDataSetChanged();
        }

        boolean newsChanged = updateNewsAttention(changedBean);

        if (newsChanged) {
            notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DataChangedEvent event) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaiduTTSChengeEvent event) {
        // The three start statuses show the playing button, STOP restores the normal one, and any
        // other status leaves the button unchanged.
        BaiduTTSChengeEvent.BaiduTTSPlayStatus status = event.playStatus;

        switch (status) {
            case OPEN_DEFAULT:
            case OPEN_START:
            case START:
                topBar.setPlaying();
                break;
            case STOP:
                topBar.setNormal();
                break;
            default:
                break;

        }
        return;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ThemeEvent event) {
        // The list background is set again before the rows are redrawn, so both follow the new
        // theme.
        setListViewBg();
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ListRefreshEvent event) {
        notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ViewModeChangedEvent event) {
        setupViewMode();
    }



    @Override
    public ArrayList<News> getNewsItems() {
        // A shallow copy, so callers can change the returned list without touching the adapter's
        // data.
        return new ArrayList<News>(mNewsItems);
    }

    /**
     * A null callback disables the hand-off for a result listing at most one subscription.
     */
    public void setAttentionNewsCallback(AttentionInitCallback callback) {
        this.initCallback = callback;
    }
}
