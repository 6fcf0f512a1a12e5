// Stand-in for the video player engine's (cyberplayer) BVideoView. It decodes nothing: it keeps the
// path, the position and the play state, and tells the prepared listener when started on a path.
// An http(s) path is opened first (off the main thread): when it can't be had, the error listener is
// told instead, on the main thread.
package com.baidu.cyberplayer.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.net.HttpURLConnection;
import java.net.URL;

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
        if (wasPlaying) {
            return;
        }
        if (path.startsWith("http")) {
            final String opened = path;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean ok = canOpen(opened);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (opened.equals(path)) {
                                onOpened(ok);
                            }
                        }
                    });
                }
            }).start();
        } else {
            onOpened(true);
        }
    }

    private void onOpened(boolean ok) {
        if (ok) {
            if (preparedListener != null) {
                preparedListener.onPrepared();
            }
        } else {
            playing = false;
            if (errorListener != null) {
                errorListener.onError(-1, 0, null);
            }
        }
    }

    private static boolean canOpen(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            int code = connection.getResponseCode();
            connection.disconnect();
            return code < 400;
        } catch (Exception e) {
            return false;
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
