/*
 * Overlay layer that carries a dragged card image above a Workspace. startDrag snapshots the card,
 * enlarges it by 5 percent and places it centred over the card. onTouchEvent then keeps the image
 * centred under the finger while intercepting all touches. Each move asks the Workspace to swap
 * the card when the image centre enters another slot, or schedules a page turn when the finger
 * nears an edge. On release or cancel, endDrag hands the card back to the Workspace and hides the
 * layer.
 */
package com.baidu.news.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.common.MemoryUtil;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

public class DragLayer extends RelativeLayout {

    private static final String TAG = DragLayer.class.getSimpleName();

    private Bitmap dragBitmap = null;
    private Workspace workspace = null;
    private Rect dragRect = new Rect();
    /**
     * Holds the slot rectangles of the current screen, indexed from startIndex. It is the same
     * list object passed to startDrag, so refilling it after a page turn also changes the caller's
     * list.
     */
    private ArrayList<Rect> screenRects = new ArrayList<Rect>();
    private int startIndex;
    /**
     * Blocks further swaps after one, until syncDragRect resets it.
     */
    private boolean hasSwapped = false;

    // 可能正在或者要被拖动的view,此view要么已经消失不显示,要么马上就要消失
    protected CardLayout mDraggedView;
    protected ImageView mImageView;

    // 1：滚动到上一屏，2：滚动到下一屏
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    scrollToPreScreen();
                    break;
                case 2:
                    scrollToNextScreen();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Overwritten in the constructor with 25 dp converted to pixels.
     */
    private int edgeThreshold = 25;
    /**
     * Half the growth in width and height from scaleBitmap, used to shift the enlarged image so it
     * stays centred on the card.
     */
    private int offsetX;
    private int offsetY;

    public DragLayer(Context context) {
        this(context, null, 0);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragLayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        edgeThreshold = AppUtils.dpToPx(getContext(), 25.0F);

        // 默认不显示
        setVisibility(View.INVISIBLE);
    }

    /**
     * Current drag-n-drop operation
     */
    public boolean isDragged() {
        return mDraggedView != null;
    }

    public void setWorkspace(Workspace workspace) {
        this.workspace = workspace;
    }

    /**
     * The drag image is moved by calling layout directly, not by changing its margins. Without
     * this, any relayout would snap it back to the position in its layout params.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mImageView != null) {
            mImageView.layout(dragRect.left, dragRect.top, dragRect.right, dragRect.bottom);
        }
    }

    /**
     * 开始拖动
     * 
     * @param startIndex starIndex 当前屏在整体中第一个元素的索引
     * @param view 被拖动的view
     * @param rects 屏内各元素的rect
     * @return
     */
    public boolean startDrag(int startScreenLeft, int startIndex, CardLayout view, ArrayList<Rect> rects) {
        boolean result = false;

        // Makes the layer visible and drops any previous drag image before the new drag starts.
        setVisibility(View.VISIBLE);

        removeAllViews();

        this.startIndex = startIndex;
        mDraggedView = view;

        // The drawing cache supplies the card snapshot; when getDrawingCache returns null, the
        // method returns false and no image is added.
        if (!view.isDrawingCacheEnabled()) {
            view.setDrawingCacheEnabled(true);
        }
        Bitmap bitmap = view.getDrawingCache();

        if (bitmap != null) {
            dragBitmap = scaleBitmap(bitmap);
            screenRects = rects;

            // The card's bounds are shifted left by startScreenLeft to place them in this layer's
            // coordinates.
            Rect viewRect = new Rect(
                    mDraggedView.getLeft() - startScreenLeft,
                    mDraggedView.getTop(),
                    mDraggedView.getRight() - startScreenLeft,
                    mDraggedView.getBottom());
            mImageView = new ImageView(getContext());
            if (dragBitmap != null) {
                mImageView.setImageBitmap(dragBitmap);

                if (bitmap != null && bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            } else {
                dragBitmap = bitmap;
                mImageView.setImageBitmap(bitmap);
            }
            LayoutParams params = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);

            // 确保放大后的view的位置居中
            params.leftMargin = viewRect.left - offsetX;
            params.topMargin = viewRect.top - offsetY;
            params.width = dragBitmap.getWidth();
            params.height = dragBitmap.getHeight();

            // Example: a card at left 40 and top 100, with a 200x100 snapshot scaled to 210x105
            // (offsets 5 and 2), gives a dragRect from (35, 98) to (245, 203).
            dragRect.left = params.leftMargin;
            dragRect.top = params.topMargin;
            dragRect.right = params.leftMargin + dragBitmap.getWidth();
            dragRect.bottom = params.topMargin + dragBitmap.getHeight();

            addView(mImageView, params);
            result = true;
        }
        return result;
    }

    /**
     * 将放大后的图片居中
     * 
     * @param bitmap
     * @return
     */
    private Bitmap scaleBitmap(Bitmap bitmap) {
        // Example: 200x100 becomes 210x105, so offsetX = (210-200)/2 = 5 and offsetY = (105-100)/2
        // = 2, with integer division.
        int ow = bitmap.getWidth();
        int oh = bitmap.getHeight();
        int w = (int) (bitmap.getWidth() * 1.05F);
        int h = (int) (bitmap.getHeight() * 1.05F);
        Bitmap outBitmap = null;
        try {
            outBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        } catch (OutOfMemoryError e) {
            MemoryUtil.release();
            outBitmap = bitmap;
        }
        offsetX = (w - ow) / 2;
        offsetY = (h - oh) / 2;
        return outBitmap;
    }

