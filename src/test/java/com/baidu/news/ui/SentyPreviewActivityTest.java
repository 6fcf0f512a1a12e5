/*
 * Opens the sentiment topic page with a topic item in the starting intent and drives the
 * SentyListFragment in its content container, against a local server fed from topics.json. topic()
 * builds the items, and the tests reuse polling, layout, drag and text-gathering helpers from
 * other tests. They check a first page of 20 news growing to 23 after paging, a tap opening the
 * detail pager with the topic's extras, the follow button subscribing, and an unknown topic
 * showing its header and the no-more footer without a toast.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.main.ui.ChannelFeedFragmentTest;
import com.baidu.news.manager.AppManager;
import com.baidu.news.manager.SubscribeManager;
import com.baidu.news.model.NavigateSentiTopicItem;
import com.baidu.news.model.News;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** A sentiment topic's list: it pages on, opens its news, follows the topic. */
@RunWith(RobolectricTestRunner.class)
public class SentyPreviewActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/topics.json");

    @Before
    public void newInstall() throws Exception {
        AppProcess.freshInstall();
    }

    /**
     * cateId is built from the id, so "s1" gives "senty_s1"; every item gets news type 38.
     */
    private static NavigateSentiTopicItem topic(String id, String name) {
        NavigateSentiTopicItem item = new NavigateSentiTopicItem();
        item.id = id;
        item.name = name;
        item.cateId = "senty_" + id;
        item.newsType = 38;
        return item;
    }

    /**
     * setup() runs the activity through resume, so the fragment is already in the container when
     * it is looked up.
     */
    private static SentyListFragment open(NavigateSentiTopicItem item) {
        SentyPreviewActivity activity = Robolectric.buildActivity(SentyPreviewActivity.class,
                new Intent().putExtra("key_navi_item", item)).setup().get();
        return (SentyListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void theListPagesOnAndATapOpensTheNewsInTheDetailPager() throws Exception {
        SentyListFragment list = open(topic("s1", "电池续航"));
        final NewsListAdapter2<?> adapter = (NewsListAdapter2<?>) list.getRecycleView().getAdapter();
        TopicAndAuthorPagesTest.waitFor(() -> adapter.getContentCount() > 0);
        ShadowLooper.idleMainLooper();
        // The first page holds 20 news; the server's 23 need a second page.
        assertEquals(20, adapter.getContentCount());

        RecyclerView view = list.getRecycleView();
        TopicAndAuthorPagesTest.layout(view);
        // Moving the looper on a second lets the rows accept a click, as on the search page.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Skipping the header rows makes this the first news row.
        view.getChildAt(adapter.getHeaderCount()).performClick();
        Intent open = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("news_from_senty", false));
        // The "topic_name" extra carries the topic's id "s1", not its name.
        assertEquals("s1", open.getStringExtra("topic_name"));
        ArrayList<News> passed = open.getParcelableArrayListExtra("news_list");
        assertEquals("电池续航讨论第23期", passed.get(0).title);
        // openedNews gives what the detail page shows for that title, which must hold the same
        // news.
        String shown = NewsDetailActivityTest.openedNews(open, "电池续航讨论第23期");
        assertTrue(shown, shown.contains("\"title\":\"电池续航讨论第23期\""));

        view.scrollToPosition(adapter.getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        ChannelFeedFragmentTest.drag(view, 400, 300);
        TopicAndAuthorPagesTest.waitFor(() -> adapter.getContentCount() > 20);
        // 20 from the first page plus 3 from the second gives 23.
        assertEquals(23, adapter.getContentCount());
    }

    @Test
    public void theListsFollowButtonFollowsTheTopic() throws Exception {
        NavigateSentiTopicItem item = topic("s1", "电池续航");
        SentyListFragment list = open(item);
        TopicAndAuthorPagesTest.waitFor(() -> ((NewsListAdapter2<?>) list.getRecycleView().getAdapter()).getContentCount() > 0);
        ShadowLooper.idleMainLooper();
        TopicAndAuthorPagesTest.layout(list.getRecycleView());
        // The follow button sits in the list's header; the subscription is checked straight after
        // the click, and the button's layout is checked as hidden only after a second.
        list.getRecycleView().findViewById(R.id.layoutTagSubscribeBg).performClick();
        assertTrue(((SubscribeManager) AppManager.getInstance()).isSubscribed(item));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, list.getRecycleView().findViewById(R.id.layoutTagSubscribe).getVisibility());
    }

    @Test
    public void anUnknownTopicListsNothingUnderItsFollowHeaderAndSaysNoMore() throws Exception {
        SentyListFragment list = open(topic("none", "没有这个话题"));
        // There is no content to wait for, so it waits for loading to end.
        TopicAndAuthorPagesTest.waitFor(() -> !list.isLoading());
        ShadowLooper.idleMainLooper();
        List<String> texts = new ArrayList<String>();
        ChosenFragmentTest.collect(list.getActivity().getWindow().getDecorView(), texts);
        // The gathered texts must include the topic's name, the follow label and the no-more
        // footer.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("没有这个话题", "关注", "没有更多了")));
        assertEquals(0, ((NewsListAdapter2<?>) list.getRecycleView().getAdapter()).getContentCount());
        // The first load's failure is not told.
        assertNull(ShadowToast.getLatestToast());
    }
}
