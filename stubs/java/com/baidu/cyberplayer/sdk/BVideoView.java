// Stand-in for the video player engine's (cyberplayer) BVideoView, over Android's MediaPlayer: the
// path is opened when first started, the position, duration and end come from the MediaPlayer.
// Once the MediaPlayer is prepared the prepared listener hears it, then (when playing) the info
// listener hears that rendering started. A path the MediaPlayer can't take, or its error, goes to
// the error listener on the main thread. isPlaying() is the play state asked for (true from start
// until pause, stop, the end or an error), as the app's players read it.
package com.baidu.cyberplayer.sdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class BVideoView extends View {

    private static final int MEDIA_INFO_VIDEO_RENDERING_START = 3;

    private CyberPlayerManager.OnPreparedListener preparedListener;
    private CyberPlayerManager.OnCompletionListener completionListener;
    private CyberPlayerManager.OnErrorListener errorListener;
    private CyberPlayerManager.OnInfoListener infoListener;
    private CyberPlayerManager.OnBufferingUpdateListener bufferingUpdateListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private String path;
    private int pendingSeek;
    private boolean opening;
    private boolean prepared;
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
        close();
        this.path = path;
    }

    public void seekTo(int msec) {
        pendingSeek = Math.max(0, msec);
        if (prepared) {
            mediaPlayer.seekTo(pendingSeek);
        }
    }

    public void start() {
        if (path == null) {
            if (errorListener != null) {
                errorListener.onError(-1, 0, null);
            }
            return;
        }
        playing = true;
        if (prepared) {
            mediaPlayer.start();
        } else if (!opening) {
            open();
        }
    }

    private void open() {
        if (mediaPlayer == null) {
            // The MediaPlayer is never given a surface or display, so this view draws no picture
            // and only the sound plays, unlike the engine's view, which shows the video.
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    onOpened();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    playing = false;
                    if (completionListener != null) {
                        completionListener.onCompletion();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    fail(what, extra);
                    return true;
                }
            });
            mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    onSeekDone();
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    if (bufferingUpdateListener != null) {
                        bufferingUpdateListener.onBufferingUpdate(percent);
                    }
                }
            });
        }
        opening = true;
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (final Exception e) {
            final String failed = path;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (failed.equals(path) && opening) {
                        fail(-1, 0);
                    }
                }
            });
        }
    }

    /** Called when a seek has completed; the older engine interface (core.BVideoView) reports it. */
    protected void onSeekDone() {
    }

    private void onOpened() {
        opening = false;
        prepared = true;
        float volume = muted ? 0f : 1f;
        mediaPlayer.setVolume(volume, volume);
        if (pendingSeek > 0) {
            mediaPlayer.seekTo(pendingSeek);
        }
        if (playing) {
            mediaPlayer.start();
        }
        if (preparedListener != null) {
            preparedListener.onPrepared();
        }
        if (playing && infoListener != null) {
            infoListener.onInfo(MEDIA_INFO_VIDEO_RENDERING_START, 0, null);
        }
    }

    private void fail(int what, int extra) {
        close();
        if (errorListener != null) {
            errorListener.onError(what, extra, null);
        }
    }

    private void close() {
        playing = false;
        opening = false;
        prepared = false;
        pendingSeek = 0;
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    public void pause() {
        playing = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stopPlayback() {
        close();
    }

    public void reset() {
        close();
        path = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void muteOrUnmuteAudio(boolean mute) {
        muted = mute;
        if (prepared) {
            mediaPlayer.setVolume(mute ? 0f : 1f, mute ? 0f : 1f);
        }
    }

    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingSeek;
    }

    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }
}
