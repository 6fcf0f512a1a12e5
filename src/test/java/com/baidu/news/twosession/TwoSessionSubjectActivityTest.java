/*
 * Opens the special-topic page for a forum id against a local news server serving hotsubject.json.
 * It checks the header, news rows, survey entry, read-again entry, inline video, read-aloud player
 * and load states. open builds the page, waitForText polls until a title is drawn, and row climbs
 * from that title to its list row for tapping or searching. The page loads while real time passes,
 * so waitForText sleeps between turns of the main looper. After each test the player is closed and
 * saved app state is wiped, so one test's visits do not carry into the next.
 */
package com.baidu.news.twosession;

import static com.baidu.news.ui.HotSubjectActivityTest.find;
import static com.baidu.news.ui.HotSubjectActivityTest.serverBack;
import static com.baidu.news.ui.HotSubjectActivityTest.tap;
import static com.baidu.news.ui.HotSubjectActivityTest.waitForStatus;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.model.News;
import com.baidu.news.tts.TTSAudioHelper;
import com.baidu.news.ui.LightBrowserActivity;
import com.baidu.news.ui.NewsDetailActivity;
import com.baidu.news.ui.NewsDetailActivityTest;
import com.baidu.news.ui.mutevideo.MuteVideoView;
import com.baidu.news.videoplayer.AbsVideoPlayer;
import com.baidu.tts.client.SpeechSynthesizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** An event's special-topic page, opened with its key_forum_id: the forum's header over its news. */
@RunWith(RobolectricTestRunner.class)
public class TwoSessionSubjectActivityTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/hotsubject.json");

    @After
    public void leaveNothingSaved() throws Exception {
        TTSAudioHelper.getInstance().closePlayer(false);
        AppProcess.freshInstall();
    }

    @Test
    public void thePageShowsItsSubjectAndNewsAndANewsOpensItsDetail() throws Exception {
        TwoSessionSubjectActivity page = open("f1");
        List<String> texts = waitForText(page, "机场新增航线");
        // The header text and a second news are drawn along with the first, and a news the page
        // does not list must not appear.
        assertTrue(texts.toString(), texts.contains("两会"));
        assertTrue(texts.toString(), texts.contains("铁路加开夜车"));
        assertFalse(texts.toString(), texts.contains("高速免费通行"));

        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        row(page, "机场新增航线").performClick();
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first news handed to the detail is the tapped one, a2.
        ArrayList<News> opened = detail.getParcelableArrayListExtra("news_list");
        assertEquals("a2", opened.get(0).newsId);
        String shown = NewsDetailActivityTest.openedNews(detail, "机场新增航线");
        assertTrue(shown, shown.contains("\"title\":\"机场新增航线\""));
    }

    @Test
    public void theSurveyEntryOpensItsPageAndASubjectWithoutOneHidesIt() throws Exception {
        TwoSessionSubjectActivity page = open("f1");
        waitForText(page, "参与问卷调查");
        find(page.getWindow().getDecorView(), "参与问卷调查").performClick();
        Intent survey = shadowOf(page).getNextStartedActivity();
        assertEquals(LightBrowserActivity.class.getName(), survey.getComponent().getClassName());
        assertEquals("http://127.0.0.1/wj.html", survey.getStringExtra("url"));

        // f2 has no survey, so once its own text is drawn its page shows no survey entry.
        assertFalse(waitForText(open("f2"), "空专题").contains("参与问卷调查"));
    }

    @Test
    public void onTheNextVisitTheNewsShownBeforeWaitBehindTheOpenEntry() throws Exception {
        // After a first visit that drew the news, the second visit shows the no-new-content text
        // and keeps those news behind the read entry until it is tapped.
        waitForText(open("f1"), "机场新增航线");
        TwoSessionSubjectActivity again = open("f1");
        List<String> texts = waitForText(again, "暂无新内容");
        assertFalse(texts.toString(), texts.contains("机场新增航线"));

        find(again.getWindow().getDecorView(), "查看已读内容").performClick();
        assertTrue(waitForText(again, "机场新增航线").contains("铁路加开夜车"));
    }

    @Test
    public void aTapOnAVideoPlaysItInItsRowThroughTheAppsPlayer() throws Exception {
        TwoSessionSubjectActivity page = open("f1");
        waitForText(page, "返乡列车上的年夜饭");
        MuteVideoView video = (MuteVideoView) row(page, "返乡列车上的年夜饭").findViewById(R.id.mute_video_view_id);
        // Playback is started first. The tap on the holder then puts the app's player in it as its
        // only child and hides the play icon.
        video.startPlay();
        ViewGroup holder = (ViewGroup) video.findViewById(R.id.mute_video_holder);
        holder.performClick();
        assertEquals(1, holder.getChildCount());
        assertTrue(holder.getChildAt(0) instanceof AbsVideoPlayer);
        assertEquals(View.GONE, video.findViewById(R.id.mute_video_play_icon).getVisibility());
    }

    @Test
    public void theReadAloudButtonOpensThePlayerThatReadsThePagesNews() throws Exception {
        List<String> spoken = SpeechSynthesizer.getInstance().spokenTexts();
        // Cleared so the list holds only what this test makes the engine speak.
        spoken.clear();
        TTSAudioHelper.getInstance().getEngine().init();
        TwoSessionSubjectActivity page = open("f1");
        waitForText(page, "机场新增航线");
        page.findViewById(R.id.id_tts_right_icon).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(TTSAudioHelper.getInstance().isActive());

        // After the toggle, the loop gives the engine up to 300 steps of 20 ms, 6 s of looper
        // time, to speak something.
        TTSAudioHelper.getInstance().togglePause();
        for (int i = 0; i < 300 && spoken.isEmpty(); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        }
        // Which of the three titles is read first is not fixed, so any of them passes.
        assertTrue(spoken.toString(), Arrays.asList("铁路加开夜车", "机场新增航线", "返乡列车上的年夜饭").contains(spoken.get(0)));
    }

    @Test
    public void aSubjectTheServerLacksShowsTheEmptyStateAndAFailedLoadARetryThatLoadsIt() throws Exception {
        TwoSessionSubjectActivity unknown = open("f9");
        View status = unknown.findViewById(R.id.loadDataView);
        // An unknown forum id, f9, still gets a visible status view with text in it.
        assertFalse(waitForStatus(status).isEmpty());
        assertEquals(View.VISIBLE, status.getVisibility());

        // With the server stopped, the load of f1 fails and the same status view shows the error.
        newsServer.server().stop();
        TwoSessionSubjectActivity page = open("f1");
        View error = page.findViewById(R.id.loadDataView);
        List<String> texts = waitForStatus(error);
        // serverBack brings a server up again before the retry, and finally stops it even if an
        // assertion fails.
        NewsServer server = serverBack();
        try {
            // The last text of the status view is taken as its retry entry.
            tap(error, texts.get(texts.size() - 1));
            assertTrue(waitForText(page, "机场新增航线").contains("两会"));
            assertEquals(View.GONE, error.getVisibility());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPageWithoutAForumIdClosesAtOnce() {
        // create alone is enough: without the forum id extra, the page is already finishing.
        assertTrue(Robolectric.buildActivity(TwoSessionSubjectActivity.class, new Intent()).create().get().isFinishing());
    }

    private static TwoSessionSubjectActivity open(String forumId) {
        Intent intent = new Intent().putExtra(TwoSessionSubjectActivity.KEY_FORUM_ID, forumId);
        return Robolectric.buildActivity(TwoSessionSubjectActivity.class, intent).setup().get();
    }

    private static View row(TwoSessionSubjectActivity page, String title) {
        View view = find(page.getWindow().getDecorView(), title);
        assertNotNull(title, view);
        // Climbs from the title to the ancestor whose parent is the RecyclerView, which is the
        // row's item view. If no view has the title, assertNotNull fails with the title as its
        // message.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Polls up to 400 rounds of 50 ms real sleep, about 20 s, until text is among the visible
     * texts. It returns the last round's texts even if text never appeared, so callers assert on
     * the result.
     */
    private static List<String> waitForText(TwoSessionSubjectActivity page, String text) throws InterruptedException {
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < 400 && !texts.contains(text); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            View root = page.getWindow().getDecorView();
            // The views are measured and laid out on a 480 by 2400 frame by hand, since collect
            // skips views of zero height.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 2400);
            // Rebuilt each round, so the list holds only what is visible now.
            texts.clear();
            collect(root, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden or zero-height view is skipped along with all its children. A TextView's own
        // text is added before its children are walked.
        if (view.getVisibility() != View.VISIBLE || view.getHeight() == 0) {
            return;
        } else if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
