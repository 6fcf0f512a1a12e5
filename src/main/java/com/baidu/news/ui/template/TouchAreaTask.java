/*
 * Computes a view's enlarged hit rectangle in its host's coordinates and adds it to the host's
 * touch areas. It is posted by addTouchArea, so it runs after the call that registered it.
 */
package com.baidu.news.ui.template;

import android.graphics.Rect;
import android.support.v4.util.Pair;
import android.view.View;
import android.view.ViewGroup;

class TouchAreaTask implements Runnable {
    final BaseTemplateView host;
    final View touchView;
    final int left;
    final int top;
    final int right;
    final int bottom;

    TouchAreaTask(BaseTemplateView host, View touchView, int left, int top, int right, int bottom) {
        this.host = host;
        this.touchView = touchView;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    @Override
    public void run() {
        // 计算 touchView 相对 host 的位置，并按给定边距扩大点击区域
        Rect r = new Rect();
        r.left = touchView.getLeft();
        r.top = touchView.getTop();
        // getLeft and getTop are relative to the direct parent, so each ancestor's offset is added
        // until the host is reached.
        for (ViewGroup parent = (ViewGroup) touchView.getParent(); parent != null && parent != host; parent = (ViewGroup)
                parent.getParent()) {
            r.left += parent.getLeft();
            r.top += parent.getTop();
        }
        // The measured size gives the right and bottom edges from the accumulated top-left corner.
        r.right = r.left + touchView.getMeasuredWidth();
        r.bottom = r.top + touchView.getMeasuredHeight();
        // Each side moves outward by its own margin. For example, a 40×40 view at (20,30) inside a
        // child at (10,0), with 10 on every side, gives (20,20,80,80).
        host.touchAreas.add(Pair.<View, Rect>create(touchView, new Rect(r.left - left, r.top - top, r.right + right, r.bottom + bottom)));
    }
}
