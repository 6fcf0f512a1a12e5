/*
 * Runs an abstract tab fragment around a pull-to-refresh list. It also manages a footer row that
 * shows load-more, loading or no-more text, and it switches between the list, a status layout and
 * an empty view. setupViews must run first: it finds the pull-to-refresh widget, takes its inner
 * ListView, adds the footer and wires the listeners, and most other methods dereference those
 * fields. A pull-down or the refresh button calls startRefresh, while scrolling near the end calls
 * startLoadNext. Subclasses report back through setupCanLoadNext, setupLoadNextLoading and the
 * refreshComplete variants, which call setupEmpty to decide what is visible from the adapter count
 * and network state.
 */
package com.baidu.news.ui;

import android.graphics.drawable.Drawable;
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
import com.baidu.news.exception.InvalidBdussException;
import com.baidu.news.exception.JsonDataErrorException;
import com.baidu.news.exception.ServerException;
import com.baidu.news.general.EmptyLayout;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.ui.widget.RefreshAnimations;
import com.baidu.news.util.AppUtils;
import com.widget.observer.AdapterHolder;
import com.widget.observer.EmptyViewCallbacks;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public abstract class RefreshableListTabFragment extends AbstractTabFragment
        implements
            View.OnClickListener,
            View.OnLongClickListener,
            AbsListView.OnScrollListener,
            AdapterView.OnItemClickListener,
            PullToRefreshBase.OnRefreshListener2 {

    /**
     * Set true when scrolling settles and false on touch-scroll or fling; both
     * onScrollStateChanged and loadNextByDeleteNotLike branch on it.
     */
    public boolean isScrollIdle = false;
    /**
     * Position one past the last visible row, recomputed on every onScroll call.
     */
    public int mLastItem = 0;
    /**
     * Gate for automatic next-page loads; written by setupCanLoadNext and cleared by
     * onRecycleView.
     */
    public boolean mCanLoadNext;
    /**
     * When true, setupViews turns off the widget's bezier effect.
     */
    protected boolean isFromPreview = false;
    protected PullToRefreshAdapterViewBase mPullRefreshListView = null;
    public int mFirstVisibleItem;
    public int mVisibleItemCount;
    public int mTotalItemCount;
    protected LoadDataLayout mLoadDataView;
    protected EmptyLayout mContentEmptyView = null;
    protected TextView mFooterText = null;
    protected View mFooterView = null;
    protected LottieAnimationView mFooterProgressBar = null;
    protected BaseAdapter mBaseAdapter = null;
    /**
     * Inner list taken from the pull-to-refresh widget; it stays null until setupViews, which is
     * why setAdapter, setListSelector, showLoading and scrollToTop check it.
     */
    private ListView listView = null;
    private ThemeMode viewMode = null;
    /**
     * Installed as the list's scroll listener in setupViews and built around this fragment.
     */
    private PauseOnScrollListener scrollListener = new PauseOnScrollListener(true, true, this);
    /**
     * The three footer texts are read once from application resources when the fragment is
     * constructed.
     */
    private String noMoreText = NewsApplication.getInstance().getString(
            R.string.pull_up_no_more);
    private String loadMoreText = NewsApplication.getInstance().getString(
            R.string.pull_up_load_more);
    private String loadingText = NewsApplication.getInstance().getString(
            R.string.pull_up_loading);
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * posted status changes run there.
     */
    private Handler handler = new Handler();
    private boolean noMoreRefresh = false;
    private boolean fromLocalChannel = false;
    public StatsReporter mLog = StatsManager.getInstance();
    public static final String KEY_FROM_PREVIEW = "from_preview";
    /**
     * Footer states are stored as the footer view's tag; any value other than LOADING or LOAD_DONE
     * shows the load-more text.
     */
    public static final int FOOTER_STATE_LOAD_MORE = 1;
    public static final int FOOTER_STATE_LOAD_DONE = 2;
    public static final int FOOTER_STATE_LOADING = 3;
    /**
     * Zero means no timing is in progress; sendLog only logs when this is positive.
     */
    long startTimeMillis;

    protected void setNeedTTS(boolean needTTS) {
        // Any widget that is not the expandable variant is cast to PullToRefreshListView, so
        // another widget type would throw ClassCastException; call only after setupViews.
        if (mPullRefreshListView instanceof PullToRefreshExpandableListView) {
            ((PullToRefreshExpandableListView) mPullRefreshListView)
                    .setNeedTTS(needTTS);
        } else {
            ((PullToRefreshListView) mPullRefreshListView)
                    .setNeedTTS(needTTS);
        }
    }

    @Override
    protected void setupViews() {
        // Requires mViewGroup to be inflated already and to contain these ids.
        mPullRefreshListView = (PullToRefreshAdapterViewBase) mViewGroup
                .findViewById(R.id.pull_refresh_list);
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setBezierEnable(!isFromPreview);
        // Only the pull-down gesture is enabled here, while further pages are started from scroll
        // position.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        if (mPullRefreshListView instanceof PullToRefreshExpandableListView) {
            listView = ((PullToRefreshExpandableListView) mPullRefreshListView)
                    .getRefreshableView();
        } else {
            listView = ((PullToRefreshListView) mPullRefreshListView).getRefreshableView();
        }
        mFooterView = getLayoutInflater().inflate(R.layout.new_list_footer,
                null);
        mFooterText = (TextView) mFooterView.findViewById(R.id.footer_text);
        mFooterProgressBar = (LottieAnimationView) mFooterView
                .findViewById(R.id.footer_progress_bar);
        // The footer is added before any adapter is attached to the list.
        listView.addFooterView(mFooterView, null, true);

        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(scrollListener);
        listView.setOnLongClickListener(this);
        // 这里设置为透明背景
        listView.setSelector(R.drawable.transparent);
        listView.setCacheColorHint(mContext.getResources().getColor(R.color.transparent));

        mLoadDataView = (LoadDataLayout) mViewGroup.findViewById(R.id.loadDataView);
        mLoadDataView.setBtnClickListener(refreshClickListener);
        mContentEmptyView = (EmptyLayout) mViewGroup
                .findViewById(R.id.content_empty_view);
        // The list stays hidden until showLoading or setupEmpty finds the adapter has rows.
        mPullRefreshListView.setVisibility(View.INVISIBLE);

        listView.setDividerHeight(0);
        setupSwipeListView();
    }

    /**
     * If called before setupViews the adapter is only stored and is not attached to the list by
     * this method.
     */
    public void setAdapter(BaseAdapter adapter) {
        mBaseAdapter = adapter;
        if (listView != null) {
            listView.setAdapter(adapter);
        }
    }

    public void setListSelector(Drawable sel) {
        if (listView != null) {
            listView.setSelector(sel);
        }
    }

    protected PullToRefreshAdapterViewBase getPullToRefreshListView() {
        return mPullRefreshListView;
    }

    protected ListView getListView() {
        return listView;
    }

    protected View getFooterView() {
        return mFooterView;
    }

    protected BaseAdapter getAdapter() {
        return mBaseAdapter;
    }

    public void setFromLocalChannel(boolean fromLocalChannel) {
        this.fromLocalChannel = fromLocalChannel;
    }

    /**
     * Jumps to the top, updates the label, then keeps the list hidden with status 10 while the
     * adapter is empty, or shows it with status 11 when it has rows.
     */
    protected void showLoading() {
        if (listView != null) {
            listView.setSelection(0);
            listView.scrollTo(0, 0);
        }
        showTitleBarRefreshing(true);
        String lastUpdateLabel = getLastUpdateLabel();
        if (this.mPullRefreshListView != null) {
            mPullRefreshListView.setLastUpdatedLabel(lastUpdateLabel);
        }

        // A null adapter counts as empty, so the first load shows the status layout instead of the
        // list.
        if (mBaseAdapter == null || mBaseAdapter.getCount() < 1) {
            if (this.mPullRefreshListView != null) {
                mPullRefreshListView.setVisibility(View.INVISIBLE);
            }
            mLoadDataView.setStatus(10);
            mContentEmptyView.setVisibility(View.GONE);
        } else {
            if (this.mPullRefreshListView != null) {
                mPullRefreshListView.setVisibility(View.VISIBLE);
            }
            mLoadDataView.setStatus(11);
            mContentEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * With an empty adapter and network the empty view is shown with status 11 and any error is
     * toasted. Offline it shows status 14 and no toast. With rows the list is shown and any error
     * is toasted.
     */
    protected void setupEmpty(Message msg) {
        if (mBaseAdapter == null || mBaseAdapter.getCount() <= 0) {
            if (this.mPullRefreshListView != null) {
                mPullRefreshListView.setVisibility(View.INVISIBLE);
            }
            if (AppUtils.isNetworkAvailableApp()) {
                mLoadDataView.setStatus(11);
                mContentEmptyView.setVisibility(View.VISIBLE);
                if (msg != null) {
                    loadFailToast(msg);
                }
            } else {
                mLoadDataView.setStatus(14);
                mContentEmptyView.setVisibility(View.GONE);
            }
        } else {
            mLoadDataView.setStatus(11);
            if (this.mPullRefreshListView != null) {
                mPullRefreshListView.setVisibility(View.VISIBLE);
            }
            if (msg != null) {
                loadFailToast(msg);
            }
        }
    }

    public ThemeMode getViewMode() {
        return viewMode;
    }

    public void setViewMode(ThemeMode viewMode) {
        this.viewMode = viewMode;
    }

    /**
     * Needs setupViews to have run, because the footer, its text, the status layout and the widget
     * are all dereferenced.
     */
    public void setupViewMode(ThemeMode mode) {
        this.viewMode = mode;
        RefreshAnimations.setRefreshAnimation(mode, mFooterProgressBar);
        if (viewMode == ThemeMode.LIGHT) {
            mFooterView.setBackgroundResource(R.drawable.info_news_list_selector);
            mFooterText.setTextColor(getResources().getColor(R.color.list_footer_text_color));
            // Posting defers the status change until after the current message, so it applies
            // after the calls that follow in this method; both theme branches post the same
            // status.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mLoadDataView.setStatus(10);
                }
            });
        } else {
            mFooterView.setBackgroundResource(R.drawable.info_news_list_selector_night);
            mFooterText.setTextColor(getResources()
                    .getColor(R.color.night_list_footer_text_color));
            handler.post(new Runnable() {
                @Override
                public void run() {
                    mLoadDataView.setStatus(10);
                }
            });
        }
        mLoadDataView.setViewMode(viewMode);
        mContentEmptyView.setupViewMode(viewMode);
        mPullRefreshListView.setViewMode(viewMode);
        setListViewBg();
    }

    public void setListViewBg() {
        if (viewMode == ThemeMode.LIGHT) {
            mViewGroup.setBackgroundColor(getResources().getColor(R.color.list_bg_color));
        } else {
            mViewGroup.setBackgroundColor(getResources().getColor(
                    R.color.list_bg_color_night));
        }
    }

    /**
     * Reports a stat for this column before starting a full refresh.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        StatsManager.getInstance().report(getColumnId(), getUniqueTag());
        startRefresh(false);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        StatsManager.getInstance().report(getColumnId(), getUniqueTag());
        startLoadNext();
    }

    @Override
    public void onRecycleView() {
        mCanLoadNext = false;
        viewMode = null;
    }

    protected void notifyDataSetChanged() {
        if (mBaseAdapter != null) {
            mBaseAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * When idle, it loads the next page once the last visible position is within 5 of the total:
     * with a total of 20, 15+5>=20 loads, but 14 does not. The list must be non-empty and loading
     * allowed.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                isScrollIdle = true;
                if (mLastItem + 5 >= mTotalItemCount && mTotalItemCount != 0
                        && mCanLoadNext) {
                    StatsManager.getInstance().report(getColumnId(), getUniqueTag());
                    startLoadNext();
                }
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                isScrollIdle = false;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                isScrollIdle = false;
                break;
            default:
                break;
        }
        // While touching or flinging, it loads only when the visible end equals the total exactly,
        // and in that case no stat is reported.
        if (!isScrollIdle) {
            if (mLastItem == mTotalItemCount && mTotalItemCount != 0 && mCanLoadNext) {
                startLoadNext();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

        // For example, first row 10 with 6 visible gives 16.
        mLastItem = firstVisibleItem + visibleItemCount;
        mTotalItemCount = totalItemCount;
    }

    /**
     * Sets the gate and shows load-more or no-more text to match it.
     */
    protected void setupCanLoadNext(boolean loadNext) {
        mCanLoadNext = loadNext;
        if (loadNext) {
            updateFooterState(FOOTER_STATE_LOAD_MORE);
        } else {
            updateFooterState(FOOTER_STATE_LOAD_DONE);
        }
    }

    protected View.OnClickListener getRefreshListener() {
        return null;
    }

    protected void setNoMoreRefreshEnable(boolean enable) {
        noMoreRefresh = enable;
    }

    /**
     * Defaults the spinner to GONE, so only the loading state shows it and starts its animation.
     */
    private void updateFooterState(int state) {
        String text;
        int loadingVisibility = View.GONE;
        if (state == FOOTER_STATE_LOADING) {
            text = loadingText;
            loadingVisibility = View.VISIBLE;
        } else if (state == FOOTER_STATE_LOAD_DONE) {
            text = noMoreText;
        } else {
            text = loadMoreText;
        }
        // The footer text is used without a null check, assuming it exists whenever the footer
        // does.
        if (mFooterView != null) {
            mFooterView.setTag(state);
            mFooterText.setText(text);
        }
        if (mFooterProgressBar != null) {
            mFooterProgressBar.setVisibility(loadingVisibility);
            if (loadingVisibility == View.VISIBLE) {
                RefreshAnimations.startRefreshAnimation(mFooterProgressBar);
            }
        }
    }

    protected void setFooterLoadingTxt(String text) {
        mFooterText.setText(text);
    }

    protected void setFooterLoadingTxtHide() {
        mFooterText.setVisibility(View.INVISIBLE);
    }

    /**
     * Turning loading off returns the footer to load-more, not no-more, so a caller that has run
     * out of pages must also call setupCanLoadNext(false).
     */
    protected void setupLoadNextLoading(boolean loading) {
        showTitleBarRefreshing(loading);
        if (loading) {
            updateFooterState(FOOTER_STATE_LOADING);
        } else {
            updateFooterState(FOOTER_STATE_LOAD_MORE);
        }
    }

    /**
     * setupEmpty picks the visible view and toasts the error before the widget's refresh state is
     * ended.
     */
    protected void refreshCompleteFail(Message msg) {
        setupEmpty(msg);
        getPullToRefreshListView().onRefreshComplete();
        showTitleBarRefreshing(false);
    }

    protected void refreshComplete() {
        setupEmpty(null);
        getPullToRefreshListView().onRefreshComplete();
        showTitleBarRefreshing(false);
    }

    /**
     * Passes the number of new items through to the widget's completion call.
     */
    protected void refreshComplete(int

    updateNewsCount) {
        setupEmpty(null);
        getPullToRefreshListView().onRefreshComplete(updateNewsCount);
        showTitleBarRefreshing(false);
    }

    /**
     * A null obj is not an instance of any checked type, so it falls through to the network
     * message; InvalidBdussException shows nothing.
     */
    public void loadFailToast(Message msg) {
        if (msg != null) {
            if (msg.obj instanceof ServerException) {
                AppUtils.showMessage(R.string.server_exception);
            } else if (msg.obj instanceof JsonDataErrorException) {
                AppUtils.showMessage(R.string.json_data_error);
            } else if (msg.obj instanceof InvalidBdussException) {

            } else {
                AppUtils.showMessage(R.string.network_exception);
            }
        }
    }

    /**
     * Re-adds the footer that setupViews added, for use after removeFooterView.
     */
    public void addFooterView() {
        listView.addFooterView(mFooterView, null, true);
    }

    public void removeFooterView() {
        listView.removeFooterView(mFooterView);
    }

    protected abstract String getLastUpdateLabel();

    /**
     * Attached to the status layout's button, so tapping it starts the same full refresh as a
     * pull-down.
     */
    private final View.OnClickListener refreshClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startRefresh(false);
        }
    };

    /**
     * Returns the inner list, which is null before setupViews.
     */
    @Override
    public ViewGroup getContentView() {
        return listView;
    }

    /**
     * Runs only when the inner list implements AdapterHolder; init is called before the callbacks
     * are registered, and every callback is empty.
     */
    private void setupSwipeListView() {
        if (getListView() instanceof AdapterHolder) {
            AdapterHolder swipeListView = (AdapterHolder) getListView();
            swipeListView.init();
            swipeListView.setSwipeListViewListener(new EmptyViewCallbacks() {
                @Override
                public void onScroll(int position, float x) {
                }

                @Override
                public void onItemChecked(int position, boolean right) {
                }

                @Override
                public void onExpandChanged(int position, boolean right) {
                }

                @Override
                public void onRangeChanged(int position, int action, boolean right) {
                }

                @Override
                public void onVisibilityChanged(int position, boolean right) {
                }
            });
        }
    }

    @Override
    public void scrollToTop() {
        // An empty list is left untouched.
        if (listView != null && listView.getCount() > 0) {
            listView.setSelection(0);
        }
    }

    /**
     * Unlike the scroll handler, this checks the 5-item threshold only while not idle and reports
     * no stat.
     */
    public void loadNextByDeleteNotLike() {
        if (!isScrollIdle) {
            if (mLastItem + 5 >= mTotalItemCount && mTotalItemCount != 0
                    && mCanLoadNext) {
                startLoadNext();
            }
        }
    }

    public void markStartTime() {
        startTimeMillis = System.currentTimeMillis();
    }

    /**
     * Logs the elapsed milliseconds only when a start was marked and time has advanced; start 1000
     * and end 1350 log "350". The start is reset either way, so a second call without
     * markStartTime logs nothing.
     */
    public void sendLog() {
        long endTime = System.currentTimeMillis();

        if (endTime > 0 && startTimeMillis > 0 && endTime > startTimeMillis) {
            if (mLog != null) {
                long duration = endTime - startTimeMillis;
                mLog.logLoadTimePeriod("" + duration);
            }

        }
        startTimeMillis = 0L;
    }

    public void showEmptyView() {
        mContentEmptyView.setVisibility(View.VISIBLE);
    }
}
