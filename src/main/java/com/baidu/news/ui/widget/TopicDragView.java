/*
 * Grid that lets the user reorder its items with a long press and drag. A down event caught in
 * onInterceptTouchEvent records the hit position and the finger's offsets from the item and from
 * the screen, then installs a long-press listener bound to that item. The long press snapshots
 * part of the item into a floating ImageView added through WindowManager. After that, onTouchEvent
 * sends moves to onDrag, which moves the overlay, swaps adapter items as the finger crosses
 * positions and scrolls the grid, and sends up or cancel to stopDrag then onDrop. The fields
 * dragPosition, originPosition, doTouch and dragImageView carry the shared state between these
 * steps.
 */
package com.baidu.news.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.common.LogUtil;
import com.baidu.news.R;
import com.baidu.news.adapter.ChannelGridAdapter;
import com.baidu.news.util.AppUtils;

public class TopicDragView extends GridView {
    /**
     * Adapter position under the finger; a move that lands between items leaves it at its last
     * value.
     */
    private int dragPosition;// 需要拖动的position
    private int downPosition;// 用户按下的position
    private int downX;// 按下时的x及y坐标
    private int downY;
    /**
     * On each long press both bounds are set to half the grid height, so together they act as a
     * single middle line.
     */
    private int upperScrollBound;// 拖动上滚动的边界
    private int lowerScrollBound;// 拖动下滚动的边界
    /**
     * Offset passed to smoothScrollToPositionFromTop: positive when the finger is above the middle
     * line, negative below it, zero on it.
     */
    private int scrollDistance;
    private int itemHeight;
    /**
     * Position the dragged item currently occupies in the adapter; after each swap it catches up
     * to dragPosition.
     */
    private int originPosition;
    private int touchOffsetX; // 用户点击的位置到view边的距离
    private int touchOffsetY;
    private int rawOffsetX; // 屏幕到父view的距离
    private int rawOffsetY;
    private WindowManager.LayoutParams layoutParams;
    private WindowManager windowManager;
    private ImageView dragImageView;
    /**
     * Cleared when the long press lands on the last item, which stops onTouchEvent from running
     * the drag handling.
     */
    private boolean doTouch = true;
    private Vibrator vibrator; // 震动
    private boolean editMode = false;

    public TopicDragView(Context context, AttributeSet attrs) {
        super(context, attrs);

        vibrator = (Vibrator) context.getSystemService(context.VIBRATOR_SERVICE);
    }

    /**
     * 设置是否有效点击
     */
    public void setDoTouch(boolean isDoTouch) {
        doTouch = isDoTouch;
    }

    /**
     * 设置是否为编辑模式
     */
    public void setEditMode(boolean editmode) {
        editMode = editmode;
    }

