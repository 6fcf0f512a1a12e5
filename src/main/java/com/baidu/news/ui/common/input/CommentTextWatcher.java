/*
 * Keeps the dialog's publish button in step with the input by passing the full current text to
 * updatePublishButton on every change; the before and after hooks do nothing.
 */
package com.baidu.news.ui.common.input;

import android.text.Editable;
import android.text.TextWatcher;

class CommentTextWatcher implements TextWatcher {

    final CommentInputDialog dialog;

    CommentTextWatcher(CommentInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // do nothing
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        dialog.updatePublishButton(charSequence);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // do nothing
    }
}
