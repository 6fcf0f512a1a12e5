/*
 * Passes a page-button tap to the builder's listener, which is read at tap time; a null listener
 * makes the tap do nothing.
 */
package com.baidu.news.introduction;

import android.view.View;

class NextButtonClickHandler implements View.OnClickListener {
    final DynamicIntroductionBuilder builder;

    NextButtonClickHandler(DynamicIntroductionBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(View v) {
        if (builder.listener != null) {
            builder.listener.onStartClicked();
        }
    }
}
