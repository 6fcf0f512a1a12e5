/*
 * Builds an Observable that holds the counts the bar's detail loader returns for its news id, and
 * call delegates to it. Because just takes a ready value, getCounts runs when the method is
 * called, not on subscription.
 */
package com.baidu.news.ui.widget;

class LikeStateCallable implements rx.functions.Func0 {
    final PictureHeaderActionBar actionBar;

    LikeStateCallable(final PictureHeaderActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public Object call() {
        return loadLikeState();
    }

    public rx.Observable<int[]> loadLikeState() {
        return rx.Observable.just(actionBar.detailLoader.getCounts(actionBar.news.newsId));
    }
}
