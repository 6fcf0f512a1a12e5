/*
 * Runs the search page against a local news server fed from search.json, and resets the app before
 * each test. Tests type into the top bar's edit text, fire the search editor action and then poll
 * with waitFor, which alternates real sleeps with turns of the main looper so that server replies
 * posted back to the UI thread get handled. Results sit in a SearchResultFragment found by tag
 * inside the SearchChannel fragment. History is checked by building a second activity, which reads
 * back the queries the first one stored.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.main.ui.ChannelFeedFragmentTest;
import com.baidu.news.model.News;
import com.baidu.news.search.SearchResultFragment;
import com.baidu.news.ui.template.BaseTemplateView;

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
import org.robolectric.shadows.ShadowToast;

/** The search page: hot news, suggestions, the result page, the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * The rule serves the JSON fixture to the app; one test stops its server to get an unreachable
     * network.
     */
    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/search.json");

    @Before
    public void newInstall() throws Exception {
        // Runs before every test, so the history counts below don't depend on queries left by
        // other tests.
        AppProcess.freshInstall();
    }

    /**
     * At most 400 rounds of a 50 ms sleep plus 50 ms of looper time, about 20 s of waiting. The
     * condition is tested before each round, so a condition that already holds returns at once. A
     * timeout returns silently, and the assertion that follows reports the failure.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
    }

    @Test
    public void hotNewsSuggestionsResultsAndHistory() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final ListView hot = (ListView) activity.findViewById(R.id.search_result_list);
        // Position 0 is the list's header, so more than one item means at least one news row has
        // arrived.
        waitFor(() -> hot.getAdapter().getCount() > 1);
        // the most commented news first, under the list's header
        assertEquals("主队三比一获胜", ((News) hot.getAdapter().getItem(1)).title);
        assertEquals("第4款新芯片发布", ((News) hot.getAdapter().getItem(2)).title);

        EditText input = (EditText) activity.findViewById(R.id.search_top_bar_edittext);
        // Setting the text alone starts the suggestion lookup; no editor action is needed for it.
        input.setText("芯片");
        final ListView suggestions = (ListView) activity.findViewById(R.id.search_suggest_list);
        waitFor(() -> suggestions.getAdapter().getCount() > 0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_suggest_list_bg).getVisibility());
        assertEquals("第1款新芯片发布", suggestions.getAdapter().getItem(0));

        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final SearchChannel channel = (SearchChannel) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        // The adapter may count more items than news, so the page size is checked with
        // getContentCount: 20, one page from the server.
        waitFor(() -> result(channel) != null && result(channel).getRecycleView().getAdapter().getItemCount() > 1);
        NewsListAdapter2<?> results = (NewsListAdapter2<?>) result(channel).getRecycleView().getAdapter();
        assertEquals(20, results.getContentCount());
        RecyclerView list = result(channel).getRecycleView();
        // The recycler view has no rows until it is measured and laid out; without these calls
        // getChildAt(0) would be null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        TextView title = ((BaseTemplateView) list.getChildAt(0)).getTitleView();
        Spanned text = (Spanned) title.getText();
        // The first character style span in the row's title must cover exactly the query, which
        // shows the match is highlighted.
        CharacterStyle[] marks = text.getSpans(0, text.length(), CharacterStyle.class);
        assertEquals("芯片", text.subSequence(text.getSpanStart(marks[0]), text.getSpanEnd(marks[0])).toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bar).getVisibility());
        // the result rows show in place of the hot news
        assertTrue(list.getChildAt(0).isShown());
        assertFalse(hot.isShown());

        // A new activity reads back the stored history. Two items with the query at position 1
        // means that one search left a single history row.
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = (ListView) activity.findViewById(R.id.search_history_list);
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("芯片", history.getAdapter().getItem(1));
        // The right-hand header text clears the history, and the whole history block then goes
        // GONE.
        activity.findViewById(R.id.common_list_header_right_text).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.search_history_list_bg).getVisibility());
    }

    @Test
    public void resultsPageOnAndOpenWhileAnEmptyQueryDoesNothingAndNoMatchShowsTheEmptyView() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.search_top_bar_edittext);
        final SearchChannel channel = (SearchChannel) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
        // The input is still empty, so the search action must not create a result fragment even
        // after the looper has run.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        assertNull(result(channel));

        input.setText("没有这个词");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // A query with no match still creates the result fragment, but it shows its empty view
        // instead of rows.
        waitFor(() -> result(channel) != null && result(channel).getView().findViewById(R.id.content_empty_view).isShown());
        assertTrue(result(channel).getView().findViewById(R.id.content_empty_view).isShown());

        input.setText("芯片");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> result(channel) != null && result(channel).getRecycleView().getAdapter().getItemCount() > 1);
        final RecyclerView list = result(channel).getRecycleView();
        final NewsListAdapter2<?> results = (NewsListAdapter2<?>) list.getAdapter();
        String first = ((BaseTemplateView) list.getChildAt(0)).getTitleView().getText().toString();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // a row takes no click within 600 ms of the start
        // Had the looper not moved on a second first, this click would be ignored and
        // getNextStartedActivity would return null.
        list.getChildAt(0).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), open.getComponent().getClassName());
        // The detail page gets the list of news, and its first entry is the tapped row.
        ArrayList<News> passed = open.getParcelableArrayListExtra("news_list");
        assertEquals(first, passed.get(0).title);

        // the server holds 25 matches and gives 20 a page
        list.scrollToPosition(results.getItemCount() - 1);
        // Idling lets the scroll to the last row take effect before the drag asks for more. 20
        // from the first page plus 5 from the second gives the 25 asserted below.
        ShadowLooper.idleMainLooper();
        ChannelFeedFragmentTest.drag(list, 400, 300);
        waitFor(() -> results.getContentCount() > 20);
        assertEquals(25, results.getContentCount());
    }

    @Test
    public void theHistoryShowsTheTwoNewestQueriesOnceEachAndATapSearchesAgain() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.search_top_bar_edittext);
        // Four searches with one query repeated; the history test below expects the repeat to be
        // kept once.
        for (String word : new String[] {"芯片", "机器人", "卫星", "芯片"}) {
            input.setText(word);
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }

        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ListView history = (ListView) activity.findViewById(R.id.search_history_list);
        assertEquals(3, history.getAdapter().getCount());
        assertEquals("卫星", history.getAdapter().getItem(1));
        assertEquals("机器人", history.getAdapter().getItem(2));
        // Position 2 is the second query row; the tap fills the search box with its text and shows
        // the bottom bar as after a search.
        history.performItemClick(null, 2, 2);
        assertEquals("机器人", ((EditText) activity.findViewById(R.id.search_top_bar_edittext)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bar).getVisibility());
    }

    @Test
    public void theWebTabOpensTheWebSearchInTheBrowserAndKeepsTheQuery() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // With the web tab chosen, the search action starts the browser instead of the result
        // fragment.
        activity.findViewById(R.id.search_web_layer).performClick();
        EditText input = (EditText) activity.findViewById(R.id.search_top_bar_edittext);
        input.setText("芯片");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), open.getComponent().getClassName());
        // The URL is the failure message, so a mismatch shows it; the query must be at its end
        // unencoded.
        assertTrue(open.getStringExtra("url"), open.getStringExtra("url").endsWith("/s?word=芯片"));
        activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // A web search is still written to the history.
        assertEquals("芯片", ((ListView) activity.findViewById(R.id.search_history_list)).getAdapter().getItem(1));
    }

    @Test
    public void anUnreachableServerForTheHotNewsShowsTheNetworkMessageAndHidesTheLoading() throws Exception {
        // Stopped before the activity is built, so the first hot-news request already fails.
        newsServer.server().stop();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // Waits for any toast, then checks that its text is the network message.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.network_exception),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        // the loading layout steps aside, so that the page (history, search box) stays usable
        assertEquals(View.GONE, activity.findViewById(R.id.loadDataView).getVisibility());
    }

    /**
     * Returns null until a search has added the result fragment under its tag.
     */
    private static SearchResultFragment result(SearchChannel channel) {
        return (SearchResultFragment) channel.getChildFragmentManager().findFragmentByTag(SearchChannel.TAG_SEARCH_RESULT);
    }
}
