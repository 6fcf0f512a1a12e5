/*
 * Opens the user model screen and the user model search screen against the NewsServerRule's
 * ranking.json. Their list rows are read with RankingTest.waitForRows, which is given the row text
 * to wait for and returns the rows it read. The tests cover a loaded list, a failed load, and two
 * searches in a row on one screen.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user model page and the search in it, against the news server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UserModelTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/ranking.json");

    @Test
    public void theModelPageListsTheLikedAndHatedWordsAndBackLeavesIt() throws Exception {
        UserModelTestAcitivity activity = Robolectric.buildActivity(UserModelTestAcitivity.class).setup().get();
        List<String> rows = RankingTest.waitForRows(activity, "不喜欢  彩票（财经）");
        // The whole row list is compared as one string, so both the order and the count of rows
        // matter.
        assertEquals("[用户模型, 喜欢  足球（体育）, 喜欢  人工智能（科技）, 不喜欢  彩票（财经）]", rows.toString());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theModelPageOffersARetryWhenTheServerCannotAnswer() throws Exception {
        // The rule's server is stopped before the activity is built, so the load cannot be
        // answered and the retry row must appear.
        newsServer.server().stop();
        UserModelTestAcitivity activity = Robolectric.buildActivity(UserModelTestAcitivity.class).setup().get();
        RankingTest.waitForRows(activity, "加载失败，点击重试");
    }

    @Test
    public void searchListsTheMatchingWordsSaysWhenNoneMatchAndBackLeaves() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.application, UserModelSearchActivity.class)
                .putExtra("from", new Bundle());
        UserModelSearchActivity activity = Robolectric.buildActivity(UserModelSearchActivity.class, intent).setup().get();
        EditText edit = (EditText) activity.findViewById(R.id.search_edit);
        edit.setText("足");
        activity.findViewById(R.id.search_btn).performClick();
        List<String> rows = RankingTest.waitForRows(activity, "喜欢  足球（体育）");
        // Only words that match the query remain; the non-matching word must be absent.
        assertFalse(rows.toString(), rows.contains("不喜欢  彩票（财经）"));

        edit.setText("股票");
        activity.findViewById(R.id.search_btn).performClick();
        rows = RankingTest.waitForRows(activity, "没有找到相关结果");
        // The second search on the same screen must replace the first result rather than add to
        // it.
        assertFalse(rows.toString(), rows.contains("喜欢  足球（体育）"));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
