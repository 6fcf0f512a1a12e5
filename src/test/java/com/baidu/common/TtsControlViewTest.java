/*
 * Checks TtsControlView in a Robolectric activity. resetPlayState replaces a set title with the
 * default one in the night text colour. A bar dragged to dock on the right edge, hidden and shown
 * again must lie fully on screen. A bar dragged past its top limit must keep its position through
 * a relayout. shownBar puts the bar at bottom-end, and drag sends a 52-event gesture, idling the
 * main looper 500 ms where layout and animations have to settle.
 */
package com.baidu.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.common.ui.ThemeMode;
import com.baidu.common.ui.tts.TtsControlView;
import com.baidu.news.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TtsControlViewTest {

    @Test
    public void resetShowsTheDefaultTitleInTheNightColours() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TtsControlView view = new TtsControlView(activity, null);
        activity.setContentView(view);
        view.setupViewMode(ThemeMode.NIGHT);
        view.setPlayingTitle("title");
        // Reset comes after the title is set, so the assert shows that reset replaces "title" with
        // the default text.
        view.resetPlayState();

        TextView content = (TextView) view.findViewById(R.id.tts_playing_content);
        assertEquals(activity.getString(R.string.tts_control_new_title_default), content.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.tts_control_text_color_night), content.getCurrentTextColor());
    }

    @Test
    public void aBarHiddenWhileDockedRightComesBackWhole() {
        TtsControlView view = shownBar();
        View bar = view.findViewById(R.id.id_ll_root);
        // dragged to the right edge, the bar docks there
        drag(view, bar, 60, 0);
        // Lets the docking motion finish before the bar is hidden.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        view.resetAndHide();
        view.setVisibility(View.VISIBLE);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertTrue(view.findViewById(R.id.tts_playing_content).isShown());
        // Translation plus the bar's right edge within the view's width means no part of the bar
        // is left off the right side.
        assertTrue(view.getTranslationX() + bar.getRight() <= view.getWidth());
    }

    @Test
    public void aBarDraggedAboveTheTopLimitStaysAtTheLimit() {
        TtsControlView view = shownBar();
        View bar = view.findViewById(R.id.id_ll_root);
        // the finger goes on past the limit where the bar stops
        drag(view, bar, 0, -view.getHeight());
        // The position reached by the drag is recorded, then checked again after a forced relayout
        // to show that layout does not move the bar back.
        int top = bar.getTop();
        view.requestLayout();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);

        assertEquals(top, bar.getTop());
    }

    /** The bar at the bottom right of the screen, as the app shows it. */
    private static TtsControlView shownBar() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TtsControlView view = new TtsControlView(activity, null);
        // Gravity is set before the view is attached, so the first layout already places the bar
        // at the bottom-end corner.
        view.setGravity(Gravity.BOTTOM | Gravity.END);
        activity.setContentView(view);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        return view;
    }

    /** A finger on the bar's middle, moved by dx, dy in small steps and lifted. */
    private static void drag(View view, View bar, int dx, int dy) {
        // The bar's own left and top give the centre used as the starting point for the touch on
        // the outer view.
        float x = bar.getLeft() + bar.getWidth() / 2f;
        float y = bar.getTop() + bar.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 50; i++) {
            // Event i moves fraction i/50 of the way, 10 ms after the previous one, so the last
            // move lands at (x + dx, y + dy) at 500 ms, and the lift follows at 510 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x + dx * i / 50f, y + dy * i / 50f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 510, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}
