/*
 * Bridges fetch results to the manager's handler: each outcome clears the loading flag, then posts
 * a message with what 2 and the picture data on success, or what 1 and the error on failure.
 */
package com.baidu.news.tts.immerse.background;

import android.os.Message;

class BgPicManagerCallback implements BgPicCallback {
    final ImmerseBgPicManager manager;

    BgPicManagerCallback(ImmerseBgPicManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(NewsBgPicData newsBgPic) {
        manager.loading = false;
        Message msg = manager.handler.obtainMessage(
                2, newsBgPic);
        manager.handler.sendMessage(msg);
    }

    @Override
    public void onError(Throwable error) {
        manager.loading = false;
        Message msg = manager.handler.obtainMessage(
                1, error);
        manager.handler.sendMessage(msg);
    }
}
