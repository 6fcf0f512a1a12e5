/*
 * Applies presenter results to PushListFragment on the looper of the thread that created it. The
 * what codes come from PushCallbackListener: 1 refresh failed, 2 refresh succeeded, 3 pushed news
 * received, 4 next page failed, and 5 next page loaded. For 2, 3 and 5, arg2 is 1 when more pages
 * exist and obj is the news list.
 */
package com.baidu.news.ui;

import android.os.Handler;
import android.os.Message;

import com.baidu.news.model.News;
import com.baidu.news.tts.TTSAudioHelper;

import java.util.ArrayList;

class PushListHandler extends Handler {
    final PushListFragment owner;

    PushListHandler(PushListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // Fragment is destroyed
        if (this.owner.getActivity() == null) {
            return;
        }
        int what = msg.what;

        switch (what) {
            case 1:
                // On failure, the message itself is given to updateEmptyState so the empty view
                // can reflect the error.
                if (this.owner.getRefreshView() != null) {
                    this.owner.getRefreshView().onRefreshComplete();
                }
                this.owner.updateEmptyState(msg);
                this.owner.setHasAutoRefresh();
                break;
            case 2:
                this.owner.setHasAutoRefresh();
                boolean hasMore = msg.arg2 == 1 ? true : false;
                ArrayList<News> newsList = (ArrayList<News>) msg.obj;
                // We should clear list and add new contents if some news get
                // when user starting to refresh
                if (newsList.size() > 0) {
                    // An empty result keeps the shown list and the hasMore state as they were, but
                    // still ends the refresh and updates the label.
                    this.owner.newsList.clear();
                    this.owner.newsList.addAll(newsList);
                    this.owner.refreshAdapter();
                    this.owner.setHasMore(hasMore);

                    // Posted instead of run now, so the jump to the top happens after this message
                    // has been handled.
                    this.owner.handler.post(new ScrollToTopTask(this));
                }
                this.owner.updateEmptyState((Message) null);
                this.owner.getRefreshView().setLastUpdatedLabel(
                    this.owner.getLastUpdatedLabel());
                this.owner.getRefreshView().onRefreshComplete();
                break;

            case 3:
                boolean hasMore2 = msg.arg2 == 1 ? true : false;
                ArrayList<News> newsList2 = (ArrayList<News>) msg.obj;
                // We should clear list and add new contents if some news get
                // when user starting to refresh
                if (newsList2.size() > 0) {
                    this.owner.newsList.clear();
                    this.owner.newsList.addAll(newsList2);
                    this.owner.refreshAdapter();
                    this.owner.setHasMore(hasMore2);
                }
                this.owner.updateEmptyState((Message) null);

                this.owner.getRefreshView().onRefreshComplete();
                this.owner.getRefreshView().setLastUpdatedLabel(
                    this.owner.getLastUpdatedLabel());
                // Only this message sets loaded. The refresh started next asks for the latest
                // list, whose result returns as message 2 or 1.
                this.owner.loaded = true;
                this.owner.startRefresh(true);
                break;

            case 4:
                this.owner.showErrorToast(msg);
                this.owner.setLoadingMore(false);

                // A failed page still notifies the TTS helper, with null as the list.
                TTSAudioHelper.getInstance().appendNewsList(
                    (ArrayList<News>) null);
                break;
            case 5:
                boolean hasNextPage = msg.arg2 == 1 ? true : false;
                ArrayList<News> newsList3 = (ArrayList<News>) msg.obj;
                if (newsList3.size() > 0) {
                    // Appended, unlike messages 2 and 3, which replace the list.
                    this.owner.newsList.addAll(newsList3);
                    this.owner.refreshAdapter();
                }
                this.owner.setLoadingMore(false);
                this.owner.setHasMore(hasNextPage);

                // The TTS helper gets the page even when it is empty.
                TTSAudioHelper.getInstance().appendNewsList(
                    newsList3);
                break;
            default:
                break;
        }
    }
}
