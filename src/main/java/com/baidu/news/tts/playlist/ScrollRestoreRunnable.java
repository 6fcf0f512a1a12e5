/*
 * Posted after the list's data is replaced: scrolls to the previously saved position and offset,
 * then stores the pair captured before the change for the next restore.
 */
package com.baidu.news.tts.playlist;

import android.util.Pair;

class ScrollRestoreRunnable implements Runnable {

    final TtsPlayListPopup popup;

    final Pair pair;

    ScrollRestoreRunnable(TtsPlayListPopup popup, Pair pair) {
        this.popup = popup;
        this.pair = pair;
    }

    @Override
    public void run() {
        popup.layoutManager.scrollToPositionWithOffset(popup.savedPosition, popup.savedOffset);
        popup.savedPosition = (Integer) pair.first;
        popup.savedOffset = (Integer) pair.second;
    }
}
