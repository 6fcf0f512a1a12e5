/*
 * Runs on the UI thread after a report request errors and shows the report-failed message.
 */
package com.baidu.news.ui;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

class ReportFailedTask2 implements Runnable {
    final ReportCommentCallback2 owner;

    ReportFailedTask2(ReportCommentCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppUtils.showMessage(R.string.comment_report_failed);
    }
}
