package com.baidu.news;

import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

/** A finger's tap: only a control that is shown with a size on screen can take it. */
public final class Touch {

    private Touch() {
    }

    /** Taps the view after checking that it is shown and has a size on screen. */
    public static void tap(View view) {
        assertTrue(view + " is not shown", view.isShown());
        assertTrue(view + " has no size on screen (" + view.getWidth() + "x" + view.getHeight() + ")",
                view.getWidth() > 0 && view.getHeight() > 0);
        view.performClick();
    }

    /** Taps a control of a dialog or popup just shown, once its first frame has laid it out. */
    public static void tapOnceLaidOut(View view) {
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        tap(view);
    }
}
