package com.baidu.news.util;

import android.view.View;

import com.baidu.common.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class ClickObservable implements View.OnClickListener, b.b_2.a_2<Integer> {

    View view;
    private List<b.o<? super Integer>> observers = new ArrayList<>();
    private int clickCount = 0;

    public ClickObservable(View view) {
        this.view = view;
    }

    @Override
    public void a(b.o<? super Integer> observer) {
        // Every subscriber shares one counter, so with two subscribers a single click delivers 0
        // to one and 1 to the other.
        observers.add(observer);

        view.setOnClickListener(this);

        // Unsubscribing clears the view's click listener for every subscriber, while the observer
        // stays in the list.
        observer.a(new UnsubscribeAction(this));
    }

    @Override
    public void onClick(View v) {
        for (b.o<? super Integer> observer : observers) {
            LogUtil.logLong("Rx-- onClick", "onClick");
            observer.a_(clickCount++);
        }
    }

    public static b.b_2 throttleClicks(View view, long duration) {
        return b.b_2.a(new ClickObservable(view))
                .b(duration, TimeUnit.MILLISECONDS)
                .a(b.a.b.a_2.a());
    }

    public static b.b_2 throttleClicks(View view) {
        // Defaults to a 500 ms window.
        return throttleClicks(view, 500);
    }
}
