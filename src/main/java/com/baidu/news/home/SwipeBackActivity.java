/*
 * Activity that hosts its content in a SwipeBackLayout dragged from the top edge, stacked over a
 * hidden shadow view in a RelativeLayout. As the drag progresses, the shadow appears and both it
 * and the content fade. The activity finishes with no transition once progress reaches 0.45, or
 * when the layout calls onFinish.
 */
package com.baidu.news.home;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.swipeback.SwipeBackLayout;
import com.baidu.common.ui.util.DimenUtil;
import com.baidu.news.videoplayer.R;
import com.baidu.news.tts.BaseTTSActivity;

public class SwipeBackActivity extends BaseTTSActivity implements SwipeBackLayout.SwipeBackListener {

    protected SwipeBackLayout swipeBackLayout;
    private static final SwipeBackLayout.DragEdge DEFAULT_DRAG_EDGE = SwipeBackLayout.DragEdge.LEFT;
    private ImageView shadowView;

    @Override
    public void setContentView(int resId) {
        // The container is set first, because it assigns swipeBackLayout before the content is
        // added to it.
        super.setContentView(createContainerView());

        // Create content view
        View v = LayoutInflater.from(this).inflate(resId, null);
        // The view is inflated with no parent and added with default params, so the inflated
        // root's own layout params are not applied.
        swipeBackLayout.addView(v);
    }

    private View createContainerView() {
        RelativeLayout containerView = new RelativeLayout(this);
        swipeBackLayout = new SwipeBackLayout(this);
        // Set default finish threshold
        swipeBackLayout.setFinishAnchor(DimenUtil.dpToPx(this, 45.0f));
        // Drags start from the top edge. The anchor above is 45 dp passed through dpToPx.
        swipeBackLayout.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        swipeBackLayout.setOnSwipeBackListener(this);
        shadowView = new ImageView(this);
        shadowView.setId(R.Ids.iv_shadow);
        shadowView.setVisibility(View.GONE);
        shadowView.setBackgroundColor(ResourceUtil.getColor(R.Colors.day_transition_right_close));
        RelativeLayout.LayoutParams shadowLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The shadow is added first, so the swipe layout draws over it.
        containerView.addView(shadowView, shadowLp);
        containerView.addView(swipeBackLayout);
        return containerView;
    }

    protected void onThemeChanged(ThemeMode mode) {
        if (ThemeMode.LIGHT == mode) {
            shadowView.setBackgroundColor(ResourceUtil.getColor(R.Colors.day_transition_right_close));
        } else {
            shadowView.setBackgroundColor(ResourceUtil.getColor(R.Colors.day_transition_right_close));
        }
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return swipeBackLayout;
    }

    @Override
    public void onViewPositionChanged(float dragHeight, float scrollPercent) {
        shadowView.setVisibility(View.VISIBLE);
        // For example, at 0.10 both alphas keep their resting values. At 0.30 the shadow alpha is
        // 0.3 - 0.10 = 0.2 and the content alpha is 1 - 0.5 = 0.5.
        if (scrollPercent <= 0.20) {
            shadowView.setAlpha(0.3f);
            swipeBackLayout.setAlpha(1);
        } else {
            shadowView.setAlpha(0.3f - (scrollPercent - 0.20f) * 1.0f);
            swipeBackLayout.setAlpha(1 - (scrollPercent - 0.20f) * 5.0f);
        }
        // The listener is detached before finishing, so later progress callbacks can't run
        // onFinish a second time.
        if (scrollPercent >= 0.45f) {
            swipeBackLayout.setOnSwipeBackListener(null);
            onFinish();
        }
    }

    @Override
    public void onFinish() {
        // super.finish skips any finish override declared here or in subclasses, and the (0, 0)
        // transition turns off the exit animation.
        super.finish();
        overridePendingTransition(0, 0);
    }
}
