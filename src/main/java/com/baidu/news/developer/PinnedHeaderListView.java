/*
 * A ListView that draws one extra header view over its top edge and refreshes it from the adapter
 * on every layout and scroll. The header is never added as a child: the list measures it, lays it
 * out and draws it itself. The list keeps its own scroll listener installed so it always sees
 * scroll events, and forwards those events to any listener a caller sets.
 */
package com.baidu.news.developer;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

	private View pinnedHeader;
	private int pinnedHeaderWidth;
	private int pinnedHeaderHeight;
	private PinnedHeaderAdapter pinnedAdapter;
	/**
	 * Set by updatePinnedHeader and read in dispatchDraw to decide whether to paint the header.
	 */
	private boolean pinnedHeaderVisible;
	/**
	 * Holds the caller's listener; PinnedHeaderScrollListener forwards each event to it after
	 * updating the header.
	 */
	AbsListView.OnScrollListener scrollListener;

	/**
	 * Lets the adapter decide, for the first visible position, whether the header shows and what
	 * it displays.
	 */
	public interface PinnedHeaderAdapter {

		/**
		 * @return 0 不显示，1 显示，2 被下一个分组头顶起
		 */
		public int getPinnedHeaderState(int position);

		/**
		 * alpha runs from 0 to 255, where 255 is fully opaque.
		 */
		public void configurePinnedHeader(View header, int position, int alpha);
	}

	public PinnedHeaderListView(Context context) {
		super(context);
		initScrollListener(context);
	}

	private void initScrollListener(Context context) {
		// Calls the superclass directly, because the overridden setOnScrollListener below only
		// stores the listener.
		super.setOnScrollListener(new PinnedHeaderScrollListener(this));
	}
	
	public void setPinnedHeaderView(View view) {
		pinnedHeader = view;
		if (pinnedHeader != null) {
			this.setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter instanceof PinnedHeaderAdapter) {
			pinnedAdapter = ((PinnedHeaderAdapter) adapter);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (pinnedHeader != null) {
			// The header is measured with the list's own specs, so it can be at most as wide as
			// the list.
			measureChild(pinnedHeader, widthMeasureSpec, heightMeasureSpec);
			pinnedHeaderWidth = pinnedHeader.getMeasuredWidth();
			pinnedHeaderHeight = pinnedHeader.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (pinnedHeader != null) {
			// Each layout places the header at the list's top-left and then repositions it for the
			// current scroll position.
			pinnedHeader.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
			updatePinnedHeader(getFirstVisiblePosition());
		}
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		// Does not call super, so the internal listener installed in the constructor stays in
		// place.
		scrollListener = l;
	}

	public void updatePinnedHeader(int firstVisibleItem) {
		// Without a header or a PinnedHeaderAdapter, this does nothing.
		if (pinnedHeader == null || pinnedAdapter == null) {
			return;
		}
		int state = pinnedAdapter.getPinnedHeaderState(firstVisibleItem);
		int alpha;
		int pinnedHeaderTop;
		switch (state) {
		case 0: {
			pinnedHeaderVisible = false;
			break;
		}
		case 1: {
			pinnedAdapter.configurePinnedHeader(pinnedHeader, firstVisibleItem,
					255);
			// The header is laid out again only when it has moved off 0, which avoids a layout
			// pass on every scroll event.
			if (pinnedHeader.getTop() != 0) {
				pinnedHeader.layout(0, 0, pinnedHeaderWidth, pinnedHeaderHeight);
			}
			pinnedHeaderVisible = true;
			break;
		}
		case 2: {
			View firstView = getChildAt(0);
			int bottom = firstView.getBottom();
			int headerHeight = pinnedHeader.getHeight();
			// Worked example: with a 100 px header and the first child's bottom at 40, top = -60
			// and alpha = (100 - 60) * 255 / 100 = 102, so the header slides up and fades as the
			// next section arrives.
			if (bottom < headerHeight) {
				pinnedHeaderTop = (bottom - headerHeight);
				alpha = ((headerHeight + pinnedHeaderTop) * 255) / headerHeight;
			} else {
				alpha = 255;
				pinnedHeaderTop = 0;
			}
			pinnedAdapter.configurePinnedHeader(pinnedHeader, firstVisibleItem,
					alpha);
			if (pinnedHeader.getTop() != pinnedHeaderTop) {
				pinnedHeader.layout(0, pinnedHeaderTop, pinnedHeaderWidth,
						pinnedHeaderHeight + pinnedHeaderTop);
			}
			pinnedHeaderVisible = true;
			break;
		}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (pinnedHeaderVisible) {
			// Drawn after the children so that it covers the rows beneath it.
			drawChild(canvas, pinnedHeader, getDrawingTime());
		}
	}
}
