// Stand-in for the video player engine's (cyberplayer) BVideoView. It decodes nothing: it keeps the
// path, the position and the play state, and tells the prepared listener when started on a path.
package com.baidu.cyberplayer.sdk;

import android.content.Context;
import android.view.View;

public class BVideoView extends View {

    private CyberPlayerManager.OnPreparedListener preparedListener;
    private CyberPlayerManager.OnCompletionListener completionListener;
    private CyberPlayerManager.OnErrorListener errorListener;
    private CyberPlayerManager.OnInfoListener infoListener;
    private CyberPlayerManager.OnBufferingUpdateListener bufferingUpdateListener;
    private String path;
    private int position;
    private boolean playing;
    private boolean muted;

    public BVideoView(Context context) {
        super(context);
    }

    public void setOnPreparedListener(CyberPlayerManager.OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnCompletionListener(CyberPlayerManager.OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(CyberPlayerManager.OnErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(CyberPlayerManager.OnInfoListener l) {
        infoListener = l;
    }

    public void setOnBufferingUpdateListener(CyberPlayerManager.OnBufferingUpdateListener l) {
        bufferingUpdateListener = l;
    }

    public void setVideoPath(String path) {
        this.path = path;
        position = 0;
    }

    public void seekTo(int msec) {
        position = Math.max(0, msec);
    }

    public void start() {
        if (path == null) {
            if (errorListener != null) {
                errorListener.onError(-1, 0, null);
            }
            return;
        }
        boolean wasPlaying = playing;
        playing = true;
        if (!wasPlaying && preparedListener != null) {
            preparedListener.onPrepared();
        }
    }

    public void pause() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
        position = 0;
    }

    public void reset() {
        playing = false;
        path = null;
        position = 0;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void muteOrUnmuteAudio(boolean mute) {
        muted = mute;
    }

    public int getCurrentPosition() {
        return position;
    }

    public int getDuration() {
        return 0;
    }
}
