/*
 * On a TTS button click, calls the button's own click listener first, if any. It then calls the
 * shared static operator's onPlayStateChanged, passing true only when buttonType is 0.
 */
package com.baidu.news.base.ui.component;

import android.view.View;

class TTSButtonClickListener implements View.OnClickListener {

    final TTSButton ttsButton;

    TTSButtonClickListener(TTSButton btn) {
        ttsButton = btn;
    }

    @Override
    public void onClick(View v) {
        if (ttsButton.btnClickListener != null) {
            ttsButton.btnClickListener.onClick(v);
        }
        
        if (TTSButton.ttsOperator != null ) {
            // 点击播放或者暂停
            TTSButton.ttsOperator.onPlayStateChanged(ttsButton.buttonType ==  0);
        }
    }
}
