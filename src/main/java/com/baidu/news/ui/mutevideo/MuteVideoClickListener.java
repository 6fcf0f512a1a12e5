/*
 * Click handler for the mute video holder that passes the bound news and the player's current
 * position to the view's click listener.
 */
package com.baidu.news.ui.mutevideo;

import android.view.View;

class MuteVideoClickListener implements View.OnClickListener {

    final MuteVideoView  videoView;

    MuteVideoClickListener(MuteVideoView videoView){
        this.videoView = videoView;
    }

    @Override
    public void onClick(View v) {
        // All three must be set; after release the player is null, so a click is dropped.
        if (videoView.news != null && videoView.clickListener != null && videoView.player != null) {
            videoView.clickListener.onMuteVideoClick(videoView.news, videoView.player.getCurrentPosition());
        }
    }
}
