/*
 * Forwards the report type chosen for a comment to the activity's indicator view, then logs a
 * report-click event.
 */
package com.baidu.news.ui;

import com.baidu.news.NewsApplication;
import com.baidu.news.detail.ui.component.CommentMoreMenuView;
import com.baidu.news.model.NewsComment2;
import com.baidu.news.ad.StatHelper2;

class ReportCommentListener implements CommentMoreMenuView.ReportTypeListener {

	final NewsComment2 comment;
	final UserCenterCommentActivity activity;
	
	ReportCommentListener(UserCenterCommentActivity activity, NewsComment2 comment) {
		this.comment = comment;
		this.activity = activity;
	}
	
	@Override
	public void onReportSelected(int type) {
		activity.indicatorView.updateFragmentData(comment, type);
		// The event is logged after the indicator view is updated, whichever type was chosen.
		StatHelper2.onEvent(NewsApplication.getContext(),
				"REPORT_COMMENT_CLICK", "举报评论", "其他");
	}

}
