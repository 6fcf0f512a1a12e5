package com.baidu.news.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.news.R;
import com.baidu.news.model.SubjectInfo;
import com.baidu.news.util.AppUtils;

import java.lang.ref.WeakReference;

/**
 * Hands SubsInfoHelper's answers to the journal page: a kept or loaded journal is shown, a failed
 * load ends the pull and shows the empty state when nothing shows, a subscription hides the
 * subscribe button.
 */
class SubsInfoHandler extends Handler {

    private final WeakReference<SubsInfoListActivity> page;

    SubsInfoHandler(SubsInfoListActivity activity) {
        page = new WeakReference<SubsInfoListActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        SubsInfoListActivity activity = page.get();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        switch (msg.what) {
            case SubsInfoHelper.MSG_LOCAL:
                activity.subjectInfo = (SubjectInfo) msg.obj;
                activity.onDataLoaded();
                break;
            case SubsInfoHelper.MSG_LOADED:
                activity.hasAutoRefreshed = true;
                activity.subjectInfo = (SubjectInfo) msg.obj;
                activity.onDataLoaded();
                activity.pullRefreshView.onRefreshComplete();
                break;
            case SubsInfoHelper.MSG_FAILED:
                activity.pullRefreshView.onRefreshComplete();
                activity.onDataLoadFailed();
                break;
            case SubsInfoHelper.MSG_SUBSCRIBED:
                activity.subscribeButton.setVisibility(View.GONE);
                AppUtils.showMessage(Integer.valueOf(R.string.subscribeSuccessed));
                break;
            default:
                break;
        }
    }
}
