/*
 * Adapts an RxJava Action1 to the bottom bar: the incoming value is ignored, and the bar's click
 * listener, when set, gets onCollect.
 */
package com.baidu.news.detail.ui.component;

import rx.functions.Action1;

class BottomBarEventListener implements Action1<Object> {
    final DetailBottomBar bottomBar;

    BottomBarEventListener(DetailBottomBar bar) {
        this.bottomBar = bar;
    }

    @Override
    public void call(Object tag) {
        if (this.bottomBar.clickListener != null) {
            this.bottomBar.clickListener.onCollect();
        }
    }
}
