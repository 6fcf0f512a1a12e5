/*
 * Player events a listener can receive: play, pause, resume, end, errors, url and title changes,
 * and comments.
 */
package com.baidu.news.video;

@Deprecated
public interface VideoPlayerCallback {
    void onPlay(String title);
    void onPause();
    void onResume();
    void onEnd();
    void onError(String message);
    void onSetUrl(String url);
    void onSetTitle(String title);
    void onComment(String content);
}
