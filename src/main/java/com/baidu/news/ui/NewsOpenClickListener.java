/*
 * Opens the news that a comment belongs to when the row's title or thumbnail is tapped. It needs a
 * network connection and a comment whose news has a non-empty newsId; otherwise it shows a message
 * and stops. Pinned comments are routed by news type, while unpinned ones go straight to the
 * adapter's openNews with the row position.
 */
package com.baidu.news.ui;

import android.text.TextUtils;
import android.view.View;

import com.baidu.common.LogUtil;
import com.baidu.news.R;
import com.baidu.news.model.NewsComment2;
import com.baidu.news.util.AppUtils;

class NewsOpenClickListener implements View.OnClickListener {

	final UserCommentAdapter adapter;
	final NewsComment2 comment;
	final int position;

	NewsOpenClickListener(UserCommentAdapter adapter,NewsComment2 reply, int position) {
		this.adapter = adapter;
		this.comment = reply;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
        if (!AppUtils.isNetworkAvailableApp()) {
            AppUtils.showMessage(R.string.version_dialog_net_fail_prompt);
            return;
        }
        // A missing comment, a missing news or an empty newsId are all treated as deleted news.
        if (null != comment && null != comment.news 
                && !TextUtils.isEmpty(comment.news.newsId)) {
            // Pinned text news is fetched first through requestNews, and other pinned types open
            // directly. Unpinned news always opens directly.
            if (comment.pinned) {
                LogUtil.logLong(UserCommentAdapter.TAG, "reply.mNews.getFakeNewsType() = " + 
                        comment.news.getTypeLabel());
                
                if (comment.news.hasText()) {
                    // The detail is fetched first, and NewsLoadListener then opens it with
                    // position 0 rather than this row's position.
                    adapter.requestNews(comment);
                } else if (comment.news.isShortVideo() || 
                        comment.news.hasImage()) {
                    adapter.openNews(comment.news, position);
                } else {
                    LogUtil.logLong(UserCommentAdapter.TAG, "newsType = " + comment.news.hasImage());
                }
            } else {
                adapter.openNews(comment.news, position);
            }
        } else {
            AppUtils.showMessage(R.string.user_comment_reply_news_deleted_open);
        }
	}

}
