/*
 * Covers SearchAttentionActivity: results with the word highlighted, loading the next page on
 * scroll, opening a result, saved query history with its cap of ten, suggestions while typing, and
 * the empty, failed and no-match outcomes. Each test builds a fresh activity after
 * AppProcess.freshInstall has run. The search helper types a word, fires the IME search action,
 * and polls while pageState is 3. The tests read activity fields directly. The asserted page
 * states are 1 after an empty query, 2 with suggestions, 4 with results, and 5 on the empty view.
 */
package com.baidu.news.attention.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.Touch;
import com.baidu.news.model.News;
import com.baidu.news.ui.NewsDetailActivity;

import java.util.ArrayList;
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

/** The news search that the home's search entry opens, against the news server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SearchAttentionActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/search.json");

    private SearchAttentionActivity activity;

    @Before
    public void freshInstall() throws Exception {
        // Called before each test. The history tests expect to start with no saved queries and
        // rely on this reset for that.
        AppProcess.freshInstall();
    }

    private void search(String word) throws Exception {
        EditText input = (EditText) activity.findViewById(R.id.search_top_bar_edittext);
        input.setText(word);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Polls while pageState is 3, up to 400 passes of 50 ms. If the activity never enters
        // state 3, as with the empty query, the loop ends at once.
        for (int i = 0; i < 400 && activity.pageState == 3; i++) {
            Thread.sleep(50);
            // With no argument, idleMainLooper runs only tasks already due, unlike the timed form
            // used in other tests.
            ShadowLooper.idleMainLooper();
        }
    }

    private List<TextView> resultTitles() {
        List<TextView> titles = new ArrayList<TextView>();
        collect(activity.findViewById(R.id.search_attention_result_list), titles);
        return titles;
    }

    private static void collect(View view, List<TextView> texts) {
        // Gathers every TextView whose text contains the searched word, so texts without it are
        // skipped.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains("芯片")) {
            texts.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void searchShowsTheMatchingNewsWithTheWordHighlighted() throws Exception {
        activity = Robolectric.buildActivity(SearchAttentionActivity.class).setup().get();
        search("芯片");

        // A first page holds 20 results. The paging test shows the remaining 5 of 25 come with the
        // next page.
        assertEquals(4, activity.pageState);
        assertEquals(20, activity.searchResults.size());
        for (News news : activity.searchResults) {
            assertTrue(news.title, news.title.contains("芯片"));
        }
        List<TextView> titles = resultTitles();
        assertFalse(titles.isEmpty());
        // Reading the text as Spanned means the title must carry styled text; a plain String would
        // fail this cast.
        Spanned title = (Spanned) titles.get(0).getText();
        CharacterStyle[] spans = title.getSpans(0, title.length(), CharacterStyle.class);
        // Exactly one style span is expected, and the characters it covers must be the word
        // itself. For a title such as 第1款新芯片发布, that is positions 4 to 6.
        assertEquals(1, spans.length);
        assertEquals("芯片", title.subSequence(title.getSpanStart(spans[0]), title.getSpanEnd(spans[0])).toString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        activity = Robolectric.buildActivity(SearchAttentionActivity.class).setup().get();
        search("芯片");
        // hasMore must be true after the first page, or scrolling would have nothing more to load.
        assertTrue(activity.hasMore);

        RecyclerView list = activity.resultView;
        // Scrolling to the last position and flinging downward brings the list to its end, which
        // is what asks for the next page.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        list.fling(0, 20000);
        // Waits until 25 results are held: 20 from the first page plus 5 from the second.
        for (int i = 0; i < 400 && activity.searchResults.size() < 25; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(25, activity.searchResults.size());
        assertEquals("第25款新芯片发布", activity.searchResults.get(24).title);
        // Once all 25 are loaded, hasMore must be false.
        assertFalse(activity.hasMore);
    }

    @Test
    public void clickingAResultOpensItsDetail() throws Exception {
        activity = Robolectric.buildActivity(SearchAttentionActivity.class).setup().get();
        search("芯片");

        RecyclerView list = activity.resultView;
        // Lays the list out by hand so that child 0 exists to be clicked.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        list.getChildAt(0).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        // The detail receives the results as a parcelable list under the news_list extra, with the
        // clicked first result at index 0.
        ArrayList<News> passed = intent.getParcelableArrayListExtra("news_list");
        assertEquals("第1款新芯片发布", passed.get(0).title);
    }

    @Test
    public void historyKeepsPastQueriesAndCanBeCleared() throws Exception {
        activity = Robolectric.buildActivity(SearchAttentionActivity.class).setup().get();
        search("芯片");
        search("主队");
        // Finishing the activity and then building a new one checks that the history was stored,
        // not just held in memory.
        activity.finish();

        activity = Robolectric.buildActivity(SearchAttentionActivity.class).setup().get();
        // Newest first: the later search leads.
        assertEquals("[主队, 芯片]", activity.historyKeywords.toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_attention_history_list).getVisibility());

        activity.findViewById(R.id.search_history_footer_txt).performClick();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Tapping this view in the latest dialog confirms the clear. The history list must then be
        // GONE, and the cleared state must survive a rebuild.
        Touch.tapOnceLaidOut(dialog.findViewById(R.id.not_update_text_view));

        assertTrue(activity.historyKeywords.isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.search_attention_history_list).getVisibility());
        // A fresh activity reads the stored history again, so an empty list here shows the clear
        // was stored.
        activity = Robolectric.buildActivity(SearchAttentionActivity.class).setup().get();
        assertTrue(activity.historyKeywords.isEmpty());
    }

    @Test
    public void historyKeepsTheTenLatestQueries() throws Exception {
        activity = Robolectric.buildActivity(SearchAttentionActivity.class).setup().get();
        // Eleven searches against a cap of ten: 词1 is dropped, 词11 ends at index 0 and 词2 at index
        // 9.
        for (int i = 1; i <= 11; i++) {
            search("词" + i);
        }
        activity.finish();

        activity = Robolectric.buildActivity(SearchAttentionActivity.class).setup().get();
        assertEquals(10, activity.historyKeywords.size());
        assertEquals("词11", activity.historyKeywords.get(0));
        assertEquals("词2", activity.historyKeywords.get(9));
    }

    @Test
    public void typingShowsSuggestionsAndTappingOneSearchesIt() throws Exception {
        activity = Robolectric.buildActivity(SearchAttentionActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.search_top_bar_edittext)).setText("芯片");
        // Only text is typed, with no search action. Each timed idle advances the looper clock 100
        // ms, so tasks posted with a delay come due.
        for (int i = 0; i < 400 && activity.suggestKeywords.isEmpty(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // State 2, with ten suggestions whose first is a news title containing the word.
        assertEquals(2, activity.pageState);
        assertEquals(10, activity.suggestKeywords.size());
        assertEquals("第1款新芯片发布", activity.suggestKeywords.get(0));

        // Invoked directly with position 1 and null as the first argument, so the listener must
        // work from the position alone.
        new SuggestItemClickListener(activity).onItemClick(null, 1);
        for (int i = 0; i < 400 && activity.pageState == 3; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // History must hold only the tapped suggestion, and searching that suggestion returns
        // exactly one result.
        assertEquals("[" + activity.suggestKeywords.get(1) + "]", activity.presenter.loadHistory().toString());
        assertEquals(1, activity.searchResults.size());
    }

    @Test
    public void anEmptyQuerySearchesNothing() throws Exception {
        activity = Robolectric.buildActivity(SearchAttentionActivity.class).setup().get();
        // An empty word never puts the page in state 3, so the helper's loop returns at once.
        search("");

        assertEquals(1, activity.pageState);
        assertTrue(activity.searchResults.isEmpty());
        assertTrue(activity.historyKeywords.isEmpty());
        // A toast must appear, while no results or history are kept.
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void aSearchTheServerCannotAnswerEndsOnTheEmptyView() throws Exception {
        activity = Robolectric.buildActivity(SearchAttentionActivity.class).setup().get();
        // With the server stopped, the search must still end in state 5 with isSearching false,
        // rather than staying in the loading state.
        newsServer.server().stop();
        search("芯片");

        assertEquals(5, activity.pageState);
        assertFalse(activity.presenter.isSearching());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_attention_result_null_view).getVisibility());
    }

    @Test
    public void aQueryWithNoMatchShowsTheEmptyView() throws Exception {
        activity = Robolectric.buildActivity(SearchAttentionActivity.class).setup().get();
        search("火星");

        assertEquals(5, activity.pageState);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.search_attention_result_null_view).getVisibility());
        // The result list is INVISIBLE, not GONE, while the empty view shows.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.search_attention_result_list).getVisibility());
    }
}
