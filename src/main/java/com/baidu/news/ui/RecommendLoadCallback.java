/*
 * Receives recommend picture results for PictureGalleryFragment. When a batch has news, their
 * count is added to the owner's newsCount, which the next request sends, and the whole list is
 * posted as handler code 4; a batch without data changes nothing. On failure it posts code 3 with
 * the clear flag the request was made with.
 */
package com.baidu.news.ui;

import com.baidu.news.media.RecommendPicCallback;
import com.baidu.news.model.RecommendPicList;

import java.util.ArrayList;

class RecommendLoadCallback implements RecommendPicCallback {
	final PictureGalleryFragment owner;
	final boolean isRefresh;

	RecommendLoadCallback(PictureGalleryFragment fragment, boolean isClear) {
		this.owner = fragment;
		this.isRefresh = isClear;
	}

	@Override
	public void onRecommendLoaded(RecommendPicList aRecommendPicList,
			boolean imageIsCached) {

		// Both the data and its news list must be non-null before anything is counted or posted.
		if (aRecommendPicList.getData() != null
				&& aRecommendPicList.getData().getNews() != null) {
			owner.newsCount += aRecommendPicList.getData().getNews().size();
            if (owner.handler != null) {
            	owner.handler.sendMessage(owner.handler.obtainMessage(4, aRecommendPicList));
            }
			
			ArrayList<RecommendPicList.RecommendPic> news = aRecommendPicList.getData().getNews();

			ArrayList<String> nIds = new ArrayList<String>();
			ArrayList<Integer> readStates = new ArrayList<Integer>();
			ArrayList<Integer> hasPictures = new ArrayList<Integer>();

			for (int ii = 0; ii < news.size(); ii++) {
				RecommendPicList.RecommendPic aNews = news.get(ii);
				nIds.add(aNews.nid);
				readStates.add(ii);
				hasPictures.add(0);
			}
		}
	}

	@Override
	public void onRecommendFailed(Throwable e) {
		if (owner.handler != null) {
			owner.handler.sendMessage(owner.handler.obtainMessage(
					3, Boolean.valueOf(isRefresh)));
		}
	}
}
