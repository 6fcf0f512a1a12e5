/*
 * Turns clicks on one view into an RxJava stream of click counts; the throttled variants deliver
 * on the Android main thread. Subscribing does three things: it adds the subscriber to the list,
 * makes this object the view's click listener, and attaches an UnsubscribeAction that clears that
 * listener. After that, each click emits to every subscriber in the list.
 */
package com.baidu.news.util;

import android.view.View;

import com.baidu.common.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ClickObservable implements View.OnClickListener, rx.Observable.OnSubscribe<Integer> {

    View view;
    private List<rx.Subscriber<? super Integer>> observers = new ArrayList<>();
    private int clickCount = 0;

    public ClickObservable(View view) {
        this.view = view;
    }

    @Override
    public void call(rx.Subscriber<? super Integer> observer) {
        observers.add(observer);

        // The same object is set again on each subscription, so repeat subscriptions still leave
        // one listener on the view.
        view.setOnClickListener(this);

        observer.add(new UnsubscribeAction(this));
    }

    @Override
    public void onClick(View v) {
        for (rx.Subscriber<? super Integer> observer : observers) {
            LogUtil.logLong("Rx-- onClick", "onClick");
            // The counter advances once per subscriber, not once per click. With two subscribers,
            // the first click emits 0 to the first and 1 to the second.
            observer.onNext(clickCount++);
        }
    }

    public static rx.Observable throttleClicks(View view, long duration) {
        // Keeps only the first click in each window of duration milliseconds and drops the later
        // clicks inside that window.
        return rx.Observable.create(new ClickObservable(view))
                .throttleFirst(duration, TimeUnit.MILLISECONDS)
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static rx.Observable throttleClicks(View view) {
        // Uses a default window of 500 ms.
        return throttleClicks(view, 500);
    }
}
