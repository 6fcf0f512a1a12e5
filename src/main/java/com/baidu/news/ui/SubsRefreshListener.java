/*
 * Ends a pull on the journal page at once when the page does not allow a refresh. Otherwise it
 * asks SubsInfoHelper again for the source and journal it last requested.
 */
package com.baidu.news.ui;

import android.widget.ExpandableListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A pull on the journal page asks the server for the journal again.
 */
class SubsRefreshListener implements PullToRefreshBase.OnRefreshListener<ExpandableListView> {

    private final SubsInfoListActivity activity;

    SubsRefreshListener(SubsInfoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
        // When no refresh is allowed, the pull is ended here so the refresh indicator does not
        // stay up.
        if (activity.isRefreshable(false)) {
            SubsInfoHelper helper = activity.subsHelper;
            // false skips the helper's once-only check, so every pull reaches the server.
            helper.refreshSubsInfo(helper.sourceId, helper.journalId, false);
        } else {
            refreshView.onRefreshComplete();
        }
    }
}
