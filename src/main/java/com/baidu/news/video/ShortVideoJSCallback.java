/*
 * Receives the calls that VideoJSInterface forwards from page script, one method for each.
 */
package com.baidu.news.video;

@Deprecated
public interface ShortVideoJSCallback {
    void onInvokePlayer(String content);
    void onPauseVideo();
    void onComment(String content);
    void onUpdateComment(int commentCount);
}
