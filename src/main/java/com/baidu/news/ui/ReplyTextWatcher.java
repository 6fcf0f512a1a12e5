package com.baidu.news.ui;

import android.text.Editable;
import android.text.TextWatcher;

class ReplyTextWatcher implements TextWatcher {
    final ReplyFragment fragment;

    ReplyTextWatcher(ReplyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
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
