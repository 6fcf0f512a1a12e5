package com.baidu.news.ui;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

/**
 * Posted on detailHandler after a report fails. It only shows the failure message.
 */
class ReportFailedTask implements Runnable {
    final ReportCommentCallback owner;

    ReportFailedTask(ReportCommentCallback commentCallback) {
        owner = commentCallback;
    }

    @Override
    public void run() {
        AppUtils.showMessage(
                R.string.comment_report_failed);
    }
}
