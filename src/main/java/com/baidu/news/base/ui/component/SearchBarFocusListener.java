/*
 * Marks the search bar active only while its own input view holds focus; losing focus, or focus on
 * any other view, deactivates it.
 */
package com.baidu.news.base.ui.component;

import android.view.View;

class SearchBarFocusListener implements View.OnFocusChangeListener {

    final SearchBar searchBar;

    SearchBarFocusListener(SearchBar searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        searchBar.setActive(hasFocus && v == searchBar.inputView);
    }
}
