package com.baidu.news.attention.component;

import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.loading.LoadDataLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshRecyclerView;

/**
 * The news list of a followed item's home page and the loading/error layer over it. attachRoot
 * puts both into the root group; the owner supplies paging state and load actions. setState takes
 * 11 (a page was appended), 12 (a refresh ended) or 13 (loading a page failed).
 */
public abstract class AttentionHomeDelegate {

    /** Taps on the error screen (reload) and on its button. */
    public interface DelegateCallback {
        void onScreenClick();

        void onBtnClick();
    }

    private PullToRefreshRecyclerView listView;
    private LoadDataLayout loadLayout;

    protected abstract LayoutInflater getLayoutInflater();

    protected abstract Resources getResources();

    protected abstract View.OnClickListener getEmptyClickListener();

    protected abstract boolean hasMore();

    protected abstract boolean isLoading();

    protected abstract void onPullRefresh(boolean isClear);

    protected abstract void onLoadMore();

    protected abstract DelegateCallback getCallback();

    /** Builds the list (pull to refresh when pullEnabled) and the loading layer into root. */
    public void attachRoot(View root, boolean pullEnabled) {
        ViewGroup group = (ViewGroup) root;
        listView = new PullToRefreshRecyclerView(root.getContext());
        listView.setMode(pullEnabled ? PullToRefreshBase.Mode.PULL_FROM_START
                : PullToRefreshBase.Mode.DISABLED);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<RecyclerView>() {
            @Override
            public void onRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                onPullRefresh(true);
            }
        });
        getRecyclerView().addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The next page is asked for once the last row shows.
                if (dy > 0 && hasMore() && !isLoading()
                        && !recyclerView.canScrollVertically(1)) {
                    onLoadMore();
                }
            }
        });
        loadLayout = new LoadDataLayout(root.getContext());
        loadLayout.setScreenClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCallback().onScreenClick();
            }
        });
        View.OnClickListener emptyListener = getEmptyClickListener();
        loadLayout.setBtnClickListener(emptyListener != null ? emptyListener
                : new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getCallback().onBtnClick();
                    }
                });
        group.addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        group.addView(loadLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        getRecyclerView().setAdapter(adapter);
    }

    public RecyclerView getRecyclerView() {
        return listView.getRefreshableView();
    }

    public PullToRefreshRecyclerView getListView() {
        return listView;
    }

    public void showLoading() {
        loadLayout.setStatus(10);
    }

    public void setState(int state) {
        if (state == 12) {
            listView.onRefreshComplete();
        }
        loadLayout.setStatus(11);
    }

    /** The error screen shows only while the list has no rows of its own to keep. */
    public void onError(Throwable throwable) {
        RecyclerView.Adapter adapter = getRecyclerView().getAdapter();
        if (adapter == null || adapter.getItemCount() <= 1) {
            loadLayout.setStatus(13);
        }
    }

    public void setViewMode(ThemeMode mode) {
        listView.setViewMode(mode);
        loadLayout.setViewMode(mode);
    }
}
