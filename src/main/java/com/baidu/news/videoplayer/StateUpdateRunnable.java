/*
 * Applies the player's current playerStatus to the UI. It first keeps the screen on only while
 * playing, then updates overlays, progress limits and tips for that one state. Handler message 1
 * is queued again each time this runs in the playing state, and it is removed on completion, error
 * and pause.
 */
package com.baidu.news.videoplayer;

import com.baidu.news.videoplayer.VideoPlayer.PlayerState;
import com.baidu.common.NetworkUtils;
import com.baidu.news.videoplayer.util.VideoPlayerUtils;
import com.baidu.news.videoplayer.widget.ProgressBarCircular;

class StateUpdateRunnable implements Runnable {

    final AbsVideoPlayer player;

    StateUpdateRunnable(AbsVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.playerStatus == PlayerState.STATE_PLAYING) {
            VideoPlayerUtils.setKeepScreenOn(player.activity, true);
        } else {
            VideoPlayerUtils.setKeepScreenOn(player.activity, false);
        }
        if (player.playerStatus == PlayerState.STATE_PLAYBACK_COMPLETED) {
            player.handler.removeMessages(1);
            // The tip codes used here are 3 on completion, 1 for an error with no network, and 0
            // for any other error.
            player.showErrorTip(3);
        } else if (player.playerStatus == PlayerState.STATE_ERROR) {
            player.handler.removeMessages(1);
            // 0: no network connection
            if (NetworkUtils.getNetworkTypeLevel(player.context) == 0) {
                player.showErrorTip(1);
            } else {
                player.showErrorTip(0);
            }
        } else if (player.playerStatus == PlayerState.STATE_PREPARING) {
            player.hideOverlays();
            player.viewHelper.find(R.Ids.ll_video_loading).show();
            ProgressBarCircular progressBarCircular = (ProgressBarCircular) player.playerRoot
                    .findViewById(R.Ids.iv_video_loading);
            if (progressBarCircular != null) {
                progressBarCircular.reset();
            }
        } else if (player.playerStatus == PlayerState.STATE_PREPARED) {
            // The duration in milliseconds becomes the maximum of both bars, so playback positions
            // map straight onto them; the end-time label shows the same value.
            int duration = player.getDuration();
            if (player.seekBar != null) {
                player.seekBar.setMax(duration);
            }
            if (player.miniProgressBar != null) {
                player.miniProgressBar.setMax(duration);
            }
            player.viewHelper.find(R.Ids.tv_video_endTime).setText(
                    VideoPlayerUtils.formatTime(duration));
        } else if (player.playerStatus == PlayerState.STATE_PLAYING) {
            player.handler.removeMessages(1);
            // Removing first ensures only one message is pending, due 500 ms from now.
            player.handler.sendEmptyMessageDelayed(1, 500L);
            if (player.playerConfig.keepScreenOn) {
                // When keepScreenOn is set, a resume whose notified state was paused hides the
                // controls. Otherwise the controls show with their hide delay while the center,
                // loading and tip layers are hidden.
                if (player.notifiedStatus == PlayerState.STATE_PAUSED) {
                    player.hideControls();
                } else {
                    player.showControls(AbsVideoPlayer.CONTROLS_HIDE_DELAY);
                    player.viewHelper.find(R.Ids.ll_center_control_container).hide();
                    player.viewHelper.find(R.Ids.ll_video_loading).hide();
                    player.viewHelper.find(R.Ids.rl_player_tip_control).hide();
                }
            } else {
                player.hideOverlays();
                player.hideControls();
            }
            player.updateCenterPlayIcon();

            // In landscape, the glide tips appear only on first use, while showMobileTip is called
            // on every playing update.
            if (player.screenMode == AbsVideoPlayer.SCREEN_MODE_LANDSCAPE) {
                if (VideoPlayerUtils.isFirstUse(player.context)) {
                    player.showGlideTips();
                    VideoPlayerUtils.markFirstUseDone(player.context);
                }
                player.showMobileTip();
            }
        } else if (player.playerStatus == PlayerState.STATE_PAUSED) {
            player.handler.removeMessages(1);
            player.showControls(AbsVideoPlayer.CONTROLS_HIDE_DELAY);
            player.updateCenterPlayIcon();
        }
    }

}
