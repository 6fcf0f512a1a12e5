package com.baidu.news.ui;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

/**
 * Posted on detailHandler after a report succeeds. It only shows the success message.
 */
class ReportSucceededTask implements Runnable {
    final ReportCommentCallback owner;

    ReportSucceededTask(ReportCommentCallback commentCallback) {
        owner = commentCallback;
    }

    @Override
    public void run() {
        AppUtils.showMessage(
                R.string.comment_report_succeed);
    }
}
