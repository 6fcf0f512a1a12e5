package com.baidu.news.attention.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.activity.LoginActivity;
import com.baidu.news.attention.model.AttentionBean;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A followed item's home page: its header from the server and its news. */
@RunWith(RobolectricTestRunner.class)
public class AttentionHomeActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/attention.json");

    @Test
    public void theHomeOfAFollowedTopicListsItsNews() throws Exception {
        // The server's header for t1 replaces the name 航天 given in the bean.
        AttentionHomeActivity activity = open("t1", "topic", "航天");
        List<String> texts = waitForText(activity, "卫星成功入轨");
        TextView name = (TextView) activity.findViewById(R.id.attention_home_name);
        assertEquals("航天话题", name.getText().toString());
        assertEquals("天上的事", ((TextView) activity.findViewById(R.id.attention_home_desc)).getText().toString());
        // 芯片新闻1 belongs to another item, so the list holds t1's news only.
        assertFalse(texts.toString(), texts.contains("芯片新闻1"));
    }

    @Test
    public void anUnknownItemLeavesTheHeaderAsOpened() throws Exception {
        // gone is not in the server data.
        AttentionHomeActivity activity = open("gone", "topic", "旧话题");
        // Twenty rounds of 50 ms, about one second, give the request time to come back before
        // checking that nothing changed.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // The header keeps the name the bean brought.
        assertEquals("旧话题", ((TextView) activity.findViewById(R.id.attention_home_name)).getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSignedOutReaderTappingFollowIsSentToSignInAndNothingIsFollowed() throws Exception {
        // No session is set, so the reader is signed out.
        AttentionHomeActivity activity = open("t1", "topic", "航天");
        waitForText(activity, "卫星成功入轨");
        View follow = activity.findViewById(R.id.attention_home_follow);
        follow.performClick();
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Not selected and still enabled: nothing was followed and no request is pending.
        assertFalse(follow.isSelected());
        assertTrue(follow.isEnabled());
    }

    @Test
    public void aFollowTheServerRefusesLeavesTheItemUnfollowed() throws Exception {
        // Signed in, so the tap sends a follow request to the server.
        SapiAccountManager.getInstance().setSession(Collections.singletonMap("bduss", "bduss-u1"));
        try {
            AttentionHomeActivity activity = open("gone", "topic", "旧话题");
            View follow = activity.findViewById(R.id.attention_home_follow);
            follow.performClick();
            // The button is disabled at once while the request is out.
            assertFalse(follow.isEnabled());
            // Polls up to 300 rounds of 50 ms, about fifteen seconds, for the button to come back.
            for (int i = 0; i < 300 && !follow.isEnabled(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            }
            assertTrue(follow.isEnabled());
            assertFalse(follow.isSelected());
            // The refusal shows the attention_failed toast.
            assertEquals(activity.getString(R.string.attention_failed),
                    ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        } finally {
            // Cleared in finally, so the session does not carry into other tests when an assert
            // fails.
            SapiAccountManager.getInstance().setSession(null);
        }
    }

    @Test
    public void scrollingToTheEndLoadsTheSecondPage() throws Exception {
        // 13 news in all: the server gives 10 a page and reports page 2 as the next one.
        for (int i = 10; i < 22; i++) {
            // Adds p10 to p21, twelve news for t1; with the one in the data that makes thirteen.
            // For i = 10 the timestamp string is 17000000 + 10 + 000, that is 1700000010000.
            newsServer.server().addNews("{\"nid\": \"p" + i + "\", \"forum\": \"t1\", \"ts\": \"17000000" + i
                    + "000\", \"title\": \"火箭新闻" + i + "\", \"type\": \"info\"}");
        }
        AttentionHomeActivity activity = open("t1", "topic", "航天");
        waitForText(activity, "卫星成功入轨");
        RecyclerView list = findList(activity.getWindow().getDecorView());
        // The row count after the first page loads, whatever rows the adapter adds besides the
        // news.
        int firstPage = list.getAdapter().getItemCount();

        // Keeps scrolling to the last row and flinging until three more rows arrive, the 13 - 10
        // left for page 2, or about twenty seconds pass.
        for (int i = 0; i < 400 && list.getAdapter().getItemCount() < firstPage + 3; i++) {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            list.fling(0, 20000);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // Exactly three more: page 2 is loaded once and no further page follows.
        assertEquals(firstPage + 3, list.getAdapter().getItemCount());
    }

    /**
     * Depth-first search that returns the first RecyclerView found, or null when the tree has
     * none.
     */
    private static RecyclerView findList(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    static AttentionHomeActivity open(String id, String type, String name) {
        AttentionBean bean = new AttentionBean();
        bean.mForumId = id;
        bean.mForumType = type;
        bean.mForumName = name;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttentionHomeActivity.class);
        intent.putExtra(AttentionHomeActivity.KEY_FORUM_BEAN, bean);
        // setup runs create, start and resume, so the page begins loading before open returns.
        return Robolectric.buildActivity(AttentionHomeActivity.class, intent).setup().get();
    }

    static List<String> waitForText(android.app.Activity activity, String text) throws InterruptedException {
        List<String> texts = new ArrayList<String>();
        View root = activity.getWindow().getDecorView();
        // Up to 400 rounds of 50 ms, about twenty seconds.
        for (int i = 0; i < 400 && !texts.contains(text); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // A RecyclerView binds rows only after it is measured and laid out, so each round lays
            // out the window at a 480 by 800 size.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            // Cleared so the list holds only what the latest round saw.
            texts.clear();
            collectTexts(root, texts);
        }
        // On failure the message lists every text that was found.
        assertTrue(texts.toString(), texts.contains(text));
        return texts;
    }

    static void collectTexts(View view, List<String> texts) {
        // Every TextView counts, subclasses included, hidden or empty ones too, since visibility
        // is not checked.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
