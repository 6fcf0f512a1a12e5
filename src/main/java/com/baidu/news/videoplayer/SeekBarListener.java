/*
 * Connects the seek bar to the player. While the player is transitioning, a drag seeks live with
 * the music stream muted; otherwise the seek happens once, on release. Controls stay visible for
 * the whole drag and get their hide delay back afterward.
 */
package com.baidu.news.videoplayer;

import android.media.AudioManager;
import android.widget.SeekBar;
import android.widget.Toast;

import com.baidu.news.ad.StatHelper2;
import com.baidu.common.NetworkUtils;
import com.baidu.news.videoplayer.util.VideoPlayerUtils;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final AbsVideoPlayer player;

    SeekBarListener(AbsVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by code is ignored, so only the user's drag updates the time label.
        if (!fromUser)
            return;
        String duration = VideoPlayerUtils.formatTime(progress);
        if (player.transitioning) {
            player.seekTo(progress);
        }
        player.viewHelper.find(R.Ids.tv_video_currentTime).setText(duration);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        player.seeking = true;
        player.showControls(0);
        if (player.transitioning) {
            // Muting applies only to live seeking, but release always unmutes the music stream.
            player.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
        StatHelper2.onEvent(player.context, "VIDEO_PROGRESS_DRAG", "进度条拖拽");
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (!player.transitioning) {
            // 0: no network connection
            if (NetworkUtils.getNetworkTypeLevel(player.context) == 0) {
                Toast.makeText(player.activity.getApplicationContext(),
                        player.getResources().getString(R.Strings.player_no_net2),
                        Toast.LENGTH_SHORT).show();
            }
            player.seekTo(seekBar.getProgress());
        }
        player.showControls(AbsVideoPlayer.CONTROLS_HIDE_DELAY);
        player.audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        // The seeking flag is cleared last, after the controls are rescheduled and the sound is
        // restored.
        player.seeking = false;
    }

}
