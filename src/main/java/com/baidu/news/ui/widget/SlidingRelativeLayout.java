/*
 * Lets the user drag a child page (id pager) vertically and settles it at top 0, at
 * scrollPosition, or at the screen height, where it sits fully off-screen. dispatchTouchEvent runs
 * each event through handleSlideTouch first; once a drag starts, children get a cancel and later
 * moves shift the pager with layout() while an alpha goes to AlphaChangeListener. On release,
 * startAnimation picks a target, animateTo lays the pager out there at once and plays a
 * TranslateAnimation from the old offset, and SlidingChangedListener hears start and end codes.
 * scrollPosition is 0 until setPosition is called.
 */
package com.baidu.news.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.baidu.common.Logger;
import com.baidu.news.R;

/**
 * 侧边导航外层的RelativeLayout，用于监听触摸以拖动页面
 */
public class SlidingRelativeLayout extends RelativeLayout {

    /**
     * 从全部打开到菜单打开动画开始
     */
    public static final int SLIDING_CLOSE_ALL_START = 10;

    /**
     * 从下面打开到菜单打开动画开始
     */
    public static final int SLIDING_DOWN_OPEN_NAV_START = 11;

    /**
     * 从上面打开到菜单打开动画开始
     */
    public static final int SLIDING_UP_OPEN_NAV_START = 12;

    /**
     * 从菜单打开到全部打开动画开始
     */
    public static final int SLIDING_OPEN_ALL_START = 13;

    /**
     * 从全部打开到菜单打开动画结束
     */
    public static final int SLIDING_CLOSE_ALL_END = 14;

    /**
     * 从下面打开到菜单打开动画结束
     */
    public static final int SLIDING_DOWN_OPEN_NAV_END = 15;

    /**
     * 从上面打开到菜单打开动画结束
     */
    public static final int SLIDING_UP_OPEN_NAV_END = 16;

    /**
     * 从菜单打开到全部打开动画结束
     */
    public static final int SLIDING_OPEN_ALL_END = 17;

    /**
     * 最外层侧边导航内容
     */
    private ViewGroup pager;

    /**
     * 内部内容页面，需要有垂直滚动条
     */
    private ViewGroup slidingContentView = null;

    private Rect originalRect = new Rect();

    private ScrollListener scrollListener = null;

    // 内容区未滑动到顶端或底部(即无法滚动内容区)的情况下，手指放开时整个页面自动滑动停留的高度
    private int scrollPosition;

    /**
     * Alpha reported when the pager top equals scrollPosition; calcBlurPercent ramps from 0 up to
     * it, and from it up to 255.
     */
    private int topAlphaValue = 80;

    /**
     * Allows drags to move the pager; set on ACTION_DOWN, cleared on release, and also settable
     * through setInterceptTouch.
     */
    private boolean interceptTouch = false;

    float downY = 0;

    float downX = 0;

    /**
     * Last Y that passed the 5-pixel step threshold, so slow moves add up until they exceed it.
     */
    private float lastTouchY;

    /**
     * True while a drag is moving the pager; dispatchTouchEvent reads it before each event to send
     * children a single cancel when a drag begins.
     */
    boolean moved = false;

    private int animDuration = 300;

    private int screenHeight = -1;

    private AlphaChangeListener alphaChangeListener = null;

    private SlidingChangedListener slidingChangedListener = null;

    boolean needLayout = true;

