/*
 * Provides the shared base for list fragments placed under a navigation fragment: it keeps the
 * NavigateItem handed down by the parent, builds the view through two abstract hooks and reports
 * statistics when the list refreshes. The NavigateItem comes from the arguments first and from
 * saved state only when the arguments lack it. It is written back to saved state so it survives
 * recreation. onCreateView calls createView and then initView, so the root already exists when
 * initView runs. onDestroyView calls onReady before the container is cleared, and loadOnce lets
 * setLoading(true) run at most once for each instance.
 */
package com.baidu.news.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.news.AutoRefreshTracker;
import com.baidu.news.events.LabelEvent;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.stats.StatsManager;

import java.util.ArrayList;

/**
 * <p>
 * 描述：在NavigationFragment基础上包含了以下功能的base fragment: <br>
 * 1.列表页面一些公用特性（创建视图、统计上报等），
 * <br>
 * 2.获取上级fragment传递过来的navigationitem信息等。
 */
public abstract class BaseNavigateFragment extends NavigationFragment {
    private static final String TAG = "b";

    // 上层导航传递数据并传到子类
    protected NavigateItem navigateItem;

    // 是否自动加载数据
    private boolean autoLoad = true;

    /**
     * Starts true and is cleared by loadOnce, so only the first call there reaches
     * setLoading(true); nothing shown sets it back.
     */
    private boolean pendingLoad = true;

    public BaseNavigateFragment() {
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // The arguments win over saved state, and both use the same key, so a fragment
            // recreated with its arguments never reads the saved copy.
            navigateItem = (NavigateItem) args.getParcelable("key_navi_item");
        }

        // Saved state is only a fallback for missing arguments or arguments without an item;
        // navigateItem stays null when both lack it.
        if (navigateItem == null && savedInstanceState != null) {
            if (savedInstanceState.containsKey("key_navi_item")) {
                navigateItem = (NavigateItem) savedInstanceState.getParcelable("key_navi_item");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a non-null item is written, so a later restore that finds no key leaves
        // navigateItem null.
        if (navigateItem != null) {
            outState.putParcelable("key_navi_item", navigateItem);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subclasses build the root view in createView and fill it in initView. The root is kept
        // in container and set back to null in onDestroyView().
        this.container = createView(inflater);
        initView();
        return this.container;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void refreshList() {
        // Reports the page type (2 unless a subclass overrides getPageType) together with the
        // title, then clears loading; setLoading is empty here, so that second step only matters
        // in subclasses that override it.
        StatsManager.getInstance().report(this.getPageType(), getTitle());
        setLoading(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onReady runs while container still refers to the old root, so a subclass can still reach
        // the view there.
        this.onReady();
        this.container = null;
    }

    /**
     * 记录这个列表已展示过。
     */
    protected void reportShow() {
        // Keyed by title, so two lists with the same title share one shown flag.
        AutoRefreshTracker.markRefreshed(this.getTitle());
    }

    /**
     * @return 这个列表是否已展示过
     */
    protected boolean isReported() {
        return AutoRefreshTracker.hasRefreshed(this.getTitle());
    }

    protected void postRefreshEvent(boolean isManual) {
        LabelEvent event = new LabelEvent();
        // The visible flag carries whether the refresh was manual, and the label identifies the
        // list by its title.
        event.visible = isManual;
        event.label = getTitle();
        org.greenrobot.eventbus.EventBus.getDefault().post(event);
    }

    /**
     * 定义是否自动加载。
     */
    public void setAutoLoad(boolean s) {
        autoLoad = s;
    }

    /**
     * @return 是否自动加载。
     */
    public boolean isAutoLoad() {
        return autoLoad;
    }

    /***
     * 初始化这个列表所需要的view内容。
     */
    protected abstract void initView();

    protected abstract ViewGroup createView(LayoutInflater inflater);

    @Override
    public void loadData() {
    }

    /**
     * 获取这个列表的类型.
     */
    public int getPageType() {
        return 2;
    }

    protected abstract void onReady();

    protected abstract void setupList();

    protected abstract boolean hasEmptyState();

    public ArrayList<News> getNewsList() {
        return null;
    }

    /**
     * 获取这个列表的名字。
     */
    public abstract String getTitle();

    public ViewGroup getContentContainer() {
        return null;
    }

    public void setLoading(boolean isLoading) {

    }

    /**
     * Marks the list as loading the first time only; pendingLoad is cleared right after
     * setLoading(true), so every later call returns at once.
     */
    protected final void loadOnce() {
        if (!pendingLoad) return;
        setLoading(true);
        pendingLoad = false;
    }
}
