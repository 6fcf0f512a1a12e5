/*
 * Forwards a start-button tap to the page's current listener and does nothing while that listener
 * is null.
 */
package com.baidu.news.introduction;

import android.view.View;

class StartButtonClickHandler implements View.OnClickListener {
    final IntroductionPage2 page;

    StartButtonClickHandler(IntroductionPage2 page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if(page.listener != null) {
            page.listener.onStartClicked();
        }
    }
}
