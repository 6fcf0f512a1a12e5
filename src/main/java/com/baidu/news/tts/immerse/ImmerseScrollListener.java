/*
 * Drives the immerse list while it scrolls. In view mode 1 it tracks the row under the sign icon
 * and refreshes the visible rows. Scroll state changes toggle scrollEnabled and either show the
 * sign icon or schedule it to hide.
 */
package com.baidu.news.tts.immerse;

import android.support.v7.widget.RecyclerView;

import com.baidu.common.LogUtil;

class ImmerseScrollListener extends RecyclerView.OnScrollListener {
	final TTSNewsImmerseActivity activity;

	ImmerseScrollListener(TTSNewsImmerseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		LogUtil.logLong("TMS===", "\n*******************");
		LogUtil.logLong("TMS===", "onScrolled, dx=" + dx + ",dy=" + dy);

		super.onScrolled(recyclerView, dx, dy);
		if (this.activity.viewMode == 1) {
			if (!this.activity.scrollEnabled) {
				// While dragging or settling, the row at the horizontal centre and the icon's
				// vertical midpoint becomes the scroll position; for example, a margin of 300 and
				// a height of 40 probe at y 320.
				int position = recyclerView.getChildAdapterPosition(recyclerView
						.findChildViewUnder((float) (recyclerView.getWidth() / 2),
								(float) (this.activity.signIconMarginTop
										+ this.activity.signIconHeight / 2)));
				this.activity.adapter.setScrollPosition(position);
			}

			int first = this.activity.layoutManager.findFirstVisibleItemPosition();
			int last = this.activity.layoutManager.findLastVisibleItemPosition();
			// Every visible row from first to last inclusive is refreshed.
			for (int i = first; i <= last; i++) {
				this.activity.updateItemView(i);
			}
		}

		LogUtil.logLong("TMS===", "*******************\n");
	}

	@Override
	public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		super.onScrollStateChanged(recyclerView, newState);
		LogUtil.logLong("TTSNewsImmerseActivity", "onScrollStateChanged, state"
				+ newState);

		switch (newState) {
		// Idle re-enables auto-hide and queues the hide runnable for 2 seconds later. Dragging
		// turns off centring and shows the icon. Settling only blocks auto-hide.
		case RecyclerView.SCROLL_STATE_IDLE:
			this.activity.scrollEnabled = true;
			this.activity.signIcon.postDelayed(this.activity.hideSignRunnable,
					2000L);
			break;
		case RecyclerView.SCROLL_STATE_DRAGGING:
			this.activity.scrollEnabled = false;
			this.activity.centerOnScroll = false;
			this.activity.showSignIcon();
			break;
		case RecyclerView.SCROLL_STATE_SETTLING:
			this.activity.scrollEnabled = false;
		}
	}
}
