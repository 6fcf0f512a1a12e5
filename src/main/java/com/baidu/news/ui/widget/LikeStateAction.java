/*
 * Applies a like-state result to the action bar. Only a two-element array is used, and a first
 * element of 1 marks the bar as liked. A liked bar whose count text is empty shows 1.
 */
package com.baidu.news.ui.widget;

class LikeStateAction implements rx.functions.Action1<int[]> {
    final PictureHeaderActionBar actionBar;

    LikeStateAction(final PictureHeaderActionBar actionBar) {
        this.actionBar = actionBar;
    }

    @Override
    public void call(final int[] result) {
        if (result != null && result.length == 2) {
            actionBar.liked = (result[0] == 1);
            actionBar.refreshLikeStyle();
            if (actionBar.liked && actionBar.likeNumView.getText().toString().isEmpty()) {
                actionBar.setLikeNum(1);
            }
        }
    }
}
