/*
 * Defers showAnimContainer until layout: on the first pre-draw it unregisters itself, applies the
 * container offset and returns false, so that frame is cancelled and redrawn with the offset.
 */
package com.baidu.news.ui.template;

import android.view.ViewTreeObserver;

/**
 * 操作栏预绘制监听器，用于显示动画
 */
class OperateBarPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final FeedOperateBar operateBar;

    OperateBarPreDrawListener(FeedOperateBar operateBar) {
        this.operateBar = operateBar;
    }

    @Override
    public boolean onPreDraw() {
        operateBar.animContainer.getViewTreeObserver().removeOnPreDrawListener(this);
        operateBar.showAnimContainer();
        return false;
    }
}
