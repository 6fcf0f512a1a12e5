/*
 * Carries out each menu choice for the comment held by the ItemLongClickListener it was built
 * with, reaching the adapter's context and listener through that object. Reply and report go to
 * the adapter's listener and are dropped when it is null, while copy works on its own.
 */
package com.baidu.news.ui.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.baidu.news.R;
import com.baidu.news.ui.widget.CommentActionMenu;
import com.baidu.news.util.AppUtils;

/** Carries out what the reader picked in a comment's long-press menu. */
class CommentMenuListener implements CommentActionMenu.MenuListener {

    private final ItemLongClickListener mItem;

    CommentMenuListener(ItemLongClickListener item) {
        this.mItem = item;
    }

    @Override
    public void onReply() {
        if (mItem.mAdapter.mListener != null) {
            mItem.mAdapter.mListener.onReplyClick(mItem.sm);
        }
    }

    @Override
    public void onCopy() {
        ClipboardManager clipboard = (ClipboardManager) mItem.mAdapter.mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // The comment text goes to the clipboard as plain text labelled comment, then the copy tip
        // is shown.
        clipboard.setPrimaryClip(ClipData.newPlainText("comment", mItem.sm.text));
        AppUtils.showMessage(R.string.copy_tip);
    }

    @Override
    public void onReport() {
        if (mItem.mAdapter.mListener != null) {
            // Report is passed on as a long-press action.
            mItem.mAdapter.mListener.onLongPressAction(mItem.sm);
        }
    }
}
