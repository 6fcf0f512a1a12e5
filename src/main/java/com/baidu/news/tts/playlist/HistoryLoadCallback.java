package com.baidu.news.tts.playlist;

import com.baidu.news.model.News;
import com.baidu.news.tts.history2.HistoryCallback;

import java.util.List;

class HistoryLoadCallback implements HistoryCallback {

    final TtsPlayListPopup popup;

    final boolean scroll;

    HistoryLoadCallback(TtsPlayListPopup popup, boolean scroll) {
        this.popup = popup;
        this.scroll = scroll;
    }

    @Override
    public void onLoaded(List<News> newsList) {
        // Cached so later history tab switches skip loading. onEmpty leaves the cache null, so the
        // next switch asks again. A closed popup or a play list tab shown meanwhile gets nothing.
        if (!popup.getPopupWindow().isShowing()) {
            return;
        }
        popup.newsList = newsList;
        if (popup.currentTab == TtsPlayListPopup.Tab.HISTORY_LIST) {
            popup.showList(newsList, scroll);
        }
    }

    @Override
    public void onEmpty() {
    }
}
