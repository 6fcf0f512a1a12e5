/*
 * Exercises the media and newsman ranking screens, a ranked news' forwards screen and the ranking
 * search with Robolectric, against the ranking fixture served by the rule. Content loads off the
 * main thread, so each check first calls waitForRows. That method idles the main looper, lays out
 * the window at a fixed 480x2400 and gathers every text shown through ChosenFragmentTest.collect,
 * repeating until the expected text appears. Assertions then work on the returned list, which is
 * in on-screen order. Ranking lists end in a footer row, so adapter counts are taken minus one.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.Touch;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The media and newsman rankings, their search and a ranked item's forwards, against the news server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RankingTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/ranking.json");

    @Test
    public void mediaRankingShowsTheDayRankAndTheTitleSwitchesToTheWeek() throws Exception {
        MediaRankingActivity activity = Robolectric.buildActivity(MediaRankingActivity.class).setup().get();
        // The rows come in screen order, so the first "1" is followed by that media's name,
        // forward count and lead news title.
        List<String> rows = waitForRows(activity, "新华网");
        assertEquals("媒体排行榜", text(activity, R.id.title_text_view));
        assertEquals("日榜", text(activity, R.id.txtViewTitleChange));
        // The four texts from the first "1" on are those of the day's top media.
        assertEquals("[1, 新华网, 转载120次, 全国秋粮收购进度过半]", rows.subList(rows.indexOf("1"), rows.indexOf("1") + 4).toString());

        TextView title = (TextView) activity.findViewById(R.id.txtViewTitleChange);
        title.performClick();
        assertEquals("周榜", title.getText().toString());
        assertFalse(title.isEnabled());
        // The week counts rank the media the other way round.
        rows = waitForRows(activity, "浙江新闻");
        // Only three texts from the first "1" on are compared for the week's top row.
        assertEquals("[1, 浙江新闻, 转载421次]", rows.subList(rows.indexOf("1"), rows.indexOf("1") + 3).toString());
        assertTrue(title.isEnabled());
    }

    @Test
    public void theFooterLoadsTheNextPageUntilNoneIsLeft() throws Exception {
        MediaRankingActivity activity = Robolectric.buildActivity(MediaRankingActivity.class).setup().get();
        waitForRows(activity, "新华网");
        ListView list = (ListView) activity.findViewById(R.id.rank_list);
        // The last adapter position is the footer, so the first page holds 10 ranked rows.
        assertEquals(10, list.getAdapter().getCount() - 1);
        // The footer is the view the adapter returns for its last position; its text reports
        // whether more pages remain.
        TextView footer = footer(list);
        assertEquals("加载更多", footer.getText().toString());
        footer.performClick();
        List<String> rows = waitForRows(activity, "浙江新闻");
        // The second page adds 2 rows for 12 in all, and the footer then reports that nothing is
        // left.
        assertEquals(12, list.getAdapter().getCount() - 1);
        assertTrue(rows.contains("北京日报"));
        assertEquals("没有更多了", footer.getText().toString());
    }

    @Test
    public void aRowOpensItsLeadNewsForwards() throws Exception {
        MediaRankingActivity activity = Robolectric.buildActivity(MediaRankingActivity.class).setup().get();
        waitForRows(activity, "新华网");
        ListView list = (ListView) activity.findViewById(R.id.rank_list);
        // A click at position 0 picks the top-ranked media, whose lead news in the fixture is n1.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaRankForwardedActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("n1", intent.getStringExtra("current_nid"));
        // The "from" extra tells the forwards screen which ranking opened it.
        assertEquals("from_media", intent.getStringExtra("from"));

        MediaRankForwardedActivity forwarded = Robolectric.buildActivity(MediaRankForwardedActivity.class, intent).setup().get();
        List<String> rows = waitForRows(forwarded, "央广网  12-01 10:05");
        // The whole screen reads as: back, the heading, the news title, then each forward's source
        // and time in the fixture's order.
        assertEquals("[返回, 转载详情, 全国秋粮收购进度过半, 人民网  12-01 09:30, 央广网  12-01 10:05]", rows.toString());
        forwarded.findViewById(R.id.back_tx).performClick();
        assertTrue(forwarded.isFinishing());
    }

    @Test
    public void theForwardsOfANewsTheServerDoesNotKnowOfferARetry() throws Exception {
        // "n9" is not in the fixture, so the forwards request fails and the screen shows the retry
        // text.
        Intent intent = new Intent(RuntimeEnvironment.application, MediaRankForwardedActivity.class)
                .putExtra("current_nid", "n9").putExtra("current_topic_name", "不存在的新闻").putExtra("from", "from_newsman");
        MediaRankForwardedActivity forwarded = Robolectric.buildActivity(MediaRankForwardedActivity.class, intent).setup().get();
        waitForRows(forwarded, "加载失败，点击重试");
    }

    @Test
    public void aNewsmanTypeFromThePopupRanksOnlyThatType() throws Exception {
        NewsmanRankActivity activity = Robolectric.buildActivity(NewsmanRankActivity.class).setup().get();
        waitForRows(activity, "王晓明");
        assertEquals("记者排行榜", text(activity, R.id.title_text_view));
        activity.findViewById(R.id.icon_title_category).performClick();
        // Opening the type popup also marks the category icon as selected.
        assertTrue(activity.popupWindow.isShowing());
        assertTrue(activity.categoryIcon.isSelected());

        ListView types = (ListView) activity.popupWindow.getContentView().findViewById(R.id.lv_popup_list);
        // Six news types, not counting the popup list's footer.
        assertEquals(6, types.getAdapter().getCount() - 1);
        // Position 2 picks a type: the popup closes, the icon is deselected and the title takes
        // the type's name.
        types.performItemClick(null, 2, 2);
        assertFalse(activity.popupWindow.isShowing());
        assertFalse(activity.categoryIcon.isSelected());
        assertEquals("财经记者", text(activity, R.id.title_text_view));
        List<String> rows = waitForRows(activity, "张伟");
        assertTrue(rows.toString(), rows.contains("李静"));
        // The type's ranking holds only newsmen of that type, so the overall leader is absent.
        assertFalse(rows.toString(), rows.contains("王晓明"));
    }

    @Test
    public void theAboutDialogsTellHowEachRankingCounts() throws Exception {
        MediaRankingActivity media = Robolectric.buildActivity(MediaRankingActivity.class).setup().get();
        media.findViewById(R.id.txtAboutMediaRanking).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialogText(dialog).startsWith("关于媒体排行榜"));
        TextView close = (TextView) dialog.findViewById(R.id.ok_text_view);
        assertEquals("关闭", close.getText().toString());
        Touch.tapOnceLaidOut(close);
        // The close text dismisses the dialog.
        assertFalse(dialog.isShowing());

        NewsmanRankActivity newsman = Robolectric.buildActivity(NewsmanRankActivity.class).setup().get();
        // The popup's content exists before the popup is shown, so its footer can be clicked
        // directly to open the newsman about dialog.
        newsman.popupWindow.getContentView().findViewById(R.id.journalist_popup_type_footer).performClick();
        assertTrue(dialogText(ShadowDialog.getLatestDialog()).startsWith("关于记者排行榜"));
    }

    @Test
    public void searchFindsNewsmenByNameAndSaysWhenNoneMatches() throws Exception {
        NewsmanRankActivity ranking = Robolectric.buildActivity(NewsmanRankActivity.class).setup().get();
        ranking.findViewById(R.id.searchRanking).performClick();
        Intent intent = shadowOf(ranking).getNextStartedActivity();
        // The "from" extra makes the search screen look for newsmen, which also sets its hint.
        assertEquals("from_newsman", intent.getStringExtra("from"));

        RankingSearchActivity search = Robolectric.buildActivity(RankingSearchActivity.class, intent).setup().get();
        EditText edit = (EditText) search.findViewById(R.id.search_edit);
        assertEquals("搜索记者", edit.getHint().toString());
        edit.setText("李");
        search.findViewById(R.id.search_btn).performClick();
        List<String> rows = waitForRows(search, "李静");
        // A newsman search lists no media names.
        assertFalse(rows.toString(), rows.contains("新华网"));

        edit.setText("赵");
        search.findViewById(R.id.search_btn).performClick();
        // A query with no match shows the no-result text instead of the earlier rows.
        rows = waitForRows(search, "没有找到相关结果");
        assertFalse(rows.toString(), rows.contains("李静"));

        search.onBackPressed();
        assertTrue(search.isFinishing());
    }

    @Test
    public void aRankingTheServerCannotAnswerOffersARetryAndReenablesTheTitle() throws Exception {
        // The server is stopped before the screen is built, so every ranking request fails.
        newsServer.server().stop();
        MediaRankingActivity activity = Robolectric.buildActivity(MediaRankingActivity.class).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.txtViewTitleChange);
        // Even a failed load must enable the title switch again.
        title.performClick();
        waitForRows(activity, "加载失败，点击重试");
        assertTrue(title.isEnabled());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String dialogText(Dialog dialog) {
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.content_text_view)).getText().toString();
    }

    private static TextView footer(ListView list) {
        // The last adapter position is the footer row.
        return (TextView) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }

    /** Waits up to 20 s until the screen shows the given text; answers every text it shows. */
    static List<String> waitForRows(Activity activity, String expected) throws InterruptedException {
        List<String> texts = new ArrayList<String>();
        // Each round rebuilds the list from scratch, so the result holds only what the screen
        // shows at that moment.
        for (int i = 0; i < 400 && !texts.contains(expected); i++) {
            Thread.sleep(50);
            // Runs the work posted to the main thread, such as adapter updates from finished
            // requests.
            ShadowLooper.idleMainLooper();
            View root = activity.getWindow().getDecorView();
            // An exact size forces a real layout, so list rows exist as views; the tall height
            // lets every loaded row fit.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 2400);
            texts.clear();
            ChosenFragmentTest.collect(root, texts);
        }
        // On failure, the message lists every text that was on screen.
        assertTrue(texts.toString(), texts.contains(expected));
        return texts;
    }
}
