package com.baidu.news.ui.comment;

import com.baidu.news.detail.ui.component.DetailBottomBar;

/**
 * The bottom bar of the comment detail page: back closes it with the result, the hand likes the
 * comment, writing replies to it and more opens the page menu.
 */
class BottomBarListener extends DetailBottomBar.BottomBarClickListener {
    final CommentDetailFragment fragment;

    BottomBarListener(CommentDetailFragment fragmentRef) {
        this.fragment = fragmentRef;
    }

    @Override
    protected void onBack() {
        fragment.closePage();
    }

    @Override
    protected void onHand() {
        fragment.likeComment();
    }

    @Override
    protected void onWriteComment() {
        new SendClickListener(fragment).onClick(null);
    }

    @Override
    protected void onMore() {
        fragment.showMoreMenu();
    }
}
