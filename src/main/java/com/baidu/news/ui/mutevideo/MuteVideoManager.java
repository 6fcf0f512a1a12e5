/*
 * Keeps one shared registry of mute video players and decides which one may auto play. Views add
 * and remove themselves with register and unregister. autoPlay first stops any registered player
 * that is playing but not visible, and leaves things alone if a visible one is still playing.
 * Otherwise the first eligible player in registration order is started and the optional
 * PlayCallback is told once. stopAll and getPlayingPosition walk the same list.
 */
package com.baidu.news.ui.mutevideo;

import java.util.ArrayList;
import java.util.List;

/**
 * 静音视频管理器
 */
public class MuteVideoManager {

    /**
     * Volatile so the double-checked lazy creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile MuteVideoManager instance;
    private List<MuteVideoPlayer> players = new ArrayList<MuteVideoPlayer>(2);
    private PlayCallback callback;


    public void setCallback(PlayCallback callback) {
        this.callback = callback;
    }

    public static MuteVideoManager getInstance() {
        if (instance == null) {
            synchronized (MuteVideoManager.class) {
                if (instance == null) {
                    instance = new MuteVideoManager();
                }
            }
        }
        return instance;
    }

    private MuteVideoManager() {

    }

    /**
     * 自动播放
     */
    public void autoPlay() {

        // Example: A is playing but scrolled off and B is idle, visible and eligible;
        // hasVisiblePlaying stops A and returns false, so B is started.
        if (hasVisiblePlaying()) {
            return;
        }
        playFirstEligible();
    }

    private void playFirstEligible() {
        if (players == null || players.isEmpty()) {
            return;
        }
        for (MuteVideoPlayer player : players) {
            boolean canAutoPlay = player.canAutoPlay();
            boolean isVisible = player.isVisible();
            if (canAutoPlay && isVisible) {
                player.startPlay();
                if (callback != null) {
                    callback.onAutoPlayStarted();
                }
                // Leaving after the first match means at most one player is started per call.
                break;
            }
        }
    }

    /**
     * 是否有可见的正在播放的静音视频，不可见的停止播放
     */
    private boolean hasVisiblePlaying() {
        if (players == null || players.isEmpty()) {
            return false;
        }
        boolean hasPlaying = false;
        for (MuteVideoPlayer player : players) {
            if (player.isPlaying()) {
                if (player.isVisible()) {
                    hasPlaying = true;
                } else {
                    // Off-screen playback is stopped here even though the method also answers a
                    // question, so calling it changes player state.
                    player.stopPlay();
                }
            }
        }
        return hasPlaying;
    }

    /**
     * 获取正在播放的静音视频的播放位置
     */
    public int getPlayingPosition() {
        if (players == null || players.isEmpty()) {
            return 0;
        }
        int position = 0;
        for (MuteVideoPlayer player : players) {
            if (player.isPlaying()) {
                // Reports the first playing player only; 0 means none is playing or none is
                // registered.
                position = player.getPlayPosition();
                break;
            }
        }
        return position;
    }


    public void stopAll() {
        if (players == null || players.isEmpty()) {
            return;
        }

        for (MuteVideoPlayer player : players) {
            if (player != null) {
                player.stopPlay();
            }
        }
    }

    public void register(MuteVideoPlayer player) {
        if (player == null) {
            return;
        }
        // contains uses equals, so registering the same view twice leaves a single entry.
        if (!players.contains(player)) {
            players.add(player);
        }
    }

    public void unregister(MuteVideoPlayer player) {
        if (player == null) {
            return;
        }
        players.remove(player);
    }


    public interface PlayCallback {
        void onAutoPlayStarted();
    }

    /**
     * 静音视频回调接口
     */
    public interface MuteVideoPlayer {

        /**
         * 开始播放
         */
        void startPlay();

        /**
         * 停止播放
         */
        void stopPlay();


        /**
         * 当前是否在播放
         */
        boolean isPlaying();

        /**
         * 是否可以自动播放
         */
        boolean canAutoPlay();


        /**
         * 播放视频的画面是否在屏幕上可见
         */
        boolean isVisible();

        /**
         * 获取当前视频播放位置
         */
        int getPlayPosition();
    }


}
