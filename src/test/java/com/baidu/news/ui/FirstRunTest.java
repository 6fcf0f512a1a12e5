package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.news.AppProcess;
import com.baidu.news.R;
import com.baidu.news.introduction.IntroductionActivity;
import com.baidu.news.storage2.PrefStoreProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The app's first start through its splash screen, IndexActivity. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Before
    public void newInstall() throws Exception {
        AppProcess.freshInstall();
    }

    private static String started(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static Activity start(Class<? extends Activity> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    @Test
    public void theFirstStartShowsTheGuideThenThePrivacyScreenThenTheNews() {
        assertEquals(IntroductionActivity.class.getName(), started(start(IndexActivity.class)));

        Activity guide = start(IntroductionActivity.class);
        ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(3, pages.getAdapter().getCount());
        pages.setCurrentItem(2);
        ShadowLooper.idleMainLooper();
        shownStartButton(pages).performClick();
        assertEquals(PermissionPrivacyReminderActivity.class.getName(), started(guide));

        Activity privacy = start(PermissionPrivacyReminderActivity.class);
        privacy.findViewById(R.id.tv_agree).performClick();
        assertEquals(SmartNewsActivity.class.getName(), started(privacy));
        assertTrue(PrefStoreProvider.getPrefStore().getBoolean("key_user_agree_permission", false));

        // the next start goes straight to the news
        assertEquals(SmartNewsActivity.class.getName(), started(start(IndexActivity.class)));
    }

    @Test
    public void withoutConsentEachStartAsksAgainButTheGuideShowsOnce() {
        assertEquals(IntroductionActivity.class.getName(), started(start(IndexActivity.class)));
        // the guide is left with back
        Robolectric.buildActivity(IntroductionActivity.class).setup().pause().stop().destroy();

        Activity privacy = start(PermissionPrivacyReminderActivity.class);
        privacy.findViewById(R.id.tv_not_agree).performClick();
        assertTrue(privacy.isFinishing());

        assertEquals(PermissionPrivacyReminderActivity.class.getName(), started(start(IndexActivity.class)));
    }

    private static View shownStartButton(ViewGroup pages) {
        for (int i = 0; i < pages.getChildCount(); i++) {
            View button = pages.getChildAt(i).findViewById(R.id.introduction_skip_btn);
            if (button != null && button.getVisibility() == View.VISIBLE) {
                return button;
            }
        }
        throw new AssertionError("no start button shown");
    }
}
