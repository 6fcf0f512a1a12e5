/*
 * A horizontally swipeable row: the first child is the content and sets the group's width, and the
 * other children form a menu beside it that is revealed by scrolling the whole group.
 * dispatchTouchEvent handles each gesture. On down it records the start point and closes any other
 * instance's open menu. On move it scrolls by the finger's delta, clamped to [0, contentWidth], or
 * to [-contentWidth, 0] when the menu is right-aligned. On up or cancel it calls openMenu or
 * closeMenu, based on fling speed or on half the menu width. The static fields openedView and
 * isTouching are shared by every instance, so one instance is recorded as open at a time and a new
 * down during another gesture is refused.
 */
package com.baidu.news.base.ui.component;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

public class SwipeMenuView extends ViewGroup {
    /** 手指滑动的ID **/
    private int pointerId;
    /** 可以滑动 **/
    private boolean swipeEnabled = true;
    /** 是否正在触摸 **/
    private static boolean isTouching = false;
    /**
     * Shared by all instances: set to the instance that last called openMenu, and cleared to null
     * by any closeMenu call, whichever instance it belonged to.
     */
    private static SwipeMenuView openedView = null;
    /**
     * The first child as of the last measure pass; openMenu makes it non-clickable. Null until a
     * measure pass finds a visible first child.
     */
    View contentView;
    /** 记录上次触摸点的位置 **/
    private PointF lastTouch = new PointF();
    /** 最小滑动距离 **/
    private int touchSlop;
    /** 最大滑动速度 **/
    private int maxFlingVelocity;
    /** 最大子元素的高度 **/
    private int maxChildHeight;
    /** 内容的宽度 **/
    private int contentWidth;
    /** 速度追踪 **/
    private VelocityTracker velocityTracker;
    /** 打开动画 **/
    private ValueAnimator openAnimator;
    /** 关闭动画 **/
    private ValueAnimator closeAnimator;
    // 是否锁定
    boolean swipeLocked;
    // 关闭其他已打开的菜单后，是否阻止本次手势
    private boolean allowInterceptWhenOpen = true;
    // 本次手势是否被阻止滑动
    private boolean swipeBlocked = false;
    /**
     * When true, the menu children follow the content to its right and the open scroll is
     * positive. When false, the open scroll is negative.
     */
    private boolean leftAligned = true;
    /**
     * Half the menu width, truncated. Without a fast fling, a release opens the menu only if the
     * scroll is past it; for example, menu children 80 and 120 wide give contentWidth 200 and a
     * threshold of 100.
     */
    private int halfContentWidth;

    /**
     * 初始化
     **/
    public SwipeMenuView(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new swipe menu view.
     * 
     * @param context the context
     * @param attrs the attrs
     * @param defStyle the def style
     */
    public SwipeMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // touchSlop and maxFlingVelocity are read here, and the other constructors delegate to
        // this one, so every instance has them set.
        initViewConfig(context);
    }

    /**
     * Instantiates a new swipe menu view.
     * 
     * @param context the context
     * @param attrs the attrs
     */
    public SwipeMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * set swipe enable flag.
     * 
     * @param isEnable enable or disable.
     */
    public void setSwipeEnable(boolean isEnable) {
        this.swipeEnabled = isEnable;
    }

    /**
     * 初始化控件的配置
     * 
     * @param context 上下文
     **/
    private void initViewConfig(Context context) {
        // Both values are scaled for screen density: touchSlop gates up-event interception and
        // long press, and maxFlingVelocity caps the release velocity.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
    }


