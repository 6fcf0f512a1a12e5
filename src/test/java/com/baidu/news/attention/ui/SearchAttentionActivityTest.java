package com.baidu.news.attention.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The search page: suggestions while typing, results and their next page, the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchAttentionActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/attention.json");

    @Test
    public void typingSuggestsSearchingListsResultsAndScrollingLoadsTheNextPage() throws Exception {
        SearchAttentionActivity activity = Robolectric.buildActivity(SearchAttentionActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.search_top_bar_edittext);
        input.setText("芯片");
        RecyclerView suggestions = (RecyclerView) activity.findViewById(R.id.search_attention_sug_list);
        List<String> texts = waitForText(suggestions, "芯片周刊");
        assertTrue(texts.toString(), texts.contains("芯片新闻1"));
        assertFalse(texts.contains("卫星成功入轨"));

        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView results = activity.resultView;
        waitForText(results, "芯片新闻1");
        assertEquals(20, activity.searchResults.size());
        assertTrue(activity.hasMore);

        results.smoothScrollToPosition(results.getAdapter().getItemCount() - 1);
        for (int i = 0; i < 100 && activity.searchResults.size() == 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(22, activity.searchResults.size());
        assertFalse(activity.hasMore);
    }

    @Test
    public void aSearchIsKeptInTheHistoryUntilCleared() throws Exception {
        SearchAttentionActivity activity = Robolectric.buildActivity(SearchAttentionActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.search_top_bar_edittext);
        input.setText("卫星");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForText(activity.resultView, "卫星成功入轨");
        input.setText("");
        ShadowLooper.idleMainLooper();
        RecyclerView history = (RecyclerView) activity.findViewById(R.id.search_attention_history_list);
        assertEquals(View.VISIBLE, history.getVisibility());
        List<String> texts = waitForText(history, "卫星");

        activity.findViewById(R.id.search_history_footer_txt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.not_update_text_view).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, history.getVisibility());
        assertTrue(activity.presenter.loadHistory().isEmpty());
        assertTrue(texts.contains("卫星"));
    }

    @Test
    public void anEmptySearchAsksForAKeywordAndSendsNothing() {
        SearchAttentionActivity activity = Robolectric.buildActivity(SearchAttentionActivity.class).setup().get();
        EditText input = (EditText) activity.findViewById(R.id.search_top_bar_edittext);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper();
        TextView tip = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals(activity.getString(R.string.search_key_empty), tip.getText().toString());
        assertFalse(activity.presenter.isSearching());
        assertTrue(activity.presenter.loadHistory().isEmpty());
    }

    private static List<String> waitForText(View root, String text) throws InterruptedException {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < 100 && !texts.contains(text); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            texts.clear();
            collectTexts(root, texts);
        }
        assertTrue(texts.toString(), texts.contains(text));
        return texts;
    }

    static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
