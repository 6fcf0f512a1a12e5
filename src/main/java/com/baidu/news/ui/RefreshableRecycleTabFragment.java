/*
 * Base for feed tabs that show news in a pull-to-refresh RecyclerView. setupViews finds the list
 * and load-data views, builds the footer and registers a RecyclerScrollListener; setAdapter then
 * attaches the adapter, and setupEmpty, setupViewMode and the footer helpers expect setupViews to
 * have run. A load goes through showLoading, a fetch started by startRefresh or startLoadNext,
 * then refreshComplete, which calls setupEmpty to choose between the list and a load-data status.
 * Selection, resume and pause start and end stay timing, while scroll-idle and delayed tasks
 * report exposure of news flagged in the adapter. The scroll listener and helper tasks share state
 * through fields such as scrollIdle, lastVisiblePosition, itemCount, mCanLoadNext and
 * pageStartTime.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.loading.LoadDataLayout;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.ad.StatHelper2;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.errors.TimeoutException;
import com.baidu.news.events.MarkerEvent;
import com.baidu.news.main.ui.ChannelFeedFragment;
import com.baidu.news.general.EmptyLayout;
import com.baidu.news.instant.ui.InstantFeedFragment;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.stats.StatsHelper;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.ui.template.BaseFeedItemView;
import com.baidu.news.ui.widget.RefreshAnimations;
import com.baidu.news.util.AppUtils;
import com.baidu.common.NetworkUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base Fragment That Can Switch (between categories) and Refresh (using
 * PullToRefreshRecyclerView)
 */
