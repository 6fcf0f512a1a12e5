/*
 * Tests SearchMoreResultActivity, which is opened with an AttentionBean under KEY_FORUM and the
 * word under KEY_WORD. Before each test an AttentionService stores three beans, two of type media
 * and one of type topic; the bean passed to the page selects which type it lists. The tests check
 * the media list and following one item, opening a listed topic's AttentionHomeActivity, and
 * finishing at once when no stored item has the passed type. A session set in any test is cleared
 * after it.
 */
package com.baidu.news.attention.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.attention.api.AttentionService;
import com.baidu.news.attention.model.AttentionBean;
import com.baidu.sapi2.SapiAccountManager;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** All the followable items of one kind that a search found, opened with that kind and the word. */
@RunWith(RobolectricTestRunner.class)
public class SearchMoreResultActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/preview.json");

    private AttentionService found;

    /** What the search found, kept where the attention pages share it. */
    @Before
    public void aSearchFoundItems() throws Exception {
        // The Handler is bound to the main looper that the tests idle by hand.
        found = new AttentionService(RuntimeEnvironment.getApplication(), new Handler());
        found.updateAttention(bean("m1", "芯片周刊", "media", 0));
        found.updateAttention(bean("m2", "芯片观察", "media", 1));
        found.updateAttention(bean("t1", "芯片话题", "topic", 0));
    }

    @After
    public void signOut() {
        // Runs after every test, so a session set by one test cannot leave a later one signed in.
        SapiAccountManager.getInstance().setSession(null);
    }

    /**
     * Builds a bean from JSON with the keys forum_id, forum_name, forum_type and follow_status.
     * followed is 0 or 1 in the calls here.
     */
    private static AttentionBean bean(String id, String name, String type, int followed) throws Exception {
        return new AttentionBean(new JSONObject().put("forum_id", id).put("forum_name", name)
                .put("forum_type", type).put("follow_status", followed));
    }

    private static SearchMoreResultActivity open(AttentionBean kind) {
        Intent intent = new Intent().putExtra(SearchMoreResultActivity.KEY_FORUM, kind)
                .putExtra(SearchMoreResultActivity.KEY_WORD, "芯片");
        return Robolectric.buildActivity(SearchMoreResultActivity.class, intent).setup().get();
    }

    @Test
    public void everyFoundItemOfTheKindListsAndOneIsFollowed() throws Exception {
        SapiAccountManager.getInstance().setSession(Collections.singletonMap("bduss", "bduss-u1"));
        // Passing a media bean must list both stored media items, but not the stored topic.
        SearchMoreResultActivity page = open(bean("m1", "芯片周刊", "media", 0));
        List<String> texts = AttentionHomeActivityTest.waitForText(page, "芯片观察");
        assertTrue(texts.toString(), texts.contains("全部媒体"));
        assertTrue(texts.toString(), texts.contains("芯片周刊"));
        assertFalse(texts.toString(), texts.contains("芯片话题"));

        RecyclerView list = (RecyclerView) page.findViewById(R.id.search_attention_more_list);
        View follow = list.getChildAt(0).findViewById(R.id.search_result_attention_ope);
        assertFalse(follow.isSelected());
        follow.performClick();
        // Polls the service's stored first media item, not the page, until mFollowStatus leaves 0.
        // This means the follow must be written back into that shared store.
        for (int i = 0; i < 400 && found.getAttentionsByType("media").get(0).mFollowStatus == 0; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, found.getAttentionsByType("media").get(0).mFollowStatus);
        // The row's button must also be selected once the follow is stored.
        assertTrue(((RecyclerView) page.findViewById(R.id.search_attention_more_list)).getChildAt(0)
                .findViewById(R.id.search_result_attention_ope).isSelected());
    }

    @Test
    public void aFoundItemOpensItsHome() throws Exception {
        SearchMoreResultActivity page = open(bean("t1", "芯片话题", "topic", 0));
        AttentionHomeActivityTest.waitForText(page, "芯片话题");
        // A second of extra idle time before the click, so the row is bound.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        ((RecyclerView) page.findViewById(R.id.search_attention_more_list)).getChildAt(0).performClick();
        Intent home = shadowOf(page).getNextStartedActivity();
        assertEquals(AttentionHomeActivity.class.getName(), home.getComponent().getClassName());
        // The started intent carries the clicked item's bean under KEY_FORUM_BEAN, so its id must
        // be t1.
        assertEquals("t1", ((AttentionBean) home.getParcelableExtra(AttentionHomeActivity.KEY_FORUM_BEAN)).mForumId);
        AttentionHomeActivity opened = Robolectric.buildActivity(AttentionHomeActivity.class, home).setup().get();
        AttentionHomeActivityTest.waitForText(opened, "芯片话题");
        assertEquals("芯片话题", ((TextView) opened.findViewById(R.id.attention_home_name)).getText().toString());
        // The home must stay open when built from that intent.
        assertFalse(opened.isFinishing());
    }

    @Test
    public void aKindTheSearchDidNotFindClosesThePage() throws Exception {
        // Only create runs, with no KEY_WORD. A baijia bean, with no stored item of that type,
        // must make the page finish during creation.
        SearchMoreResultActivity page = Robolectric.buildActivity(SearchMoreResultActivity.class,
                new Intent().putExtra(SearchMoreResultActivity.KEY_FORUM, bean("b1", "百家作者", "baijia", 0))).create().get();
        assertTrue(page.isFinishing());
    }
}
