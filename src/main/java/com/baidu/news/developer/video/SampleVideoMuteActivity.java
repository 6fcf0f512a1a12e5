/*
 * Reuses the parent's list screen but builds a muted, non-looping player that also reports
 * progress. Each progress tick writes the current position, as formatted time, into the time view
 * of whichever row currently holds the player.
 */
package com.baidu.news.developer.video;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.videoplayer.AbsVideoPlayer;
import com.baidu.news.videoplayer.PlayerConfig;
import com.baidu.news.videoplayer.PlayerFactory;
import com.baidu.news.videoplayer.util.VideoPlayerUtils;

public class SampleVideoMuteActivity extends SampleVideoRecycleViewActivity implements AbsVideoPlayer.ProgressChangeListener {

    @Override
    protected void initPlayer() {
        PlayerConfig playerConfig = new PlayerConfig();
        playerConfig.showController = true;
        playerConfig.loop = false;
        player = PlayerFactory.create(this, playerConfig);
        player.setPlayerStateChangeListener(this);
        player.setProgressChangeListener(this);
        player.setMute(true);


    }

    @Override
    public void onProgressChanged(int currPosition) {
        // Walks up from the player to its holder and then to the holder's parent, and looks for
        // the time view there. It returns without updating if the player is not in a row or either
        // parent is not a ViewGroup.
        if (player == null || player.getParent() == null || !(player.getParent() instanceof ViewGroup)) {
            return;
        }

        ViewGroup holder = (ViewGroup) player.getParent();
        if (holder == null || holder.getParent() == null || !(holder.getParent() instanceof ViewGroup)) {
            return;
        }

        View child = ((ViewGroup) holder.getParent()).findViewById(R.id.time);
        if (child != null && child instanceof TextView) {
            ((TextView) child).setText(VideoPlayerUtils.formatTime(currPosition));
        }

    }
}
