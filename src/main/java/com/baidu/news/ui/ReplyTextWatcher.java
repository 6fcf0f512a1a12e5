/*
 * Enables ReplyFragment's publish button only while the reply input holds at least one character,
 * checking on every text change; the other callbacks do nothing.
 */
package com.baidu.news.ui;

import android.text.Editable;
import android.text.TextWatcher;

class ReplyTextWatcher implements TextWatcher {
    final ReplyFragment fragment;

    ReplyTextWatcher(ReplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            fragment.publishButton.setEnabled(false);
        } else {
            fragment.publishButton.setEnabled(true);
        }
    }
}
