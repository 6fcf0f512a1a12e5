/*
 * Routes clicks from the player's control views to the matching player action by comparing the
 * clicked view's id, so one instance can serve every control. Each branch reads or changes state
 * held on the shared player object.
 */
package com.baidu.news.videoplayer;

import android.view.View;

class ControlClickListener implements View.OnClickListener {

    final AbsVideoPlayer player;

    ControlClickListener(AbsVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onClick(View v) {
        // If the config already marks the player as fullscreen, this button closes the hosting
        // activity; otherwise it asks the player to switch into fullscreen.
        if (v.getId() == R.Ids.iv_player_fullscreen) {
            if (player.playerConfig.fullScreen)
                player.activity.finish();
            else
                player.toggleFullscreen();
        } else if (v.getId() == R.Ids.iv_center_play) {
            player.togglePlayPause();
        } else if (v.getId() == R.Ids.tv_player_retry) {
            if (player.userClickListener != null) {
                player.userClickListener.onRetryClick();
            }
        } else if (v.getId() == R.Ids.tv_player_continue) {
            // The flag is static, so one confirmation covers every player in the process, and
            // playback then continues from the stored position.
            PlayerConfig.wifiAutoPlayConfirmed = true;
            player.playAt(player.playPosition);
        } else if (v.getId() == R.Ids.rl_replay) {
            // The countdown and end panel are cleared here only when replay-on-end is configured,
            // but the user listener is told and playback restarts from 0 in either case.
            if (player.playerConfig != null && player.playerConfig.replayOnEnd) {
                player.stopNextPlayCountdown();
                player.hideEndPanel();
                if (player.videoOptionListener != null) {
                    player.videoOptionListener.onReplay();
                }
            }
            if (player.userClickListener != null) {
                player.userClickListener.onReplayClick();
            }
            player.playAt(0);
        } else if (v.getId() == R.Ids.ll_glide_tips) {
            player.hideGlideTips();
        } else if (v.getId() == R.Ids.iv_next || v.getId() == R.Ids.tv_next) {
            player.onNextVideoClick();
        } else if (v.getId() == R.Ids.tv_video_cancel) {
            player.onCancelNextVideoClick();
        }
    }
}