    /**
     * 拖动时拦截所有touch事件
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Once a card is being dragged, every touch comes to this layer's onTouchEvent instead of
        // its children.
        return mDraggedView != null || super.onInterceptTouchEvent(ev);
    }

    /**
     * Pending page-turn messages are removed first so none can fire after the drag ends. Clearing
     * mDraggedView makes isDragged false and stops the interception.
     */
    private void endDrag() {
        handler.removeMessages(1);
        handler.removeMessages(2);
        setVisibility(View.INVISIBLE);

        workspace.endReplace(mDraggedView);
        workspace.showCard(mDraggedView.getId());

        workspace.unlock();

        if (dragBitmap != null && !dragBitmap.isRecycled()) {
            dragBitmap.recycle();
            dragBitmap = null;
        }
        mDraggedView = null;
        mImageView = null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = true;
        if (mDraggedView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_MOVE:
                if (mImageView != null) {
                    // x and y are offsets relative to the image, so dragRect.left works out to
                    // ev.getX() minus half the width. Example: a touch at (300, 500) with a
                    // 210x105 image puts the image at (195, 448).
                    final int x = (int) ev.getX() - mImageView.getLeft() - dragBitmap.getWidth()
                            / 2;
                    final int y = (int) ev.getY() - mImageView.getTop() - dragBitmap.getHeight()
                            / 2;
                    dragRect.left = x + mImageView.getLeft();
                    dragRect.top = y + mImageView.getTop();
                    dragRect.right = dragRect.left + dragBitmap.getWidth();
                    dragRect.bottom = dragRect.top + dragBitmap.getHeight();
                    mImageView.layout(dragRect.left, dragRect.top, dragRect.right, dragRect.bottom);
                }
                checkAutoScroll((int) ev.getX());
                break;
            // UP consumes the event, while CANCEL also passes it on to the superclass.
            case MotionEvent.ACTION_UP:
                endDrag();
                break;
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                ret = super.onTouchEvent(ev);
                break;
            default:
                ret = super.onTouchEvent(ev);
                break;
        }

        return ret;
    }

    /**
     * Resets hasSwapped and reloads dragRect from the image's current bounds, re-enabling swap
     * checks.
     */
    void syncDragRect() {
        hasSwapped = false;
        if (mImageView != null) {
            dragRect.left = mImageView.getLeft();
            dragRect.top = mImageView.getTop();
            dragRect.right = mImageView.getRight();
            dragRect.bottom = mImageView.getBottom();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * 检测是否需要交换view
     * 
     * @param x 被拖动的对象的x坐标
     */
    private void checkAutoScroll(int x) {
        // Only the image centre is tested. A slot counts when it contains the centre and its
        // global index (startIndex + i) differs from the dragged card's id. The first match
        // triggers swapCard and returns, which skips the edge checks for that move.
        if (!hasSwapped && mImageView != null) {
            // 检查中央就可以保证效果
            Rect rect = new Rect(mImageView.getLeft(), mImageView.getTop(), mImageView.getRight(),
                    mImageView.getBottom());
            int size = screenRects.size();
            for (int i = 0; i < size; i++) {
                if (screenRects.get(i).contains(rect.centerX(), rect.centerY())
                        && startIndex + i != mDraggedView.getId()) {
                    int id = mDraggedView.getId();
                    int toIndex = i + startIndex;
                    workspace.swapCard(id, toIndex, screenRects);

                    hasSwapped = true;
                    return;
                }
            }

            // Leaving both edge zones cancels any pending page turn. Staying inside a zone keeps
            // the single pending message, which fires after 400 ms.
            boolean isLeft = isNearLeftEdge(x);
            boolean isRight = isNearRightEdge(x);
            if (isLeft || isRight) {
                if (isLeft) {
                    if (!handler.hasMessages(1)) {
                        handler.sendMessageDelayed(handler.obtainMessage(1), 400);
                    }
                }
                if (isRight) {
                    if (!handler.hasMessages(2)) {
                        handler.sendMessageDelayed(handler.obtainMessage(2), 400);
                    }
                }
            } else {
                handler.removeMessages(2);
                handler.removeMessages(1);
            }
        }
    }

    /**
     * Both edge tests compare the touch x against getLeft() plus or minus edgeThreshold, and
     * return false while the layer has no measured width.
     */
    private boolean isNearLeftEdge(int x) {
        int left = getLeft() + edgeThreshold;
        return getMeasuredWidth() > 0 && x <= left;
    }

    private boolean isNearRightEdge(int x) {
        int measuredWidth = getMeasuredWidth();
        int right = getLeft() + measuredWidth - edgeThreshold;
        return measuredWidth > 0 && x >= right;
    }

    /**
     * After the Workspace snaps to the next screen, the slot rectangles and start index are
     * reloaded, so the swap checks use the new screen's layout.
     */
    private void scrollToNextScreen() {
        workspace.snapToNextScreen();
        screenRects.clear();
        screenRects.addAll(workspace.getCurScreenRects());
        startIndex = workspace.getCurScreenStartIndex();
        handler.removeMessages(2);
    }

    private void scrollToPreScreen() {
        workspace.snapToPreScreen();
        screenRects.clear();
        screenRects.addAll(workspace.getCurScreenRects());
        startIndex = workspace.getCurScreenStartIndex();
        handler.removeMessages(1);
    }

}
