/*
 * Applies the loader's messages for MyLiveListActivity on the main thread, writing straight into
 * the activity's newsList, hasMore, adapter and footer. A loaded page and a failure both end the
 * refresh, and a deletion is broadcast on EventBus.
 */
package com.baidu.news.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.baidu.news.events.NewsRemovedEvent;
import com.baidu.news.model.News;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * MyLiveListActivity's main-thread handler of its loader's answers: a first page replaces the list,
 * a next page follows it; a failure says why; a deleted live leaves every list (NewsRemovedEvent).
 */
class UiHandler extends Handler {
    /**
     * Holds the activity itself, so a message still queued after it closes will touch its fields.
     */
    final MyLiveListActivity owner;

    UiHandler(MyLiveListActivity owner) {
        // Bound to the main looper, so handleMessage may touch views whatever thread sends the
        // message.
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        MyLiveListActivity a = owner;
        switch (msg.what) {
            case NewsLoader.MSG_LOADED:
                // arg1 1 marks a first page, which clears the list before adding; obj must be an
                // ArrayList of News.
                if (msg.arg1 == 1) {
                    a.newsList.clear();
                }
                a.newsList.addAll((ArrayList<News>) msg.obj);
                // arg2 1 means the server has more pages, and the footer follows it.
                a.hasMore = msg.arg2 == 1;
                a.adapter.notifyDataSetChanged();
                a.updateFooterLoading(a.hasMore);
                a.onRefreshDone();
                break;
            case NewsLoader.MSG_FAILED:
                // A failure also hides the deletion progress text.
                a.deleteLoadingText.setVisibility(View.GONE);
                a.showErrorToast(msg);
                a.onRefreshDone();
                break;
            case NewsLoader.MSG_DELETED:
                a.deleteLoadingText.setVisibility(View.GONE);
                NewsRemovedEvent event = new NewsRemovedEvent();
                // obj carries the id of the deleted news.
                event.newsId = (String) msg.obj;
                EventBus.getDefault().post(event);
                break;
            default:
                break;
        }
    }
}
