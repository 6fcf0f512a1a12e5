package com.baidu.news.ui;

import android.view.View;

import com.baidu.news.model.News;
import com.baidu.news.model.NewsComment2;

/**
 * Attached as the dialog's negative listener. It passes listType into openReply's position
 * parameter. On MyLiveListActivity's delete dialog it deletes the confirmed live.
 */
class DeleteConfirmListener implements View.OnClickListener {


	final UserCommentAdapter adapter;
	final NewsComment2 publish;
	final int listType;
	MyLiveListActivity liveList;
	News live;

	DeleteConfirmListener(UserCommentAdapter adapter, NewsComment2 publish, int listType) {
		this.adapter = adapter;
		this.publish = publish;
		this.listType = listType;
	}

	DeleteConfirmListener(MyLiveListActivity liveList, News live) {
		this(null, null, 0);
		this.liveList = liveList;
		this.live = live;
	}

	@Override
	public void onClick(View v) {
		if (liveList != null) {
			liveList.deleteLoadingText.setVisibility(View.VISIBLE);
			liveList.loader.delete(live);
			return;
		}
		adapter.openReply(publish, listType);
	}

}
