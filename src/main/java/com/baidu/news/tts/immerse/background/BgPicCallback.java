/*
 * Receives a background-picture fetch outcome: picture data on success, the cause on failure.
 */
package com.baidu.news.tts.immerse.background;

public interface BgPicCallback {

    void onSuccess(NewsBgPicData newBgPic);

    void onError(Throwable error);
}
