/*
 * Forwards data-set change notices to an AdapterHolder: on each change it first calls
 * onDataSetChanged, then onDetach on the holder's callbacks.
 */
package com.widget.observer;

import android.database.DataSetObserver;

/**
 * 数据改变监听器
 */

class DataChangeObserver extends DataSetObserver {
    final AdapterHolder target;

    DataChangeObserver(AdapterHolder target) {
        super();
        this.target = target;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        target.onDataSetChanged();
        target.callbacks.onDetach();
    }
}
