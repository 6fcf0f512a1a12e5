/*
 * Search bar callbacks for the city screen. Only the clear button does anything: it reopens the
 * soft keyboard so a new query can be typed right away.
 */
package com.baidu.news.ui;

import com.baidu.news.base.ui.component.SearchTopBar;
import com.baidu.news.util.AppUtils;

class CitySearchBarListener implements SearchTopBar.SearchTopBarListener {

    final ChooseCityActivity activity;

    CitySearchBarListener(ChooseCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEditClick() {
    }

    @Override
    public void onClearClick() {
        AppUtils.showSoftInput(activity);
    }

    @Override
    public void onCancelClick(boolean isShow) {
    }
}
