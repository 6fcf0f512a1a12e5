/*
 * A fixed three-column grid that lets the user long-press an item and drag a floating bitmap copy
 * of it to reorder channels, or drag it out over a second linked grid. On touch-down,
 * onInterceptTouchEvent records the pressed position and grab offsets, then installs a long-click
 * listener unless dragging is turned off. Once showDragView has added the floating image,
 * onTouchEvent sends moves to onDragMove and handleDragMove, and sends up or cancel to
 * removeDragView and finishDrag. Inside the grid, items move in the ChannelGridAdapter as the
 * finger crosses cells; outside it, a placeholder is inserted into the linked grid's channel list.
 * On release the placeholder is removed, and either the direct-sort listener or the out-of-area
 * listener gets the source position and the target.
 */
package com.baidu.news.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import com.baidu.common.LogUtil;
import com.baidu.news.R;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.ui.ChannelGridAdapter;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class DragGridView extends GridView {

    /**
     * When false, onTouchEvent skips all drag handling and falls through to GridView, even while a
     * floating image is shown.
     */
    private boolean doTouch = true;

    private boolean editMode = false;

    /**
     * Placeholder put into the linked grid's channel list during a cross-grid drag. It is created
     * once and reused, so contains and remove find the same instance.
     */
    private NavigateItem dragItem = null;

    public interface DirectSortFinishListener {
        void onDirectSortFinish(DragGridView listenerGridView, int fromIndex, int toIndex);
    }

    public interface OutOfAreaListener {

        void onDragOutOfArea(DragGridView gridView, ImageView dragImage,
                             int dragWidth, int sourcePosition, int x, int y);
    }

    interface ExChangeListener {
    }

    String logTag = "DragGridView";

    private ImageView dragView; // 被拖动的视图
    private int dragPosition; // 正在拖动的item的位置
    int dragSrcPosition; // 正在拖动的item原始的位置
    private int lastDragPosition; // 上一次拖动到的位置
    /**
     * Difference between screen and view coordinates, captured at touch-down and added to view
     * coordinates to place the overlay window in screen space.
     */
    private int rawOffsetX;
    private int rawOffsetY;
    /**
     * Touch point relative to the pressed item's top-left corner, so the overlay keeps the same
     * grab point under the finger.
     */
    private int offsetX;
    private int offsetY;
    /**
     * Position under the finger at the first ACTION_DOWN seen by onTouchEvent, set in prepareDrag.
     */
    private int startMovePosition = 0;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private ExChangeListener exChangeListener;
    private OutOfAreaListener outOfAreaListener;
    private DirectSortFinishListener directSortFinishListener;
    private int titleBarHeight = 0;
    private boolean changeAble = true;
    private int dragWidth;
    private int dragHeight;
    /**
     * True once a placeholder sits in the linked grid's data. Cleared by finishDrag and by
     * ACTION_CANCEL.
     */
    private boolean inserted = false;
    private boolean lastPositionMoveAble = true;
    private boolean firstPositionMoveAble = true;
    private boolean canDragOp = true;
    private ImageView dragImage;
    private DragGridView listenerGridView;
    private ScrollView parentScrollView;
    private Vibrator vibrator;
    int downX;
    int downY;
    boolean dragDisabled = false;
    private boolean editState = false;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        titleBarHeight = context.getResources().getDimensionPixelSize(R.dimen.title_bar_layout_height);
    }

    /**
     * 不能拖动时不设置长按监听
     */
    public void setCanDragOP(boolean canDragOP) {
        canDragOp = canDragOP;
    }

    public void setChangeAble(boolean enable) {
        changeAble = enable;
    }

    public void setLastPositionMoveAble(boolean moveAble) {
        lastPositionMoveAble = moveAble;
    }

    public void setFirstPositionMoveAble(boolean moveAble) {
        firstPositionMoveAble = moveAble;
    }

    public boolean getFirstPositionMoveAble() {
        return firstPositionMoveAble;
    }

    /**
     * Checks this grid's own adapter against this grid's firstPositionMoveAble flag.
     */
    public boolean isFixedPosition(int position) {
        return isFixedPosition(position, firstPositionMoveAble, null);
    }

    /**
     * True only when the first position is pinned, position is 0, and the item there reports
     * isRecommend. Passing another grid's flag and adapter lets handleDragMove test the linked
     * grid. A null adapter falls back to this grid's adapter, and the items must be NavigateItem
     * or the cast fails.
     */
    public boolean isFixedPosition(int position, boolean firstPositionMoveAble, ListAdapter adapter) {
        adapter = adapter == null ? getAdapter() : adapter;
        return (adapter != null && !firstPositionMoveAble
                && position == 0 && ((NavigateItem) adapter.getItem(position)).isRecommend());
    }

    public int getStartMovePosition() {
        return startMovePosition;
    }

    public void setEditMode(boolean mode) {

        editMode = mode;
    }

    public boolean getEditMode() {

        return editMode;
    }

    public void setDoTouch(boolean doTouch) {
        this.doTouch = doTouch;
    }

    /**
     * Disables the whole view while dragDisabled is set.
     */
    final void updateEnabled() {
        setEnabled(!dragDisabled);
    }

    private long getItemIdAt(int index) {
        return getAdapter().getItemId(index);
    }

    /**
     * Only visible children are searched: child i maps to adapter position
     * getFirstVisiblePosition() + i. An item scrolled out of view gives null.
     */
    public View findViewByItemId(long itemId) {
        int first = getFirstVisiblePosition();
        ListAdapter adapter = getAdapter();
        for (int i = 0; i < getChildCount(); i++) {
            View curChild = getChildAt(i);
            long id = adapter.getItemId(first + i);
            if (id == itemId) {
                return curChild;
            }
        }
        return null;
    }

    @TargetApi(11)
    private AnimatorSet createTranslateAnimator(View currentView,
                                                float firstFrameX, float secondFrameX, float firstFrameY,
                                                float secondFrameY) {

        ObjectAnimator transX = ObjectAnimator.ofFloat(currentView, "translationX", firstFrameX,
                secondFrameX);
        ObjectAnimator transY = ObjectAnimator.ofFloat(currentView, "translationY", firstFrameY,
                secondFrameY);
        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(transX, transY);
        return animSetXY;
    }

    /**
     * Animates each visible item in [fromPos, toPos) as if it came from the slot one index higher.
     * An item that ends a row (i=2 with 3 columns) starts (3-1) widths left and one height down,
     * at index 3's place. Any other item starts one width to the right. All animators run together
     * for 300 ms.
     */
    public void animateItemsShift(int fromPos, int toPos) {
        // all the animators in one set
        List<Animator> allAnimators = new LinkedList<Animator>();
        for (int i = fromPos; i < toPos; i++) {
            long itemId = getItemIdAt(i);
            View currentView = findViewByItemId(itemId);

            if (currentView != null) {
                if ((i + 1) % getColumnCount() == 0) {
                    // the last item of current row
                    AnimatorSet specialSet = createTranslateAnimator(currentView, -currentView.getWidth()
                                    * (getColumnCount() - 1), 0, currentView.getHeight(),
                            0);
                    allAnimators.add(specialSet);
                } else {
                    AnimatorSet normalSet = createTranslateAnimator(currentView, currentView.getWidth(), 0,
                            0, 0);
                    allAnimators.add(normalSet);
                }
            }
        }
        AnimatorSet totalSet = new AnimatorSet();
        totalSet.playTogether(allAnimators);
        totalSet.setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator());
        totalSet.addListener(new ItemsShiftAnimatorListener(this));
        totalSet.start();
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            // All three positions start at the touched cell. handleDragMove later compares
            // dragPosition with lastDragPosition to detect a cell change.
            dragPosition = lastDragPosition = dragSrcPosition = pointToPosition(downX, downY);
            // Touches between or outside items get default handling and start no drag.
            if (dragPosition == AdapterView.INVALID_POSITION) {
                return super.onInterceptTouchEvent(ev);
            }
            LogUtil.logLong(logTag, "===== onInterceptTouchEvent dragPosition=" + dragPosition + ",getCount()-1=" + (getCount() - 1));
            // 不拦截最后位置点击事件
            if (isNonMovableLastPosition(dragPosition)) {
                return super.onInterceptTouchEvent(ev);
            } else if (isFixedPosition(dragPosition)) {
                /*不接受事件*/
                return true;
            }
            // Child index is the adapter position minus the first visible position, since the grid
            // only holds views for visible items.
            ViewGroup dragger = (ViewGroup) getChildAt(dragPosition
                    - getFirstVisiblePosition());
            offsetX = downX - dragger.getLeft();// 相对与item的位置（即item的左上角）
            offsetY = downY - dragger.getTop();
            // Example: rawX 170 and x 150 give rawOffsetX 20. With item left 100, offsetX is 50,
            // and showDragView places the overlay at 150-50+20 = 120 on screen.
            rawOffsetX = (int) (ev.getRawX() - downX);
            rawOffsetY = (int) (ev.getRawY() - downY);
            // Touches after this one are also intercepted while the current dragPosition is
            // pinned.
            return beginDrag(ev, dragger);

        } else if (isFixedPosition(dragPosition)) {
            /*不接受事件*/
            return true;
        }

        return super.onInterceptTouchEvent(ev);
    }

    private NavigateItem startMoveItem;

    public NavigateItem getStartMoveItem() {
        return startMoveItem;
    }

    /**
     * Always returns the default intercept result. The drag starts only when the installed
     * long-click listener fires, so with canDragOp false no listener is set and no drag can begin.
     */
    public boolean beginDrag(final MotionEvent ev, ViewGroup dragger) {
        if (!canDragOp) {
            return super.onInterceptTouchEvent(ev);
        }
        setOnItemLongClickListener(new DragItemLongClickListener(this, dragger));
        return super.onInterceptTouchEvent(ev);
    }

    /*最后一个不允许拖动*/
    final boolean isNonMovableLastPosition(final int position) {
        // Applies only when setLastPositionMoveAble(false) was called. The check is against the
        // current count, so it follows adds and removes.
        return (!lastPositionMoveAble && position == getCount() - 1);
    }

    public void enlargeView(View v) {
        // Scales up to 1.4 times over 500 ms, pivoting on the top-left corner so the grab offset
        // stays anchored. The enlarged state is kept after the animation ends.
        ScaleAnimation scaleToBigAnimation = new ScaleAnimation(1, 1.4f, 1, 1.4f, 0, 0);
        scaleToBigAnimation.setDuration(500);
        scaleToBigAnimation.setFillAfter(true);
        scaleToBigAnimation.setFillEnabled(true);
        v.startAnimation(scaleToBigAnimation);
    }

    private int insertPosition;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Drag handling applies only while the floating image exists and a valid position was
        // pressed. Otherwise this is a plain GridView.
        if (dragView != null && dragPosition != AdapterView.INVALID_POSITION) {
            if (!doTouch) {
                return super.onTouchEvent(ev);
            }
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    LogUtil.logLong(logTag, "=====ACTION_DOWN onHide ==");
                    // Records the start cell for getStartMovePosition. It does not start any
                    // movement.
                    prepareDrag((int) ev.getX(), (int) ev.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    onDragMove((int) ev.getX(), (int) ev.getY(), (int) ev.getRawX(),
                            (int) ev.getRawY());
                    break;
                case MotionEvent.ACTION_UP:
                    LogUtil.logLong(logTag, "=====ACTION_UP ==");
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();
                    int rawx = (int) ev.getRawX();
                    int rawy = (int) ev.getRawY();
                    // The overlay goes before finishDrag. finishDrag reports with dragImage and
                    // dragWidth, not with the window view.
                    removeDragView();
                    finishDrag(x, y, rawx, rawy);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture undoes any cross-grid placeholder and refreshes the
                    // linked grid. No sort or out-of-area callback is sent.
                    removeDragView();
                    if (inserted && listenerGridView != null) {
                        ((ChannelGridAdapter) listenerGridView.getAdapter()).getChannels().remove(dragItem);
                        ((ChannelGridAdapter) listenerGridView.getAdapter()).notifyDataSetChanged();
                    }
                    inserted = false;
                    insertPosition = 0;
                    break;
                default:
                    break;
            }
            return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Replaces any earlier overlay, so repeated calls leave one window. x and y are view
     * coordinates, converted with the offsets taken at touch-down.
     */
    public void showDragView(Bitmap bm, int x, int y) {
        removeDragView();
        vibrator.vibrate(10);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        layoutParams.x = x - offsetX + rawOffsetX;
        layoutParams.y = y - offsetY + rawOffsetY;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Because the overlay is not focusable or touchable, the moves and the release keep going
        // to this grid's onTouchEvent.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.windowAnimations = 0;
        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(bm);
        // A second ImageView with the same bitmap is kept for the out-of-area callback, since the
        // window view is dropped on release.
        dragImage = new ImageView(getContext());
        dragImage.setImageBitmap(bm);
        dragWidth = bm.getWidth();
        dragHeight = bm.getHeight();
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(iv, layoutParams);
        dragView = iv;
        enlargeView(dragView);
    }

    /**
     * Acts only on the cell recorded by the previous move. dragPosition is refreshed from (x, y)
     * at the end, so each cell change is applied on the next move event.
     */
    private void handleDragMove(int x, int y, int rawx, int rawy) {
        ChannelGridAdapter adapter = ((ChannelGridAdapter) getAdapter());
        if (dragPosition < getAdapter().getCount()) {
            // The finger is still in the last handled cell, or the cell cannot move. In that case
            // the only possible action is inserting into the linked grid.
            if (dragPosition == lastDragPosition || isNonMovableLastPosition(dragPosition)
                    || isFixedPosition(dragPosition)) {
                // 拖出当前gridview时，插入到监听的gridview中
                if (listenerGridView != null && isOutsideGrid(x, y)) {
                    // Converts the raw screen y into a y inside the linked grid's parent. It
                    // subtracts the grid's top, a fixed 50 and part of the drag height, and adds
                    // the scroll view's offset when one is set. A further dragHeight comes off
                    // when the linked grid's count leaves one item on a row (count % 3 == 1).
                    int targetY = 0;
                    if (parentScrollView != null) {
                        if (listenerGridView.getAdapter().getCount() % 3 == 1) {
                            LogUtil.logLong(logTag, "====mUserTopicGridView.getAdapter().getCount()%3=0 mMoveImageHight="
                                    + dragHeight);
                            targetY = rawy - listenerGridView.getTop() - 50
                                    - dragHeight / 2 - dragHeight
                                    + parentScrollView.getScrollY();
                        } else {
                            targetY = rawy - listenerGridView.getTop() - 50
                                    - dragHeight / 2 + parentScrollView.getScrollY();
                        }
                    } else {
                        targetY = rawy - listenerGridView.getTop() - 50
                                - dragHeight;
                    }
                    // The linked grid's bounds are in its parent's coordinates, so rawx is used
                    // as-is while y uses the converted targetY.
                    if (listenerGridView.isInsideParentRect(rawx, targetY)) {
                        if (dragItem == null) {
                            try {
                                dragItem = new NavigateItem(7, "");
                            } catch (Exception e) {
                                LogUtil.logNews(logTag + "=onChange()=e=" + e);
                            }
                        }
                        // Target cells on the linked grid follow its own rules. Its pinned first
                        // and immovable last cells never receive the placeholder.
                        int targetPosition = listenerGridView.pointToPosition(rawx, targetY);
                        if (targetPosition != AdapterView.INVALID_POSITION) {
                            LogUtil.logLong(logTag, "====mUserTopicGridView.dragPosition=" + targetPosition);
                            if (!listenerGridView
                                    .isNonMovableLastPosition(targetPosition) && !isFixedPosition(targetPosition, listenerGridView.getFirstPositionMoveAble(), listenerGridView.getAdapter())) {
                                ArrayList<NavigateItem> data = ((ChannelGridAdapter) listenerGridView.getAdapter()).getChannels();
                                // Removing before adding keeps one copy of the placeholder in the
                                // list as it follows the finger across cells.
                                if (!data.contains(dragItem)) {
                                    data.add(targetPosition, dragItem);
                                } else {
                                    data.remove(dragItem);
                                    data.add(targetPosition, dragItem);
                                }
                                insertPosition = targetPosition;
                                inserted = true;
                            }
                        }
                    }
                }
            } else {
                // Example: the drag starts at 2 and the finger reaches cell 4. This event only
                // sets dragPosition to 4. The next event moves channel 2 to 4 and sets
                // lastDragPosition to 4. lastDragPosition is updated even when changeAble is
                // false.
                if (changeAble) {
                    adapter.moveChannel(lastDragPosition, dragPosition);
                }
                lastDragPosition = dragPosition;
            }
        }
        // Gaps between cells keep the previous dragPosition rather than making it invalid.
        int tmpPosition = pointToPosition(x, y);
        if (tmpPosition != AdapterView.INVALID_POSITION) {
            dragPosition = tmpPosition;
        }
    }

    public void onDragMove(int x, int y, int rawx, int rawy) {
        if (dragView != null) {
            // The overlay follows the finger using the same conversion as showDragView, drawn at
            // 80% opacity.
            layoutParams.alpha = 0.8f;
            layoutParams.x = x - offsetX + rawOffsetX;
            layoutParams.y = y - offsetY + rawOffsetY;
            windowManager.updateViewLayout(dragView, layoutParams);
        }
        handleDragMove(x, y, rawx, rawy);
        // Past scrollTopBound or scrollBottomBound, setSelection scrolls the grid to bring
        // dragPosition into view.
        if (y < scrollTopBound || y > scrollBottomBound) {
            setSelection(dragPosition);
        }
    }

    private void prepareDrag(int x, int y) {
        LogUtil.logLong(logTag, "=====onHide ==");
        ChannelGridAdapter adapter = ((ChannelGridAdapter) getAdapter());
        int tmpPosition = pointToPosition(x, y);
        if (tmpPosition != AdapterView.INVALID_POSITION) {
            dragPosition = tmpPosition;
            startMovePosition = tmpPosition;
        }
    }

    public void removeDragView() {
        if (dragView != null) {
            // dragView is nulled so onTouchEvent stops drag handling and a second call does
            // nothing.
            windowManager.removeView(dragView);
            dragView = null;
        }
    }

    /**
     * Always clears inserted and insertPosition at the end, so the next drag starts with no pending
     * insertion.
     */
    public void finishDrag(int x, int y, int rawx, int rawy) {
        // A pending placeholder is always taken out of the linked grid. Releasing outside this
        // grid reports source and insert positions through the direct-sort listener; releasing
        // back inside refreshes the linked grid instead. With no insertion, a release outside
        // reports to the out-of-area listener.
        ChannelGridAdapter adapter = ((ChannelGridAdapter) getAdapter());
        if (inserted) {
            if (listenerGridView != null && isOutsideGrid(x, y)) {
                ((ChannelGridAdapter) listenerGridView.getAdapter()).getChannels().remove(dragItem);
                notifyDirectSortFinish(this, dragSrcPosition, insertPosition);
            } else if (listenerGridView != null) {
                ((ChannelGridAdapter) listenerGridView.getAdapter()).getChannels().remove(dragItem);
                ((ChannelGridAdapter) listenerGridView.getAdapter()).notifyDataSetChanged();
            }
            LogUtil.logLong(logTag, "====mInsertPosition=" + insertPosition + " dragSrcPosition:" + dragSrcPosition);
        } else {
            if (isOutsideGrid(x, y)) {
                LogUtil.logLong(logTag, "====outof area");
                notifyOutOfArea(this, dragImage, dragWidth, dragSrcPosition, rawx, rawy);
            } else {
                LogUtil.logLong(logTag, "====in area");
            }
        }
        inserted = false;
        insertPosition = 0;
    }

    /**
     * Uses local coordinates from 0 to width and 0 to height. Rect.contains includes the left and
     * top edges but excludes the right and bottom, so x == getWidth() counts as outside.
     */
    public boolean isOutsideGrid(int x, int y) {
        Rect frame = new Rect();
        frame.left = 0;
        frame.top = 0;
        frame.right = getWidth();
        frame.bottom = getHeight();
        return !frame.contains(x, y);
    }

    /**
     * Compares the given point with this view's bounds in its parent's coordinates, not with
     * screen coordinates.
     */
    public boolean isInsideParentRect(int rawx, int rawy) {
        Rect frame = new Rect();
        frame.left = getLeft();
        frame.top = getTop();
        frame.right = getRight();
        frame.bottom = getBottom();
        LogUtil.logLong(logTag, "======getLeft=" + getLeft() + ",getTop=" + getTop() + ",right=" + getRight() + ",bottom=" + getBottom() + "rawx=" + rawx + ",rawy=" + rawy);
        if (frame.contains(rawx, rawy)) {
            return true;
        }
        return false;
    }

    int scrollTopBound;
    int scrollBottomBound;

    public ExChangeListener getExChangeListener() {
        return exChangeListener;
    }


    public void setExChangeListener(ExChangeListener listener) {
        exChangeListener = listener;
    }

    public void setEditState(boolean editStatus) {
        editState = editStatus;
    }

    public void notifyOutOfArea(DragGridView gridView, ImageView dragImage,
                                int dragWidth, int sourcePosition, int x, int y) {
        if (outOfAreaListener != null) {
            outOfAreaListener.onDragOutOfArea(gridView, dragImage, dragWidth, sourcePosition, x, y);
        }
    }

    public void setOutOfAreaListener(OutOfAreaListener outOfAreaListener) {
        this.outOfAreaListener = outOfAreaListener;
    }

    /**
     * AT_MOST with Integer.MAX_VALUE >> 2 gives a size that fits in the spec's size bits. The grid
     * therefore measures every row at full height and leaves scrolling to an enclosing ScrollView.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 高度不受限，展开全部item
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * Sets the grid that receives the placeholder when a drag leaves this one.
     */
    public void setListenerGridviewRect(DragGridView gridview) {
        listenerGridView = gridview;
    }

    private void notifyDirectSortFinish(DragGridView gridView, int sourceIndex, int insertIndex) {
        if (directSortFinishListener != null) {
            directSortFinishListener.onDirectSortFinish(gridView, sourceIndex, insertIndex);
        }
    }

    public void setDirectSortFinishListener(DirectSortFinishListener listener) {
        directSortFinishListener = listener;
    }

    public void setParentScrollView(ScrollView scrollView) {
        parentScrollView = scrollView;
    }

    /**
     * @return 返回列数，固定为3列
     */
    private int getColumnCount() {
        // animateItemsShift depends on this column count for its row-end test.
        return 3;
    }
}
