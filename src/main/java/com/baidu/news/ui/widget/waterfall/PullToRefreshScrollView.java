/*
 * Pull-to-refresh container from the handmark library that wraps a WaterfallFlowScrollView. Every
 * constructor registers a refresh listener that does nothing and keeps a reference to the wrapped
 * view. The library asks isReadyForPullStart and isReadyForPullEnd whether a pull may begin, and
 * these answers come from the wrapped view's isOnTop and isOnBottom.
 */
package com.baidu.news.ui.widget.waterfall;

import android.content.Context;
import android.util.AttributeSet;

import com.baidu.news.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshScrollView extends PullToRefreshBase<WaterfallFlowScrollView> {
    /**
     * Shared by all constructors; onRefresh does nothing, so a completed pull triggers no work
     * here.
     */
    private final OnRefreshListener onRefreshListener = new OnRefreshListener() {

        @Override
        public void onRefresh(PullToRefreshBase refreshView) {
        }
    };

    private WaterfallFlowScrollView scrollView;

    public PullToRefreshScrollView(Context context) {
        super(context);
        this.setOnRefreshListener(this.onRefreshListener);
        // Held in a field so the readiness checks query the same view the base class wraps.
        scrollView = getRefreshableView();
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setOnRefreshListener(this.onRefreshListener);
        scrollView = getRefreshableView();
    }

    public PullToRefreshScrollView(Context context, Mode mode) {
        super(context, mode);
        this.setOnRefreshListener(this.onRefreshListener);
        scrollView = getRefreshableView();
    }

    @Override
    protected WaterfallFlowScrollView createRefreshableView(Context context, AttributeSet attrs) {
        // attrs are passed through so XML attributes also reach the inner scroll view, and the
        // fixed id lets the view be found by id.
        WaterfallFlowScrollView scrollView = new WaterfallFlowScrollView(context, attrs);
        scrollView.setId(R.id.waterfall_flow_scroll_view);
        return scrollView;
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return null;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return scrollView.isOnBottom();
    }

    @Override
    protected boolean isReadyForPullStart() {
        return scrollView.isOnTop();
    }
}
