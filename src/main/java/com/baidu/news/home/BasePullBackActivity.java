/*
 * Wraps an activity's layout so that dragging from the top edge closes it. setContentView puts the
 * inflated layout inside a SwipeBackLayout and places that over a full-size shadow ImageView in a
 * RelativeLayout. As the drag moves, onViewPositionChanged fades the shadow and the content and
 * finishes the activity past a set fraction of the screen. swipeBackLayout and shadowView are
 * created only in setContentView, so the public setters and the drag callback need it to have run
 * first.
 */
package com.baidu.news.home;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.swipeback.SwipeBackLayout;
import com.baidu.common.ui.util.DimenUtil;
import com.baidu.news.videoplayer.R;
import com.baidu.news.tts.BaseTTSActivity;

public class BasePullBackActivity extends BaseTTSActivity implements
        SwipeBackLayout.SwipeBackListener {
    protected SwipeBackLayout swipeBackLayout;
    private static final SwipeBackLayout.DragEdge defaultDragEdge = SwipeBackLayout.DragEdge.LEFT;

    private ImageView shadowView;

    @Override
    public void setContentView(int layoutResID) {

        super.setContentView(createContainerView());
        View v = LayoutInflater.from(this).inflate(layoutResID, null);
        // The caller's layout goes inside swipeBackLayout so that the layout's drag moves the
        // whole page.
        swipeBackLayout.addView(v);
    }

    private View createContainerView() {

        RelativeLayout rlt = new RelativeLayout(this);

        swipeBackLayout = new SwipeBackLayout(this);
        // Finish anchor of 45dp, converted to pixels for the current display density.
        swipeBackLayout.setFinishAnchor(DimenUtil.dpToPx(this,
                45.0F));
        swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP);

        swipeBackLayout.setOnSwipeBackListener(this);

        shadowView = new ImageView(this);
        shadowView.setId(R.Ids.iv_shadow);
        shadowView.setVisibility(View.GONE);
        shadowView.setBackgroundColor(ResourceUtil
                .getColor(R.Colors.day_transition_right_close));
        // -1 is MATCH_PARENT in both directions, so the shadow fills the container.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(-1, -1);

        // Added before swipeBackLayout, so RelativeLayout draws the shadow underneath the page
        // content.
        rlt.addView(shadowView, param);

        rlt.addView(swipeBackLayout);

        return rlt;
    }

    protected void onViewMode(ThemeMode viewMode) {
        if (ThemeMode.LIGHT == viewMode) {
            shadowView.setBackgroundColor(ResourceUtil
                    .getColor(R.Colors.day_transition_right_close));
        } else {
            shadowView.setBackgroundColor(ResourceUtil
                    .getColor(R.Colors.day_transition_right_close));
        }
    }

    public void setEnableSwipe(boolean able) {
        swipeBackLayout.setEnablePullToBack(able);
    }

    public void setDragEdge(SwipeBackLayout.DragEdge dragEdge) {
        swipeBackLayout.setDragEdge(dragEdge);
    }

    public void setDragDirectMode(SwipeBackLayout.DragDirectMode dragMode) {
        swipeBackLayout.setDragDirectMode(dragMode);
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    @Override
    public void onViewPositionChanged(float positionAnchor,
            float positionScreen) {
        shadowView.setVisibility(View.VISIBLE);

        // Up to 20% of the screen nothing fades. Past that, at positionScreen 0.3, the shadow
        // becomes 0.3 - 0.1 = 0.2 and the content 1 - 0.5 = 0.5, so the content fades five times
        // faster.
        if (positionScreen <= 0.2) {
            shadowView.setAlpha(0.3F);
            swipeBackLayout.setAlpha(1.0F);
        } else {
            shadowView
                    .setAlpha(0.3F
                            - (positionScreen - 0.2F) * 1.0F);

            swipeBackLayout
                    .setAlpha(1.0F
                            - (positionScreen - 0.2F) * 5.0F);
        }

        // The listener is removed before finishing so later position callbacks cannot call
        // onFinish again.
        if (positionScreen >= 0.45F) {
            swipeBackLayout.setOnSwipeBackListener(null);
            onFinish();
        }
    }

    @Override
    public void onFinish() {
        super.finish();
        // Passing 0 for both animations closes the screen with no exit transition, since the drag
        // has already moved the page.
        this.overridePendingTransition(0, 0);
    }
}