    /**
     * 判断是否为编辑状态
     */
    public boolean getEditMode() {
        return editMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        LogUtil.log("TopicDragView", "onInterceptTouchEvent action = " + ev.getAction());
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = (int) ev.getX();
            downY = (int) ev.getY();
            dragPosition = pointToPosition(downX, downY);
            downPosition = dragPosition;
            originPosition = dragPosition;

            // The down hit no item, so no listener is bound to an item for this gesture and the
            // grid's default intercept rule decides.
            if (dragPosition == AdapterView.INVALID_POSITION) {
                return super.onInterceptTouchEvent(ev);
            }

            // getChildAt counts only visible children, so the adapter position is shifted by the
            // first visible one; e.g. position 12 with first visible 8 is child 4.
            ViewGroup itemLayout = (ViewGroup) getChildAt(dragPosition - getFirstVisiblePosition());

            itemHeight = itemLayout.getHeight();
            touchOffsetX = downX - itemLayout.getLeft();
            touchOffsetY = downY - itemLayout.getTop();
            // Screen origin of the grid: raw minus local coordinates; startDrag and onDrag add it
            // to place the overlay in screen space.
            rawOffsetX = (int) (ev.getRawX() - downX);
            rawOffsetY = (int) (ev.getRawY() - downY);

            // The long-press listener is installed again on every down so that it captures this
            // gesture's itemLayout. The return value comes from the default intercept logic, so a
            // plain press is not taken over here.
            return setOnItemLongClickListener(ev, itemLayout);
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Binds a long-click listener that closes over this down's itemLayout, then returns the grid's
     * default intercept result for ev.
     */
    public boolean setOnItemLongClickListener(final MotionEvent ev, final ViewGroup itemLayout) {
        setOnItemLongClickListener(new OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {

                DragAdapter dragAdapter = (DragAdapter) getAdapter();
                if (dragAdapter == null) {
                    return false;
                }
                // the last item cannot be dragged
                if (pos == ((ChannelGridAdapter) dragAdapter).getCount() - 1) {
                    doTouch = false;
                    return false;
                } else {
                    doTouch = true;
                }

                // switch every item into edit mode
                if (dragAdapter instanceof ChannelGridAdapter && dragAdapter != null) {
                    ((ChannelGridAdapter) dragAdapter).setEditMode(true);
                    ((ChannelGridAdapter) dragAdapter).notifyDataSetChanged();
                }

                // Keeps the parent from taking the following moves away from the grid while the
                // item is dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                View dragger = itemLayout.findViewById(R.id.channel_grid_item);

                // Half the current height; e.g. a grid 800 px tall gets a middle line at y=400.
                upperScrollBound = getHeight() / 2;
                lowerScrollBound = getHeight() / 2;

                int scaleWidth = ((ChannelGridAdapter) dragAdapter).getDragWidth();
                int scaleHeight = ((ChannelGridAdapter) dragAdapter).getDragHeight();

                RelativeLayout titleLay = (RelativeLayout) dragger
                        .findViewById(R.id.add_topic_lay);
                // Dropping the old cache first makes the snapshot reflect the view's current
                // drawing rather than an earlier cached one.
                titleLay.destroyDrawingCache();
                titleLay.setDrawingCacheEnabled(true);
                Bitmap topic_bitmap = Bitmap.createBitmap(titleLay.getDrawingCache());
                // The snapshot is resized to the adapter's drag size before it becomes the
                // overlay.
                Bitmap bitmap = Bitmap.createScaledBitmap(topic_bitmap, scaleWidth, scaleHeight,
                        true);
                itemLayout.setDrawingCacheEnabled(false);
                startDrag(bitmap, downX, downY);
                // Marks the position recorded on the down event, not pos, as the one being
                // dragged.
                dragAdapter.setDraggingPosition(dragPosition, true);
                return true;
            }
        });

        return super.onInterceptTouchEvent(ev);
    }

    public void scaleView(View v) {
        // Grows from 1.0 to 1.4 around the view's top-left corner over 700 ms; fillAfter keeps the
        // enlarged size once the animation ends.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.4f, 1.0f, 1.4f, 0.0f, 0.0f);
        animation.setDuration(700);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);

        v.startAnimation(animation);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Drag handling runs only while an overlay exists, the down hit an item and doTouch is
        // set; otherwise plain GridView behaviour applies.
        if (dragImageView != null && dragPosition != AdapterView.INVALID_POSITION && doTouch) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    int upX = (int) ev.getX();
                    int upY = (int) ev.getY();
                    // The overlay is removed before onDrop clears the dragging mark in the
                    // adapter.
                    stopDrag();
                    onDrop(upX, upY);
                    break;
                case MotionEvent.ACTION_DOWN:
                    handleTouchDown((int) ev.getX(), (int) ev.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    onDrag((int) ev.getX(), (int) ev.getY());
                    break;
                default:
                    break;
            }

