/*
 * Runs the settings page under TestNewsApplication and checks what each control changes in
 * ReaderSettingsProvider, and what a fresh SettingActivity built after the first is destroyed
 * reads back. The option rows in ITEMS and their check boxes in BOXES pair by index. Other tests
 * pick a font size on the slider, clear a planted image cache file and confirm in a dialog, and
 * open the user protocol in the light browser.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.common.StorageUtils;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.Touch;
import com.baidu.news.TestNewsApplication;
import com.baidu.news.base.ui.component.FontSliderBar;
import com.baidu.news.player.ReaderSettingsProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestNewsApplication.class)
public class SettingActivityTest {

    /**
     * Clicking ITEMS[i] must flip BOXES[i]; both arrays need the same length and order.
     */
    private static final int[] ITEMS = {R.id.day_night_item_id, R.id.no_pic_item_id, R.id.auto_play_video_item_id,
            R.id.wifi_predownload_apk_item_id, R.id.ll_is_close_individual};
    private static final int[] BOXES = {R.id.day_night_checkbox_id, R.id.no_pic_checkbox_id, R.id.auto_play_video_checkbox_id,
            R.id.wifi_predownload_apk_ckb_id, R.id.is_close_individual};

    @Test
    public void eachOptionTakesEffectAndIsKeptAfterARestart() {
        ActivityController<SettingActivity> first = Robolectric.buildActivity(SettingActivity.class).setup();
        boolean[] before = new boolean[BOXES.length];
        for (int i = 0; i < ITEMS.length; i++) {
            // Each box's state is read before its row is clicked, so the check after a restart can
            // expect the opposite.
            before[i] = ((CheckBox) first.get().findViewById(BOXES[i])).isChecked();
            first.get().findViewById(ITEMS[i]).performClick();
        }
        // Day/night comes first and is off on a new start, so one click must give night mode.
        assertFalse(before[0]);
        assertEquals(ThemeMode.NIGHT, ReaderSettingsProvider.getInstance().getViewMode());
        assertTrue(ReaderSettingsProvider.getInstance().isNoPicMode());

        // The ad option lives in its own activity; the intent the settings page started is
        // replayed to build it.
        first.get().findViewById(R.id.ll_is_close_ad).performClick();
        Intent started = shadowOf(first.get()).getNextStartedActivity();
        AdSettingActivity ads = Robolectric.buildActivity(AdSettingActivity.class, started).setup().get();
        boolean adsShown = ((CheckBox) ads.findViewById(R.id.is_close_ad)).isChecked();
        ads.findViewById(R.id.ll_is_close_ad).performClick();
        // The first page is destroyed before the second is built, so the second can only get its
        // values from stored settings.
        first.pause().stop().destroy();

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int i = 0; i < BOXES.length; i++) {
            // Every option must read the opposite of its state before the click.
            assertEquals("option " + i, !before[i], ((CheckBox) again.findViewById(BOXES[i])).isChecked());
        }
        // Built without the started intent, yet the ad box must still show the flipped state.
        AdSettingActivity adsAgain = Robolectric.buildActivity(AdSettingActivity.class).setup().get();
        assertEquals(!adsShown, ((CheckBox) adsAgain.findViewById(R.id.is_close_ad)).isChecked());
    }

    @Test
    public void aFontSizePickedOnTheSliderShowsInTheSettingsAndIsKept() {
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().findViewById(R.id.title_size_layout).performClick();
        Intent started = shadowOf(settings.get()).getNextStartedActivity();
        FontSettingActivity font = Robolectric.buildActivity(FontSettingActivity.class, started).setup().get();
        // Lets posted work run before the slider's width is read.
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        FontSliderBar slider = (FontSliderBar) font.findViewById(R.id.font_setting_sliderbar_id);
        String[] names = ReaderSettingsProvider.getInstance().getFontSizeNames();
        // The touch lands on the slider's last pixel, so it must pick the last size: with N names,
        // index N minus 1.
        float right = slider.getWidth() - 1;
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, right, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, right, 10, 0));
        assertEquals(names.length - 1, ReaderSettingsProvider.getInstance().getFontSizeIndex());

        // Pausing and resuming makes the settings page read the font size again.
        settings.pause().resume();
        assertEquals(names[names.length - 1],
                ((TextView) settings.get().findViewById(R.id.setting_font_size_txt_id)).getText().toString());
        settings.pause().stop().destroy();
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(names[names.length - 1],
                ((TextView) again.findViewById(R.id.setting_font_size_txt_id)).getText().toString());
    }

    @Test
    public void clearingTheCacheEmptiesTheImageCacheAndShowsTheSizeDrop() throws Exception {
        // A 3 MiB file in the image cache directory makes the size text read "3.0M".
        File cached = new File(StorageUtils.getImageCacheDir(), "v2.ols100.1/0/image.cnt");
        cached.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(cached);
        out.write(new byte[3 * 1024 * 1024]);
        out.close();

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = (TextView) settings.findViewById(R.id.cache_size_text_view);
        waitFor(size, "3.0M");
        settings.findViewById(R.id.empty_cache_item_bar).performClick();
        // Tapping OK in the confirmation dialog starts the clearing.
        Touch.tapOnceLaidOut(ShadowDialog.getLatestDialog().findViewById(R.id.ok_text_view));
        waitFor(size, "0.0M");
        // The row is enabled again once the size has dropped.
        assertTrue(settings.findViewById(R.id.empty_cache_item_bar).isEnabled());
        // The file may be deleted after the text changes, so this polls for up to about 20 s.
        for (int i = 0; i < 400 && cached.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(cached.exists());
    }

    /**
     * Polls up to 400 times at 50 ms each, then asserts, so a timeout fails showing the text
     * actually displayed.
     */
    private static void waitFor(TextView view, String text) throws InterruptedException {
        for (int i = 0; i < 400 && !text.equals(view.getText().toString()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(text, view.getText().toString());
    }

    @Test
    public void theUserProtocolRowOpensTheProtocolInTheLightBrowser() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.user_protocol_item_bar).performClick();
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(LightBrowserActivity.class.getName(), started.getComponent().getClassName());
        LightBrowserActivity browser = Robolectric.buildActivity(LightBrowserActivity.class, started).setup().get();
        // The row must load this protocol URL into the browser's web view.
        assertEquals("https://cdn.example/mvideo/news_protocol.html",
                shadowOf((android.webkit.WebView) browser.findViewById(R.id.browser_webview)).getLastLoadedUrl());
    }
}
