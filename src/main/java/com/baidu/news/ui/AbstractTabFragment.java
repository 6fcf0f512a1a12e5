/*
 * Base class for tab fragments that show one navigation item's news list. onCreate restores the
 * NavigateItem from arguments or saved state, onCreateView delegates inflation and setup to
 * subclasses, and onDestroyView lets them release views before the root is dropped. Selecting a
 * tab reports stats and asks for an auto refresh, while a one-shot flag lets subclasses trigger
 * the first refresh from creation. Refresh state is shared through AutoRefreshTracker keyed by
 * getUniqueTag, and title-bar refreshing is signalled by posting events on the default EventBus.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.news.AutoRefreshTracker;
import com.baidu.news.events.TitleBarRefreshEvent;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.statistic.NewsListType;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.ui.widget.InterceptableViewPager;

import java.util.ArrayList;

public abstract class AbstractTabFragment extends AbstractTabSelectFragment {
    protected NavigateItem mNavItem;
    public static final String KEY_NAVI_ITEM = "key_navi_item";
    private static final String logTag = AbstractTabFragment.class.getSimpleName();
    private boolean autoRefresh = true;
    private boolean needAutoRefreshOnCreate = true;

    @Override
    public void onStart() {
        super.onStart();
    }

    public InterceptableViewPager.PagerInterceptor getPagerInterceptor() {
        return null;
    }

    public void closeItemBottomBar() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments take priority; saved state is read only when they give no item, and mNavItem
        // stays null if neither holds one.
        Bundle b = getArguments();
        if (b != null) {
            mNavItem = (NavigateItem) b.getParcelable(KEY_NAVI_ITEM);
        }

        if (mNavItem == null && savedInstanceState != null && savedInstanceState.containsKey(KEY_NAVI_ITEM)) {
            //从bundle中恢复mNavItem
            mNavItem = (NavigateItem) savedInstanceState.getParcelable(KEY_NAVI_ITEM);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Saved under the same key that onCreate reads back, so a recreated fragment without
        // arguments still finds its item.
        if (this.mNavItem != null) {
            outState.putParcelable(KEY_NAVI_ITEM, this.mNavItem);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Subclasses must return a root from onInflateView; setupViews runs after mViewGroup is
        // assigned, so it can look up child views.
        mViewGroup = onInflateView(inflater);

        // init all views and controls
        setupViews();

        return mViewGroup;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onSelected() {
        // 统计评论
        StatsManager.getInstance().report(getColumnId(), getUniqueTag());
        // Passes false so implementations can tell a tab switch from the creation-time call made
        // by checkIfAutoRefreshWhenCreate.
        autoFeedRefresh(false);
    }

    @Override
    public void onUnSelected() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the superclass teardown but before mViewGroup is cleared, so subclasses can
        // still reach the root while recycling.
        onRecycleView();
        mViewGroup = null;
    }

    public abstract NewsListType getNewsListType();

    public abstract String getUniqueTag();

    protected abstract ViewGroup onInflateView(LayoutInflater inflater);

    protected abstract void setupViews();



    public void autoFeedRefresh(boolean fromOnCreate) {
    }


    protected abstract void onRecycleView();


    public ViewGroup getContentView() {
        return null;
    }

    public void setAutoRefresh(boolean refresh) {
        autoRefresh = refresh;
    }

    public boolean isAutoRefresh() {
        return autoRefresh;
    }

    protected final void checkIfAutoRefreshWhenCreate() {
        // Runs at most once per instance: the flag is cleared after the first call, so later calls
        // do nothing.
        if (needAutoRefreshOnCreate) {
            autoFeedRefresh(true);
            needAutoRefreshOnCreate = false;
        }

    }


    protected abstract boolean isRefreshing();

    protected void showTitleBarRefreshing(boolean enable) {
        TitleBarRefreshEvent param = new TitleBarRefreshEvent();
        param.refreshing = enable;
        param.tag = getUniqueTag();
        // Subscribers receive both the flag and this tab's tag, so the event identifies which tab
        // changed state.
        org.greenrobot.eventbus.EventBus.getDefault().post(param);
    }


    protected void setHasAutoRefresh() {
        // Tracker entries are keyed by the unique tag, so fragments sharing a tag share one
        // refreshed mark.
        AutoRefreshTracker.markRefreshed(getUniqueTag());
    }

    protected boolean hasAutoRefresh() {
        return AutoRefreshTracker.hasRefreshed(getUniqueTag());
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
    }
    
    public void openTTS() {
    }
    
    public ArrayList<News> getNewsItems(){
        return null;
    }

    /**
     * Default column id reported to StatsManager in onSelected; subclasses override it to report
     * under another column.
     */
    public int getColumnId(){
        return 2;
    }

    public View getIgnoreView() {
        return null;
    }

    public int getIgnoreCount() {
        return 0;
    }

    protected abstract void startLoadNext();
    
}
