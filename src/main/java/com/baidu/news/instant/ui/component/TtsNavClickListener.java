/*
 * Reports a nav bar text-to-speech button click: "open" when audio is not active, "close" when it
 * is. Nothing here starts or stops playback.
 */
package com.baidu.news.instant.ui.component;

import android.view.View;

import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.tts.TtsStatistics;

/**
 * 播放按钮点击监听
 *
 */
class TtsNavClickListener implements View.OnClickListener {

    final HomeNavView navView;

    TtsNavClickListener(final HomeNavView navView) {
        this.navView = navView;
    }

    @Override
    public void onClick(View v) {
        TtsStatistics.getInstance().reportEntry(
                !TTSAudioHelper.getInstance().isActive() ? "open" : "close");
    }
}
