/*
 * Wraps the comment detail screen in a SwipeBackLayout that is dragged down from the top to
 * dismiss it, over a full-screen mask view. While dragging, the mask and the content fade by how
 * far the layout has moved, and at 45% of the screen the listener's onPullDownFinish is called. A
 * listener must be set before onCreateView to receive onSwipeLayoutReady.
 */
package com.baidu.news.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.common.ResourceUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.swipeback.SwipeBackLayout;
import com.baidu.news.R;
import com.baidu.news.player.ReaderSettingsProvider;

public class PullDownFinishWrapperFragment extends CommentDetailFragment {

    /**
     * Callbacks for the host: the dismissal after the pull, and the built layout before its
     * content is added.
     */
    public static interface PullDownFinishListener {
        void onPullDownFinish();

        void onSwipeLayoutReady(SwipeBackLayout swipeLayout);
    }

    private PullDownFinishListener pullDownFinishListener;

    private ImageView maskView;

    public void setPullDownFinishListener(final PullDownFinishListener callback) {
        this.pullDownFinishListener = callback;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        RelativeLayout mainContainer = new RelativeLayout(getActivity());

        // Creates maskView, so it must run before the addView below.
        registerReceivers();

        RelativeLayout.LayoutParams maskParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mainContainer.addView(maskView, maskParam);

        final SwipeBackLayout layout = new SwipeBackLayout(getActivity());
        // 滑出比例
        layout.setFinishAnchorFactor(0.2f);
        // 从顶部下拉
        layout.setDragEdge(SwipeBackLayout.DragEdge.TOP);
        // 设置滑动监听器， 用以控制透明度变化
        layout.setOnSwipeBackListener(new SwipeBackLayout.SwipeBackListener() {
            @Override
            public void onViewPositionChanged(
                    float fractionAnchor,
                    float fractionScreen) {
                maskView.setVisibility(View.VISIBLE);
                // Up to 0.2 of the screen nothing fades; beyond that, at 0.3 the mask alpha is 0.2
                // and the layout alpha 0.5, and at 0.4 the mask is 0.1 and the layout 0.
                if (fractionScreen <= 0.2) {
                    maskView.setAlpha(0.3f);
                    layout.setAlpha(1);
                } else {
                    maskView.setAlpha(0.3f - (fractionScreen - 0.2f) * 1);
                    layout.setAlpha(1 - (fractionScreen - 0.2f) * 5);
                }
                if (fractionScreen >= 0.45f) {
                    // The listener is removed first so later position changes cannot trigger the
                    // finish a second time.
                    layout.setOnSwipeBackListener(null);
                    onFinish();
                }
            }

            @Override
            public void onFinish() {
                if (pullDownFinishListener != null) {
                    pullDownFinishListener.onPullDownFinish();
                }
            }
        });

        if (pullDownFinishListener != null) {
            // The host gets the layout before the content is added.
            pullDownFinishListener.onSwipeLayoutReady(layout);
        }

        View content = super.onCreateView(inflater, container, savedInstanceState);
        layout.addView(content);
        // mRefreshListView is set by super.onCreateView, so this must come after that call.
        layout.setScrollChild(this.mRefreshListView.getRefreshableView());
        mainContainer.addView(layout);
        return mainContainer;
    }

    private void registerReceivers() {
        // The mask starts hidden and is shown only once dragging moves the layout.
        maskView = new ImageView(getActivity());
        maskView.setVisibility(View.GONE);
        ThemeMode mode = ReaderSettingsProvider.getInstance().getViewMode();
        if (ThemeMode.LIGHT == mode) {
            maskView.setBackgroundColor(ResourceUtil.getColor(R.color.day_transition_right_close));
        } else {
            maskView.setBackgroundColor(ResourceUtil.getColor(R.color.day_transition_right_close));
        }
    }

}
