/*
 * Reports a clicked news item to the presenter as shown, with the fragment's navigation type and
 * the item's list position; onItemClick posts it on handler2 one second after the click.
 */
package com.baidu.news.feedlist;

import com.baidu.news.model.News;

class DelayedClickRunnable implements Runnable {

	final NewsListFragment fragment;
	final News news;
	final int position;

	DelayedClickRunnable(NewsListFragment fragment, News news, int position) {
		this.fragment = fragment;
		this.news = news;
		this.position = position;
	}

	@Override
	public void run() {
		fragment.dataManager.reportNewsShown(fragment.naviType, news, position);
	}
}
