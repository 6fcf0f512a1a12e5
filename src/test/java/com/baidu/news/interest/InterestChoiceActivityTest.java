/*
 * Walks from the settings screen to the interest chooser and checks what the server stored. The
 * test opens SettingActivity, taps the interest bar and builds InterestChoiceActivity from the
 * Intent that tap started. It then waits for three interest rows, taps "数码" and "足球", taps add,
 * and waits for a toast. Finally it reads back the interests held by the server started with
 * settings.json.
 */
package com.baidu.news.interest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.TestNewsApplication;
import com.baidu.news.ui.SettingActivity;
import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestNewsApplication.class)
public class InterestChoiceActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/settings.json");

    @Test
    public void interestsChosenFromTheSettingsReachTheServer() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.interest_choice_item_bar).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        InterestChoiceActivity choice = Robolectric.buildActivity(InterestChoiceActivity.class, started).setup().get();
        ViewGroup list = (ViewGroup) choice.findViewById(R.id.rv_interest_choice);
        // Rows are filled after a load, so the list is polled for up to 400 passes, each advancing
        // the looper 50 ms, until 3 children exist.
        for (int i = 0; i < 400 && list.getChildCount() < 3; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(3, list.getChildCount());
        itemNamed(list, "数码").performClick();
        itemNamed(list, "足球").performClick();
        choice.findViewById(R.id.tv_interest_choice_add).performClick();
        for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The latest toast's view is read as a TextView and must show the success string.
        assertEquals(choice.getString(R.string.interest_choice_success),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        int[] status = new int[3];
        for (JsonObject interest : newsServer.server().interests()) {
            // Ids serve as 1-based indexes, so the server's interests must have ids 1 to 3; any
            // other id throws out of the array.
            status[interest.get("id").getAsInt() - 1] = interest.get("status").getAsInt();
        }
        assertEquals("[1, 0, 0]", java.util.Arrays.toString(status));
    }

    /**
     * Returns the matching item's content TextView, not the row, so the click lands on that
     * TextView; a missing name fails with an AssertionError.
     */
    private static View itemNamed(ViewGroup list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tv_item_content);
            if (name.equals(text.getText().toString())) {
                return text;
            }
        }
        throw new AssertionError("no interest " + name);
    }
}
