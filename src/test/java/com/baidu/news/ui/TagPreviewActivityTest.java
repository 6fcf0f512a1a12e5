/*
 * Robolectric tests of a tag page against the topics.json fixture. TagPreviewActivity hosts a
 * TagFragment in R.id.content, and the push-switch test instead adds the fragment to a bare
 * FragmentActivity. Tests wait for the fragment's RecyclerView adapter to hold news, lay the list
 * out so its rows and header views exist, then click and check intents, toasts, stored
 * subscriptions, tag topics and push settings. The waiting and layout helpers come from
 * TopicAndAuthorPagesTest, and a fresh install runs before each test.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.main.ui.ChannelFeedFragmentTest;
import com.baidu.news.manager.AppManager;
import com.baidu.news.manager.SubscribeManager;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.model.PushBeans;
import com.baidu.news.tagtopic.TagTopicManagerProvider;
import com.baidu.news.util.PushUtil;
import com.lylc.widget.circularprogressbar.example.CircularProgressBar;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A tag's page: its news, sentiment bars, follow button and push switch. */
@RunWith(RobolectricTestRunner.class)
public class TagPreviewActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/topics.json");

    /**
     * The tag under test. Every test except the unknown-tag case opens this one, and topic and
     * push lookups use its name.
     */
    private final NavigateItem tag = new NavigateItem("tag_xny", "新能源", 22);

    /**
     * State is reset before each test, so a follow or push setting kept by an earlier test cannot
     * leak in.
     */
    @Before
    public void newInstall() throws Exception {
        AppProcess.freshInstall();
    }

    private static TagFragment fragmentOf(FragmentActivity activity) {
        return (TagFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Waits until the fragment has created its RecyclerView and the adapter holds at least one
     * news, then runs the main looper once more for pending posts before returning the adapter.
     */
    private static NewsListAdapter2<?> waitForNews(final TagFragment fragment) throws Exception {
        TopicAndAuthorPagesTest.waitFor(() -> fragment.getRecycleView() != null
                && ((NewsListAdapter2<?>) fragment.getRecycleView().getAdapter()).getContentCount() > 0);
        ShadowLooper.idleMainLooper();
        return (NewsListAdapter2<?>) fragment.getRecycleView().getAdapter();
    }

    @Test
    public void theTagsNewsAndSentimentBarsShowPageOnAndOpenANews() throws Exception {
        TagPreviewActivity activity = Robolectric.buildActivity(TagPreviewActivity.class,
                new Intent().putExtra("key_navi_item", tag)).setup().get();
        TagFragment fragment = fragmentOf(activity);
        final NewsListAdapter2<?> adapter = waitForNews(fragment);
        // The first page holds 20 news; paging later brings the total to 22.
        assertEquals(20, adapter.getContentCount());
        assertEquals("新能源汽车销量第22周上涨", ((News) adapter.getItem(0)).title);

        // positive 40, neutral 30, negative 30 of the server's numbers
        RecyclerView list = fragment.getRecycleView();
        // The list gets a fixed size and is laid out, since its header and rows exist as child
        // views only after layout.
        TopicAndAuthorPagesTest.layout(list);
        View header = list.findViewById(R.id.tag_sentiment_header_root);
        assertEquals(View.VISIBLE, header.getVisibility());
        assertEquals("40%", ((CircularProgressBar) header.findViewById(R.id.good_per)).getTitle());
        assertEquals("30%", ((CircularProgressBar) header.findViewById(R.id.mid_per)).getTitle());
        assertEquals("30%", ((CircularProgressBar) header.findViewById(R.id.bad_per)).getTitle());
        // a preview shows no push switch
        assertEquals(View.GONE, list.findViewById(R.id.tag_push_bar_root).getVisibility());

        // Moves the looper clock past the short delay after start during which rows ignore clicks,
        // as in TopicAndAuthorPagesTest.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Child views start with the header rows, so the child at getHeaderCount() is the first
        // news.
        list.getChildAt(adapter.getHeaderCount()).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail intent is tagged with source 20 and the tag's name as topic_name.
        assertEquals(20, open.getIntExtra("news_from", 0));
        assertEquals("新能源", open.getStringExtra("topic_name"));
        ArrayList<News> passed = open.getParcelableArrayListExtra("news_list");
        assertEquals("新能源汽车销量第22周上涨", passed.get(0).title);
        String shown = NewsDetailActivityTest.openedNews(open, "新能源汽车销量第22周上涨");
        assertTrue(shown, shown.contains("\"title\":\"新能源汽车销量第22周上涨\""));

        // Scrolling to the last item and then dragging loads the next page, which adds two news.
        list.scrollToPosition(adapter.getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        ChannelFeedFragmentTest.drag(list, 400, 300);
        TopicAndAuthorPagesTest.waitFor(() -> adapter.getContentCount() > 20);
        assertEquals(22, adapter.getContentCount());
    }

    @Test
    public void pullingDownBringsTheTagsNewsAddedSince() throws Exception {
        TagPreviewActivity activity = Robolectric.buildActivity(TagPreviewActivity.class,
                new Intent().putExtra("key_navi_item", tag)).setup().get();
        final NewsListAdapter2<?> adapter = waitForNews(fragmentOf(activity));
        // The added news is newer than the fixture's and carries the tag, so a pull-down refresh
        // should bring it in.
        newsServer.server().addNews("{\"nid\": \"g0\", \"ts\": \"1700000900000\", \"title\": \"新能源刚刚发布\","
                + " \"type\": \"info\", \"tags\": [\"新能源\"]}");
        ChannelFeedFragmentTest.drag(activity.findViewById(R.id.pull_refresh_list), 100, 700);
        TopicAndAuthorPagesTest.waitFor(() -> "新能源刚刚发布".equals(((News) adapter.getItem(0)).title));
        assertEquals("新能源刚刚发布", ((News) adapter.getItem(0)).title);
        // The new news comes first, yet the content count stays at 20.
        assertEquals(20, adapter.getContentCount());
    }

    @Test
    public void followingKeepsTheTagAndLeavingUnfollowedDropsItsTopic() throws Exception {
        TagPreviewActivity activity = Robolectric.buildActivity(TagPreviewActivity.class,
                new Intent().putExtra("key_navi_item", tag)).setup().get();
        waitForNews(fragmentOf(activity));
        // Leaving without following finishes the page and removes the tag's topic.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertNull(TagTopicManagerProvider.getInstance().getTagTopic("新能源"));

        // The second visit has the same tag and again starts unfollowed.
        activity = Robolectric.buildActivity(TagPreviewActivity.class, new Intent().putExtra("key_navi_item", tag)).setup().get();
        waitForNews(fragmentOf(activity));
        // Tapping the subscribe bar stores the subscription and shows the channel-added toast.
        activity.findViewById(R.id.rl_subscribe_bar_op).performClick();
        assertTrue(((SubscribeManager) AppManager.getInstance()).isSubscribed(tag));
        assertEquals("已添加到首页频道", lastMessage());
        // a followed tag keeps its topic when the page closes
        activity.onBackPressed();
        assertFalse(TagTopicManagerProvider.getInstance().getTagTopic("新能源") == null);
    }

    @Test
    public void theTagsPushSwitchIsKeptWithThePushSettings() throws Exception {
        // A bare host instead of TagPreviewActivity, because the push bar stays hidden on the
        // preview.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TagFragment fragment = hostTag(host);
        waitForNews(fragment);
        TopicAndAuthorPagesTest.layout(fragment.getRecycleView());
        View bar = fragment.getRecycleView().findViewById(R.id.tag_push_bar_root);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Tapping turns the tag's push on in the synced push settings.
        bar.findViewById(R.id.tag_push_bar_check_bg).performClick();
        assertTrue(pushOf("新能源").isSubscribed());

        // a page opened again shows the switch on, and a tap turns it off
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A new host and fragment read the stored setting, so the same tap now turns it off.
        fragment = hostTag(host);
        waitForNews(fragment);
        TopicAndAuthorPagesTest.layout(fragment.getRecycleView());
        fragment.getRecycleView().findViewById(R.id.tag_push_bar_check_bg).performClick();
        assertFalse(pushOf("新能源").isSubscribed());
    }

    /**
     * commitNow attaches the fragment synchronously, so waitForNews can find its RecyclerView at
     * once.
     */
    private TagFragment hostTag(FragmentActivity host) {
        TagFragment fragment = new TagFragment();
        Bundle args = new Bundle();
        args.putParcelable("key_navi_item", tag);
        fragment.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    private static String lastMessage() {
        return ((android.widget.TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * Finds the synced push entry with this name, or returns a new PushBeans instead of null when
     * none matches.
     */
    private static PushBeans pushOf(String name) {
        for (PushBeans beans : PushUtil.getSyncedItems()) {
            if (name.equals(beans.name)) {
                return beans;
            }
        }
        return new PushBeans();
    }

    @Test
    public void anUnknownTagSaysTheServerFailedAndListsNothing() throws Exception {
        TagPreviewActivity activity = Robolectric.buildActivity(TagPreviewActivity.class,
                new Intent().putExtra("key_navi_item", new NavigateItem("tag_none", "没有这个标签", 22))).setup().get();
        final TagFragment fragment = fragmentOf(activity);
        // The failure is reported only by toast, so the test waits until any toast exists.
        TopicAndAuthorPagesTest.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.server_exception), lastMessage());
        assertEquals(0, ((NewsListAdapter2<?>) fragment.getRecycleView().getAdapter()).getContentCount());
    }
}
