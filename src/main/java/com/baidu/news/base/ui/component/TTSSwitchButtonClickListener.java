package com.baidu.news.base.ui.component;

import android.view.View;

class TTSSwitchButtonClickListener implements View.OnClickListener {

    final TTSSwitchButton ttsSwitchButton;

    TTSSwitchButtonClickListener(TTSSwitchButton btn) {
        ttsSwitchButton = btn;
    }

    /**
     * The outer listener runs first; the shared operator then gets the inverse of the current
     * switch state, so on requests off, and the switch takes that state and moves its thumb.
     */
    @Override
    public void onClick(View v) {
        if (ttsSwitchButton.btnClickListener != null) {
            ttsSwitchButton.btnClickListener.onClick(v);
        }
        
        if (TTSSwitchButton.ttsOperator != null ) {
            // 点击播放或者暂停
            TTSSwitchButton.ttsOperator.onSwitchChanged(!ttsSwitchButton.switchOn);
            ttsSwitchButton.switchOn = !ttsSwitchButton.switchOn;
            ttsSwitchButton.requestLayout();
        }
    }
}
