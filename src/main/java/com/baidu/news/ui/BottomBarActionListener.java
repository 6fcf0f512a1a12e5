/*
 * Routes the picture page's bottom-bar buttons to fragment actions: back, share menu, direct
 * share, collect and opening the comment input. Most handlers read shared state straight from the
 * fragment (news, fromType, topicName, bottomBar), so that state must be set before the bar is
 * tapped.
 */
package com.baidu.news.ui;

import com.baidu.common.ResourceUtil;
import com.baidu.news.R;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.detail.ui.component.DetailBottomBar.BottomBarClickListener;
import com.baidu.news.model.NewsShareData;
import com.baidu.news.ui.common.CommonInputCommentActivity2;
import com.baidu.news.util.CommentEventReporter;

class BottomBarActionListener extends BottomBarClickListener {

	final PictureDetailFragment fragment;

	BottomBarActionListener(PictureDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onBack() {
		// getActivity() returns null once the fragment is detached, so back is ignored then.
		if (fragment.getActivity() != null) {
			fragment.getActivity().onBackPressed();
		}
	}

	@Override
	protected void onMore() {
		// Share is offered only after the album has loaded with content and the pager exists. The
		// resolved URL is built from newsId before the share data is assembled.
		if (fragment.news == null || !fragment.news.hasContent()
				|| fragment.viewPager == null) {
			return;
		}

		String realUrl = "https://portal.example/share/imageset/" + fragment.news.newsId;
		fragment.news.setResolvedUrl(realUrl);

		NewsShareData shareData = new NewsShareData(
				fragment.controller.getPageType(), fragment.news,
				fragment.fromType, fragment.topicName);

		if (shareData != null) {
			fragment.bottomBar.showShareMenu(fragment.getActivity(), fragment.news, -1,
					fragment.topicName, shareData, 4);
		}

	}

	@Override
	protected void onWriteComment() {
		fragment.bottomBar.shareDirect(fragment.getActivity(), fragment.news,
				fragment.fromType, fragment.topicName,
				1002);
	}

	@Override
	protected void onCollect() {

		if (!AccountHelper.getInstance().isLoggedIn()) {
			// When the user is logged out, this flags a pending user-info step;
			// LoginCancelReceiver2 clears the flag if login is cancelled.
			fragment.userInfoPending = true;
		}

		fragment.bottomBar.shareFromFragment(fragment.getActivity(), fragment.news,
				fragment.fromType, fragment.topicName, -1);
	}

	@Override
	protected void onCommentSay() {

		// With no news loaded there is nothing to comment on, so the tap is dropped before the
		// toolbar event is reported.
		if (fragment.news == null) {
			return;
		}

		// 用户从工具条评论上传
		CommentEventReporter.onEventToolBarClick(fragment.news);

		CommonInputCommentActivity2.startFromPic(
				fragment.getActivity(), fragment.news.newsId, "",
				ResourceUtil.getString(R.string.default_bottom_bar_say),
				272,
				true);
	}
}
