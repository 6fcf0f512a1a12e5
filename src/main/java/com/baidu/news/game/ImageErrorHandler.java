/*
 * Error callback for a game banner subscription: it hides the view, so a failed config stream
 * leaves no empty banner visible.
 */
package com.baidu.news.game;

import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;

class ImageErrorHandler implements rx.functions.Action1<Throwable> {

    final GameManager manager;
    final SimpleDraweeView view;

    ImageErrorHandler(GameManager manager, SimpleDraweeView view) {
        this.manager = manager;
        this.view = view;
    }

    @Override
    public void call(Throwable throwable) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
