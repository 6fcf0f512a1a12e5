/*
 * Forwards taps on the empty view's button to its CommentClickListener, looked up on each tap,
 * with a fixed string argument.
 */
package com.baidu.common.ui.empty;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {

    final CommentEmptyView owner;

    EmptyClickListener(CommentEmptyView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (owner.clickListener != null) {
            owner.clickListener.onButtonClick("");
        }
    }

}
