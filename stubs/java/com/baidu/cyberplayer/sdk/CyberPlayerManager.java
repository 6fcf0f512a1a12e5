// Stand-in for the video player engine's (cyberplayer) CyberPlayerManager: only the listener types
// the app's players implement.
package com.baidu.cyberplayer.sdk;

public class CyberPlayerManager {

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(int percent);
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra, Object info);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra, Object info);
    }

    public interface OnPreparedListener {
        void onPrepared();
    }
}
