package com.baidu.news.ui;

import android.view.View;

/**
 * A tap on the journal page's empty state asks the server again, with the loading view showing.
 */
class EmptyButtonClickListener implements View.OnClickListener {

    private final SubsInfoListActivity activity;

    EmptyButtonClickListener(SubsInfoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.emptyView.setVisibility(View.GONE);
        activity.loadingView.startLoading();
        SubsInfoHelper helper = activity.subsHelper;
        helper.refreshSubsInfo(helper.sourceId, helper.journalId, false);
    }
}
