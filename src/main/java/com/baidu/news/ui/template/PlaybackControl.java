/*
 * Contract for items that can try to start playback, optionally forced, and that record and report
 * whether they are playing.
 */
package com.baidu.news.ui.template;

public interface PlaybackControl {

    boolean tryPlay(boolean forcePlay);
    
    void setPlaying(boolean isPlaying);

    boolean isPlaying();
}
