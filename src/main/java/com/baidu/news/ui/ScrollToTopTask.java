/*
 * Moves the push list back to its first item. Nothing happens unless both the refresh view and the
 * list view exist.
 */
package com.baidu.news.ui;

class ScrollToTopTask implements Runnable {
    final PushListHandler handler;

    ScrollToTopTask(PushListHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.owner.getRefreshView() != null && handler.owner.getListView() != null) {
            handler.owner.getRefreshView().scrollBy(0, 0);
            handler.owner.getListView().scrollTo(0, 0);
            handler.owner.getListView().scrollBy(0, 0);
            handler.owner.getListView().setSelection(0);
        }

    }

}
