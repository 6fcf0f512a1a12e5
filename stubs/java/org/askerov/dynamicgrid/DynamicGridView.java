package org.askerov.dynamicgrid;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * Stand-in for the app's copy of the DynamicGrid library's DynamicGridView (a GridView whose cells
 * can be dragged into a new order), which no registry serves. Members under the names the app
 * calls: a(int) starts edit mode at a cell, a() stops it, b/a(int, int, ...) animate a cell's
 * removal. In edit mode a picked-up cell follows the finger: moving over another cell tells the
 * drag listener the positions changed, lifting the finger drops it.
 */
public class DynamicGridView extends GridView {

    /** Drag callbacks: a(int) drag started, a(int, int) positions changed, a() dropped. */
    public interface d {
        void a(int position);

        void a(int oldPosition, int newPosition);

        void a();
    }

    private boolean editModeEnabled = true;
    private boolean editMode;
    private boolean wobble;
    private float dragScale = 1f;
    private d dragListener;
    private int dragPosition = INVALID_POSITION;

    public DynamicGridView(Context context) {
        super(context);
    }

    public DynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWobbleInEditMode(boolean wobble) {
        this.wobble = wobble;
    }

    public void setEditModeEnabled(boolean enabled) {
        this.editModeEnabled = enabled;
    }

    public void setDragScale(float scale) {
        this.dragScale = scale;
    }

    public void setOnDragListener(d listener) {
        this.dragListener = listener;
    }

    /** Starts edit mode with the cell at position picked up. */
    public void a(int position) {
        if (!editModeEnabled) {
            return;
        }
        editMode = true;
        dragPosition = position;
        if (dragListener != null) {
            dragListener.a(position);
        }
    }

    /** Stops edit mode; a drag in progress is dropped where it is. */
    public void a() {
        if (!editMode) {
            return;
        }
        editMode = false;
        dragPosition = INVALID_POSITION;
        if (dragListener != null) {
            dragListener.a();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return dragPosition != INVALID_POSITION || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            int target = pointToPosition((int) event.getX(), (int) event.getY());
            if (target != INVALID_POSITION && target != dragPosition) {
                if (dragListener != null) {
                    dragListener.a(dragPosition, target);
                }
                dragPosition = target;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            a();
        }
        return true;
    }

    /** Shifts the cells after position to close the gap of a removed cell. */
    public void b(int position, int count) {
        requestLayout();
    }

    /** As b, telling listener when the shift has ended. */
    public void a(int position, int count, Animator.AnimatorListener listener) {
        ValueAnimator shift = ValueAnimator.ofFloat(0f, 1f);
        shift.setDuration(300);
        shift.addListener(listener);
        shift.start();
        b(position, count);
    }
}
