package com.baidu.news.ui;

import com.baidu.news.detail.ui.component.CommonBottomBar;

/**
 * The sex and age form's bottom bar: back leaves the form as the back key does, handing back what
 * was chosen so far.
 */
class BottomBarListener extends CommonBottomBar.BottomBarClickListener {
    final ReaddingEditInfoActivity activity;

    BottomBarListener(ReaddingEditInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onBackClick() {
        activity.finishWithResult(false);
    }
}
