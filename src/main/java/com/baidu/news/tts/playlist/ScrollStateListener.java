/*
 * Records the first manual drag on the play list tab; after that, scrollToCurrent stops moving the
 * list to the playing item.
 */
package com.baidu.news.tts.playlist;

import android.support.v7.widget.RecyclerView;

class ScrollStateListener extends RecyclerView.OnScrollListener {

    final TtsPlayListPopup popup;

    ScrollStateListener(TtsPlayListPopup popup) {
        this.popup = popup;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            // 只在播放列表记录用户的手动滚动
            if (popup.currentTab != TtsPlayListPopup.Tab.PLAY_LIST) {
                return;
            }
            popup.userScrolling = true;
            // The popup never clears the flag again, so the listener detaches after the first
            // recorded drag.
            popup.recyclerView.removeOnScrollListener(this);
        }
    }
}
