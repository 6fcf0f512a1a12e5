/*
 * Lays out CardLayout children as a grid of rows by columns on each screen, with the screens side
 * by side horizontally, and lets the user page between screens by dragging or flinging. Touches
 * pass through onInterceptTouchEvent and a GestureDetector into onScroll and onFling. These either
 * scroll directly or start the Scroller, and computeScroll commits pendingScreen to currentScreen
 * once that scroll finishes. While a DragLayer is dragging, every event goes to it, and swapCards
 * starts a swap animation drawn in dispatchDraw; once shortDuration has passed, applyReorder
 * reorders the children. The next layout pass then calls finishReorder, which clears the drag
 * state, and listener callbacks report screen changes, taps, swaps and the end of a drag.
 */
package com.baidu.news.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.baidu.news.R;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class Workspace extends ViewGroup implements
        android.view.GestureDetector.OnGestureListener {
    private static final String TAG = "Workspace";
    /**
     * Base scroll time in milliseconds; snapToScreen adds 1 or longDuration on top of it.
     */
    private int scrollDuration = 300;
    private Scroller scroller;
    /**
     * Only RESET and SCROLLING occur. Once SCROLLING, every later MOVE is intercepted from the
     * children until UP or CANCEL resets it.
     */
    private int touchState = TouchEvent.TOUCH_STATE_RESET;
    private int touchSlop;
    private int maxFlingVelocity;
    private float lastTouchX;
    private float lastTouchY;
    private int currentScreen;
    private int screenCount;
    /**
     * Screen a running snap is heading to, or -1 when none. The index helpers prefer it over
     * currentScreen so they answer for the screen being scrolled to.
     */
    private int pendingScreen = -1;
    /**
     * 4 draws the swap animation, 1 draws the shift animation, and any other value, such as 2,
     * draws the cards statically.
     */
    private int animationMode = 2;
    /**
     * 0 means the next dispatchDraw records the current uptime as the start; any other value is
     * the uptime the running animation is timed from.
     */
    private long animationStartTime;

    private WorkspaceListener listener;

    private final int longDuration = 400;
    private final int shortDuration = 300;

    private GestureDetector gestureDetector;

    private int rows;
    private int columns;
    private int cardWidth;
    private int cardHeight;
    private int verticalGap;
    private int horizontalGap;
    private int paddingTop;
    private int paddingLeft;
    private int paddingRight;
    private int paddingBottom;

    private Paint paint;
    private DragLayer dragLayer;

    /**
     * Lowest card id the shift animation moves; both addView overloads set it to the child count,
     * which is past every existing id.
     */
    private int animationStartIndex = -1;
    /**
     * Child indices of the pending swap, or -1 when no swap is pending.
     */
    private int dragFrom = -1;
    private int dragTo = -1;
    private boolean reorderPending = false;
    private boolean restoreTargetVisibility = false;

    public Workspace(Context context) {
        this(context, null, 0);
    }

    public Workspace(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Workspace(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        dragMode = false;

        paint = new Paint();
        paint.setDither(false);

        scroller = new Scroller(getContext());
        final ViewConfiguration configuration = ViewConfiguration
                .get(getContext());
        touchSlop = configuration.getScaledTouchSlop();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        gestureDetector = new GestureDetector(this);

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.Workspace, defStyle, 0);

        // Defaults are 3 rows, 2 columns, 10 px padding on each side and no gaps when the
        // attributes are absent.
        rows = a.getInt(8, 3);
        columns = a.getInt(6, 2);

        paddingTop = a.getDimensionPixelSize(2, 10);
        paddingBottom = a.getDimensionPixelSize(0, 10);
        paddingLeft = a.getDimensionPixelSize(5, 10);
        paddingRight = a.getDimensionPixelSize(3, 10);
        verticalGap = a.getDimensionPixelSize(1, 0);
        horizontalGap = a.getDimensionPixelSize(4, 0);

        // Integer division truncates, e.g. a 720 px wide screen with 10 px side padding, no gap
        // and 2 columns gives (720 - 20) / 2 = 350 px.
        cardWidth = (AppUtils.getScreenWidth(context) - paddingLeft
                - paddingRight - horizontalGap * (columns - 1))
                / columns;
        // Height left after the AppUtils.scaleByDpi(25) value, the title bar, the paddings and the
        // gaps, shared among the rows. With a 1280 px screen, a scaled value of 50, a 96 px title
        // bar, 20 px of padding, no gaps and 3 rows: (1280 - 50 - 96 - 20) / 3 = 371.
        cardHeight = (AppUtils.getScreenHeight(context)
                - AppUtils.scaleByDpi(context, 25)
                - context.getResources().getDimensionPixelSize(
                        R.dimen.title_bar_layout_height) - paddingTop - paddingBottom - verticalGap
                * (rows - 1))
                / rows;
    }

    /**
     * Also registers this workspace with the drag layer, so the two refer to each other.
     */
    public void setDragLayer(DragLayer dragLayer) {
        this.dragLayer = dragLayer;
        this.dragLayer.setWorkspace(this);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While dragging, events skip interception and the children entirely and go only to the
        // drag layer.
        if (dragLayer != null && dragLayer.isDragging()) {
            return dragLayer.onTouchEvent(ev);
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    public interface WorkspaceListener {
        void onDragEnded();

        void onCardsSwapped(int from, int to);

        void onScreenChanged(int n);

        void onTap();
    }

    public void setListener(WorkspaceListener listener) {
        this.listener = listener;
    }

    /**
     * Jumps without animation. The clamp uses the child count, and setting pendingScreen makes the
     * start-index helpers agree at once; computeScroll clears pendingScreen on its next pass. The
     * listener gets the requested value i, not the clamped one.
     */
    public void setCurrentScreen(int i) {
        currentScreen = Math.max(0, Math.min(i, getChildCount() - 1));
        pendingScreen = currentScreen;
        scrollTo(currentScreen * getWidth(), 0);
        if (listener != null) {
            listener.onScreenChanged(i);
        }
    }

    public int getCardWidth() {
        return cardWidth;
    }

    public int getCardHeight() {
        return cardHeight;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        final int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        final int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        // The cell size below is derived from the spec sizes, so an unbounded dimension cannot be
        // divided into cells.
        if (widthSpecMode == MeasureSpec.UNSPECIFIED
                || heightSpecMode == MeasureSpec.UNSPECIFIED) {
            throw new RuntimeException(
                    "CellLayout cannot have UNSPECIFIED dimensions");
        }

        final int left = paddingLeft;
        final int right = paddingRight;
        final int xCount = columns;
        final int hSpace = horizontalGap;
        final int top = paddingTop;
        final int bottom = paddingBottom;
        final int yCount = rows;
        final int vSpace = verticalGap;

        // Same formula as the constructor's card size, but using the size this view is given
        // instead of the screen size.
        int widthSpace = widthSpecSize - paddingLeft - paddingRight
                - (columns - 1) * horizontalGap;
        int heightSpace = heightSpecSize - paddingTop - paddingBottom
                - (rows - 1) * verticalGap;
        int cellWidth = widthSpace / xCount;
        int cellHeight = heightSpace / yCount;

        // Measure every card with the cell size
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            CardLayout child = getCard(i);
            child.measure(cellWidth, cellHeight);
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = paddingLeft;
        int childTop = paddingTop;
        int count = getChildCount();
        final int oldScreenCount = screenCount;
        final int oldScreen = currentScreen;
        // Screens needed for every child, counting GONE ones. For example, 7 cards on a 3 by 2
        // grid give ceil(7 / 6) = 2.
        screenCount = (int) Math.ceil(count * 1.0 / (rows * columns));
        int index = -1;
        int visibleCount = 0;
        for (int i = 0; i < count; i++) {
            CardLayout child = getCard(i);
            // Ids are reset to child positions on every layout; swapCards and drawShiftAnimation
            // read them.
            child.setId(i);

            // The && short-circuit matters: after finishReorder, dragFrom is -1, and the cleared
            // flag keeps getCard(-1) from being evaluated. The flag also makes finishReorder run
            // at most once per reorder.
            if (reorderPending && i == getCard(dragFrom).getId()) {
                finishReorder();
            }
            if (child.getVisibility() != GONE) {
                final int childWidth = child.getMeasuredWidth();
                final int childHeight = child.getMeasuredHeight();
                // Only visible or invisible cards count toward slots. With 2 columns and 3 rows,
                // slot 0 starts screen 0, slot 1 is the next column, slot 2 starts a new row, and
                // slot 6 starts screen 1 at getWidth() plus paddingLeft.
                if ((visibleCount % (rows * columns)) == 0) {
                    index++;
                    childLeft = index * getWidth() + paddingLeft;
                    childTop = paddingTop;
                } else if ((visibleCount % columns) == 0) {
                    childLeft = index * getWidth() + paddingLeft;
                    childTop += (verticalGap + childHeight);
                } else {
                    childLeft += horizontalGap + childWidth;
                }
                child.layout(childLeft, childTop, childLeft + childWidth,
                        childTop + childHeight);
                visibleCount++;
            }
        }
    }

    public int getScreens() {
        return screenCount;
    }

    public int getCurScreenStartIndex() {
        // During a snap this reports the first child index of the target screen, e.g. screen 2 on
        // a 3 by 2 grid gives 12.
        int screen = currentScreen;
        if (pendingScreen != -1) {
            screen = pendingScreen;
        }
        return screen * rows * columns;
    }

    public int getColumns() {
        return columns;
    }

    public int getRows() {
        return rows;
    }

    public int getStartScreenWidth() {
        int screen = currentScreen;
        if (pendingScreen != -1) {
            screen = pendingScreen;
        }
        return screen * getWidth();
    }

    /**
     * Routes the framework's child lookups through the CardLayout cast as well.
     */
    @Override
    public View getChildAt(int index) {
        return getCard(index);
    }

    @Override
    public void addView(View child) {
        // Each child must be a CardLayout, because getCard casts every child without checking.
        if (!(child instanceof CardLayout)) {
            throw new IllegalArgumentException(
                    "A Sense Workspace can only have CardLayout children.");
        }
        super.addView(child);
        animationStartIndex = getChildCount();
    }

    public CardLayout getCard(int position) {
        return (CardLayout) super.getChildAt(position);
    }

    @Override
    public void addView(View child, int index) {
        if (!(child instanceof CardLayout)) {
            throw new IllegalArgumentException(
                    "A Sense Workspace can only have CardLayout children.");
        }
        // An index at or past the end appends instead, so applyReorder can reinsert fixed cards at
        // their old positions even when fewer children exist yet.
        if (index < getChildCount()) {
            super.addView(child, index);
        } else {
            super.addView(child);
        }
        animationStartIndex = getChildCount();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (dragMode) {
            return true;
        }
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // Once a horizontal scroll has begun, further moves are taken at once without measuring
        // the slop again.
        if ((action == MotionEvent.ACTION_MOVE)
                && (touchState != TouchEvent.TOUCH_STATE_RESET)) {
            return true;
        }

        final float x = ev.getX();
        final float y = ev.getY();
        switch (action) {
        case MotionEvent.ACTION_MOVE:
            final int xDiff = (int) Math.abs(x - lastTouchX);
            final int yDiff = (int) Math.abs(y - lastTouchY);

            final boolean xMoved = xDiff > touchSlop;
            final boolean yMoved = yDiff > touchSlop;
            if (xMoved || yMoved) {

                // Only horizontal movement past the slop starts paging; a purely vertical move
                // leaves the event to the children.
                if (xMoved) {
                    touchState = TouchEvent.TOUCH_STATE_SCROLLING;
                    enableChildCache();
                }
            }
            break;

        case MotionEvent.ACTION_DOWN:
            lastTouchX = x;
            lastTouchY = y;
            // A touch during a running snap stops it where it is, so the user can grab the page
            // mid-animation.
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            touchState = TouchEvent.TOUCH_STATE_RESET;
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            disableChildCache();
            touchState = TouchEvent.TOUCH_STATE_RESET;
            break;
        }

        return touchState != TouchEvent.TOUCH_STATE_RESET;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragMode) {

            dragLayer.onTouchEvent(ev);
            return true;
        }
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        // The detector runs first, so on UP a fling calls onFling and starts the Scroller.
        // snapToNearestScreen below then returns early because the Scroller is not finished.
        boolean toget = gestureDetector.onTouchEvent(ev);

        switch (action) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            snapToNearestScreen();
            break;
        }
        return toget;
    }

    void enableChildCache() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Caches the drawing of each card's children to make scroll frames cheaper;
            // disableChildCache turns this off again when motion stops.
            if (i >= currentScreen - 1 || i <= currentScreen + 1) {
                CardLayout child = getCard(i);
                child.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_AUTO);
                child.setChildrenDrawnWithCacheEnabled(true);
                child.setChildrenDrawingCacheEnabled(true);
            }
        }
    }

    void disableChildCache() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            CardLayout child = getCard(i);
            child.setChildrenDrawnWithCacheEnabled(false);
        }
    }

    public boolean onSingleTapUp(MotionEvent e) {
        if (listener != null) {
            listener.onTap();
        }
        return false;
    }

    /**
     * Returning true keeps this view receiving the rest of the gesture, since onTouchEvent returns
     * the detector's result for DOWN.
     */
    public boolean onDown(MotionEvent e) {
        return true;
    }

    public void onShowPress(MotionEvent e) {

    }

    private boolean moveByTouch(MotionEvent ev) {
        // A single-finger scroll always counts as scrolling, even when onInterceptTouchEvent never
        // set the state, e.g. when no child took the DOWN.
        if (ev.getPointerCount() == 1) {
            touchState = TouchEvent.TOUCH_STATE_SCROLLING;
        }
        if (touchState == TouchEvent.TOUCH_STATE_SCROLLING) {
            // Positive when the finger moves left, which scrolls content toward later screens.
            int deltaX = (int) (lastTouchX - ev.getX());
            lastTouchX = ev.getX();
            if (deltaX < 0) {
                // Stops scrolling left past the first screen's edge. At scrollX 10 with deltaX -30
                // on screen 0, the result would be -20, so nothing moves.
                if ((getScrollX() + deltaX) < 0) {
                    if (getCurScreenIndex() == 0) {
                        scrollBy(0, 0);
                        return true;
                    }
                }
            }
            scrollBy(deltaX, 0);
        }
        return true;
    }

    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
        return moveByTouch(e2);
    }

    public void onLongPress(MotionEvent e) {

    }

    @Override
    public void computeScroll() {
        // Each frame moves to the Scroller's position and asks for another frame until the
        // animation ends.
        if (scroller != null && scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        } else if (pendingScreen != -1) {
            int oldScreen = currentScreen;
            currentScreen = Math.max(0,
                    Math.min(pendingScreen, getChildCount() - 1));
            pendingScreen = -1;
            disableChildCache();
            touchState = TouchEvent.TOUCH_STATE_RESET;

        }
    }

    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        if (touchState == TouchEvent.TOUCH_STATE_SCROLLING) {
            // 400 px/s is the fling threshold. A positive velocity means the finger moved right,
            // so it goes to the previous screen; slower flings settle on the nearest screen.
            if (velocityX > 400 && currentScreen > 0) {
                snapToScreen(currentScreen - 1);
            } else if (velocityX < -400 && currentScreen < (getChildCount() - 1)) {
                snapToScreen(currentScreen + 1);
            } else {
                snapToNearestScreen();
            }
        }
        return true;
    }

    public ArrayList<Rect> getCurScreenRects() {
        ArrayList<Rect> rectList = new ArrayList<Rect>();
        int screen = currentScreen;
        if (pendingScreen != -1) {
            screen = pendingScreen;
        }
        // For example, screen 1 on a 3 by 2 grid covers indices 6 to 11, cut short at the last
        // child.
        int startIndex = screen * rows * columns;
        int endIndex = (screen + 1) * rows * columns - 1;
        endIndex = Math.min(endIndex, getChildCount() - 1);

        for (int i = startIndex; i <= endIndex; i++) {
            CardLayout card = getCard(i);
            // GONE and fixed cards are left out, so the list can have fewer entries than the
            // screen has cards.
            if (card.getVisibility() == View.GONE || !card.isMovable()) {
                continue;
            }

            Rect rect = card.getRect();
            Rect rectR = new Rect();
            // Converts to screen-local x. With a width of 720 on screen 1, a left edge of 730
            // becomes 10.
            rectR.left = rect.left - getWidth() * screen;
            rectR.top = rect.top;
            rectR.right = rect.right - getWidth() * screen;
            rectR.bottom = rect.bottom;
            rectList.add(rectR);
        }

        return rectList;
    }

    public void showCard(int index) {
        CardLayout card = getCard(index);
        card.setVisibility(View.VISIBLE);
    }

    public interface TouchEvent {
        public static final int TOUCH_STATE_RESET = 0;
        public static final int TOUCH_STATE_SCROLLING = 1;
    }

    /**
     * When true, every touch is intercepted and handed to the drag layer; endDragMode clears it.
     */
    private boolean dragMode;

    public void onCardReleased(CardLayout card) {
        card.setOnTouchListener(null);
        // If the swap animation is still running, a start time of 300 makes dispatchDraw's elapsed
        // time equal to the uptime minus 300 ms, which at any realistic uptime is past
        // shortDuration. The next frame then finishes the swap, and the flag makes finishReorder
        // reveal the card at dragTo.
        if (animationMode == 4) {
            animationStartTime = 300;
            restoreTargetVisibility = true;
        }
        touchState = TouchEvent.TOUCH_STATE_RESET;
        if (scroller != null) {
            scroller.abortAnimation();
        }
        if (listener != null) {
            listener.onDragEnded();
        }
    }

    public int getCurScreenIndex() {
        return currentScreen;
    }

    void snapToScreen(int pageIndex) {
        // Ignored while a scroll is still animating, so the first snap requested for a gesture
        // wins.
        if (!scroller.isFinished()) {
            return;
        }
        enableChildCache();
        // Clamped to real screens here, unlike the child-count clamp in computeScroll and
        // setCurrentScreen.
        pageIndex = Math.min(pageIndex, screenCount - 1);
        pageIndex = Math.max(0, pageIndex);
        boolean changingScreens = pageIndex != currentScreen;
        pendingScreen = pageIndex;
        if (listener != null) {
            listener.onScreenChanged(pendingScreen);
        }
        View nextScreen = getFocusedChild();
        if (nextScreen != null && changingScreens) {
            nextScreen.clearFocus();
        }
        final int screenDelta = Math.abs(pageIndex - currentScreen);
        // Staying on the same screen takes 400 + 300 = 700 ms, while moving to another screen
        // takes 1 + 300 = 301 ms.
        int duration = screenDelta == 0 ? longDuration : 1;

        duration += scrollDuration;

        final int newX = pageIndex * getWidth();
        final int delta = newX - getScrollX();
        scroller.startScroll(getScrollX(), 0, delta, 0, duration);
        invalidate();
    }

    private void applyReorder() {
        // Hidden until finishReorder, which shows the card at dragTo only when
        // restoreTargetVisibility is set.
        getCard(dragFrom).setVisibility(View.INVISIBLE);
        ArrayList<CardLayout> childList = new ArrayList<CardLayout>(
                getChildCount());
        ArrayList<Pair<Integer, CardLayout>> notMoveList = new ArrayList<Pair<Integer, CardLayout>>();
        for (int i = 0; i < getChildCount(); i++) {
            if (!getCard(i).isMovable()) {
                notMoveList.add(new Pair<Integer, CardLayout>(i, getCard(i)));
            }
            childList.add(getCard(i));
        }
        // Moves the dragged card to its new slot, e.g. from 5 to 2 turns A B C D E F into A B F C
        // D E.
        CardLayout card = childList.remove(dragFrom);
        childList.add(dragTo, card);
        removeAllViews();
        // Movable cards are added first in their new order, then fixed cards are reinserted at
        // their original indices, so fixed cards keep their slots.
        for (CardLayout child : childList) {
            if (child.isMovable()) {
                addView(child);
            }
        }
        for (Pair<Integer, CardLayout> notMoveCard : notMoveList) {
            addView(notMoveCard.second, notMoveCard.first.intValue());
        }
        // Signals onLayout to call finishReorder on the next pass; mode 2 returns drawing to the
        // static path.
        reorderPending = true;
        animationMode = 2;
        invalidate();
    }

    private void finishReorder() {
        reorderPending = false;
        if (restoreTargetVisibility) {
            getCard(dragTo).setVisibility(View.VISIBLE);
            restoreTargetVisibility = false;
        }
        if (dragLayer != null) {
            dragLayer.clearDrag();
        }
        dragFrom = dragTo = -1;
    }

    public void swapCards(int from, int to, List<Rect> rectList) {
        // Returns silently on a null list or an index outside the children; otherwise rectList is
        // an output that gets cleared and refilled.
        if (rectList == null || from < 0 || from >= getChildCount()
                || to >= getChildCount() || to < 0) {
            return;
        }
        rectList.clear();
        List<Rect> rectLs = getCurScreenRects();
        int startindex = getCurScreenStartIndex();

        int start = Math.min(from, to);
        int end = Math.max(from, to);
        // Relabels ids to the order after the move. From 5 to 2 on screen 0, card 5 gets id 2,
        // card 2 gets 3, and cards 3 and 4 get 4 and 5. Only as many indices are visited as there
        // are rects, counting from the screen's first index.
        for (int i = 0; i < rectLs.size(); i++) {
            int index = i + startindex;
            CardLayout card = getCard(index);
            if (index == to) {
                getCard(from).setId(to);
                if (from > to) {
                    card.setId(to + 1);
                } else {
                    card.setId(to - 1);
                }

            } else if (index < end && index > start) {
                if (from > to) {
                    card.setId(index + 1);
                } else {
                    card.setId(index - 1);
                }
            }
        }
        rectList.addAll(rectLs);

        if (listener != null) {
            listener.onCardsSwapped(from, to);
        }

        dragFrom = from;
        dragTo = to;
        // A start time of 0 makes the next dispatchDraw record the start, so the 300 ms swap is
        // timed from the first drawn frame.
        animationStartTime = 0;
        animationMode = 4;
        invalidate();
    }

    public void endDragMode() {
        dragMode = false;
    }

    /**
     * Cubic ease-out from b to c over d milliseconds, clamped so it never passes c. With b 0, c
     * 100, d 400 and t 200: (200 / 400 - 1) cubed is -0.125, so the value is 100 * 0.875 = 87.5;
     * at t 600 it clamps to 100.
     */
    static float easeOutCubic(float t, float b, float c, float d) {
        float diff = c - b;
        float timefract = (t / d - 1);
        float timefractcubed = timefract * timefract * timefract;
        float value = diff * (timefractcubed + 1.0f) + b;
        if (diff > 0 && value > c) {
            value = c;
        }
        if (diff < 0 && value < c) {
            value = c;
        }
        return value;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        long drawingTime = 0;
        // The first frame after a reset draws at elapsed time 0; later frames measure from the
        // recorded start.
        if (animationStartTime == 0) {
            animationStartTime = SystemClock.uptimeMillis();
        } else {
            drawingTime = SystemClock.uptimeMillis() - animationStartTime;
        }
        switch (animationMode) {
        case 4:
            drawSwapAnimation(canvas, drawingTime);
            // The animated modes request another frame each time, so drawing continues until the
            // mode returns to static.
            invalidate();
            break;
        case 1:
            drawShiftAnimation(canvas, drawingTime);
            invalidate();
            break;
        default:
            drawStatic(canvas);
            break;
        }

    }

    /**
     * For a movable card, this is where the card is drawn from in the shift animation: the slot of
     * the next movable card, or the slot computed after the card when none follows.
     */
    private RectF getOriginRect(CardLayout card) {
        int index = indexOfChild(card);
        if (!card.isMovable()) {
            return new RectF(card.getLeft(), card.getTop(), card.getRight(),
                    card.getBottom());
        }
        // the index keeps counting past the last card when no movable card follows
        for (index = index + 1; index < getChildCount(); index++) {
            CardLayout pcard = getCard(index);
            if (pcard.isMovable()) {
                return new RectF(pcard.getLeft(), pcard.getTop(),
                        pcard.getRight(), pcard.getBottom());
            }
        }

        // The slot after the last card begins a new screen or a new row; otherwise it is one card
        // width to the right.
        if (index % (rows * columns) == 0) {
            int left = card.getRight() + 0;
            int top = 0;
            int right = left + card.getWidth();
            int bottom = top + card.getHeight();
            return new RectF(left, top, right, bottom);
        }

        if (index % columns == 0) {
            int left = 0;
            int top = card.getBottom() + 0;
            int right = left + card.getWidth();
            int bottom = top + card.getHeight();
            return new RectF(left, top, right, bottom);
        }

        int left = card.getLeft() + card.getWidth();
        int top = card.getTop();
        int right = left + card.getWidth();
        int bottom = top + card.getHeight();

        return new RectF(left, top, right, bottom);
    }

    /**
     * For a card between dragFrom and dragTo, this is where it slides to. The dragged card goes to
     * dragTo's slot, and others move one movable slot toward dragFrom. For example, from 5 to 2,
     * card 3 takes card 4's position. Fixed cards stay put.
     */
    private RectF getTargetRect(CardLayout card) {
        RectF rect = new RectF(card.getLeft(), card.getTop(), card.getRight(),
                card.getBottom());
        if (!card.isMovable()) {
            return rect;
        }
        CardLayout targetCard = null;
        int index = indexOfChild(card);
        if (index == dragFrom) {
            targetCard = getCard(dragTo);
        } else if (dragFrom > dragTo) {
            for (int i = index + 1; i <= dragFrom; i++) {
                CardLayout pcard = getCard(i);
                if (pcard.isMovable()) {
                    targetCard = pcard;
                    break;
                }
            }
        } else {
            for (int i = index - 1; i >= dragFrom; i--) {
                CardLayout pcard = getCard(i);
                if (pcard.isMovable()) {
                    targetCard = pcard;
                    break;
                }
            }
        }
        if (targetCard != null) {
            rect.left = targetCard.getLeft();
            rect.top = targetCard.getTop();
            rect.right = targetCard.getRight();
            rect.bottom = targetCard.getBottom();
        }
        return rect;
    }

    private void drawStatic(Canvas canvas) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View card = getCard(i);
            // INVISIBLE and GONE cards are both skipped, which hides the dragged card during the
            // static draws after applyReorder.
            if (card.getVisibility() == View.VISIBLE) {
                super.drawChild(canvas, card, getDrawingTime());
            }
        }
    }

    private void drawShiftAnimation(Canvas canvas, long drawingTime) {
        // The switch back to static takes effect on the next frame; this frame is still drawn with
        // the animation.
        if (drawingTime >= longDuration) {
            animationStartIndex = getChildCount();
            animationMode = 2;
            disableChildCache();
        }
        int length = getChildCount();
        for (int i = 0; i < length; i++) {
            CardLayout card = getCard(i);
            final int savecount = canvas.save();
            // Animates ids from animationStartIndex through one page past its page start. With 6
            // cards per page and a start of 8, that is ids 8 to 8 - 2 + 6 = 12.
            if (card.getId() >= animationStartIndex
                    && card.getId() <= (animationStartIndex
                            - animationStartIndex % (rows * columns) + rows
                                * columns)) {
                long time = SystemClock.uptimeMillis() - animationStartTime;
                // Original position
                RectF rect = getOriginRect(card);
                // Current position
                float currentPlaceX = easeOutCubic(time, rect.left,
                        card.getLeft(), longDuration);
                float currentPlaceY = easeOutCubic(time, rect.top,
                        card.getTop(), longDuration);
                // The inner save and restore are matched, and restoreToCount below also undoes the
                // outer save taken for every card.
                canvas.save();
                canvas.translate(currentPlaceX, currentPlaceY);
                card.draw(canvas);
                canvas.restore();
            } else {
                if (getCard(i).getVisibility() == View.VISIBLE) {
                    super.drawChild(canvas, card, getDrawingTime());
                }
            }
            canvas.restoreToCount(savecount);
        }
    }

    private void drawSwapAnimation(Canvas canvas, long drawingTime) {
        int length = getChildCount();
        int start = Math.min(dragFrom, dragTo);
        int end = Math.max(dragFrom, dragTo);
        for (int i = 0; i < length; i++) {
            CardLayout card = getCard(i);
            final int saveCount = canvas.save();
            if (card.getVisibility() == View.VISIBLE) {
                // Cards outside the swapped range draw in place; those inside slide over
                // shortDuration from their own position to getTargetRect.
                if (i < start || i > end) {
                    super.drawChild(canvas, card, getDrawingTime());
                } else {
                    long time = SystemClock.uptimeMillis() - animationStartTime;
                    RectF targetRect = getTargetRect(card);
                    float currentPlaceX = easeOutCubic(time, card.getLeft(),
                            targetRect.left, shortDuration);
                    float currentPlaceY = easeOutCubic(time, card.getTop(),
                            targetRect.top, shortDuration);
                    canvas.save();
                    canvas.translate(currentPlaceX, currentPlaceY);
                    card.draw(canvas);
                    canvas.restore();
                }
            }
            canvas.restoreToCount(saveCount);
        }
        // After shortDuration, the child order is changed to match where the cards slid to.
        if (drawingTime >= shortDuration) {
            disableChildCache();
            applyReorder();
        }
    }

    /**
     * Returns a new list holding the current children in order; changing the list does not change
     * the layout.
     */
    public ArrayList<CardLayout> getCards() {
        ArrayList<CardLayout> cardList = new ArrayList<CardLayout>(
                getChildCount());
        for (int i = 0; i < getChildCount(); i++) {
            cardList.add(getCard(i));
        }
        return cardList;
    }

    private void snapToNearestScreen() {
        int screenWidth = getWidth();
        // Rounds to the closest screen. At a width of 720 and scrollX 400, (400 + 360) / 720 = 1.
        int whichScreen = (getScrollX() + screenWidth / 2) / screenWidth;
        snapToScreen(whichScreen);
    }
}
