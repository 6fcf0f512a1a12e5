package com.baidu.news.ui.widget;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

/**
 * A long press on a movable item starts its drag: a snapshot of the item floats under the finger
 * (showDragView), and the grid's onTouchEvent moves and drops it from then on.
 */
class DragItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final DragGridView grid;
    final ViewGroup dragger;

    DragItemLongClickListener(DragGridView grid, ViewGroup dragger) {
        this.grid = grid;
        this.dragger = dragger;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (grid.isNonMovableLastPosition(position) || grid.isFixedPosition(position)) {
            return false;
        }
        dragger.destroyDrawingCache();
        dragger.setDrawingCacheEnabled(true);
        Bitmap cache = dragger.getDrawingCache();
        if (cache == null) {
            return false;
        }
        Bitmap snapshot = Bitmap.createBitmap(cache);
        dragger.setDrawingCacheEnabled(false);
        grid.showDragView(snapshot, grid.downX, grid.downY);
        return true;
    }
}
