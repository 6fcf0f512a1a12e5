/*
 * Forwards clicks to a wrapped listener, dropping any click that arrives within 600 ms of the last
 * forwarded one.
 */
package com.baidu.common.ui.tts;

import android.view.View;

public class ThrottledClickListener implements View.OnClickListener {
    private long minIntervalMs = 600;
    private long lastClickTime = 0;
    private View.OnClickListener delegate;

    public ThrottledClickListener(View.OnClickListener delegate){
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickTime < minIntervalMs){
            return;
        }
        if (delegate != null){
            // The time is recorded only when a click is forwarded, so a null delegate never starts
            // the window.
            lastClickTime = System.currentTimeMillis();
            delegate.onClick(v);
        }
    }
}