    /*
     * (non-Javadoc)
     * 
     * @see android.view.ViewGroup#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A clickable view consumes the down in onTouchEvent, so moves and the up still reach
        // dispatchTouchEvent when no child takes them.
        setClickable(true);
        // Both totals are rebuilt from zero on each pass.
        contentWidth = 0;
        maxChildHeight = 0;
        int childCount = getChildCount();
        // height is not exactly
        boolean matchParent = MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY;
        int contentWidthTemp = 0;
        boolean expand = false;

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();

            // Tracks the tallest child; maxChildHeight starts from zero on every pass.
            maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            if (matchParent && params.height == LayoutParams.MATCH_PARENT) {
                expand = true;
            }
            // Children after index 0 add up to contentWidth, the menu width and scroll limit; for
            // example, content 360 wide with menu children 80 and 120 gives a measured width of
            // 360 plus padding and contentWidth 200. A GONE first child leaves contentView as it
            // was.
            if (i > 0) {
                contentWidth += child.getMeasuredWidth();
            } else {
                contentView = child;
                contentWidthTemp = child.getMeasuredWidth();
            }
        }
        // setting viewgroup's size
        setMeasuredDimension(getPaddingLeft() + getPaddingRight() + contentWidthTemp,
                maxChildHeight + getPaddingTop() + getPaddingBottom());
        // 偏移的阈值
        halfContentWidth = (int) (contentWidth * 0.5f);

        // Runs after setMeasuredDimension so that match-parent children can take the height just
        // chosen.
        if (expand) {
            remeasureMatchParentChildren(childCount, widthMeasureSpec);
        }
    }


    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }
    
    
    /**
     * Gives each visible MATCH_PARENT-height child an exact height equal to this group's measured
     * height. lp.width is replaced by the child's first-pass width during the call, so its width
     * is kept, and is then restored so the layout params end up unchanged.
     */
    private void remeasureMatchParentChildren(int childCount, int widthMeasureSpec) {
        int maxHeight = getMeasuredHeight();
        int heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (lp.height == LayoutParams.MATCH_PARENT) {
                int oldWidth = lp.width;
                lp.width = child.getMeasuredWidth();
                measureChildWithMargins(child, widthMeasureSpec, 0, heightSpec, 0);
                lp.width = oldWidth;
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.ViewGroup#onLayout(boolean, int, int, int, int)
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child is placed at the top padding edge, in a row starting at the left padding,
        // and margins are not applied. right starts at the right padding value itself, so
        // right-aligned menu children get negative x, left of the content, and a negative scroll
        // reveals them.
        int childCount = getChildCount();
        int left = getPaddingLeft();
        int right = getPaddingRight();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE)
                continue;
            if (i == 0) {
                child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop()
                        + child.getMeasuredHeight());
                left += child.getMeasuredWidth();
            } else {
                if (leftAligned) {
                    child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                            getPaddingTop() + child.getMeasuredHeight());
                    left += child.getMeasuredWidth();
                } else {
                    child.layout(right - child.getMeasuredWidth(), getPaddingTop(), right,
                            getPaddingTop() + child.getMeasuredHeight());
                    right -= child.getMeasuredWidth();
                }
            }
        }
    }

    /**
     * 对点击事件的分发中做一些逻辑处理
     *
     * <p>
     * 如果逻辑中要自己处理事件，不需要调用父类的方法返回True，否则返回父类的方法调用结果
     * </p>
     *
     * @param ev the ev
     * @return true, if dispatch touch event
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With swiping off, events pass straight through and no velocity is tracked.
        if (!swipeEnabled)
            return super.dispatchTouchEvent(ev);
        // Every event, down included, goes to the tracker, so the release velocity covers the
        // whole gesture.
        trackVelocity(ev);
        final VelocityTracker verTracker = velocityTracker;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset on each down, because it applies only to the gesture that closed another
                // row.
                swipeBlocked = false;
                // 防止 多指操作出现
                if (isTouching) {
                    // isTouching is static, so a down on any instance while another gesture is
                    // still in progress returns false, and this view gets no further events of
                    // that gesture.
                    return false;
                }
                isTouching = true;
                // Raw screen coordinates keep the delta independent of this view's own scrolling.
                lastTouch.set(ev.getRawX(), ev.getRawY());
                pointerId = ev.getPointerId(0);

                // 如果openView存在
                if (openedView != null) {
                    // 向外面申请不拦截事件的权利，根据touch事件继续
                    if (openedView != this) {
                        // A down on another row closes the open one; with allowInterceptWhenOpen
                        // set, the rest of this gesture cannot scroll and onInterceptTouchEvent
                        // keeps it from the children.
                        openedView.closeMenu();
                        openedView = null;
                        swipeBlocked = allowInterceptWhenOpen ? true : false;
                    }
                    // Keeps ancestors from intercepting this gesture while a menu is open or has
                    // just been closed.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 释放手指
                if (!swipeBlocked) {
                    // Units of 1000 give pixels per second, capped at maxFlingVelocity.
                    verTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocityX = verTracker.getXVelocity(pointerId);
                    // 向做快速滑动 或者是 滑动超过一半
                    if (Math.abs(velocityX) > 1000) {
                        if (velocityX < -1000) {
                            if (leftAligned)
                                openMenu();
                            else
                                closeMenu();
                        } else {
                            if (leftAligned)
                                closeMenu();
                            else
                                openMenu();
                        }
                    } else {
                        // 如果是一半的位置 ， 超过一半 就打开，否则 关闭
                        if (Math.abs(getScrollX()) > halfContentWidth) {
                            openMenu();
                        } else {
                            closeMenu();
                        }
                    }
                }
                // 回收
                recycleVelocityTracker();
                isTouching = false;
                break;

            case MotionEvent.ACTION_MOVE:
                // 跟随手指
                if (swipeBlocked)
                    break;
                // A positive dx means the finger moved left, which scrolls the content left and
                // reveals a left-aligned menu.
                float dx = lastTouch.x - ev.getRawX();
                // Once the finger has moved, or the row is scrolled, by more than 10 px, ancestors
                // are asked not to take over the gesture.
                if (Math.abs(dx) > 10 || Math.abs(getScrollX()) > 10)
                    getParent().requestDisallowInterceptTouchEvent(true);

                // Scrolling first and clamping after keeps the row inside its open range; for
                // example, contentWidth 200, scroll 190 and dx 30 give 220, which is clamped to
                // 200.
                scrollBy((int) (dx), 0);
                // 边界控制 滑动量不可超过
                if (leftAligned) {
                    if (getScrollX() < 0) {
                        scrollTo(0, 0);
                    }
                    if (getScrollX() > contentWidth) {
                        scrollTo(contentWidth, 0);
                    }
                } else {
                    if (getScrollX() < -contentWidth) {
                        scrollTo(-contentWidth, 0);
                    }
                    if (getScrollX() > 0) {
                        scrollTo(0, 0);
                    }
                }
                // Updated on every move, so each dx is measured from the previous move.
                lastTouch.set(ev.getRawX(), ev.getRawY());
                break;
        }
        // Children receive each event unless a branch above returned early.
        return super.dispatchTouchEvent(ev);
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
     * 菜单已打开时，抬起在内容区域的事件被拦截，不交给子view。
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the up is checked. If the menu is open past touchSlop and the finger lifts over the
        // visible part of the content, the up is kept from the children. For example, with width
        // 360 and scroll 200, any x below 160 is content and is intercepted.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (leftAligned) {
                if (getScrollX() > touchSlop) { // open
                    if (ev.getX() < getWidth() - getScrollX()) {
                        return true;
                    }
                } else { // closed
                    // While closed, an up that ends right of the last recorded touch point, with
                    // the view at normal horizontal scale, is also intercepted.
                    if (lastTouch.x - ev.getRawX() < 0 && getScaleX() == 1) {
                        return true;
                    }
                }
            } else {
                // When right-aligned and open, the content starts at x = -scrollX, so an up to the
                // right of that is intercepted.
                if (-getScrollX() > touchSlop && ev.getX() > -getScrollX()) {
                    return true;
                }
            }
        }
        // A gesture blocked at down is intercepted for every event, so the children don't act on
        // the tap that closed another row.
        if (swipeBlocked) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Open menu.
     */
    // 打开菜单 可以打开菜单事件
    public void openMenu() {
        // Recorded before animating, so a down on another row during the animation already closes
        // this one.
        openedView = this;
        if (contentView != null)
            contentView.setLongClickable(false);
        if (contentView != null)
            contentView.setClickable(false);
        // A running close is cancelled so the two animators don't both drive the scroll position.
        if (closeAnimator != null && closeAnimator.isRunning()) {
            closeAnimator.cancel();
        }
        // Animates from the current scroll, so a partly dragged row continues from where it is;
        // OvershootInterpolator briefly passes the target before settling.
        openAnimator = ValueAnimator.ofInt(getScrollX(), leftAligned ? contentWidth : -contentWidth);
        openAnimator.addUpdateListener(new SwipeMenuScrollListener(this));
        openAnimator.setInterpolator(new OvershootInterpolator());
        openAnimator.addListener(new SwipeMenuOpenAnimatorListener(this));
        openAnimator.setDuration(300).start();
    }
    
    /**
     * Close menu.
     */
    public void closeMenu() {
        openedView = null;
        if (openAnimator != null && openAnimator.isRunning()) {
            openAnimator.cancel();
        }
        // Always animates to 0 over 300 ms, even when already closed.
        closeAnimator = ValueAnimator.ofInt(getScrollX(), 0);
        closeAnimator.addUpdateListener(new SwipeMenuScrollUpdateListener(this));
        closeAnimator.setInterpolator(new AccelerateInterpolator());
        closeAnimator.addListener(new SwipeMenuCloseAnimatorListener(this));
        closeAnimator.setDuration(300).start();
    }
    
    /**
     * Track velocity.
     * 
     * @param event the event
     */
    // 添加事件到事件追踪器
    private void trackVelocity(MotionEvent event) {
        // Created lazily on the first event after each recycle.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
    }
    
    /**
     * Recycle velocity tracker.
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.view.ViewGroup#onDetachedFromWindow()
     */
    @Override
    protected void onDetachedFromWindow() {
        // An open row that is detached is closed and removed from the shared record, so the static
        // field doesn't keep pointing at it.
        if (this == openedView) {
            openedView.closeMenu();
            openedView = null;
        }
        super.onDetachedFromWindow();
    }
    
    
    /**
     * Long press is ignored while the view is scrolled beyond the touch slop.
     * 
     * @return true, if perform long click
     */
    @Override
    public boolean performLongClick() {
        if (Math.abs(getScrollX()) > touchSlop)
            return false;
        return super.performLongClick();
    }

    /**
     * quick close the view when it's opened.
     */
    public void quickClose() {
        // Unlike closeMenu, this jumps straight to scroll 0 with no animation, and does so only if
        // this instance is the recorded open one.
        if (this == openedView) {
            if (openAnimator != null && openAnimator.isRunning()) {
                openAnimator.cancel();
            }
            openedView.scrollTo(0, 0);
            openedView = null;
        }

    }
}
