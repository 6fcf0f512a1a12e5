package com.baidu.news;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.news.introduction.IntroductionActivity;
import com.baidu.news.ui.FirstRunTest;
import com.baidu.news.ui.HomeNavAdapter;
import com.baidu.news.ui.IndexActivity;
import com.baidu.news.ui.PermissionPrivacyReminderActivity;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): runs the launcher, IndexActivity, under Robolectric with the news server
 * stand-in on loopback fed with the JSON file named by -Dnews.data, as a first start goes: it
 * presses the guide's start button and the privacy screen's agree button and follows each screen
 * that the one before started. On the main screen it prints the tab titles, the buttons' words and
 * the rows of the tab shown first, and saves the screen to shot.png.
 *   mvn -B -q test -Dtest=Start -Dnews.data=src/test/resources/newsserver/news.json
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class Start {

    @Test
    public void start() throws Exception {
        NewsServer server = NewsServer.start(new File(System.getProperty("news.data",
                "src/test/resources/newsserver/news.json")));
        System.setProperty(ServerConfig.SERVER_PROPERTY, server.getBaseUrl());
        ServerConfig.initEnvironment();
        try {
            Activity activity = throughTheStartScreens();
            System.out.println("Screen: " + activity.getClass().getName());
            ViewPager pager = (ViewPager) activity.findViewById(R.id.home_viewpager);
            View page = ((HomeNavAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()).getView();
            for (int i = 0; i < 400 && texts(page).isEmpty(); i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            View root = activity.getWindow().getDecorView();
            System.out.println("Tabs: " + texts(activity.findViewById(R.id.home_sliding_tab)));
            System.out.println("Buttons: " + texts(activity.findViewById(R.id.home_nav_right)));
            System.out.println("Rows:");
            for (String text : texts(page)) {
                System.out.println("  " + text);
            }
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            OutputStream out = new FileOutputStream("shot.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screenshot: shot.png");
        } finally {
            server.stop();
        }
    }

    /**
     * Runs the launcher and each screen that the one before started, pressing on where a screen
     * asks; returns the last, the main screen.
     */
    public static Activity throughTheStartScreens() throws Exception {
        Activity activity = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Intent next;
        while ((next = pressOn(activity)) != null) {
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        }
        return activity;
    }

    /**
     * Presses the guide's start button or the privacy screen's agree button where the screen shows
     * one; returns what the screen started, null when it started nothing.
     */
    private static Intent pressOn(Activity activity) {
        if (activity instanceof IntroductionActivity) {
            ViewPager pages = (ViewPager) activity.findViewById(R.id.viewpager);
            pages.setCurrentItem(pages.getAdapter().getCount() - 1);
            ShadowLooper.idleMainLooper();
            FirstRunTest.shownStartButton(pages).performClick();
        } else if (activity instanceof PermissionPrivacyReminderActivity) {
            activity.findViewById(R.id.tv_agree).performClick();
        }
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The texts that the view shows, in order. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts.addAll(texts(group.getChildAt(i)));
            }
        }
        return texts;
    }
}
