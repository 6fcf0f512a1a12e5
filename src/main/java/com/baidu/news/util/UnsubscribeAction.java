/*
 * When the subscription ends, clears the click listener on the ClickObservable's view, which stops
 * clicks for every subscriber of that view. MainThreadSubscription runs this on the main thread.
 */
package com.baidu.news.util;

class UnsubscribeAction extends rx.android.MainThreadSubscription {

    final ClickObservable owner;

    UnsubscribeAction(ClickObservable owner) {
        this.owner = owner;
    }

    @Override
    protected void onUnsubscribe() {
        owner.view.setOnClickListener(null);
    }
}
