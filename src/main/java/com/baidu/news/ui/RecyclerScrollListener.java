/*
 * Drives scroll-based behaviour for the fragment. Each scroll-state change copies the last visible
 * position and item count into the owner and records whether the list is idle. On idle it may load
 * more, reports exposure and calls the idle listener. Each scroll event tells the direction
 * listener whether the list is at the top or bottom, or moving up or down.
 */
package com.baidu.news.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.baidu.common.LogUtil;
import com.baidu.news.stats.StatsManager;

class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    final RefreshableRecycleTabFragment owner;

    RecyclerScrollListener(RefreshableRecycleTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int scrollState) {
        super.onScrollStateChanged(recyclerView, scrollState);
        // Refreshed on every state change; checkLoadMore reads the same owner fields.
        owner.lastVisiblePosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        owner.itemCount = recyclerView.getAdapter().getItemCount();
        // 滚动状态：静止-拖动-惯性滚动 1->2->0
        switch (scrollState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                LogUtil.logLong("RefreshableRecycleTabFragment", "===b191==scroll ended==" + owner.getUniqueTag());
                owner.scrollIdle = true;
                // 加载更多
                if (!(owner.lastVisiblePosition + 5 < owner.itemCount) && owner.itemCount != 0 && owner.mCanLoadNext && !owner.isPullRefreshFirst()) {
                    StatsManager.getInstance().report(owner.getColumnId(), owner.getUniqueTag());
                    owner.startLoadNext();
                }
                // 上报真实展现
                if (recyclerView.getAdapter() != null
                        && recyclerView.getAdapter() instanceof NewsListAdapter2) {
                    owner.reportExposure();
                }
                if (owner.scrollIdleListener != null) {
                    owner.scrollIdleListener.onScrollIdle();
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                //持续拖动
                LogUtil.logLong("RefreshableRecycleTabFragment", "===b191==scroll dragging=" + owner.getUniqueTag());
                owner.scrollIdle = false;

                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                //快速滑动
                LogUtil.logLong("RefreshableRecycleTabFragment", "===b191==scroll setting=" + owner.getUniqueTag());
                owner.scrollIdle = false;
                break;
        }

        // 下拉中且已滑到最后一项时加载更多
        if (!owner.scrollIdle && owner.lastVisiblePosition == owner.itemCount - 1 && owner.itemCount != 0
                && owner.mCanLoadNext && owner.isPullRefreshFirst()) {
            owner.startLoadNext();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        LogUtil.logLong("RefreshableRecycleTabFragment", "===b191==onScrolled==" + owner.getUniqueTag());
        super.onScrolled(recyclerView, dx, dy);

        if (owner.scrollDirectionListener!= null){
            // Top is tested first, so a list that cannot scroll either way reports onReachTop.
            if (!recyclerView.canScrollVertically(-1)){
                owner.scrollDirectionListener.onReachTop();
            } else if (!recyclerView.canScrollVertically(1)) {
                owner.scrollDirectionListener.onReachBottom();
            } else if (dy < 0){
                owner.scrollDirectionListener.onScrollUp();
            } else if (dy > 0){
                owner.scrollDirectionListener.onScrollDown();
            }
        }
    }
}
