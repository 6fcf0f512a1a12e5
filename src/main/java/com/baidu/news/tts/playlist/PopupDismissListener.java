/*
 * Tears down what a shown popup set up once its window closes: it drops the event bus and news
 * list subscriptions, which showList adds together, and takes the dimming mask off the decor view.
 */
package com.baidu.news.tts.playlist;

import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.baidu.news.tts.TTSAudioHelper;

import org.greenrobot.eventbus.EventBus;

class PopupDismissListener implements PopupWindow.OnDismissListener {

    final TtsPlayListPopup popup;

    PopupDismissListener(TtsPlayListPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        if (EventBus.getDefault().isRegistered(popup)) {
            EventBus.getDefault().unregister(popup);
            TTSAudioHelper.getInstance().removeNewsListListener(popup);
        }
        ((ViewGroup) popup.activity.getWindow().getDecorView()).removeView(popup.maskView);
        popup.maskView = null;
    }
}
