/*
 * Exercises the debug screen under Robolectric, with the rule's server built from widget.json. The
 * first test shows that the settings row stays hidden without an unlock, then turns on
 * DebugConfig's switch and follows the row's intent into DebugMainActivity, where it reads the
 * three tab labels and one text on each tab. The second test writes another server's address into
 * server.ini on external storage and uses the screen's buttons to move UrlConstants' API base
 * between that server and the rule's. The third turns on the frame-rate overlay and builds
 * FpsService by hand so it can read the overlay's text.
 */
package com.baidu.news.developer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.fps.FpsService;
import com.baidu.news.NewsServerRule;
import com.baidu.news.R;
import com.baidu.news.TestNewsApplication;
import com.baidu.news.ui.SettingActivity;
import com.baidu.news.util.UrlConstants;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import newsserver.NewsServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** The debug screen: reached from the settings, its tabs, the server switch and the frame-rate overlay. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestNewsApplication.class)
public class DebugMainActivityTest {

    /**
     * Its base URL, with api/ appended, is the API base that the second test expects after
     * choosing the second button.
     */
    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/widget.json");

    @Test
    public void theSettingsOpenTheDebugScreenOnceUnlockedWithItsThreeTabs() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Thirteen quick taps on the title unlock only with the unlock file on the SD card; there is none.
        for (int i = 0; i < 13; i++) {
            settings.findViewById(R.id.top_bar).performClick();
        }
        assertEquals(View.GONE, settings.findViewById(R.id.debug_item_bar).getVisibility());

        // What a passed unlock leaves: the debug switch on. The row shows and opens the debug screen.
        DebugConfig.setDebugSwitch(true);
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.debug_item_bar).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        // The intent the row started is fed to a new DebugMainActivity, so the test checks the
        // screen that this row actually opens.
        DebugMainActivity debug = Robolectric.buildActivity(DebugMainActivity.class, started).setup().get();

        TabHost tabs = (TabHost) debug.findViewById(android.R.id.tabhost);
        List<String> labels = new ArrayList<String>();
        // Walks the tabs from last to first and inserts each label at the front, so the list ends
        // up in tab order and tab 0 is left selected for the next assert.
        for (int i = 2; i >= 0; i--) {
            tabs.setCurrentTab(i);
            labels.add(0, shadowOf(shadowOf(tabs).getCurrentTabSpec()).getIndicatorLabel());
        }
        assertEquals("[基础功能, 基本信息, 业务模块]", labels.toString());
        assertTrue(texts(tabs.getCurrentView()).contains("服务器全局环境配置 (release)"));
        tabs.setCurrentTab(1);
        // Tab 1's texts are read only after the main looper has run its pending tasks.
        ShadowLooper.idleMainLooper();
        assertTrue(texts(tabs.getCurrentView()).contains("com.baidu.news"));
        tabs.setCurrentTab(2);
        assertTrue(texts(tabs.getCurrentView()).contains("显示帧率"));
    }

    @Test
    public void theServerSwitchChangesTheAddressTheAppCalls() throws Exception {
        // Started outside the rule, so the finally block has to stop it.
        NewsServer other = NewsServer.start(getClass().getResourceAsStream("/newsserver/widget.json"));
        try {
            FileWriter writer = new FileWriter(new File(Environment.getExternalStorageDirectory(), "server.ini"));
            writer.write(other.getBaseUrl());
            writer.close();
            DebugMainActivity debug = Robolectric.buildActivity(DebugMainActivity.class).setup().get();
            click(debug, "从本地文件中读取配置");
            assertEquals(other.getBaseUrl() + "api/", UrlConstants.getApiBaseUrl());
            assertEquals("file", DebugConfig.getServerConfig());
            click(debug, "线上环境");
            assertEquals(newsServer.server().getBaseUrl() + "api/", UrlConstants.getApiBaseUrl());
        } finally {
            other.stop();
        }
    }

    @Test
    public void theFrameRateOverlayShowsANumber() throws Exception {
        DebugMainActivity debug = Robolectric.buildActivity(DebugMainActivity.class).setup().get();
        ((TabHost) debug.findViewById(android.R.id.tabhost)).setCurrentTab(2);
        click(debug, "显示帧率");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The overlay toggle only starts FpsService; the test reads that intent instead of letting
        // Robolectric run the service.
        Intent started = shadowOf(debug).getNextStartedService();
        assertEquals(FpsService.class.getName(), started.getComponent().getClassName());
        // Created by hand, and the main looper left alone from here: the overlay's redraw loop
        // (FpsRefresher posting itself) never lets Robolectric's idle end.
        FpsService service = Robolectric.buildService(FpsService.class, started).get();
        service.onCreate();
        WindowManager windows = (WindowManager) service.getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        // The overlay is taken to be the last view added to the service's window manager.
        TextView overlay = (TextView) views.get(views.size() - 1);
        // The host draws the frames that the overlay keeps asking for (FpsRefresher invalidates it).
        Canvas canvas = new Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        // Makes up to 100 draws 20 ms apart until the text starts with FPS; the regex below then
        // wants FPS:, digits, a dot and one digit, followed by anything at all, including new
        // lines, as in FPS: 59.8 with more lines after it.
        for (int i = 0; i < 100 && !overlay.getText().toString().startsWith("FPS"); i++) {
            Thread.sleep(20);
            overlay.draw(canvas);
        }
        assertTrue(overlay.getText().toString(), overlay.getText().toString().matches("FPS: \\d+\\.\\d[\\s\\S]*"));
        // Called by hand, matching the hand-made onCreate.
        service.onDestroy();
    }

    /**
     * Clicks the view in the current tab whose text equals label exactly, then idles so that
     * whatever the click posted runs; a missing label gives null and a NullPointerException.
     */
    private static void click(DebugMainActivity debug, String label) {
        TabHost tabs = (TabHost) debug.findViewById(android.R.id.tabhost);
        View button = find(tabs.getCurrentView(), label);
        button.performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * A depth-first search that returns the first TextView, or subclass such as a Button, whose
     * whole text equals text; it is package-visible so the video test can reuse it.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