            return true;
        }

        return super.onTouchEvent(ev);
    }

    // 准备拖动，初始化拖动项的图像
    public void startDrag(Bitmap bm, int x, int y) {
        // Removes any earlier overlay, so at most one is attached at a time.
        stopDrag();
        vibrator.vibrate(100);

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // Places the overlay's corner at the item's screen corner; e.g. down x=150, item left 100
        // (offset 50), raw x 170 (raw offset 20) gives 150-50+20=120.
        layoutParams.x = x - touchOffsetX + rawOffsetX;
        layoutParams.y = y - touchOffsetY + rawOffsetY;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        // Not focusable and not touchable, so touch events keep going to the grid underneath the
        // overlay.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        layoutParams.windowAnimations = 0;

        ImageView imageView = new ImageView(getContext());
        imageView.setImageBitmap(bm);
        windowManager = (WindowManager) getContext().getSystemService("window");

        windowManager.addView(imageView, layoutParams);
        dragImageView = imageView;
        scaleView(dragImageView);
    }

    private void updateDragPosition(int x, int y) {
        DragAdapter dragAdapter = (DragAdapter) getAdapter();
        // Swaps using the position found on the previous call, and never into the last slot; e.g.
        // origin 3, drag 5, count 10 swaps 3 and 5 and sets origin to 5.
        if (dragPosition < getAdapter().getCount() && dragPosition != originPosition
                && dragPosition != getAdapter().getCount() - 1) {
            dragAdapter.swapItems(originPosition, dragPosition);
            originPosition = dragPosition;
        }

        // The newly hit position is only used for the swap on the next move.
        int tempPosition = pointToPosition(x, y);
        if (tempPosition != AdapterView.INVALID_POSITION) {
            dragPosition = tempPosition;
        }
    }

    public void onDrag(int x, int y) {
        if (dragImageView != null) {
            layoutParams.alpha = 0.8f;
            layoutParams.x = x - touchOffsetX + rawOffsetX;
            layoutParams.y = y - touchOffsetY + rawOffsetY;
            windowManager.updateViewLayout(dragImageView, layoutParams);
        }
        updateDragPosition(x, y);
        // Newer SDKs scroll smoothly toward the finger; older ones jump or step by positions.
        if (AppUtils.getSdkVersion() > 10) {
            doScroller(y);
        } else { // lower SDK version
            if (y > lowerScrollBound) {
                setSelection(dragPosition);
            } else if (y < upperScrollBound && dragPosition > 1) {
                // scroll to the grid item one line above
                if ((dragPosition % 2) != 0 && dragPosition > 2) {
                    smoothScrollToPosition(dragPosition - 2);
                } else {
                    smoothScrollToPosition(dragPosition - 1);
                }
            }
        }
    }

    /**
     * With the middle line at 400, y=300 gives +100 and y=500 gives -100, moving the dragged
     * item's top by that much over 50 ms.
     */
    public void doScroller(int y) {
        if (y < upperScrollBound) {
            scrollDistance = upperScrollBound - y;
        } else if (y > lowerScrollBound) {
            scrollDistance = -(y - lowerScrollBound);
        } else {
            scrollDistance = 0;
        }
        final View view = getChildAt(dragPosition - getFirstVisiblePosition());
        smoothScrollToPositionFromTop(dragPosition, view.getTop() + scrollDistance, 50);
    }

    /**
     * Updates dragPosition only when the point hits an item, then marks that position as being
     * dragged.
     */
    private void handleTouchDown(int x, int y) {
        DragAdapter dragAdapter = (DragAdapter) getAdapter();
        int tempPosition = pointToPosition(x, y);
        if (tempPosition != AdapterView.INVALID_POSITION) {
            dragPosition = tempPosition;
        }

        dragAdapter.setDraggingPosition(dragPosition, true);

    }

    public void stopDrag() {// 停止拖动，去除载图像
        // Does nothing when no overlay is showing, so repeated calls have no effect.
        if (dragImageView != null) {
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    public void onDrop(int x, int y) {
        DragAdapter dragAdapter = (DragAdapter) getAdapter();
        int mTopicPostion = -1;
        // Passing -1 clears the adapter's dragging mark.
        dragAdapter.setDraggingPosition(mTopicPostion, true);
    }

}
