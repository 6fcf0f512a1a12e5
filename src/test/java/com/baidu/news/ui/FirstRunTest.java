/*
 * Walks a fresh install from the launcher splash IndexActivity through the introduction guide and
 * privacy consent to the main screen, then checks where later starts lead. Activities are not
 * chained automatically. The started helper reads which screen an activity asked to open, and the
 * test then builds that class itself with start. The @Before step resets the app with
 * AppProcess.freshInstall, and the @After step closes the TTSAudioHelper singleton's player. The
 * second test shows that declining consent sends every later start back to the privacy screen,
 * while the guide is not shown a second time.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.common.ui.tts.TtsControlView;
import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.Touch;
import com.baidu.news.attention.ui.SearchAttentionActivity;
import com.baidu.news.introduction.IntroductionActivity;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.tts.TTSAudioHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The app's first start through its launcher, the splash screen IndexActivity, to the main screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule();

    @Before
    public void newInstall() throws Exception {
        AppProcess.freshInstall();
    }

    @After
    public void closeThePlayer() {
        // the player outlives the test's activities
        TTSAudioHelper.getInstance().closePlayer(false);
    }

    private static String started(Activity from) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each call sees the
        // next started screen, and null once none is left.
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static Activity start(Class<? extends Activity> screen) {
        // setup() runs the full create-to-resume sequence, so any redirect made during startup is
        // already queued.
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void theFirstStartShowsTheGuideThenThePrivacyScreenThenTheNews() throws Exception {
        assertEquals(IntroductionActivity.class.getName(), started(start(IndexActivity.class)));

        Activity guide = start(IntroductionActivity.class);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
        // The guide has three pages; index 2 is the last one, where the start button shows.
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        // The pager's children are not in page order, so the visible start button is looked up
        // instead of taking a child by index.
        Touch.tap(shownStartButton(pages));
        assertEquals(PermissionPrivacyReminderActivity.class.getName(), started(guide));

        Activity privacy = start(PermissionPrivacyReminderActivity.class);
        privacy.findViewById(R.id.tv_agree).performClick();
        // The intent is kept rather than only its class name, so the main screen below is built
        // with the same extras the privacy screen gave it.
        Intent main = shadowOf(privacy).getNextStartedActivity();
        assertEquals(SmartNewsActivity.class.getName(), main.getComponent().getClassName());
        // Agreeing stores true under key_user_agree_permission, which the last start in this test
        // relies on to skip straight to the news.
        assertTrue(PrefStoreProvider.getPrefStore().getBoolean("key_user_agree_permission", false));

        // the main screen: its buttons open the personal centre, search and read-aloud
        SmartNewsActivity home = Robolectric.buildActivity(SmartNewsActivity.class, main).setup().get();
        Touch.tap(home.findViewById(R.id.home_person_img));
        // Each tap queues one intent, and started consumes it, so the search check below sees only
        // the search screen.
        assertEquals(PersonalActivity.class.getName(), started(home));
        Touch.tap(home.findViewById(R.id.home_search_img));
        assertEquals(SearchAttentionActivity.class.getName(), started(home));
        // with the speech engine in place, as the app has it once the engine's files are there
        TTSAudioHelper.getInstance().getEngine().init();
        // With the engine initialised, the switch brings up the read-aloud control view somewhere
        // in the window.
        Touch.tap(home.findViewById(R.id.home_tts_switch));
        ShadowLooper.idleMainLooper();
        assertTrue(NewsDetailActivityTest.findAll(home.getWindow().getDecorView(), TtsControlView.class).get(0).isShown());

        // and its 频道 tab shows the server's subscribed channels over their feeds
        ViewGroup tabs = (ViewGroup) ((ViewGroup) home.findViewById(R.id.home_sliding_tab)).getChildAt(0);
        assertEquals("频道", ((TextView) tabs.getChildAt(2)).getText().toString());
        Touch.tap(tabs.getChildAt(2));
        // the screen's startup work, 2 s on, fetches the server's channels
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        ViewPager pager = (ViewPager) home.findViewById(R.id.home_viewpager);
        // Takes the fragment of the pager's current page from HomeNavAdapter and uses its root
        // view to search for channel texts.
        View channels = ((HomeNavAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
        List<String> texts = new ArrayList<String>();
        // Polls for up to 20 s, collecting every text again each round, until the server's feed
        // headline appears under the channels.
        for (int i = 0; i < 400 && !texts.contains("城市地铁新线开通"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            texts.clear();
            ChosenFragmentTest.collect(channels, texts);
        }
        // The list of texts is the failure message, so a miss shows what was on screen.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("推荐", "科技", "城市地铁新线开通")));

        // the next start goes straight to the news
        assertEquals(SmartNewsActivity.class.getName(), started(start(IndexActivity.class)));
    }

    @Test
    public void withoutConsentEachStartAsksAgainButTheGuideShowsOnce() {
        // The first start on a fresh install always goes to the guide.
        assertEquals(IntroductionActivity.class.getName(), started(start(IndexActivity.class)));
        // the guide is left with back
        Robolectric.buildActivity(IntroductionActivity.class).setup().pause().stop().destroy();

        Activity privacy = start(PermissionPrivacyReminderActivity.class);
        // Declining closes the privacy screen and leaves the consent key unset.
        privacy.findViewById(R.id.tv_not_agree).performClick();
        assertTrue(privacy.isFinishing());

        // With no consent saved, a start goes to the privacy screen rather than the guide or the
        // news.
        assertEquals(PermissionPrivacyReminderActivity.class.getName(), started(start(IndexActivity.class)));
    }

    /** The guide's start button, shown on its last page. */
    public static View shownStartButton(ViewGroup pages) {
        // Scans only the pager's current children, which may be fewer than its three pages, and
        // returns the first visible start button; it throws AssertionError if no child shows one.
        for (int i = 0; i < pages.getChildCount(); i++) {
            View button = pages.getChildAt(i).findViewById(R.id.introduction_skip_btn);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        throw new AssertionError("no start button shown");
    }
}
