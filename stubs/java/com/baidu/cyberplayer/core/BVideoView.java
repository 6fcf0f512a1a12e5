// Stand-in for the video player engine's older interface (cyberplayer core): the engine's view
// with its own listener types, over the sdk stand-in (com.baidu.cyberplayer.sdk.BVideoView, which
// plays through Android's MediaPlayer). Positions and durations are in seconds. Calls may come
// from the player's event thread; they are carried out on the main thread, in order, where the
// listeners hear the engine. Opening reports buffering start (701), playing buffering end (702);
// stopping an open video reports its completion; a failure is the engine's "can't play" (302),
// or its network error (305) when the MediaPlayer could not read the stream.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.baidu.cyberplayer.sdk.CyberPlayerManager;

public class BVideoView extends com.baidu.cyberplayer.sdk.BVideoView {

    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_ERROR_PLAY_FAILED = 302;
    public static final int MEDIA_ERROR_NETWORK = 305;

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete();
    }

    public interface OnPlayingBufferCacheListener {
        void onPlayingBufferCache(int percent);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnSeekCompleteListener seekCompleteListener;
    private boolean open;

    public BVideoView(Context context) {
        super(context);
        super.setOnCompletionListener(new CyberPlayerManager.OnCompletionListener() {
            @Override
            public void onCompletion() {
                complete();
            }
        });
        super.setOnErrorListener(new CyberPlayerManager.OnErrorListener() {
            @Override
            public boolean onError(int what, int extra, Object info) {
                open = false;
                int code = what == MediaPlayer.MEDIA_ERROR_IO || what == MediaPlayer.MEDIA_ERROR_TIMED_OUT
                        ? MEDIA_ERROR_NETWORK : MEDIA_ERROR_PLAY_FAILED;
                return errorListener != null && errorListener.onError(code, what);
            }
        });
        super.setOnInfoListener(new CyberPlayerManager.OnInfoListener() {
            @Override
            public boolean onInfo(int what, int extra, Object info) {
                return infoListener != null && infoListener.onInfo(MEDIA_INFO_BUFFERING_END, extra);
            }
        });
    }

    public void setOnPreparedListener(final OnPreparedListener l) {
        super.setOnPreparedListener(l == null ? null : new CyberPlayerManager.OnPreparedListener() {
            @Override
            public void onPrepared() {
                l.onPrepared();
            }
        });
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        infoListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        seekCompleteListener = l;
    }

    /** The stand-in shows no cache figures. */
    public void showCacheInfo(boolean show) {
    }

    /** The stand-in has one decoder, Android's. */
    public void setDecodeMode(int mode) {
    }

    private void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    @Override
    public void setVideoPath(final String path) {
        onMain(new Runnable() {
            @Override
            public void run() {
                open = false;
                BVideoView.super.setVideoPath(path);
            }
        });
    }

    @Override
    public void seekTo(final int sec) {
        onMain(new Runnable() {
            @Override
            public void run() {
                BVideoView.super.seekTo(sec * 1000);
            }
        });
    }

    @Override
    public void start() {
        onMain(new Runnable() {
            @Override
            public void run() {
                boolean opening = !open;
                open = true;
                if (opening && infoListener != null) {
                    infoListener.onInfo(MEDIA_INFO_BUFFERING_START, 0);
                }
                BVideoView.super.start();
            }
        });
    }

    public void resume() {
        start();
    }

    @Override
    public void stopPlayback() {
        super.stopPlayback();
        if (open) {
            complete();
        }
    }

    private void complete() {
        open = false;
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }

    @Override
    protected void onSeekDone() {
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete();
        }
    }

    @Override
    public int getCurrentPosition() {
        return super.getCurrentPosition() / 1000;
    }

    @Override
    public int getDuration() {
        return super.getDuration() / 1000;
    }
}
