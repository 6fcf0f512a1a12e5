/*
 * Answers the TTS controller's player callbacks by delegating to shared singletons, and keeps no
 * state of its own. TtsHelper.init registers one instance with TtsController. Playback queries and
 * commands go to TTSAudioHelper, theme comes from ReaderSettingsProvider, speed goes to
 * FeatureGate, and play only sends statistics.
 */
package com.baidu.news.tts;

import android.app.Activity;
import android.content.Intent;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.tts.immerse.TTSNewsImmerseActivity;
import com.baidu.news.tts.playlist.TtsPlayListPopup;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.TtsController;

import java.util.List;

final class TtsActionCallback implements TtsController.PlayerCallback {

    @Override
    public boolean isSpeaking() {
        return TTSAudioHelper.getInstance().isActive();
    }

    @Override
    public ThemeMode getTheme() {
        return ReaderSettingsProvider.getInstance().getViewMode();
    }

    @Override
    public void resume() {
        TTSAudioHelper.getInstance().closePlayer(false);
    }

    @Override
    public boolean isPaused() {
        return TTSAudioHelper.getInstance().hasNews();
    }

    @Override
    public void onActivityStop(Activity activity) {
        // If audio is playing or paused and the list is non-empty, this opens the immerse page for
        // the current news with no transition animation. In any other state it toggles pause
        // instead.
        if (TTSAudioHelper.getInstance().isPlaying()
                || TTSAudioHelper.getInstance().isPaused()) {
            // A missing or empty list returns before the current news is read, so no page opens.
            if (TTSAudioHelper.getInstance().getNewsList() == null
                    || TTSAudioHelper.getInstance().getNewsList().size() <= 0) {
                return;
            }

            News n = TTSAudioHelper.getInstance().getCurrentNews();
            if (null != n) {
                Intent intent = new Intent(activity, TTSNewsImmerseActivity.class);
                intent.putExtra("key_news", n);
                activity.startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }
        } else {
            TTSAudioHelper.getInstance().togglePause();
        }
    }

    @Override
    public void onActivityStart(Activity activity) {
        List<News> ttsList = TTSAudioHelper.getInstance().getNewsList();
        // A null list is treated like an empty one, so the user sees a message instead of the play
        // list popup.
        if (ttsList == null || ttsList.isEmpty()) {
            AppUtils.showMessage(R.string.tts_playing_list_is_empty);
        } else {
            TtsPlayListPopup.showFor(activity);
        }
    }

    @Override
    public void pause() {
        TTSAudioHelper.getInstance().togglePause();
    }

    @Override
    public void setSpeed(int id) {
        FeatureGate.getInstance().enableFeature(id);
    }

    @Override
    public boolean isSpeedSupported(int id) {
        return FeatureGate.getInstance().isFeatureEnabled(id);
    }

    @Override
    public void play(TtsCommand command, String action, String act) {
        // Without a command, only these four act values send a news event and all others are
        // dropped. act must be non-null here, because equals is called on it.
        if (null == command) {
            if ((act.equals("play")
                    || act.equals("global_play_icon_list")
                    || act.equals("global_play_close")
                    || act.equals("detail_click"))) {
                TtsStatistics.getInstance().reportNewsEvent(action, act);
            }
            return;
        }

        // Only the PAUSE and STOP states are reported; any other state sends nothing.
        if (TtsCommand.Action.PAUSE == command.state) {
            TtsStatistics.getInstance().reportPlayPause(action, act);
        } else if (TtsCommand.Action.STOP == command.state) {
            TtsStatistics.getInstance().reportPlayStop(action, act);
        }
    }
}
