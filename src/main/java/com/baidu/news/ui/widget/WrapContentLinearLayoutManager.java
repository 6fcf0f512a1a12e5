package com.baidu.news.ui.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.baidu.common.LogUtil;

/**
 * LinearLayoutManager for the app's lists, whose adapters change their data in place: when a
 * layout pass meets an item position that the changed data no longer has
 * (IndexOutOfBoundsException, "Inconsistency detected"), the pass is logged and skipped instead
 * of crashing; the next notify lays the list out again.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.logError("WrapContentLinearLayoutManager", "onLayoutChildren: " + e);
        }
    }
}
