/*
 * Applies InfoController result messages to UserCommentFragment. A refresh result replaces the
 * rows and a next-page result appends to them; both advance pageNum and offset when more data
 * exists. Errors end the refresh or the footer's loading state, and error codes are sent to the
 * statistics service. A timeout on refresh is handled as an invalid session: the user is logged
 * out and sent to login.
 */
package com.baidu.news.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.mobstat.StatService;
import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.errors.TimeoutException;
import com.baidu.news.model.NewsComment2;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

class UserCommentHandler extends Handler {
	final UserCommentFragment fragment;

	UserCommentHandler(UserCommentFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Ignores results once the fragment has no activity, since every branch touches its views
		// or activity.
		if (fragment.getActivity() == null) {
			return;
		}

		switch (msg.what) {
		// refresh error
		case 1: {
			// ErrorCodeException codes are counted as info_refresh_fail; a TimeoutException ends
			// the session through handleInvalidSession.
			if (msg != null && msg.obj instanceof ErrorCodeException) {
				int code = ((ErrorCodeException) msg.obj).getCode();
				StatService.onEvent(fragment.mContext, "info_refresh_fail", String.valueOf(code));
			}
			if (msg != null && msg.obj instanceof TimeoutException) {
				handleInvalidSession();
			}
			fragment.finishRefresh(msg);
			fragment.finishLoading();
		}
			break;
		// refresh complete
		case 2: {
			// Each successful refresh clears the unread marker and broadcasts zero.
			fragment.notifyCommentsRead();
			// 处理数据
			boolean hasMore = (msg.arg2 == 1);
			@SuppressWarnings("unchecked")
			List<NewsComment2> retList = (ArrayList<NewsComment2>) msg.obj;
			// An empty result keeps the old rows and the old more state; only a non-empty list
			// replaces them.
			if (retList.size() > 0) {
				fragment.comments.clear();
				fragment.comments.addAll(retList);
				fragment.refreshAdapter();
				fragment.setHasMore(hasMore);
			}

			fragment.finishRefreshWithEmpty();

			// For example, the first refresh with arg2 set to 1 sets pageNum to 1 and offset to
			// 20, so the next page starts at row 20.
			if (hasMore) {
				fragment.pageNum++;
				fragment.offset = fragment.pageNum * 20;
			}

			fragment.finishLoading();
		}
			break;

		// 下一页
		case 201503171: {
			boolean hasMore = (msg.arg2 == 1);
			@SuppressWarnings("unchecked")
			List<NewsComment2> retList = (ArrayList<NewsComment2>) msg.obj;
			// Appends to the rows instead of replacing them, unlike the refresh branch.
			if (retList.size() > 0) {
				fragment.comments.addAll(retList);
				fragment.refreshAdapter();
			}

			// The footer's loading state ends and its more state is updated even when the page is
			// empty.
			fragment.setLoadingMore(false);
			fragment.setHasMore(hasMore);

			if (hasMore) {
				fragment.pageNum++;
				fragment.offset = fragment.pageNum * 20;
			}
		}
			break;

		case 201503172:
			// On a next-page error, paging is left unchanged, so a retry asks for the same offset.
			fragment.showErrorToast(msg);
			if (msg != null && msg.obj instanceof ErrorCodeException) {
				int code = ((ErrorCodeException) msg.obj).getCode();
				StatService.onEvent(fragment.mContext, "info_loadnext_fail", String.valueOf(code));
			}
			fragment.setLoadingMore(false);
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the message, logs out with the application context, starts login from the activity,
	 * and then finishes that activity.
	 */
	private void handleInvalidSession() {
		AppUtils.showMessage(R.string.comment_bduss_invalid);
		AccountHelper.getInstance().logout(fragment.getContext().getApplicationContext());
		AppUtils.startLogin(fragment.getActivity());
		fragment.getActivity().finish();
	}
}
