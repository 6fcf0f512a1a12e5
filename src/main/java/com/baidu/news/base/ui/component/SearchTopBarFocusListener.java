/*
 * Marks the search top bar active only while its edit text holds focus; losing focus, or focus on
 * any other view, deactivates it.
 */
package com.baidu.news.base.ui.component;

import android.view.View;

class SearchTopBarFocusListener implements View.OnFocusChangeListener {

    final SearchTopBar searchTopBar;

    SearchTopBarFocusListener(SearchTopBar searchTopBar) {
        this.searchTopBar = searchTopBar;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        searchTopBar.setActive(hasFocus && v == searchTopBar.editText);
    }
}
