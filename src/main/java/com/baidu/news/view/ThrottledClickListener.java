/*
 * Wraps a click listener and forwards a click only if at least 600 ms have passed since the last
 * forwarded click.
 */
package com.baidu.news.view;

import android.view.View;

public class ThrottledClickListener implements View.OnClickListener {
    
    private long minIntervalMillis = 600;
    
    private long lastClickMillis = 0;
    
    private android.view.View.OnClickListener delegate;

    public ThrottledClickListener(android.view.View.OnClickListener delegate) {
        this.delegate = delegate;
    }
    
    
    @Override
    public void onClick(View v) {
        if (System.currentTimeMillis() - lastClickMillis < minIntervalMillis) return;
        if (delegate != null) {
            // The time is recorded only for forwarded clicks. Clicks at 0, 500 and 700 ms: the
            // click at 500 is dropped, and the one at 700 passes.
            lastClickMillis = System.currentTimeMillis();
            delegate.onClick(v);
        }
    }
}
