/*
 * A ScrollView whose header view grows when the content is dragged down while already at the top,
 * and springs back on release. onFinishInflate finds the zoom view inside the first child and
 * registers this view as its own touch listener. onTouch records the header's measured size once,
 * turns downward drag distance into a scale from 1 to maxScale, and setZoom applies that scale by
 * rewriting the header's layout width and height. restoreZoom animates the scale back to 1.
 */
package com.baidu.common.ui.view;

import com.baidu.news.R;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;


public class PullZoomScrollView extends ScrollView implements View.OnTouchListener {
    private View zoomView; // 需要缩放的View
    private int originalWidth; // 缩放View的初始宽度
    private int originalHeight;// 缩放View的初始高度
    private float downY = 0; // 记录开始拉伸时的位置
    private boolean pulling = false; // 是否处在缩放过程中
    private float maxScale = 1.2f; //最大放大倍数
    /**
     * init converts the default from dp to px, so setMaxDistance takes pixels.
     */
    private int maxDistance = 125; //最大拉伸距离（初始为dp，init中转换为px）

    /**
     * 设置最大拉伸放大倍数
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    /**
     * 最大拉伸距离（px）
     */
    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    public PullZoomScrollView(Context context) {
        super(context);
        init();
    }

    public PullZoomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullZoomScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setOverScrollMode(OVER_SCROLL_NEVER);
        if (getChildAt(0) != null) {
            ViewGroup childAt = (ViewGroup) getChildAt(0);
            // If the first child has no children, no touch listener is registered and the view
            // only scrolls.
            if (childAt.getChildAt(0) == null) {
                return;
            }
            zoomView = childAt.findViewById(R.id.id_pull_zoom_srollview_child);
            setOnTouchListener(this);
        }
    }

    private void init() {
        maxDistance = dpToPx(maxDistance);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The size is captured lazily at the first touch after layout and kept from then on while
        // it is positive.
        if (originalWidth <= 0 || originalHeight <= 0) {
            originalWidth = zoomView.getMeasuredWidth();
            originalHeight = zoomView.getMeasuredHeight();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                pulling = false;
                restoreZoom();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!pulling) {
                    // The first move seen at the top becomes the anchor, so the pull begins at
                    // distance 0 and scale 1. Moves while scrolled down are left to the
                    // ScrollView.
                    if (getScrollY() == 0) {
                        downY = event.getY();//滚动到顶部时记录位置，否则正常返回事件
                    } else {
                        return false;
                    }
                }
                int distance = (int) (event.getY() - downY);
                // With density 2, maxDistance is 250 px and maxScale is 1.2. A 125 px drag gives 1
                // + 125/250 × 0.2 = 1.1, and a 400 px drag is clamped to 250, giving 1.2.
                distance = distance > maxDistance ? maxDistance : distance;
                if (distance < 0) {
                    break;// 没有拉伸
                }
                pulling = true;
                setZoom(1 + 1.f * distance / maxDistance * (maxScale - 1));
                // Consuming the move keeps the ScrollView from scrolling while the header is being
                // resized.
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * 回弹效果
     */
    public void restoreZoom() {
        // Starts from the header's current width ratio, for example 1.1, and animates it to 1 over
        // 300 ms.
        ValueAnimator anim = ObjectAnimator.ofFloat(
                new float[]{zoomView.getMeasuredWidth() * 1.0f / originalWidth, 1.0f}).setDuration(300);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float cVal = (Float) animation.getAnimatedValue();
                setZoom(cVal);
            }
        });
        anim.start();
    }

    /**
     * dp转换为px
     */
    private int dpToPx(float dipValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, getResources()
                .getDisplayMetrics());
    }


    /**
     * 按比例缩放zoomView
     *
     * @param gradual 相对初始尺寸的缩放比例
     */
    public void setZoom(float gradual) {
        // Does nothing until onTouch has recorded a positive original size.
        if (originalHeight <= 0 || originalWidth <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = zoomView.getLayoutParams();
        lp.width = (int) (originalWidth * gradual);
        // The height is scaled by the same factor as the width, which keeps the aspect ratio:
        // 300×200 at 1.1 becomes 330×220.
        lp.height = (int) (originalHeight * (originalWidth * gradual / originalWidth));
        zoomView.setLayoutParams(lp);
    }
}
