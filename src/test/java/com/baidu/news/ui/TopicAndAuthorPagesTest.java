/*
 * Robolectric tests of topic and author pages against the topics.json fixture. A fresh install
 * runs before each test. The static waitFor, listOf and layout helpers are shared with
 * TagPreviewActivityTest: waitFor polls a condition while advancing the main looper, listOf finds
 * the TopicFragment in a container, and layout gives a RecyclerView a fixed size so its rows
 * exist. The tests cover paging, the detail intent a row produces, the error state, pages that
 * finish for missing extras, and following an author from the preview.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.main.ui.ChannelFeedFragmentTest;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.News;
import com.baidu.news.navigate.NavigateManager;
import com.baidu.news.navigate.NavigateStore;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** A topic's news, an author's news and the author preview with its follow button. */
@RunWith(RobolectricTestRunner.class)
public class TopicAndAuthorPagesTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/topics.json");

    @Before
    public void newInstall() throws Exception {
        AppProcess.freshInstall();
    }

    /**
     * Checks the condition up to 400 times and sleeps 50 ms between checks (about 20 s). It
     * returns quietly on timeout, so callers assert afterwards.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(50);
            // Advancing the looper's clock by 50 ms each round also runs delayed posts due in that
            // time, not only those already due.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * The cast requires a TopicFragment in the container; the author pages host one too.
     */
    static TopicFragment listOf(android.support.v4.app.FragmentActivity activity, int container) {
        return (TopicFragment) activity.getSupportFragmentManager().findFragmentById(container);
    }

    /**
     * Measures at exactly 480 by 800 and lays out at the origin, so getChildAt and findViewById
     * see the visible rows.
     */
    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void aTopicListsItsNewsUnderItsNamePagesOnAndOpensANews() throws Exception {
        // A topic needs dataset, id and display_name; the error test shows that a missing dataset
        // or display_name finishes the page.
        Intent intent = new Intent().putExtra("dataset", "hot").putExtra("id", "marathon").putExtra("display_name", "城市马拉松");
        TopicActivity activity = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        final TopicFragment topic = listOf(activity, R.id.content_frame);
        final NewsListAdapter2<?> adapter = (NewsListAdapter2<?>) topic.getRecycleView().getAdapter();
        waitFor(() -> adapter.getContentCount() > 0);
        // The first page holds 20 news; paging brings the total to 25.
        assertEquals(20, adapter.getContentCount());
        RecyclerView list = topic.getRecycleView();
        layout(list);
        assertEquals("城市马拉松", ((TextView) activity.findViewById(R.id.topic_title)).getText().toString());
        assertEquals("城市马拉松第25站开跑", ((News) adapter.getItem(0)).title);

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a row takes no click within 600 ms of the start
        // This list has no header rows, so child 0 is the first news.
        list.getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        ArrayList<News> passed = open.getParcelableArrayListExtra("news_list");
        assertEquals("城市马拉松第25站开跑", passed.get(0).title);
        String shown = NewsDetailActivityTest.openedNews(open, "城市马拉松第25站开跑");
        assertTrue(shown, shown.contains("\"title\":\"城市马拉松第25站开跑\""));

        list.scrollToPosition(adapter.getItemCount() - 1);
        ShadowLooper.idleMainLooper();
        ChannelFeedFragmentTest.drag(list, 400, 300);
        // Scrolling to the end and dragging loads the next page, and the wait ends once more than
        // 20 news are held.
        waitFor(() -> adapter.getContentCount() > 20);
        assertEquals(25, adapter.getContentCount());
    }

    @Test
    public void anUnknownTopicShowsTheErrorStateAndATopicWithoutItsExtrasCloses() throws Exception {
        Intent intent = new Intent().putExtra("dataset", "hot").putExtra("id", "nothing").putExtra("display_name", "无");
        TopicActivity activity = Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
        final View error = listOf(activity, R.id.content_frame).getView().findViewById(R.id.loadDataView);
        // The error view is checked only after refreshing stops, when loading has failed.
        waitFor(() -> !listOf(activity, R.id.content_frame).isRefreshing());
        assertTrue(error.isShown());

        // Only an id is given, so setup finishes the page.
        TopicActivity bare = Robolectric.buildActivity(TopicActivity.class, new Intent().putExtra("id", "marathon")).setup().get();
        assertTrue(bare.isFinishing());
    }

    @Test
    public void anAuthorsPageListsTheAuthorsNews() throws Exception {
        AuthorDetailActivity activity = Robolectric.buildActivity(AuthorDetailActivity.class,
                new Intent().putExtra("author_id", "au1")).setup().get();
        // AuthorDetailActivity hosts its list in content_frame, while the preview below uses
        // R.id.content.
        final NewsListAdapter2<?> adapter = (NewsListAdapter2<?>) listOf(activity, R.id.content_frame).getRecycleView().getAdapter();
        waitFor(() -> adapter.getContentCount() > 0);
        assertEquals(3, adapter.getContentCount());
        assertEquals("作者专栏第3篇：城市更新", ((News) adapter.getItem(0)).title);
    }

    @Test
    public void theAuthorPreviewListsTheNewsAndFollowingAddsTheAuthorToTheChannelsOnce() throws Exception {
        Intent intent = new Intent().putExtra("author_id", "au1").putExtra("author_name", "城市观察");
        AuthorPreviewActivity activity = Robolectric.buildActivity(AuthorPreviewActivity.class, intent).setup().get();
        final NewsListAdapter2<?> adapter = (NewsListAdapter2<?>) listOf(activity, R.id.content).getRecycleView().getAdapter();
        waitFor(() -> adapter.getContentCount() > 0);
        assertEquals(3, adapter.getContentCount());
        assertEquals("城市观察", ((TextView) activity.findViewById(R.id.title_text_view)).getText().toString());

        View follow = activity.findViewById(R.id.btnSubscribe);
        // Not yet following: the button shows.
        assertTrue(follow.getVisibility() == View.VISIBLE);
        follow.performClick();
        assertEquals(View.GONE, follow.getVisibility());
        NavigateStore channels = (NavigateStore) NavigateManager.getInstance();
        // The followed author is stored as the second channel (index 1), with the author's name
        // and id.
        NavigateItem added = channels.getNavigates().get(1);
        assertEquals("城市观察", added.name);
        assertEquals("au1", added.id);

        // a second preview of the followed author offers no follow button
        activity = Robolectric.buildActivity(AuthorPreviewActivity.class, intent).setup().get();
        // The stored channel hides the button on a new preview, and the page stays open.
        assertEquals(View.GONE, activity.findViewById(R.id.btnSubscribe).getVisibility());
        assertFalse(activity.isFinishing());
    }
}