public abstract class RefreshableRecycleTabFragment extends AbstractTabFragment
        implements PullToRefreshBase.OnRefreshListener2<RecyclerView>, View.OnClickListener {
    /**
     * Written by RecyclerScrollListener: true after an idle state, false while dragging or
     * settling; checkLoadMore loads only while it is false.
     */
    public boolean scrollIdle = false; // 是否处于空闲状态
    /**
     * Set by setupCanLoadNext and cleared by onRecycleView; every load-more path here requires it.
     */
    public boolean mCanLoadNext;
    public NavigateItem navigateItem;// 对应频道数据
    /**
     * Written by RecyclerScrollListener on each scroll-state change, like itemCount below; both
     * keep those values until the next change.
     */
    public int lastVisiblePosition = 0; // recylerview 中最后一项可见view的位置
    public int itemCount;
    ScrollDirectionListener scrollDirectionListener;
    /**
     * Called by RecyclerScrollListener each time scrolling becomes idle, if set.
     */
    ScrollIdleListener scrollIdleListener;
    /**
     * When true, setupViews turns the bezier pull effect off.
     */
    protected boolean isFromPreview = false;
    protected PullToRefreshRecyclerView refreshView = null;
    public RecyclerView recyclerView = null;
    protected LoadDataLayout mLoadDataView;
    protected TextView footerText = null;
    protected View footerView = null;
    protected LottieAnimationView footerProgressBar = null;
    /**
     * May be set before setupViews; it is attached to the RecyclerView only once recyclerView
     * exists.
     */
    protected HeaderFooterAdapter adapter = null;
    /**
     * Set by markStartTime; sendLog reads it and resets it to 0.
     */
    protected long visibleStartTime;

    /**
     * Status used by setupEmpty when the list is empty, the network is up and there is no
     * emptyLayout. 17 gets retry listeners on both screen and button. showNoNetwork changes it to
     * 12 for good.
     */
    protected int emptyStatus = 17;
    /**
     * Optional; when absent, setupEmpty shows emptyStatus on mLoadDataView instead of this layout.
     */
    protected EmptyLayout emptyLayout = null;
    protected String noMoreText = NewsApplication.getInstance()
            .getString(R.string.pull_up_no_more);
    protected String noMoreOtherChannelText = NewsApplication
            .getInstance().getString(R.string.pull_up_no_more_other_channel);
    protected String noMoreInstantText = NewsApplication
            .getInstance().getString(R.string.pull_up_no_more_instant);
    protected String loadMoreText = NewsApplication.getInstance()
            .getString(R.string.pull_up_load_more);
    protected String loadingText = NewsApplication.getInstance()
            .getString(R.string.pull_up_loading);
    /**
     * Static, so it is shared by every instance: only the first fragment to run setupViews in the
     * process reports page enter from there.
     */
    private static boolean firstVisit = true;
    /**
     * Bound to the looper of the thread that builds the fragment; it carries stay and reload
     * tasks, and onDestroy clears it.
     */
    private Handler handler = new Handler();
    /**
     * Set through setVisibleToUser; it gates stay timing on resume and pause, and
     * SendExposureTask.
     */
    private boolean visibleToUser = false;
    /**
     * Chooses the no-more footer text: 3 gives the other-channel text, 4 gives the instant text
     * plus a nav click, any other value the plain text.
     */
    private int footerMode = 2;
    /**
     * -1 means no stay timing is running; markPageStart sets it only from -1 and reportPageStay
     * puts it back to -1.
     */
    long pageStartTime = -1;
    /**
     * reportExposure does nothing while this is false; nothing in this class sets it true.
     */
    protected boolean reportEnabled = false;
    protected int pageState = 0;
    /* 统计用 */
    public StatsReporter statsReporter = StatsManager.getInstance();
    /* 当前主题模式 */
    public ThemeMode viewMode = null;

    /**
     * refreshView is used without a null check, so setupViews must have run.
     */
    protected void setNeedTTS(boolean enabled) {
        refreshView.setNeedTTS(enabled);
    }

    /**
     * Text that showLoading sets as the pull header's last-updated label.
     */
    protected abstract String getLastUpdateLabel();


    public void setScrollIdleListener(ScrollIdleListener scrollIdleListener) {
        this.scrollIdleListener = scrollIdleListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // navigateItem stays null when there are no arguments or the key is absent.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            if (bundle.containsKey("key_navi_item")) {
                // Read only when the key is present; the value is used as this tab's channel data.
                navigateItem = bundle.getParcelable("key_navi_item");
            }
        }
    }

    /**
     * Finds the list views and builds the footer. The footer is not attached here; setAdapter does
     * that. The list starts INVISIBLE until showLoading or setupEmpty shows it.
     */
    @Override
    protected void setupViews() {
        if (firstVisit) {
            reportPageEnter();
            firstVisit = false;
        }
        // The layout must contain this pull-to-refresh list, or the calls below throw.
        refreshView = (PullToRefreshRecyclerView) mViewGroup.findViewById(com.baidu.news.R.id.pull_refresh_list);
        // This fragment receives both the pull-down and the pull-up callbacks.
        refreshView.setOnRefreshListener(this);
        if (isFromPreview) {
            refreshView.setBezierEnable(false);
        } else {
            refreshView.setBezierEnable(true);
        }
        // With PULL_FROM_START only pull-down is a gesture; load-more comes from the scroll
        // listener instead.
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        recyclerView = refreshView.getRefreshableView();
        // Inflated with no parent, so the next line sets RecyclerView.LayoutParams for its use as
        // a list item.
        footerView = newInflater().inflate(com.baidu.news.R.layout.new_list_footer,
                null);
        footerView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footerText = (TextView) footerView.findViewById(com.baidu.news.R.id.footer_text);
        footerProgressBar = (LottieAnimationView) footerView
                .findViewById(com.baidu.news.R.id.footer_progress_bar);
        // The listener writes scroll state back into this fragment's public fields and triggers
        // load-more and exposure reports.
        recyclerView.addOnScrollListener(new RecyclerScrollListener(this));
        mLoadDataView = mViewGroup.findViewById(com.baidu.news.R.id.loadDataView);
        emptyLayout = mViewGroup.findViewById(com.baidu.news.R.id.content_empty_view);
        refreshView.setVisibility(View.INVISIBLE);
    }

    /**
     * 列表是否正处于下拉状态（refreshView 向下偏移）
     */
    boolean isPullRefreshFirst() {
        // The pull header pushes the content down, giving a negative scrollY; for example, pulled
        // 80 px gives -80, so this returns true.
        boolean pullRefreshFlag = false;
        if (refreshView != null && refreshView.getScrollY() < 0) {
            pullRefreshFlag = true;
        }
        LogUtil.logLong("hhl", "=RefreshableRecycleTabFragment.java=isPullRefreshFirst()=pullRefreshFlag="
                + pullRefreshFlag);
        return pullRefreshFlag;
    }

    /**
     * Before setupViews recyclerView is null, so the adapter is only stored and not attached. The
     * footer is added only for NewsListAdapter2.
     */
    public void setAdapter(HeaderFooterAdapter adapter) {
        this.adapter = adapter;
        if (recyclerView != null) {
            recyclerView.setAdapter(this.adapter);
            // Only NewsListAdapter2 gets the footer in this overload; other adapters show none.
            if (this.adapter instanceof NewsListAdapter2) {
                ((NewsListAdapter2) this.adapter).addFooterView(footerView);
            }
            onListReady();
        }
    }

    /**
     * @param islocalPage
     *            为 true 时添加 footerView
     */
    public void setAdapter(HeaderFooterAdapter adapter, boolean islocalPage) {
        this.adapter = adapter;
        if (recyclerView != null) {
            recyclerView.setAdapter(this.adapter);
            // Unlike the other overload, the footer goes on any adapter type, but only when the
            // flag is true.
            if (islocalPage) {
                this.adapter.addFooterView(footerView);
            }
            onListReady();
        }
    }

    private void onListReady() {

    }

    public PullToRefreshRecyclerView getPullToRefreshRecycleView() {
        return refreshView;
    }

    protected RecyclerView getRecycleView() {
        return recyclerView;
    }

    protected View getFooterView() {
        return footerView;
    }

    public RecyclerView.Adapter getAdapter() {
        return adapter;
    }

    public void setVisibleToUser(boolean isVisibleToUser) {
        this.visibleToUser = isVisibleToUser;
    }

    public boolean isUserVisible() {
        return visibleToUser;
    }

    /**
     * Shows or hides the list from the content count alone. Headers do not count here, unlike
     * setupEmpty. emptyLayout ends up GONE in both branches.
     */
    protected void showLoading() {
        if (recyclerView != null) {
            // Jumps to the top so the refresh shows from the first item.
            recyclerView.scrollToPosition(0);
        }

        showTitleBarRefreshing(true);
        String lastUpdatedLabel = getLastUpdateLabel();
        if (refreshView != null) {
            refreshView.setLastUpdatedLabel(lastUpdatedLabel);
        }

        // Example: 0 content items and 2 headers hide the list here, while setupEmpty would show
        // it because 0 + 2 > 0.
        if (adapter == null || adapter.getContentCount() <= 0) {
            if (refreshView != null) {
                refreshView.setVisibility(View.INVISIBLE);
            }
            if (mLoadDataView != null) {
                // Status 10 for an empty list, 11 once there is content.
                mLoadDataView
                        .setStatus(10);
            }
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
        } else {
            if (refreshView != null) {
                refreshView.setVisibility(View.VISIBLE);
            }
            if (mLoadDataView != null) {
                mLoadDataView.setStatus(11);
            }
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 各子类可重写
     */
    protected void setupEmpty() {
        // Headers count as content here, so a list with only headers is still shown.
        // mLoadDataView is used without a null check, so setupViews must have run.
        int newStatus = emptyStatus;
        if (adapter != null
                && (adapter.getContentCount() + adapter.getHeaderCount()) > 0) {
            mLoadDataView.setStatus(11);
            if (refreshView != null) {
                refreshView.setVisibility(View.VISIBLE);
            }
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }

        } else {
            if (refreshView != null) {
                refreshView.setVisibility(View.INVISIBLE);
            }
            // Without an emptyLayout, a missing network always gives 14; otherwise emptyStatus, 17
            // or 12, is shown.
            if (emptyLayout == null) {
                if (!AppUtils.isNetworkAvailableApp()) {
                    mLoadDataView.setStatus(14);
                    newStatus = 14;
                } else {
                    mLoadDataView.setStatus(newStatus);
                }
            } else {
                // With an emptyLayout and network, status 11 is shown but newStatus keeps
                // emptyStatus, so the listeners below still follow 12 or 17.
                if (!AppUtils.isNetworkAvailableApp()) {
                    mLoadDataView.setStatus(14); // 无网络
                    newStatus = 14;
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    mLoadDataView.setStatus(11); // 频道使用频道自己的网络布局
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
            // Listeners follow newStatus: 12 sets the screen only, 17 sets both screen and button,
            // any other value (14 included) sets the button only. Each ends in
            // startRefresh(false).
            if (newStatus == 12) {
                mLoadDataView.setScreenClickListener(new ScreenNoNetClickListener(this));
            } else if (newStatus == 17) {
                mLoadDataView.setScreenClickListener(new ScreenRetryClickListener(this));
                mLoadDataView.setBtnClickListener(new ButtonRetryClickListener(this));
            } else {
                mLoadDataView.setBtnClickListener(new ButtonNoNetClickListener(this));
            }
        }
    }

    /**
     * True while the list shows no news of its own (its headers aside).
     */
    protected boolean isEmptyViewVisible() {
        return adapter == null || adapter.getContentCount() <= 0;
    }

    public void showNoNetwork() {
        // Persists: every later setupEmpty uses 12 until emptyStatus is changed again.
        emptyStatus = 12;
        setupEmpty();
    }

    public void setViewMode(ThemeMode mode) {
        viewMode = mode;
        setupViewMode(mode);
    }

    /* 用于刷新列表的样式设置 */
    public void setupViewMode(ThemeMode mode) {
        // footerView, mLoadDataView and refreshView are used without null checks, so this needs
        // setupViews first. Any mode other than LIGHT, null included, gets the night colors.
        viewMode = mode;
        // Applies the themed refresh animation to the footer spinner before colours are set.
        RefreshAnimations.setRefreshAnimation(mode, footerProgressBar);

        if (mode == ThemeMode.LIGHT) {
            footerView.setBackgroundColor(getResources().getColor(com.baidu.news.R.color.color_f8f9fb));
            footerText.setTextColor(getResources().getColor(com.baidu.news.R.color.list_footer_text_color));
        } else {
            footerView.setBackgroundColor(getResources().getColor(com.baidu.news.R.color.night_color_bg));
            footerText.setTextColor(getResources().getColor(com.baidu.news.R.color.night_list_footer_text_color));
        }
        mLoadDataView.setViewMode(mode);
        if (emptyLayout != null) {
            emptyLayout.setupViewMode(viewMode);
        }
        refreshView.setViewMode(viewMode);
        // Reads viewMode, which was set at the top of this method.
        setListViewBg();
    }

    public void setListViewBg() {
        // Any mode other than LIGHT, including null after onRecycleView, uses the night background.
        if (viewMode == ThemeMode.LIGHT) {
            ((View) mViewGroup)
                    .setBackgroundColor(getResources().getColor(com.baidu.news.R.color.list_bg_color));
        } else {
            ((View) mViewGroup)
                    .setBackgroundColor(getResources().getColor(com.baidu.news.R.color.list_bg_color_night));
        }
    }

    public void showRefreshing(boolean status) {
        if (refreshView != null) {
            refreshView.setRefreshing(status);
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * 下拉刷新
     *
     * @param view
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> view) {
        // Pull-down uses the same startRefresh(false) call as the retry and no-network click
        // listeners.
        StatsManager.getInstance().report(getColumnId(), getUniqueTag());
        startRefresh(false);
        StatHelper2.onEvent(getContext(), "REFRESH", "刷新", "下拉刷新");
    }

    /**
     * 上拉加载更多
     *
     * @param view
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> view) {
        // With the PULL_FROM_START mode set in setupViews, this runs only if the mode is changed
        // elsewhere; it reports, then loads the next page like the idle-scroll path.
        StatsManager.getInstance().report(getColumnId(), getUniqueTag());
        startLoadNext();
    }

    @Override
    public void onRecycleView() {
        // Clears viewMode, so the next setupViewMode or setViewMode call sets it again.
        mCanLoadNext = false;
        viewMode = null;
    }

    public void notifyDataSetChanged() {
        // Only asks a NewsListAdapter2 to refresh its view mode; any other adapter is left as is.
        if (adapter instanceof NewsListAdapter2) {
            ((NewsListAdapter2) adapter).refreshViewMode();
        }
    }

    public void setupCanLoadNext(boolean hasMore) {
        mCanLoadNext = hasMore;
        // true shows the load-more text, false the no-more text chosen by footerMode; both hide
        // the spinner.
        if (mCanLoadNext) {
            updateFooter(MODE_MORE);
        } else {
            updateFooter(MODE_NO_MORE);
        }
    }

    /**
     * 隐藏 footer progress bar
     */
    protected void hideLoadingAnim() {
        if (footerProgressBar != null) {
            footerProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Ending a refresh always shows MODE_MORE. Call setupCanLoadNext afterwards if there is no more
     * data.
     */
    public void setupLoadNextLoading(boolean isRefreshing) {
        showTitleBarRefreshing(isRefreshing);
        if (isRefreshing) {
            // Only the loading mode shows and starts the footer spinner.
            updateFooter(MODE_LOADING);
        } else {
            updateFooter(MODE_MORE);
        }
    }

    /**
     * updateFooter stores whichever of these it gets as the footer view's tag.
     */
    protected static final int MODE_MORE = 1;
    protected static final int MODE_NO_MORE = 2;
    protected static final int MODE_LOADING = 3;

    protected void setFooterMode(int footerMode) {
        // Affects only the no-more text and the nav click; the footer is not redrawn until
        // updateFooter runs again.
        this.footerMode = footerMode;
    }

    private void updateFooter(int mode) {
        // Example: MODE_NO_MORE with footerMode 4 gives noMoreInstantText, a hidden spinner and a
        // FooterNavClickListener on the text; MODE_LOADING gives loadingText with the spinner
        // visible and animating.
        String text = "";
        int visibility = View.GONE;
        if (mode == MODE_LOADING) {
            text = loadingText;
            visibility = View.VISIBLE;
        } else if (mode == MODE_NO_MORE) {
            if (footerMode == 3) {
                text = noMoreOtherChannelText;
            } else if (footerMode == 4) {
                text = noMoreInstantText;
            } else {
                text = noMoreText;
            }
            visibility = View.GONE;
        } else {
            text = loadMoreText;
            visibility = View.GONE;
        }
        if (footerView != null) {
            footerView.setTag(mode);
            footerText.setText(text);
            // The listener is replaced on every update and cleared for other modes, so a nav click
            // never outlives mode 4.
            if (footerMode == 4) {
                footerText.setOnClickListener(new FooterNavClickListener(this));
            } else {
                footerText.setOnClickListener(null);
            }
        }
        if (footerProgressBar != null) {
            footerProgressBar.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                RefreshAnimations.startRefreshAnimation(footerProgressBar);
            }
        }
    }

    protected void refreshComplete(int updateNewsCount) {
        // Empty-state views are updated before the pull header is released. getPullToRefreshRecycleView() must
        // be non-null.
        setupEmpty();
        // Same order as the no-argument version, but passes the number of updated news to the pull
        // view.
        getPullToRefreshRecycleView().onRefreshComplete(updateNewsCount);
        showTitleBarRefreshing(false);
        LogUtil.logLong("RefreshableRecycleTabFragment","b191===refrashcompleted " + getUniqueTag());
    }

    /**
     * 具体子类实现刷新的时候需要调用该方法
     */
    public void refreshComplete() {
        // Empty-state views are updated first, then the pull header is released and the title bar
        // spinner stops.
        setupEmpty();
        getPullToRefreshRecycleView().onRefreshComplete();
        showTitleBarRefreshing(false);
        LogUtil.logLong("RefreshableRecycleTabFragment","b191===refrashcompleted " + getUniqueTag()+ "==" + this);
    }

    public void loadFailToast(Message msg) {
        // A null message shows nothing.
        if (msg == null)
            return;
        // Timeouts show no toast; any other object, null included, shows the network message.
        if (msg.obj instanceof ErrorCodeException) {
            AppUtils.showMessage(Integer.valueOf(com.baidu.news.R.string.server_exception));
        } else if (msg.obj instanceof ParseException2) {
            AppUtils.showMessage(Integer.valueOf(com.baidu.news.R.string.json_data_error));
        } else if (!(msg.obj instanceof TimeoutException)) {
            AppUtils.showMessage(Integer.valueOf(com.baidu.news.R.string.network_exception));
        }
    }

    @Override
    public ViewGroup getContentView() {
        return recyclerView;
    }

    /**
     * 判断是否需要加载更多数据
     */
    public void checkLoadMore() {
        // Loads only while scrollIdle is false and the last visible item is within five of the
        // end. Example: last 16 and count 20 give 21 >= 20, so it loads; once scrollIdle is true
        // it never loads.
        if (!(scrollIdle || (lastVisiblePosition + 5) < itemCount)
                && itemCount != 0 && mCanLoadNext) {
            startLoadNext();
        }
    }

    public void markStartTime() {
        visibleStartTime = System.currentTimeMillis();
    }

    public void sendLog() {
        long visibleEndTime = System.currentTimeMillis();
        // Only a positive duration from a set start is reported. Example: start 1000 and end 3500
        // send "2500".
        if (visibleEndTime > 0 && visibleStartTime > 0
                && visibleEndTime > visibleStartTime && statsReporter != null) {
            long visibleDuration = (visibleEndTime - visibleStartTime);
            statsReporter.logLoadTimePeriod("" + visibleDuration);
        }
        // Reset so a second call without markStartTime reports nothing.
        visibleStartTime = 0;
    }


    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logLong("RefreshableRecycleTabFragment","b191====onResume 离开后回来=="  + getUniqueTag());
        // Only a tab the user can see restarts stay timing when it resumes.
        if (isUserVisible()) {
            markPageStart();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logLong("RefreshableRecycleTabFragment","b191====onDestory=="  + getUniqueTag());
        // Drops pending stay, exposure and reload tasks posted on this handler. Tasks posted on
        // handlers passed to sendRealShown are not affected.
        handler.removeCallbacksAndMessages(null);
    }

    /**************************************************************
     * Report in recycler fragment lifecycle
     **************************************************************/

    private void reportPageEnter() {
        // Enter passes 0 to trackFeedList and leave passes 1, each with the tab's unique tag.
        String currentChannelName = getUniqueTag();
        StatHelper2.trackFeedList(getContext(), 0, currentChannelName);

    }

    private void reportPageLeave() {
        String currentChannelName = getUniqueTag();
        StatHelper2.trackFeedList(getContext(), 1, currentChannelName);

    }

    @Override
    public void onSelected() {
        // Selection path: reports enter and starts stay timing. onUnSelected below is the matching
        // leave path.
        super.onSelected();
        LogUtil.logLong("RefreshableRecycleTabFragment","onSelected Changed:" + getUniqueTag());
        // Re-applies the view mode only once an adapter exists.
        if (adapter != null) {
            notifyDataSetChanged();
        }
        reportPageEnter();

        // mark page start
        markPageStart();
    }


    @Override
    public void onUnSelected() {
        LogUtil.logLong("RefreshableRecycleTabFragment","onUnSelected:" + getUniqueTag());
        // Leave is reported first, then stay timing ends and its report is posted.
        reportPageLeave();

        // report page stay
        reportPageStay();
    }

    public void startRefreshing() {
        // Unlike showRefreshing, this has no null check, so setupViews must have run.
        getPullToRefreshRecycleView().setRefreshing(true);
    }

    /**
     * While read-aloud plays a list that holds the tapped news, the tap makes it read that news
     * instead of opening it; true when the tap is taken so.
     */
    protected boolean consumeClickByTTS(News news) {
        TTSAudioHelper tts = TTSAudioHelper.getInstance();
        // Example: while TTS plays a list holding this news, the tap jumps playback to it and
        // returns true; otherwise the tap is not consumed.
        if (news != null && tts.isPlaying() && tts.containsNews(news)) {
            tts.skipToNews(news, getUniqueTag());
            return true;
        }
        return false;
    }

    protected View.OnClickListener getRefreshListener() {
        // A new listener on each call; each one scrolls to the top and posts a LogoutEvent.
        return new RefreshClickListener2(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing a visible tab ends its stay timing.
        if (isUserVisible()) {
            reportPageStay();
        }
        // Reports exposure 700 ms later; onDestroy drops it if it runs first.
        handler.postDelayed(new ReloadRunnable(this), 700L);
    }

    protected void sendRealShown(Handler handler,
                                List<News> newsList, String channel, boolean showPaging) {
        // With no handler, nothing is posted.
        if (handler == null) {
            return;
        }
        // Posts a NewsShownTask 300 ms later on the given handler.
        handler.postDelayed(new NewsShownTask(this, channel,
                newsList, showPaging), 300L);
    }

    protected void sendRealShownPaging(Handler handler,
                                       List<News> newsList, String channel, boolean showPaging) {
        // Page index -1 sends PagingExposureTask down its flagged-news branch.
        sendExposureAt(handler, newsList, channel, showPaging, -1);
    }

    protected void sendExposureAt(Handler handler, List<News> newsList, String channel, boolean showPaging, int pageIndex) {
        if (handler == null) {
            return;
        }
        // SendExposureTask checks whether the tab is visible when it runs, not when it is posted.
        handler.postDelayed(new SendExposureTask(this, newsList,
                pageIndex, channel), 300L);
    }

    /**
     * 收集已标记待上报真实展现的新闻，并清除标记
     *
     * @param mRecyclerView
     * @param mAdapter
     */
    protected List<News> collectUnreadNews(RecyclerView mRecyclerView, HeaderFooterAdapter mAdapter) {
        // Returns null, not an empty list, for missing views, other adapter types or no items;
        // reportExposure checks for both.
        if (mRecyclerView == null
                || mAdapter == null
                || !(mAdapter instanceof NewsListAdapter2)) {
            return null;
        }

        List<?> items = ((NewsListAdapter2) mAdapter).getItems();

        if (items == null || items.isEmpty()) {
            return null;
        }

        // Loops over a copy of the list, but the flags are cleared on the same News objects the
        // adapter holds.
        List<Object> temp = new ArrayList<Object>(items);

        List<News> unreadNews = new ArrayList<News>();

        for (int i = 0, j = temp.size(); i < j; i++) {
            Object obj = temp.get(i);
            if (obj == null || !(obj instanceof News)) {
                continue;
            } else {
                News n = (News) obj;
                // Cleared at once, so each flagged news is reported once until it is flagged
                // again.
                if (n.flaggedExtra) {
                    unreadNews.add(n);
                    n.flaggedExtra = false;
                }
            }
        }
        return unreadNews;
    }


    /**
     * 获取当前屏幕真实显示的新闻 id
     *
     * @param mRecyclerView
     * @param mAdapter
     * @return
     */
    JSONArray getShowItemsJson(RecyclerView mRecyclerView, HeaderFooterAdapter mAdapter) {
        if (mRecyclerView == null
                || mAdapter == null
                || !(mAdapter instanceof NewsListAdapter2)) {
            return null;
        }
        // findFirstVisibleItemPosition gives -1 for an empty list; the i >= 0 bound then yields an
        // empty array.
        int firstVisItem = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        int lastVisItem = ((LinearLayoutManager)mRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
        int mTotalItemCount = mRecyclerView.getAdapter().getItemCount();

        JSONArray jsonArray = new JSONArray();
        int contentCount = mAdapter.getContentCount();
        // Example: first 3, last 7 and contentCount 5 visit only positions 3 and 4.
        for (int i = firstVisItem; i >= 0 && i <= lastVisItem && i < contentCount; i++) {
            Object object = ((NewsListAdapter2) mAdapter).getItem(i);
            if (object == null || !(object instanceof News)) {
                continue;
            }
            JSONObject json = new JSONObject();
            try {
                // Each entry holds the newsId as "value" and "normal" as "type".
                json.put("value", ((News) object).newsId);
                json.put("type", "normal");//新闻表示
                jsonArray.put(json);
            } catch (JSONException e) {
                // A failed put drops only that item.
                LogUtil.logLong("Log", "=getShowItem()=e=" + e);
            }
        }
        LogUtil.logLong("Log", "=Fragment=getCurScreenRealShow()=" + getUniqueTag() + "=firstVisItem="
                + firstVisItem + "=mTotalItemCount=" + mTotalItemCount + "=jsonArray=" + jsonArray);
        return jsonArray;
    }

    private void markPageStart() {
        // Only ChosenFragment and ChannelFeedFragment start timing here.
        if ((this instanceof com.baidu.news.ui.ChosenFragment
                || this instanceof ChannelFeedFragment)
                && pageStartTime == -1) {
            // Set only from -1, so repeated calls keep the earliest start.
            pageStartTime = System.currentTimeMillis();

        }
    }

    private void reportPageStay() {
        if ((this instanceof com.baidu.news.ui.ChosenFragment
                || this instanceof ChannelFeedFragment
                || this instanceof InstantFeedFragment)
                && pageStartTime != -1) {
            // End time and duration are fixed now; StayReportTask sends them 500 ms later.
            long timeStart = System.currentTimeMillis();
            // Example: start 10000 and now 25000 give a duration of 15000.
            long timeDuration = timeStart - pageStartTime;
            handler.postDelayed(new StayReportTask(this, timeStart, timeDuration), 500L);
            // Reset so a second call without a new start reports nothing.
            pageStartTime = -1;
        }
    }

    /**
     * 停留统计
     *
     * @param pageStartTime
     * @param timeStart
     * @param duration
     */
    public void reportTiming(long pageStartTime, long timeStart, long duration) {
        String channelName = getUniqueTag();
        // An empty tag is reported as "other".
        if (TextUtils.isEmpty(channelName)) {
            channelName = "other";
        }
        if (statsReporter != null) {
            statsReporter.report(mHomeNavType, channelName, pageStartTime, timeStart,
                    duration);
        }
    }

    protected void sendRefreshNewsFeedEvent() {
        EventBus.getDefault().post(new MarkerEvent());
    }

    /**
     * 上报真实显示
     */
    void reportExposure() {
        if (reportEnabled) {
            // Collecting also clears the flags, so a later call reports only news flagged since.
            List<News> unreadNews = collectUnreadNews(recyclerView, adapter);
            if (unreadNews != null && !unreadNews.isEmpty()) {
                StatsManager.getInstance().report(mHomeNavType, getUniqueTag(), getColumnId(),
                        StatsHelper.getListRealShow(unreadNews));
            }
        }
    }


    public void setTemplatesPlaying(boolean isPlaying){
        // Only child views currently attached to the list are updated.
        if (recyclerView != null && recyclerView.getChildCount() != 0){
            int count = recyclerView.getChildCount();
            for(int i = 0; i < count; i++){
                View itemView = recyclerView.getChildAt(i);
                if (itemView instanceof BaseFeedItemView){
                    if (isPlaying){
                        ((BaseFeedItemView) itemView).showTtsBar();
                    }else {
                        ((BaseFeedItemView) itemView).hideTtsBar();
                    }
                }
            }
        }
    }


    public void checkSmartNews(){
        // The guide shows only when smart news is not disabled and is enabled, the network level
        // is 2, and the host is a SmartNewsActivity.
        if (!ReaderSettingsProvider.getInstance().isSmartNewsDisabled()
                && ReaderSettingsProvider.getInstance().isSmartNewsEnabled()
                && NetworkUtils.getNetworkTypeLevel(NewsApplication.getContext())
                == 2
                && getActivity() != null
                && getActivity() instanceof SmartNewsActivity){
            ((SmartNewsActivity)getActivity()).showGuideView(2);
        }
    }



    /**
     * Marks a page of the local channel, as RefreshableListTabFragment does for its lists.
     */
    protected boolean fromLocalChannel = false;

    public void setFromLocalChannel(boolean fromLocalChannel) {
        this.fromLocalChannel = fromLocalChannel;
    }

    /**
     * scroll direction listener
     */
    public interface ScrollDirectionListener {
        //上拉到底
        void onReachBottom();

        //下拉到顶
        void onReachTop();

        //向下滚动
        void onScrollDown();

        //向上滚动
        void onScrollUp();

    }

    public interface ScrollIdleListener {
        void onScrollIdle();
    }

}
