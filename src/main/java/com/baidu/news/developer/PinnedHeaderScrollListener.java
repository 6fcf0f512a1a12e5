/*
 * A scroll listener that PinnedHeaderListView installs on itself. Each scroll first repositions
 * the pinned header, and both callbacks then pass through to the listener stored on the list, if
 * there is one.
 */
package com.baidu.news.developer;

import android.widget.AbsListView;

class PinnedHeaderScrollListener implements AbsListView.OnScrollListener {
	final PinnedHeaderListView listView;

	PinnedHeaderScrollListener(PinnedHeaderListView view) {
		listView = view;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (listView.scrollListener != null) {
			listView.scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The header is updated before forwarding, so the outside listener sees it already
		// adjusted.
		listView.updatePinnedHeader(firstVisibleItem);
		if (listView.scrollListener != null) {
			listView.scrollListener.onScroll(view, firstVisibleItem,
					visibleItemCount, totalItemCount);
		}
	}
}
