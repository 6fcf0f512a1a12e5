/*
 * Subscription that calls DynamicFilesRequest.cleanup when unsubscribed; MainThreadSubscription
 * runs onUnsubscribe on the Android main thread.
 */
package com.baidu.news.dynamicso.download;

import rx.android.MainThreadSubscription;

class UnsubscribeAction extends MainThreadSubscription {
    final FilesOnSubscribe outer;

    UnsubscribeAction(FilesOnSubscribe outer) {
        this.outer = outer;
    }

    @Override
    protected void onUnsubscribe() {
        outer.outer.cleanup();
    }
}
