package com.baidu.news.developer.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;

class ChildAttachListener implements RecyclerView.OnChildAttachStateChangeListener {
    final SampleVideoRecycleViewActivity activity;

    ChildAttachListener(SampleVideoRecycleViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildViewDetachedFromWindow(View view) {
        // Only the row at selectedPosition matters here. Its view passing through onChildViewDetachedFromWindow releases the
        // player and turns auto-rotate off.
        if (activity.recyclerView.getChildAdapterPosition(view) == activity.selectedPosition) {
            activity.releasePlayer();
            activity.setAutoRotateEnabled(false);
        }
    }

    @Override
    public void onChildViewAttachedToWindow(View view) {

    }
}
