/*
 * Lets the back key close the popup; the key is consumed only when the popup was showing,
 * otherwise it passes on to other handlers.
 */
package com.baidu.news.tts.playlist;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyListener implements View.OnKeyListener {

    final TtsPlayListPopup popup;

    PopupKeyListener(TtsPlayListPopup popup) {
        this.popup = popup;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return popup.dismissIfShowing();
        }
        return false;
    }
}
