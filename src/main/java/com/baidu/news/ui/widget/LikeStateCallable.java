package com.baidu.news.ui.widget;

class LikeStateCallable implements b.c.d {
    final PictureHeaderActionBar actionBar;

    LikeStateCallable(final PictureHeaderActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public Object call() {
        return loadLikeState();
    }

    /**
     * Queries the like state for the action bar's current newsId through detailLoader.
     */
    public b.b_2<int[]> loadLikeState() {
        return b.b_2.b(actionBar.detailLoader.queryLikeState(actionBar.news.newsId));
    }
}
