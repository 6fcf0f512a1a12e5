/*
 * Wraps an optional caller TextWatcher for the search top bar and forwards every event to it.
 * After each edit, the bar first shows the clear button only when it has text, and for search type
 * 1 it relabels the cancel view. Only then does the wrapped watcher's afterTextChanged run.
 */
package com.baidu.news.base.ui.component;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.baidu.common.ResourceUtil;
import com.baidu.news.R;

class SearchTopBarTextWatcher implements TextWatcher {

    final TextWatcher watcher;

    final SearchTopBar topBar;

    SearchTopBarTextWatcher(SearchTopBar topBar, TextWatcher watcher) {
        this.topBar = topBar;
        this.watcher = watcher;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (watcher != null) {
            watcher.beforeTextChanged(s, start, count, after);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (watcher != null) {
            watcher.onTextChanged(s, start, before, count);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

        if (s != null) {

            // Emptiness comes from the bar's getText, not from s; s only gates whether this update
            // runs.
            boolean isEmpty = TextUtils.isEmpty(topBar.getText());

            topBar.clearView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);

            // 修改“取消”和“搜索”的文案
            if (topBar.searchType == 1) {
                // For type 1, the cancel view is forced visible and reads cancel while the field
                // is empty. As soon as one character is typed, it reads search.
                topBar.cancelView.setVisibility(View.VISIBLE);
                topBar.cancelView.setText(ResourceUtil.getString(
                        isEmpty ? R.string.cancel : R.string.search));
            }
        }

        // Runs even when s is null, after the bar's own updates.
        if (watcher != null) {
            watcher.afterTextChanged(s);
        }
    }
}
