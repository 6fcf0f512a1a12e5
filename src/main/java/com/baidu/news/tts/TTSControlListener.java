/*
 * Connects the TTS control view's buttons to the TtsController singleton. Each click callback
 * makes one controller call and then calls play with no command, the owning activity's page source
 * and a label that names the click; the tips callbacks check and apply playback speed through the
 * same controller.
 */
package com.baidu.news.tts;

import com.baidu.common.ui.tts.TtsControlView;
import com.baidu.news.util.TtsController;

class TTSControlListener implements TtsControlView.TtsControlListener {

    final BaseTTSActivity activity;

    TTSControlListener(BaseTTSActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayClicked() {

        TtsController.getInstance().pause();
        // The page source lets one listener report news_list on feed pages and other elsewhere.
        TtsController.getInstance().play(null , activity.getPageSource() , "play");
    }

    @Override
    public void onCloseClicked() {

        TtsController.getInstance().resume();
        TtsController.getInstance().play(null, activity.getPageSource(), "global_play_close");
    }

    @Override
    public void onListClicked() {

        TtsController.getInstance().onActivityStart(activity);
        TtsController.getInstance().play(null, activity.getPageSource(), "global_play_icon_list");
    }

    @Override
    public void onContentClicked() {

        TtsController.getInstance().onActivityStop(activity);
        TtsController.getInstance().play(null, activity.getPageSource(), "detail_click");
    }

    @Override
    public boolean shouldShowTips(int speed) {
        // Tips for a speed appear only when the controller supports that speed, and dismissing
        // them applies it.
        return TtsController.getInstance().isSpeedSupported(speed);
    }

    @Override
    public void onTipsDismissed(int speed) {
        TtsController.getInstance().setSpeed(speed);
    }

    @Override
    public boolean isPlaying() {
        return TtsController.getInstance().isPaused();
    }
}