    public SlidingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    	screenHeight = getScreenHeight();
    }

    public void setScrollListener(ScrollListener sl) {
        scrollListener = sl;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (null != scrollListener) {
            scrollListener.onScrolled(l, t, oldl, oldt);
        }
    }

    /**
     * 用于设置最终打开位置
     */
    public void setPosition(int position) {
    	// Accepts 0 through the screen height inclusive; anything else falls back to the screen
    	// height minus default_bottom_rest_height.
    	if(position>=0 && position<=getScreenHeight() ){
    		scrollPosition=position;
    	}else{
    		scrollPosition=(int)(getScreenHeight()-getContext().getResources().getDimension(R.dimen.default_bottom_rest_height));
    	}
        Logger.debug("Sliding", "setPosition mScrollPosition:" + scrollPosition);
    }

    public void setTopAlphaValue(int topAlpha) {
        topAlphaValue = topAlpha;
    }

    public void setSlidingContentView(ViewGroup sl) {
        slidingContentView = sl;
    }

    public ViewGroup getSlidingContentView() {
        return slidingContentView;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
            // pager stays null with no children or no view of that id, and then every touch passes
            // straight to the children.
            if (this.getChildCount() > 0) {
                pager = (ViewGroup) findViewById(R.id.pager);
            }
    }

    public void setInterceptTouch(boolean intercept) {
        interceptTouch = intercept;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (pager == null) {
            return super.dispatchTouchEvent(event);
        }
        // Read before handleSlideTouch changes it, so the cancel below goes out only on the event
        // that starts a drag, telling children to stop tracking the gesture.
        boolean wasMoved = moved;
        if (handleSlideTouch(event)) {
            if (!wasMoved) {
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
            }
            return true;
        } else {
            return super.dispatchTouchEvent(event);
        }
    }

    public boolean handleSlideTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downX = event.getX();
                lastTouchY = event.getY();

                // A drag can move the pager only if it starts away from top 0; at top 0 the
                // content gets the gesture unless setInterceptTouch enables dragging.
                if (pager == null || pager.getTop() != 0) {
                    interceptTouch = true;
                } else {
                    interceptTouch = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // dy is positive when the finger moves up.
                final int dy = (int) (lastTouchY - event.getY());
                if (pager == null || slidingContentView == null
                        || slidingContentView.getChildAt(0) == null) {
                    break;
                }

                if (Math.abs(dy) > 5) {
                    lastTouchY = event.getY();
                    // Finger moving up with the pager already at top 0 or above, or moving down
                    // while the content's first child is scrolled above its top: the content
                    // scrolls instead and the drag flag drops.
                    if ((dy > 0 && pager.getTop() <= 0)
                            || (dy < 0 && slidingContentView.getChildAt(0).getTop() < 0)) {
                        moved = false;
                    } else {
                        if (interceptTouch) {
                            if (originalRect.isEmpty()) {
                                originalRect.set(pager.getLeft(), pager.getTop(),
                                        pager.getRight(), pager.getBottom());
                            }
                            // A step that would lift the pager above 0 pins it to top 0 and bottom
                            // screenHeight instead.
                            if (pager.getTop() - dy < 0) {
                                pager.layout(pager.getLeft(), 0, pager.getRight(), screenHeight);
                            } else {
                                pager.layout(pager.getLeft(), pager.getTop() - dy,
                                        pager.getRight(), pager.getBottom() - dy);
                            }
                            updateBlur(pager.getTop());
                            moved = true;
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                interceptTouch = false;
                if (moved) {
                    moved = false;
                    // A drag that moved the pager ends in a settle animation, and the release is
                    // consumed.
                    startAnimation();
                    return true;
                }
                break;
            default:
                break;
        }

        return moved;
    }

    /**
     * 根据手指受话位置，启动动画
     */
    public void startAnimation() {
        if (pager != null) {
            int top = pager.getTop();
            int[] pagerPos = new int[2];
            pager.getLocationOnScreen(pagerPos);
            int[] viewPos = new int[2];
            getLocationOnScreen(viewPos);
            // Example with scrollPosition 1500, screen height 1920 and this view at y 60: half is
            // 750, so top 600 closes to 0 and 1000 settles at 1500; the midpoint is 1500 + (1920 -
            // 1500 - 60) / 2 = 1680, so 1700 opens fully and 1600 returns to 1500. A top of 0 or
            // less starts nothing.
            int half = scrollPosition / 2;
            if (top > 0 && top <= half) {
                animateTo(top, 0, 1, slidingChangedListener);
            } else if (half < top && top <= scrollPosition) {
                animateTo(top, scrollPosition, 0, slidingChangedListener);
            } else if (top > scrollPosition) {
                int midpoint = scrollPosition
                        + ((screenHeight - scrollPosition - viewPos[1]) / 2);
                if (top >= midpoint) {
                    animateTo(top, getScreenHeight(), 0, slidingChangedListener);
                } else {
                    animateTo(top, scrollPosition, 1, slidingChangedListener);
                }
            }
        }
    }

    /**
     * At top 0 the pager is parked just below the screen and false is returned; otherwise its top
     * becomes screenHeight minus top and true is returned.
     */
    public boolean layoutPosition(int top) {
        if (pager.getTop() == 0) {
            pager.layout(pager.getLeft(), screenHeight, pager.getRight(), 2 * screenHeight);

            return false;
        } else {
            pager.layout(pager.getLeft(), screenHeight - top, pager.getRight(), 2
                    * screenHeight - top);

            return true;
        }
    }

    private void animateTo(int from, int to, int direction,
                           final SlidingChangedListener listener) {
        final int slidingType = getSlidingType(from, to);
        // The pager is laid out at its destination first and the animation runs from a from - to
        // pixel offset back to 0, so it appears to slide from the old position to the new one.
        TranslateAnimation anim = new TranslateAnimation(0, 0, from - to, 0);
        if (slidingType == 0) {
            int height = pager.getHeight();
            // Closed: top 0, at least the screen height tall.
            pager.layout(0, 0, pager.getRight(), Math.max(height, screenHeight));
        } else if (slidingType == 1 ||
                slidingType == 2) {
            pager.layout(0, scrollPosition, pager.getRight(),
                    scrollPosition + getScreenHeight());
        } else if (slidingType == 3) {
            pager.layout(0, screenHeight, pager.getRight(), screenHeight
                    + screenHeight);
        }

        // The start code goes out here and the end code from onAnimationEnd, both built from the
        // same type.
        if (listener != null) {
            listener.onSlidingChanged(getSlidingState(slidingType, true));
        }

        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onSlidingChanged(getSlidingState(slidingType, false));
                }
            }
        });

        anim.setInterpolator(new AccelerateInterpolator(0.5f));
        anim.setDuration(computeDuration(from, to));
        pager.startAnimation(anim);
    }

    public void setAnimDuration(int duration) {
        animDuration = duration;
    }

    /**
     * 根据动画开始和结束位置，计算完成该动画所需时间
     * 
     * @param from
     * @param to
     * @return
     */
    private int computeDuration(int from, int to) {
        int duration = animDuration;
        // Example with base 300, screen 1920 and scrollPosition 1500: 0 to 1920 takes 450 ms, 1500
        // to 0 takes 375, 600 to 0 takes 300.
        int height = Math.abs(from - to);
        if (height >= screenHeight) {
            duration += 150;
        } else if (height >= scrollPosition) {
            duration += 75;
        }
        return duration;
    }

    /**
     * 通过两个位置，获取动画类型
     * 
     * @param from
     * @param to
     * @return
     */
    private int getSlidingType(int from, int to) {
        int slidingPos = -1;
        // Type 0 moves to top 0, 1 reaches scrollPosition from a smaller top, 2 from a larger one,
        // and 3 covers any other target such as the screen height. With scrollPosition 0, a move
        // to 0 is type 0.
        if (to == 0) {
            slidingPos = 0;
        } else if (to == scrollPosition) {
            if (from > to) {
                slidingPos = 2;
            } else {
                slidingPos = 1;
            }
        } else {
            slidingPos = 3;
        }

        Logger.debug("Sliding", "test_3_1_inner getSlidingType slidingPos:" + slidingPos);
        return slidingPos;
    }

    private int getSlidingState(int slidingType, boolean start) {
        int state = -1;
        // Types 0 to 3 map to codes 10 to 13 at the start and 14 to 17 at the end; any other type
        // gives -1.
        if (slidingType == 0) {
            state = start ? SLIDING_CLOSE_ALL_START : SLIDING_CLOSE_ALL_END;
        } else if (slidingType == 1) {
            state = start ? SLIDING_DOWN_OPEN_NAV_START : SLIDING_DOWN_OPEN_NAV_END;
        } else if (slidingType == 2) {
            state = start ? SLIDING_UP_OPEN_NAV_START : SLIDING_UP_OPEN_NAV_END;
        } else if (slidingType == 3) {
            state = start ? SLIDING_OPEN_ALL_START : SLIDING_OPEN_ALL_END;
        }
        return state;
    }

    /**
     * 获取屏幕高度，通过DisplayMetrics获取
     * 
     * @return
     */
    public int getScreenHeight() {
        return getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 自动打开侧边导航
     */
    public void animToOpenNavigation(final SlidingChangedListener listener) {
        animateTo(0, scrollPosition, 0, listener);
    }

    /**
     * 完全打开
     */
    public void animToOpenAll(final SlidingChangedListener listener) {
        animateTo(0, getScreenHeight(), 0, listener);
    }

    /**
     * 自动关闭侧边导航
     */
    public void animToCloseNavigation(final SlidingChangedListener listener) {
        animateTo(scrollPosition, 0, 1, listener);
    }

    /**
     * 完全关闭
     */
    public void animToCloseAll(final SlidingChangedListener listener) {
        animateTo(getScreenHeight(), 0, 1, listener);
    }

    /**
     * 做当前位置进行关闭
     */
    public void closeFromCurrentPos(final SlidingChangedListener listener) {
        // Animates from wherever the pager sits now; pager must be non-null.
        animateTo(pager.getTop(), 0, 1, listener);
    }

    private void updateBlur(int scrolly) {
        calcBlurPercent(scrolly);

    }

    /**
     * From scrollPosition up, alpha rises linearly from topAlphaValue to 255 at the screen height;
     * below it, from 0 at top 0 to topAlphaValue. Example with screen 1920, scrollPosition 1500,
     * topAlphaValue 80: top 1710 gives 175 / 420 * 210 = 87, plus 80 = 167; top 750 gives 40.
     * Negative results are not reported.
     */
    public void calcBlurPercent(int scrolly) {
        if (screenHeight == -1) {
            screenHeight = getScreenHeight();
        }
        int span = screenHeight - scrollPosition;
        int alpha = (int) (((float) (255 - topAlphaValue) / span) * (scrolly - scrollPosition))
                + topAlphaValue;
        if (scrolly < scrollPosition) {
        	alpha = (int)((float)topAlphaValue / scrollPosition * scrolly);
        }
        if (alphaChangeListener != null && alpha >= 0) {
            alphaChangeListener.onAlphaChanged(alpha);
        }
    }

    public interface AlphaChangeListener {
        public void onAlphaChanged(int alpha);
    }

    public void setAlphaChangeListener(AlphaChangeListener listener) {
        alphaChangeListener = listener;
    }

    public void setOnSlidingChangedListener(SlidingChangedListener listener) {
        slidingChangedListener = listener;
    }

    public interface SlidingChangedListener {
        public void onSlidingChanged(int state);
    }

    public boolean isNavOpened() {
        // Open means the pager has been pushed down below top 0.
        return pager != null && pager.getTop() > 0;
    }

    public boolean isSlidingVisible() {
        return pager != null && pager.getTop() < screenHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // While needLayout is false the normal child layout is skipped, so the pager keeps the
        // position last set by layout() calls here.
        if (needLayout) {
            super.onLayout(changed, l, t, r, b);
        }
    }

    public void setNeedLayout(boolean isFirst) {
        needLayout = isFirst;
    }

    public interface ScrollListener {
        public void onScrolled(int l, int t, int oldl, int oldt);
    }

}
