/*
 * Drives the settings screen's update check against a local NewsServer loaded from a JSON
 * resource, and checks what the user is shown. Each test calls checkForUpdates, which does four
 * things: it starts the server and keeps it in the shared server field, points ServerConfig at the
 * server's URL, builds SettingActivity and clicks the version item. The @After method then stops
 * that same server. The answer arrives asynchronously, so each test polls, sleeping in real time
 * and idling the main looper, until a dialog or toast appears.
 */
package com.baidu.news.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Environment;
import android.widget.TextView;

import com.baidu.news.R;
import com.baidu.news.ServerConfig;
import com.baidu.news.TestNewsApplication;
import com.baidu.news.Touch;

import java.io.File;

import newsserver.NewsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Check for updates from the settings, against the news server stand-in's latest version. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestNewsApplication.class)
public class UpdateCheckTest {

    /**
     * Set by checkForUpdates and stopped after each test. Every test here calls checkForUpdates
     * first, so the field is non-null when stopServer runs.
     */
    private NewsServer server;

    @Before
    public void grantStorage() {
        // Granted before each test, so permission checks for external storage succeed while the
        // test runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private SettingActivity checkForUpdates(String data) throws Throwable {
        server = NewsServer.start(getClass().getResourceAsStream(data));
        // The server's URL is published as a system property before initEnvironment is called and
        // before the activity is built. These steps stay in this order.
        System.setProperty(ServerConfig.SERVER_PROPERTY, server.getBaseUrl());
        ServerConfig.initEnvironment();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.version_item_bar).performClick();
        return settings;
    }

    @Test
    public void aNewerVersionIsOffered() throws Throwable {
        SettingActivity settings = checkForUpdates("/newsserver/settings.json");
        Dialog dialog = null;
        // Polls up to 400 times with 50 ms sleeps, about 20 s in all. The sleep gives the request
        // real time, and idling the main looper runs whatever was posted to it, such as showing
        // the dialog.
        for (int i = 0; i < 400 && dialog == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            dialog = ShadowDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        String text = ((TextView) dialog.findViewById(R.id.content_text_view)).getText().toString();
        // The message must name version 9.2.0 and contain the release-note text. The whole text is
        // passed as the failure message, so a failure shows what was there.
        assertTrue(text, text.contains("9.2.0") && text.contains("更快的首页"));
        assertEquals("立即更新", ((TextView) dialog.findViewById(R.id.update_now_text_view)).getText().toString());
        TextView later = (TextView) dialog.findViewById(R.id.not_update_text_view);
        assertEquals("以后再说", later.getText().toString());
        Touch.tap(later);
        // Tapping the not-now button must dismiss the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void updatingNowMakesTheDownloadFolderOnTheCard() throws Throwable {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File folder = new File(Environment.getExternalStorageDirectory(), "news/download");
        // The parent folder must be absent beforehand, so the later check proves that the tap
        // created it.
        assertFalse(folder.getParentFile().exists());
        checkForUpdates("/newsserver/settings.json");
        Dialog dialog = null;
        for (int i = 0; i < 400 && dialog == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            dialog = ShadowDialog.getLatestDialog();
        }
        Touch.tap(dialog.findViewById(R.id.update_now_text_view));
        // Waits up to 100 × 50 ms = 5 s of real time, without idling the looper, until the
        // download folder exists.
        for (int i = 0; i < 100 && !folder.isDirectory(); i++) {
            Thread.sleep(50);
        }
        assertTrue(folder.isDirectory());
    }

    @Test
    public void theCurrentVersionIsToldItIsUpToDate() throws Throwable {
        checkForUpdates("/newsserver/settings-current.json");
        // The same 20 s poll as above, ending as soon as any toast has been shown.
        for (int i = 0; i < 400 && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The toast's view is read as a TextView and must carry the up-to-date message from the
        // string resources.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_current_version_new),
                ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
    }
}
