/*
 * Base fragment for a pull-to-refresh news list: setupViews finds the refresh view and its inner
 * ListView, adds a footer row and wires the fragment in as the refresh, click and scroll listener.
 * Subclasses supply an adapter and then report outcomes through setHasMore, setLoadingMore,
 * finishRefresh and updateEmptyState, which switch between the list, the loading layout and the
 * empty layout. Scroll callbacks record the last visible position and the total count, and
 * onScrollStateChanged uses them with hasMore to call startLoadNext near the end. setupViews must
 * run before the view-dependent methods, which dereference loadDataLayout, emptyLayout and the
 * footer views.
 */
package com.baidu.news.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.loading.LoadDataLayout;
import com.baidu.fresco.PauseOnScrollListener;
import com.baidu.news.NewsApplication;
import com.baidu.news.R;
import com.baidu.news.errors.ParseException2;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.TimeoutException;
import com.baidu.news.general.EmptyLayout;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.ui.widget.RefreshAnimations;
import com.baidu.news.util.AppUtils;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.widget.observer.AdapterHolder;

public abstract class BaseNewsListFragment extends AbstractTabFragment implements
        View.OnClickListener, View.OnLongClickListener, AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2 {

    /**
     * True only after the list last reported SCROLL_STATE_IDLE; fling and touch scrolling set it
     * back to false.
     */
    public boolean isScrollIdle = false;
    /**
     * Position one past the last visible row, computed in onScroll as the first visible position
     * plus the visible count.
     */
    public int lastVisibleIndex = 0;
    /**
     * Total rows the list reported in the last onScroll; while it is 0, scroll-triggered loading
     * is disabled.
     */
    public int totalCount;
    /**
     * Whether another page may be loaded; it is set through setHasMore and cleared in
     * onRecycleView.
     */
    public boolean hasMore;
    /**
     * When true, setupViews turns off the refresh view's bezier effect, so it must be set before
     * setupViews runs.
     */
    protected boolean bezierDisabled = false;
    protected PullToRefreshAdapterViewBase refreshView = null;
    private ListView listView = null;
    protected LoadDataLayout loadDataLayout;
    protected TextView footerText = null;
    protected View footerView = null;
    protected LottieAnimationView footerProgressBar = null;
    protected BaseAdapter adapter = null;
    private ThemeMode viewMode = null;
    protected EmptyLayout emptyLayout = null;

    /**
     * Built in the constructor with this fragment passed in, and installed on the list in
     * setupViews.
     */
    private PauseOnScrollListener scrollListener = null;

    /**
     * Footer texts are resolved once from the application context when the fragment is
     * constructed, so they don't depend on an attached activity.
     */
    private String noMoreText = NewsApplication.getInstance().getString(R.string.pull_up_no_more);
    private String loadMoreText = NewsApplication.getInstance().getString(R.string.pull_up_load_more);
    private String loadingText = NewsApplication.getInstance().getString(R.string.pull_up_loading);

    /**
     * Bound to the looper of the thread that constructs the fragment; applyViewMode posts to it so
     * the layout reset runs after the current message.
     */
    private Handler handler = new Handler();


    private boolean pendingRefresh = false;

    private boolean pendingLoadMore = false;

    /**
     * Shared retry action: clicking the load-data layout's button starts a fresh refresh.
     */
    private final View.OnClickListener footerClickListener = new FooterRetryClickListener(this);

    public StatsReporter statTracker;

    public BaseNewsListFragment() {
        scrollListener = new PauseOnScrollListener(true, true, this);
        statTracker = StatsManager.getInstance();
    }


    @Override
    protected void setupViews() {
        // The pull_refresh_list view may be a plain list or an expandable list; both are handled
        // through PullToRefreshAdapterViewBase, and the branch below unwraps the inner ListView
        // for each.
        refreshView = (PullToRefreshAdapterViewBase) mViewGroup.findViewById(R.id.pull_refresh_list);
        refreshView.setOnRefreshListener(this);
        refreshView.setBezierEnable(!bezierDisabled);
        refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        if (refreshView instanceof PullToRefreshExpandableListView) {
            listView = (ListView) ((PullToRefreshExpandableListView) refreshView).getRefreshableView();
        } else {
            listView = ((PullToRefreshListView) refreshView).getRefreshableView();
        }

        // The footer is added to the newly found list before any adapter is attached to it, which
        // older ListView versions require.
        footerView = newInflater().inflate(R.layout.new_list_footer, null);
        footerText = (TextView) footerView.findViewById(R.id.footer_text);
        footerProgressBar = (LottieAnimationView) footerView.findViewById(R.id.footer_progress_bar);
        listView.addFooterView(footerView, null, true);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(scrollListener);
        listView.setOnLongClickListener(this);
        listView.setSelector(R.drawable.transparent);
        listView.setCacheColorHint(mContext.getResources().getColor(R.color.transparent));

        loadDataLayout = (LoadDataLayout) mViewGroup.findViewById(R.id.loadDataView);
        loadDataLayout.setBtnClickListener(footerClickListener);

        emptyLayout = (EmptyLayout) mViewGroup.findViewById(R.id.content_empty_view);
        // The list stays hidden until updateViewState or updateEmptyState finds that the adapter
        // has rows.
        refreshView.setVisibility(View.INVISIBLE);
        listView.setDividerHeight(0);
        setupListView();
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Stores the adapter even before setupViews, but it is attached to the list only when listView
     * already exists.
     */
    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    protected PullToRefreshAdapterViewBase getRefreshView() {
        return refreshView;
    }

    protected ListView getListView() {
        return listView;
    }

    protected View getFooterView() {
        return footerView;
    }

    /**
     * Prepares a refresh: scrolls to the top, shows the title-bar indicator and updates the
     * last-updated label. With a null or empty adapter the list is hidden and loadDataLayout gets
     * status 10; otherwise the list is shown with status 11. The empty layout is hidden either
     * way.
     */
    protected void updateViewState() {
        if (listView != null) {
            listView.setSelection(0);
            listView.scrollTo(0, 0);
        }
        showTitleBarRefreshing(true);
        String refreshText = getLastUpdatedLabel();
        if (refreshView != null) {
            refreshView.setLastUpdatedLabel(refreshText);
        }
        if (adapter == null || adapter.getCount() < 1) {
            if (refreshView != null) {
                refreshView.setVisibility(View.INVISIBLE);
            }
            loadDataLayout.setStatus(10);
            emptyLayout.setVisibility(View.GONE);

        } else {
            if (refreshView != null) {
                refreshView.setVisibility(View.VISIBLE);
            }
            loadDataLayout.setStatus(11);
            emptyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Settles the screen after a load. With rows, the list is shown and any error message is
     * toasted. With no rows, the list is hidden: online, the empty layout appears along with the
     * toast; offline, loadDataLayout gets status 14, the empty layout stays hidden and no toast is
     * shown.
     */
    protected void updateEmptyState(Message msg) {
        if (adapter != null && adapter.getCount() > 0) {
            loadDataLayout.setStatus(11);
            if (refreshView != null) {
                refreshView.setVisibility(View.VISIBLE);
            }
            if (msg != null) {
                showErrorToast(msg);
            }
        } else {
            if (refreshView != null) {
                refreshView.setVisibility(View.INVISIBLE);
            }
            if (AppUtils.isNetworkAvailableApp()) {
                loadDataLayout.setStatus(11);
                emptyLayout.setVisibility(View.VISIBLE);
                if (msg != null) {
                    showErrorToast(msg);
                }
            } else {
                loadDataLayout.setStatus(14);
                emptyLayout.setVisibility(View.GONE);
            }
        }
    }

    public void setViewMode(ThemeMode viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Restyles the footer, loading layout, empty layout, refresh view and background for the given
     * theme, so setupViews must have run. Both branches post a runnable that later sets
     * loadDataLayout to status 10.
     */
    public void applyViewMode(ThemeMode viewMode) {
        this.viewMode = viewMode;
        RefreshAnimations.setRefreshAnimation(viewMode, footerProgressBar);
        if (viewMode == ThemeMode.LIGHT) {
            footerView.setBackgroundResource(R.drawable.info_news_list_selector);
            footerText.setTextColor(getResources().getColor(R.color.list_footer_text_color));
            handler.post(new LightFooterResetRunnable(this));
        } else {
            footerView.setBackgroundResource(R.drawable.info_news_list_selector_night);
            footerText.setTextColor(getResources().getColor(R.color.night_list_footer_text_color));
            handler.post(new NightFooterResetRunnable(this));
        }
        loadDataLayout.setViewMode(this.viewMode);
        emptyLayout.setupViewMode(this.viewMode);
        refreshView.setViewMode(this.viewMode);
        applyBackground();
    }

    /**
     * Uses the last stored viewMode; any value other than LIGHT, including null, selects the night
     * colour.
     */
    public void applyBackground() {
        if (viewMode == ThemeMode.LIGHT) {
            mViewGroup.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
        } else {
            mViewGroup.setBackgroundColor(getResources().getColor(R.color.list_bg_color_night));
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Both pull directions report a stats event for this column before starting their load.
        StatsManager.getInstance().report(getColumnId(), getUniqueTag());
        startRefresh(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        StatsManager.getInstance().report(getColumnId(), getUniqueTag());
        startLoadNext();
    }

    protected abstract String getLastUpdatedLabel();


    @Override
    public void onRecycleView() {
        // Clearing hasMore stops scroll-triggered loads from firing for a recycled view.
        hasMore = false;
        viewMode = null;
    }

    protected void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isScrollIdle = true;
                // Loads ahead when idle within five rows of the end. With totalCount 20,
                // lastVisibleIndex 15 gives 15 + 5 >= 20 and starts the next page, while 14 does
                // not. A totalCount of 0 means no scroll data has arrived yet.
                if (lastVisibleIndex + 5 >= totalCount && totalCount != 0) {
                    if (hasMore) {// 判断是否还有更多
                        StatsManager.getInstance().report(getColumnId(), getUniqueTag());
                        startLoadNext();
                    }
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                isScrollIdle = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isScrollIdle = false;
                break;
            default:
                break;
        }

        // The idle case is fully handled above, so the check below only runs during fling or touch
        // scrolling.
        if (isScrollIdle) {
            return;
        }

        // While the list is still moving, a load starts only once the last row is actually
        // visible, for example lastVisibleIndex 20 of totalCount 20. This path reports no stats
        // event.
        if (lastVisibleIndex == totalCount && totalCount != 0) {
            if (hasMore) {// 判断是否还有更多
                startLoadNext();
            }
        }
    }


    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        lastVisibleIndex = firstVisibleItem + visibleItemCount;
        totalCount = totalItemCount;
    }

    /**
     * Footer state 1 shows the load-more text and state 2 the no-more text; neither shows the
     * progress animation.
     */
    protected void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        if (hasMore) {
            setFooterState(1);
        } else {
            setFooterState(2);
        }
    }

    protected void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    /**
     * State 3 shows the loading text with a visible, animating progress view. State 2 shows the
     * no-more text and any other value the load-more text, both with the progress view gone. The
     * state is also stored as the footer's tag.
     */
    private void setFooterState(int state) {
        int visibility = View.GONE;
        String text;
        if (state == 3) {
            text = loadingText;
            visibility = View.VISIBLE;
        } else {
            if (state == 2) {
                text = noMoreText;
            } else {
                text = loadMoreText;
            }
        }

        if (footerView != null) {
            footerView.setTag(state);
            footerText.setText(text);
        }

        if (footerProgressBar != null) {
            footerProgressBar.setVisibility(visibility);
            if (visibility == View.VISIBLE) {
                RefreshAnimations.startRefreshAnimation(footerProgressBar);
            }
        }
    }

    /**
     * Also drives the title-bar indicator; ending a load-more returns the footer to state 1
     * whatever hasMore holds.
     */
    protected void setLoadingMore(boolean isLoadingMore) {
        showTitleBarRefreshing(isLoadingMore);
        if (isLoadingMore) {// 显示正在加载更多的进度条
            setFooterState(3);
        } else {
            setFooterState(1);
        }
    }

    /**
     * Ends a refresh: updates the visible layouts and toasts msg's error if there is one, then
     * collapses the pull header and stops the title-bar indicator.
     */
    protected void finishRefresh(Message msg) {
        updateEmptyState(msg);
        getRefreshView().onRefreshComplete();
        showTitleBarRefreshing(false);
    }

    /**
     * Same steps as finishRefresh with no message, so no error toast is shown.
     */
    protected void finishRefreshWithEmpty() {
        updateEmptyState((Message) null);
        getRefreshView().onRefreshComplete();
        showTitleBarRefreshing(false);
    }

    /**
     * Chooses the toast from msg.obj: ErrorCodeException gives the server text, ParseException2
     * the data-error text and TimeoutException no toast. Anything else, including a null obj,
     * gives the network text.
     */
    public void showErrorToast(Message msg) {
        if (msg == null) {
            return;
        }
        //message prompt
        if (msg.obj instanceof ErrorCodeException) {
            AppUtils.showMessage(R.string.server_exception);
        } else if (msg.obj instanceof ParseException2) {
            AppUtils.showMessage(R.string.json_data_error);
        } else if (msg.obj instanceof TimeoutException) {

        } else {
            AppUtils.showMessage(R.string.network_exception);
        }
    }

    @Override
    public ViewGroup getContentView() {
        return listView;
    }

    /**
     * Only a list that implements AdapterHolder is initialised and given swipe callbacks; a plain
     * ListView skips this step.
     */
    private void setupListView() {
        if (getListView() instanceof AdapterHolder) {
            AdapterHolder adapterHolder = (AdapterHolder) getListView();
            adapterHolder.init();
            //监听swipeListView的事件
            adapterHolder.setSwipeListViewListener(new SwipeListViewListenerAdapter(this));
        }
    }

    public void showEmptyLayout() {
        emptyLayout.setVisibility(View.VISIBLE);
    }
}
