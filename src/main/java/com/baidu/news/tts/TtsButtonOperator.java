/*
 * Lets TTSButton ask whether audio is active. When the button switches to playing, this toggles
 * playback; a change to not playing is ignored.
 */
package com.baidu.news.tts;

import com.baidu.news.base.ui.component.TTSButton;

final class TtsButtonOperator implements TTSButton.TTSOperator {

    @Override
    public boolean isTtsAvailable() {
        return TTSAudioHelper.getInstance().isActive();
    }

    @Override
    public void onPlayStateChanged(boolean playing) {
        if (playing) {
            TTSAudioHelper.getInstance().togglePlayback();
        }
    }
}
