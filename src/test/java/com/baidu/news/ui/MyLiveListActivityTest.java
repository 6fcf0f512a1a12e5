/*
 * Robolectric tests of MyLiveListActivity against a NewsServerRule serving lives.json, with the
 * user set through SapiAccountManager. signIn stores a session map, and signOut clears it both
 * before and after each test, so no session carries over. The tests poll the activity's newsList
 * and hasMore fields with waitFor. Paging is driven by calling onScroll and onScrollStateChanged
 * directly. A long press is answered through its dialog, and a failed retry is read from the
 * toast.
 */
package com.baidu.news.ui;

import static com.baidu.news.ui.VideoPlayerActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.Touch;
import com.baidu.news.model.News;
import com.baidu.sapi2.SapiAccountManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The signed-in user's lives (MyLiveListActivity), loaded from the news server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MyLiveListActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/lives.json");

    private static void signIn(String uid) {
        // bduss is built from the uid, so each user gets a distinct value alongside the uid.
        Map<String, String> session = new HashMap<String, String>();
        session.put("bduss", "bduss-" + uid);
        session.put("uid", uid);
        SapiAccountManager.getInstance().setSession(session);
    }

    @Before
    @After
    public void signOut() {
        SapiAccountManager.getInstance().setSession(null);
    }

    private static String text(MyLiveListActivity list, int id) {
        return ((TextView) list.findViewById(id)).getText().toString();
    }

    @Test
    public void loadsTheUsersLivesNewestFirstPagesOnAndOpensARow() throws Exception {
        signIn("u1");
        final MyLiveListActivity list = Robolectric.buildActivity(MyLiveListActivity.class).setup().get();
        waitFor(() -> list.newsList.size() == 20);
        assertEquals("我的直播", text(list, R.id.title_text_view));
        // The first row is 我的直播20 with id l20, and the first page holds 20 rows, so the newest
        // live comes first.
        assertEquals("我的直播20", list.newsList.get(0).title);
        assertEquals("l20", list.newsList.get(0).liveInfo.id);
        assertEquals("4", list.newsList.get(0).liveInfo.status);
        assertTrue(list.hasMore);
        assertEquals(View.VISIBLE, list.findViewById(R.id.my_live_list_pull_refresh_id).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.my_live_list_empty_parent_id).getVisibility());

        // scrolled near the end, the next page follows the last live
        list.onScroll(list.listView, 15, 6, 21);
        list.onScrollStateChanged(list.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitFor(() -> list.newsList.size() == 21);
        // The one extra row is 我的直播0, the oldest, and hasMore is now false.
        assertEquals("我的直播0", list.newsList.get(20).title);
        assertFalse(list.hasMore);
        for (News news : list.newsList) {
            // No loaded row may carry the newsId "other".
            assertFalse("other".equals(news.newsId));
        }

        // Position 3 counts down from 20 to 我的直播17, whose newsId is live17.
        list.listView.performItemClick(null, 3, 3);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("live17", ((ArrayList<News>) detail.getSerializableExtra("news_list")).get(0).newsId);
        String shown = NewsDetailActivityTest.openedNews(detail, "我的直播17");
        assertTrue(shown, shown.contains("\"title\":\"我的直播17\""));
    }

    @Test
    public void aLongPressAsksAndDeletesTheLiveOnTheServer() throws Exception {
        signIn("u1");
        final MyLiveListActivity list = Robolectric.buildActivity(MyLiveListActivity.class).setup().get();
        waitFor(() -> list.newsList.size() == 20);
        // The long-click listener is called directly for position 0, which is live20.
        list.listView.getOnItemLongClickListener().onItemLongClick(list.listView, null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Touch.tapOnceLaidOut(dialog.findViewById(R.id.not_update_text_view));
        // The wait ends only when one row is gone and live20 is no longer first.
        waitFor(() -> list.newsList.size() == 19 && !"live20".equals(list.newsList.get(0).newsId));
        assertEquals(View.GONE, list.findViewById(R.id.my_live_list_delete_loading_id).getVisibility());

        // the server forgot it too: a new refresh loads the remaining 20 of 20
        final MyLiveListActivity again = Robolectric.buildActivity(MyLiveListActivity.class).setup().get();
        waitFor(() -> again.newsList.size() == 20);
        // live19 is now first, and all remaining lives fit in one page of 20, so hasMore is false.
        assertEquals("live19", again.newsList.get(0).newsId);
        assertFalse(again.hasMore);
    }

    @Test
    public void nobodySignedInShowsTheEmptyPromptQuietlyAndAFailedRequestSaysSo() throws Exception {
        final MyLiveListActivity list = Robolectric.buildActivity(MyLiveListActivity.class).setup().get();
        final String empty = list.getString(R.string.empty_prompt_text_view);
        // With nobody signed in, the empty prompt shows and no toast appears.
        waitFor(() -> empty.equals(text(list, R.id.my_live_list_empty_txt_id)));
        assertEquals(View.VISIBLE, list.findViewById(R.id.my_live_list_empty_parent_id).getVisibility());
        assertNull(ShadowToast.getLatestToast());

        signIn("u1");
        newsServer.server().stop();
        // Tapping the empty view retries as the signed-in user. With the server stopped, this
        // gives the network toast while the list stays empty.
        list.findViewById(R.id.my_live_list_empty_parent_id).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(list.getString(R.string.network_exception),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertTrue(list.newsList.isEmpty());
        assertEquals(empty, text(list, R.id.my_live_list_empty_txt_id));
    }
}
