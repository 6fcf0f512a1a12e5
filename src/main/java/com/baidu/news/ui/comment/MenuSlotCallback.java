package com.baidu.news.ui.comment;

import android.view.View;

import com.baidu.news.detail.ui.component.CommentMoreMenuView;

/**
 * Hands each of the menu's three slots (share, copy, report, in the order of its option list) to
 * onItemClick with the slot's index.
 */
abstract class MenuSlotCallback implements CommentMoreMenuView.MenuOptionCallback {

    @Override
    public void onShare() {
        onItemClick(null, 0);
    }

    @Override
    public void onCopy() {
        onItemClick(null, 1);
    }

    @Override
    public void onReport() {
        onItemClick(null, 2);
    }

    public abstract void onItemClick(View view, int index);
}
