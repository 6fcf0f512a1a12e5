/*
 * Exercises the follow list: following a topic from AttentionHomeActivity while signed in,
 * unfollowing from a row's popup menu with the server up and with it stopped, and opening
 * HotAttentionActivity from the hot row. Each test builds activities with Robolectric and waits
 * through waitForText. That helper idles the looper, lays the decor view out at 480 by 800, and
 * gathers every shown text until a word appears or disappears. Where a test builds a second
 * activity, the check is that a change is still there after a fresh load.
 */
package com.baidu.news.attention.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.sapi2.SapiAccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

/** My follows: following from an item's home, unfollowing from the list, the weekly hot list. */
@RunWith(RobolectricTestRunner.class)
public class MyAttentionActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/attention.json");

    @Test
    public void aTopicFollowedOnItsHomeIsListedInMyFollows() throws Exception {
        // Sets a session holding a bduss value so the follow is made as a signed-in user. The
        // session is set back to null at the end of this test.
        SapiAccountManager.getInstance().setSession(Collections.singletonMap("bduss", "bduss-u1"));
        AttentionHomeActivity home = AttentionHomeActivityTest.open("t1", "topic", "航天话题");
        AttentionHomeActivityTest.waitForText(home, "卫星成功入轨");
        View follow = home.findViewById(R.id.attention_home_follow);
        assertFalse(follow.isSelected());
        follow.performClick();
        // Waits up to 100 passes of about 50 ms for the server's answer to mark the button
        // selected.
        for (int i = 0; i < 100 && !follow.isSelected(); i++) {
            idle();
        }
        assertTrue(follow.isSelected());
        // the fans count is the server's, one more than before
        assertEquals("3", ((TextView) home.findViewById(R.id.attention_home_fans_count)).getText().toString());

        Activity mine = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
        // Waiting for the newly followed name shows the list was loaded with it. The second name
        // checks that an item already followed is still listed.
        List<String> texts = waitForText(mine, "航天话题", true);
        assertTrue(texts.contains("芯片周刊"));
        SapiAccountManager.getInstance().setSession(null);
    }

    @Test
    public void unfollowingFromTheMenuTakesTheItemOffTheList() throws Exception {
        Activity mine = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
        waitForText(mine, "芯片周刊", true);
        unfollowFromMenu(mine, "芯片周刊");
        // The name must disappear from the same activity after the unfollow, without the activity
        // being reopened.
        waitForText(mine, "芯片周刊", false);

        // A new activity loads the list again. Waiting for the hot row first makes sure that load
        // finished before the unfollowed name is checked as absent.
        Activity again = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
        List<String> texts = waitForText(again, "一周热点", true);
        assertFalse(texts.contains("芯片周刊"));
    }

    @Test
    public void anUnfollowThatCannotReachTheServerKeepsTheItem() throws Exception {
        Activity mine = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
        waitForText(mine, "芯片周刊", true);
        // With the server stopped, the unfollow request cannot get an answer. The page is expected
        // to show the network_exception string as a toast.
        newsServer.server().stop();
        unfollowFromMenu(mine, "芯片周刊");
        String failed = mine.getString(R.string.network_exception);
        // Up to 300 passes wait for any toast. Its view is then read as a TextView to compare the
        // text.
        for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
            idle();
        }
        assertEquals(failed, ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // The item must still be listed after the failed request.
        waitForText(mine, "芯片周刊", true);
    }

    /** Opens the row's menu and taps unfollow. */
    private static void unfollowFromMenu(Activity mine, String item) {
        // Finds the list by climbing from the root of an inflated row to that row's parent. This
        // needs at least one row attached, which is why callers wait for a name first.
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.pull_refresh_list)
                .findViewById(R.id.my_attention_layout_root).getParent();
        View row = null;
        // Keeps the last row whose name equals item. If none matches, row stays null and the click
        // below throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.my_attention_name);
            row = item.equals(name.getText().toString()) ? list.getChildAt(i) : row;
        }
        row.findViewById(R.id.my_attention_operation).performClick();
        // The popup is not in the activity's view tree, so it is taken from the application's
        // shadow as the latest popup window shown.
        PopupWindow menu = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(menu);
        List<View> items = new ArrayList<View>();
        // Collects the menu's views whose text equals the unfollow string, then clicks the first
        // of them.
        findByText(menu.getContentView(), mine.getString(R.string.attention_menu_unfollow), items);
        items.get(0).performClick();
    }

    @Test
    public void theHotRowOpensTheWeeklyHotNews() throws Exception {
        Activity mine = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
        waitForText(mine, "一周热点", true);
        List<View> rows = new ArrayList<View>();
        findByText(mine.getWindow().getDecorView(), "一周热点", rows);
        ((View) rows.get(0).getParent().getParent()).performClick();
        Intent next = Shadows.shadowOf(mine).getNextStartedActivity();
        assertEquals(HotAttentionActivity.class.getName(), next.getComponent().getClassName());

        Activity hot = Robolectric.buildActivity(HotAttentionActivity.class, next).setup().get();
        // The two checks below pin down which news the hot page lists: one title must be present
        // and the other absent.
        List<String> texts = waitForText(hot, "卫星成功入轨", true);
        assertTrue(texts.contains("芯片新闻1"));
        assertFalse(texts.contains("芯片新闻2"));
    }

    /**
     * One polling step: 50 ms of real sleep lets background threads progress, then the main looper
     * runs tasks due within the next 50 ms.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    private static List<String> waitForText(Activity activity, String text, boolean shown) throws InterruptedException {
        List<String> texts = new ArrayList<String>();
        View root = activity.getWindow().getDecorView();
        // The test parses as (i < 100 && contains != shown) || i == 0, so the loop always runs at
        // least once. Example: with shown false and texts still empty, contains equals shown.
        // Without the i == 0 term the loop would never run, and the check would pass on an empty
        // list. After the first pass, at most 100 passes are made.
        for (int i = 0; i < 100 && texts.contains(text) != shown || i == 0; i++) {
            idle();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            texts.clear();
            AttentionHomeActivityTest.collectTexts(root, texts);
        }
        // The failure message is the list of texts seen, so a failure prints what was on screen.
        assertEquals(texts.toString(), shown, texts.contains(text));
        return texts;
    }

    /**
     * Depth-first search that adds every TextView whose whole text equals text. It descends only
     * into ViewGroups and does not look below a matching TextView.
     */
    static void findByText(View view, String text, List<View> found) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                findByText(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }
}
