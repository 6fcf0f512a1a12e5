/*
 * Runs on the UI thread after a report request succeeds and shows the report-succeeded message.
 */
package com.baidu.news.ui;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

class ReportSucceedTask implements Runnable {
    final ReportCommentCallback2 owner;

    ReportSucceedTask(ReportCommentCallback2 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AppUtils.showMessage(R.string.comment_report_succeed);
    }
}
