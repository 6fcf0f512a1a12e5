package com.baidu.news;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.news.home.NewsHomeActivity;

import newsserver.NewsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start (README): runs the launcher, NewsHomeActivity, under Robolectric with the news server
 * stand-in on loopback fed with the JSON file named by -Dnews.data, prints the tab titles and the
 * feed rows the screen shows, and saves the screen to shot.png.
 *   mvn -B -q test -Dtest=Start -Dnews.data=src/test/resources/newsserver/news.json
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        NewsServer server = NewsServer.start(new File(System.getProperty("news.data",
                "src/test/resources/newsserver/news.json")));
        System.setProperty(ServerConfig.SERVER_PROPERTY, server.getBaseUrl());
        ServerConfig.initEnvironment();
        try {
            ActivityController<NewsHomeActivity> controller = Robolectric.buildActivity(NewsHomeActivity.class).setup();
            NewsHomeActivity activity = controller.get();
            for (int i = 0; i < 50; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
            }
            View root = activity.getWindow().getDecorView();
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            ViewPager pager = (ViewPager) activity.findViewById(R.id.home_main_layout_viewpager);
            System.out.println("Tabs:");
            printTexts(activity.findViewById(R.id.home_main_layout_tab), "  ");
            System.out.println("Feed:");
            printTexts(pager, "  ");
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

    private static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}
