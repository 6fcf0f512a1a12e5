/*
 * Main-thread message handler for the picture detail fragment that switches on msg.what: 1 sets
 * the load state, 2 delivers the album, 3 a network flag, 4 recommended pictures, 5 a saved image
 * path, 6 a save error, 7 a comment-count refresh and 9 back. Each case casts msg.obj to the type
 * its sender must supply.
 */
package com.baidu.news.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.baidu.news.R;
import com.baidu.news.errors.CancelException;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.model.ImagePart;
import com.baidu.news.model.News;
import com.baidu.news.model.RecommendPicList;
import com.baidu.news.util.AppUtils;

class PictureDetailHandler extends Handler {

	final PictureDetailFragment fragment;

	PictureDetailHandler(PictureDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		int type = msg.what;

		switch (type) {

		case 1:

			// A null payload or an ErrorCodeException leaves state 3; any other object gives state
			// 2.
			int state = 3;
			if (msg.obj != null) {
				if (msg.obj instanceof ErrorCodeException) {
					((ErrorCodeException) msg.obj).getCode();
				} else {
					state = 2;
				}
			} else {
				state = 3;
			}

			fragment.showLoadState(state);
			if (fragment.controller != null) {
				fragment.controller.setLoading(false);
			}
			break;

		case 4:

			fragment.pagerAdapter.setRecommendList((RecommendPicList) msg.obj);
			fragment.pagerAdapter.notifyDataSetChanged();
			break;

		// With content, the empty view is hidden, complexNews fills imageParts, the caption shows
		// the first image as 0 of N, and recommendations are requested; without content, state 3
		// is shown. complexNews must leave imageParts non-empty, because get(0) follows.
		case 2:

			//设置图集内容
			fragment.news = (News) msg.obj;

			//设置图集属性
			if (fragment.news.hasContent()) {

				// 有内容，去掉缺省视图
				fragment.hideEmptyView();
				// 收集图片列表
				fragment.complexNews();
				//设置滚动标题
				fragment.controller.setPictureSummary(
						fragment.imageParts.get(0).caption,
						fragment.scrollTextView,
						0,
						fragment.imageParts.size(),
						fragment.news.site);
				//设置滚动标题
				fragment.scrollTextView.updateHeight();

				fragment.pagerAdapter.notifyDataSetChanged();

				fragment.controller.requestRecommendPics(fragment.newsFrom, fragment.subType, fragment.news.newsId, true);
			} else {
				fragment.showLoadState(3);
			}

			if (fragment.controller != null) {
				fragment.controller.setLoading(false);
			}
			break;

		case 3:

			// msg.obj must be a Boolean here; false shows the network error message.
			if (!(Boolean) msg.obj) {
				AppUtils.showMessage(R.string.network_exception);
			}
			break;

		case 5:

			String filePath = msg.obj.toString();
			AppUtils.showMessage(fragment.getString(R.string.image_save_success));

			try {
				// Asks the media scanner to index the saved file. Any exception from parsing or
				// sending is printed, not rethrown.
				Uri uri = Uri.parse("file://" + filePath);
				Intent intent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
				fragment.appContext.sendBroadcast(intent);
			} catch (Exception e) {
				com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
			}
			break;

		case 6:

			Exception e = (Exception) msg.obj;
			// A CancelException gets the SD-card message; any other exception gets the general
			// save failure.
			if (e instanceof CancelException) {
				AppUtils.showMessage(R.string.image_save_fail_sd_card);
			} else {
				AppUtils.showMessage(R.string.image_save_fail);
			}
			break;

		case 9:

			// Skipped when the fragment is detached.
			if (fragment.getActivity() != null) {
				fragment.getActivity().onBackPressed();
			}

			break;

		case 7:

			// Refreshes the comment count using the news ID carried in the message.
			News getCommentcountNews = (News) msg.obj;
			fragment.refreshCommentCount(getCommentcountNews.newsId);
			break;
		}
	}
}
