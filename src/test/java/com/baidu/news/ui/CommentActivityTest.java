/*
 * Tests the comment list (CommentActivity) and the comment detail screen against the news server
 * that the rule sets up from the comments resource, with the web view replaced by
 * ShadowScriptWebView. Helpers open the list either through the feed and the news detail screen or
 * straight from an intent. They sign a user in by setting an account session, drag the list to
 * load more, and idle the main looper in 20 ms steps while collecting visible texts. Tests that
 * write, like, delete or report use the UI and then often reopen the list, which fetches again, to
 * check that the server kept the change.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.Touch;
import com.baidu.news.model.News;
import com.baidu.news.model.NewsComment;
import com.baidu.news.ui.adapter.CommentAdapter;
import com.baidu.sapi2.SapiAccountManager;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The comments of a news item (CommentActivity), opened from its detail screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScriptWebView.class)
public class CommentActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/comments.json");

    /** From the home feed: the news row opens its detail screen, whose comment button opens the comments. */
    static CommentActivity openComments() throws Exception {
        // Opens the detail screen of the feed row 新芯片发布 through the helper in
        // NewsDetailActivityTest.
        NewsDetailActivity detail = NewsDetailActivityTest.openFromFeed("新芯片发布");
        WebView web = (WebView) detail.findViewById(R.id.webview);
        // Reports the page as loaded and its content as set. Only after both does the test wait
        // for the comment count below.
        NewsDetailActivityTest.pageSays(web, "load_finish", "{}");
        NewsDetailActivityTest.pageSays(web, "set_content_finish", "{}");
        // the page asks the server for its comments; the bar shows their count when they arrive
        TextView count = (TextView) detail.findViewById(com.baidu.news.videoplayer.R.Ids.tv_comment_count);
        // Waits up to 100 rounds, each a 30 ms sleep plus a 20 ms looper idle, until the count is
        // shown with some text.
        for (int i = 0; i < 100 && !(count.isShown() && count.getText().length() > 0); i++) {
            Thread.sleep(30);
            idle(1);
        }
        detail.findViewById(com.baidu.news.videoplayer.R.Ids.iv_bottom_bar_comment).performClick();
        // The click only records the intent under Robolectric, so the comment activity is built by
        // hand from that intent.
        Intent intent = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), intent.getComponent().getClassName());
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        // The first page has arrived once its first comment, 价格呢？, is shown.
        waitForText(activity, "价格呢？");
        return activity;
    }

    /** CommentActivity with the extras that the detail's comment button sends (NewsDetailFragment2.openCommentList). */
    static CommentActivity openCommentsWithTheDetailsExtras() throws Exception {
        Intent intent = new Intent();
        intent.putExtra("news", new News(new JSONObject("{\"nid\":\"k1\",\"title\":\"新芯片发布\",\"type\":\"info\"}")));
        intent.putExtra("from", 0);
        intent.putExtra("key_comment_count", "12");
        intent.putExtra("name", "科技");
        intent.putExtra("key_type", 1);
        CommentActivity activity = Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
        waitForText(activity, "价格呢？");
        return activity;
    }

    /**
     * The session's bduss value is derived from the uid: for example, "u1" gives "bduss-u1".
     */
    static void signIn(String uid) {
        Map<String, String> session = new HashMap<String, String>();
        session.put("bduss", "bduss-" + uid);
        session.put("uid", uid);
        SapiAccountManager.getInstance().setSession(session);
    }

    @Test
    public void listShowsTheServersCommentsAndLoadsTheNextPageAtTheEnd() throws Exception {
        CommentActivity activity = openComments();
        List<String> texts = shownTexts(activity);
        assertTrue(texts.contains("价格呢？"));
        assertFalse(texts.contains("性能真不错"));

        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.comment_listview)).getRefreshableView();
        // Drags from near the bottom to near the top up to five times, idling 20 rounds after each
        // drag, until the comment appears.
        for (int i = 0; i < 5 && !shownTexts(activity).contains("性能真不错"); i++) {
            drag(list, list.getHeight() - 10, 10);
            idle(20);
        }
        texts = waitForText(activity, "性能真不错");
        // A reply row reads as the replier, the localized reply word, the name replied to, a colon
        // and the text.
        assertTrue(texts.toString(), texts.contains("小王 " + activity.getString(R.string.reply) + " 小李: 同意"));
    }

    @Test
    public void aCommentWithRepliesOpensItsDetailWithTheReplies() throws Exception {
        CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class, detailIntent()).setup().get();
        // The detail screen is measured and laid out by hand, because its texts are read only
        // after a layout pass.
        List<String> texts = laidOutTexts(detail, "小李: 同意");
        assertTrue(texts.toString(), texts.contains("性能真不错"));
        assertTrue(texts.toString(), texts.contains("小李: 同意"));
    }

    @Test
    public void repliesThatFailToLoadShowTheEmptyView() throws Exception {
        Intent intent = detailIntent();
        // The intent was already obtained from the live server. Stopping the server now makes the
        // replies request of the detail fail.
        newsServer.server().stop();
        CommentDetailActivity detail = Robolectric.buildActivity(CommentDetailActivity.class, intent).setup().get();
        assertTrue(laidOutTexts(detail, "暂无内容").contains("暂无内容"));
    }

    @Test
    public void listComesBackAfterItsViewIsDestroyed() throws Exception {
        CommentActivity activity = openCommentsWithTheDetailsExtras();
        Fragment list = activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        // Detaching and then attaching destroys and recreates the fragment's view. The recreated
        // list must show the write-comment prompt again.
        activity.getSupportFragmentManager().beginTransaction().detach(list).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(list).commitNow();
        assertTrue(waitForText(activity, "写评论…").contains("写评论…"));
    }

    @Test
    public void aCommentDeletedOnItsDetailPageCountsDown() throws Exception {
        CommentActivity activity = openCommentsWithTheDetailsExtras();
        NewsComment deleted = new NewsComment();
        deleted.reply_id = "r3";
        deleted.isDelete = true;
        // Request code 101 with RESULT_OK returns a comment marked deleted. The count given back
        // to the caller drops from "12" to "11".
        activity.onActivityResult(101, Activity.RESULT_OK, new Intent().putExtra("news_comment", deleted));
        assertEquals("11", Shadows.shadowOf(activity).getResultIntent().getStringExtra("key_comment_count"));
    }

    @Test
    public void aRecycledRowShowsNoNameForACommentWithoutOne() throws Exception {
        NewsComment named = new NewsComment();
        named.user_name = "小王";
        NewsComment unnamed = new NewsComment();
        // The second comment has no user name, so its row must clear the name left over from the
        // first.
        CommentAdapter adapter = new CommentAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(named, unnamed), 0);
        ListView list = new ListView(RuntimeEnvironment.getApplication());
        View row = adapter.getView(0, null, list);
        assertEquals("小王", text(row, R.id.comment_name));
        // The row made for position 0 is passed back as convertView for position 1. The name must
        // become "" and not stay 小王.
        assertEquals("", text(adapter.getView(1, row, list), R.id.comment_name));
    }

    /** From the comments list, the row of the comment that has replies asks to open its detail. */
    private static Intent detailIntent() throws Exception {
        // The comment with replies, 性能真不错, is on a later page, so the same scrolling as the list
        // test is needed before its row can be tapped.
        CommentActivity activity = openComments();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.comment_listview)).getRefreshableView();
        for (int i = 0; i < 5 && !shownTexts(activity).contains("性能真不错"); i++) {
            drag(list, list.getHeight() - 10, 10);
            idle(20);
        }
        waitForText(activity, "性能真不错");
        View row = rowOf(activity, "性能真不错");
        // Clicks the row with its list position and an id of 0, then reads the intent that this
        // records.
        list.performItemClick(row, list.getPositionForView(row), 0);

        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Lays the detail out until it shows the text, or about 20 seconds pass. */
    private static List<String> laidOutTexts(CommentDetailActivity detail, String text) throws Exception {
        // Runs up to 400 passes, about 20 s. Each pass idles, sleeps, lays the root out at a fixed
        // 480 × 800 and collects the texts again.
        View root = detail.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < 400 && !texts.contains(text); i++) {
            idle(1);
            Thread.sleep(50);
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            texts.clear();
            collect(root, texts);
        }
        return texts;
    }

    @Test
    public void signedInUserWritesACommentThatTheServerKeeps() throws Exception {
        signIn("u1");
        CommentActivity activity = openComments();
        // Opens the input dialog for a new comment, in which publish types the text.
        activity.findViewById(R.id.rl_comment_new).performClick();
        publish(activity, "写得很好");
        waitForText(activity, "写得很好");

        // A newly opened list fetches the comments again, so the new comment must come from the
        // server.
        assertTrue(waitForText(openComments(), "写得很好").contains("写得很好"));
    }

    @Test
    public void replyToACommentShowsUnderIt() throws Exception {
        signIn("u1");
        CommentActivity activity = openComments();
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.comment_listview)).getRefreshableView();
        View row = rowOf(activity, "价格呢？");
        // Tapping a comment's row makes the published text a reply to that comment.
        list.performItemClick(row, list.getPositionForView(row), 0);
        publish(activity, "还没公布");

        // The expected row uses the same reply format as in the list test, with the reply word in
        // the app's language.
        String reply = "小李 " + activity.getString(R.string.reply) + " 小王: 还没公布";
        assertTrue(waitForText(openComments(), reply).contains(reply));
    }

    @Test
    public void likeCountsUpOnTheRowAndOnTheServer() throws Exception {
        CommentActivity activity = openComments();
        rowOf(activity, "价格呢？").findViewById(R.id.id_ll_hand_container).performClick();
        assertEquals("1", text(rowOf(activity, "价格呢？"), R.id.comment_appraise_count));
        // Lets the like request run before the second tap.
        idle(10);
        // a comment is liked once: a second tap counts nothing
        rowOf(activity, "价格呢？").findViewById(R.id.id_ll_hand_container).performClick();
        idle(10);
        // The count stays at 1 after the second tap.
        assertEquals("1", text(rowOf(activity, "价格呢？"), R.id.comment_appraise_count));

        // A reopened list reads the count from the server, which must also be 1.
        assertEquals("1", text(rowOf(openComments(), "价格呢？"), R.id.comment_appraise_count));
    }

    @Test
    public void userDeletesTheirOwnComment() throws Exception {
        // Signed in as u2, the menu of this comment offers delete, as the assertion below
        // requires; as u1 it offers report.
        signIn("u2");
        CommentActivity activity = openComments();
        rowOf(activity, "价格呢？").findViewById(R.id.comment_more).performClick();
        idle(5);
        assertEquals(activity.getString(R.string.delete), text(activity.getWindow().getDecorView(), R.id.report_tv));
        // Taps delete and then the confirm button of the dialog that follows.
        Touch.tap(activity.findViewById(R.id.report_layout));
        idle(5);
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.not_update_text_view));
        // Waits up to 100 rounds until the row leaves the list.
        for (int i = 0; i < 100 && shownTexts(activity).contains("价格呢？"); i++) {
            Thread.sleep(30);
            idle(1);
        }
        assertFalse(shownTexts(activity).contains("价格呢？"));

        // waitForText gives up after its limit and returns the last texts, so a comment the server
        // no longer has stays absent here.
        assertFalse(waitForText(openComments(), "价格呢？").contains("价格呢？"));
    }

    @Test
    public void reportOfAnotherUsersCommentReachesTheServer() throws Exception {
        signIn("u1");
        CommentActivity activity = openComments();
        rowOf(activity, "价格呢？").findViewById(R.id.comment_more).performClick();
        idle(5);
        assertEquals(activity.getString(R.string.report), text(activity.getWindow().getDecorView(), R.id.report_tv));
        Touch.tap(activity.findViewById(R.id.report_layout));
        idle(5);
        // Taps the button that sends the report; success is the report-succeeded toast.
        Touch.tap(activity.findViewById(R.id.comment_area_btn));
        for (int i = 0; i < 100 && !activity.getString(R.string.comment_report_succeed).equals(toast()); i++) {
            Thread.sleep(30);
            idle(1);
        }
        assertEquals(activity.getString(R.string.comment_report_succeed), toast());
    }

    @Test
    public void emptyCommentIsRefusedAndNotSignedInUserIsAskedToSignIn() throws Exception {
        CommentActivity activity = openComments();
        activity.findViewById(R.id.rl_comment_new).performClick();
        // No user is signed in, yet the empty-content tip is shown, so the empty check comes
        // before the sign-in check.
        publish(activity, "");
        assertEquals(activity.getString(R.string.comment_content_empty_tip), toast());

        publish(activity, "没登录");
        assertEquals(activity.getString(R.string.comment_login), toast());
        // The refused comment must not be on the server when the list is opened again.
        assertFalse(waitForText(openComments(), "没登录").contains("没登录"));
    }

    /** Types the text into the comment input dialog and taps publish. */
    private static void publish(CommentActivity activity, String text) {
        // Idles first so that the dialog fragment tagged CommentInputFragment has been added and
        // has a view.
        idle(5);
        View dialog = activity.getSupportFragmentManager().findFragmentByTag("CommentInputFragment").getView();
        ((EditText) dialog.findViewById(R.id.content)).setText(text);
        dialog.findViewById(R.id.publish).performClick();
        idle(5);
    }

    /**
     * Searches only the rows the list currently has as children, and throws AssertionError when
     * none of them shows the text.
     */
    static View rowOf(CommentActivity activity, String text) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.comment_listview)).getRefreshableView();
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> texts = new ArrayList<String>();
            collect(list.getChildAt(i), texts);
            if (texts.contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Returns the text of the latest toast, or null if none has been shown.
        return ShadowToast.getLatestToast() == null ? null : ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
    }

    /**
     * Sends a drag at x = 100: a down at fromY, ten moves in equal steps 10 ms apart, then an up
     * 500 ms after the down. The step uses integer maths, so for 790 to 10, step 5 gives y = 790 +
     * (−780) × 5 / 10 = 400.
     */
    private static void drag(View view, int fromY, int toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * Each round runs main-looper work that is due within the next 20 ms, so times = 20 covers
     * about 400 ms.
     */
    private static void idle(int times) {
        for (int i = 0; i < times; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Waits up to 100 rounds of 30 ms sleep plus one idle, and returns the last texts whether or
     * not the text appeared, so callers can also assert that it is absent.
     */
    private static List<String> waitForText(CommentActivity activity, String text) throws InterruptedException {
        List<String> texts = shownTexts(activity);
        for (int i = 0; i < 100 && !texts.contains(text); i++) {
            Thread.sleep(30);
            idle(1);
            texts = shownTexts(activity);
        }
        return texts;
    }

    private static List<String> shownTexts(CommentActivity activity) {
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Collects the texts of visible TextViews depth first, skipping any hidden subtree.
     */
    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
