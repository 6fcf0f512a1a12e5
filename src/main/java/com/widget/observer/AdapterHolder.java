package com.widget.observer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list that follows the data of its adapter and reports its events to one {@link ViewCallbacks}.
 */
public class AdapterHolder extends ListView {
    ViewCallbacks callbacks = new EmptyViewCallbacks();

    private final DataChangeObserver observer = new DataChangeObserver(this);

    private ListAdapter observed;

    public AdapterHolder(Context context) {
        super(context);
    }

    public AdapterHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Starts following the adapter the list holds now.
     */
    public void init() {
        observe(getAdapter());
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        observe(adapter);
    }

    /**
     * A null listener restores the one that ignores every event.
     */
    public void setSwipeListViewListener(ViewCallbacks listener) {
        callbacks = listener != null ? listener : new EmptyViewCallbacks();
    }

    /**
     * Checked items refer to positions of the old data, so they are cleared.
     */
    void onDataSetChanged() {
        clearChoices();
    }

    private void observe(ListAdapter adapter) {
        if (observed == adapter) {
            return;
        }
        if (observed != null) {
            observed.unregisterDataSetObserver(observer);
        }
        observed = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
    }
}
