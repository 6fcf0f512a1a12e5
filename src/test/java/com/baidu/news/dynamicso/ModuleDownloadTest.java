package com.baidu.news.dynamicso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Environment;

import com.baidu.news.AppProcess;
import com.baidu.news.NewsServerRule;
import com.baidu.news.multidownload.logic.DownloadService;
import com.baidu.news.ui.SmartNewsActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Modules the app downloads at run time: the home style, checked, unpacked and recorded. */
@RunWith(RobolectricTestRunner.class)
public class ModuleDownloadTest {

    @Rule
    public final NewsServerRule newsServer = new NewsServerRule("/newsserver/dynamicso.json");

    @Before
    public void bindTheDownloadService() {
        // the host's part: the device's storage is there, and binding hands the download task the
        // service that runs its transfers
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        DownloadService service = Robolectric.setupService(DownloadService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(null));
    }

    @After
    public void leaveNothingSaved() throws Exception {
        HomeStyle.clearStyleDir();
        HomeStyle.resetCache();
        HomeStyle.styleValid = false;
        AppProcess.freshInstall();
    }

    @Test
    public void theHomeStyleIsDownloadedOnceAndThenReadFromItsRecordedCopy() throws Exception {
        startTheApp();
        waitForTheUpdate();
        assertEquals(2, HomeStyle.getStyleVersion());
        assertTrue(new File(HomeStyle.getStylePath("2"), "data.json").exists());
        assertEquals(1, newsServer.server().moduleTransfers("home_style"));

        startTheApp();
        waitForTheUpdate();
        assertTrue(HomeStyle.styleValid);
        assertEquals(0xff112233, HomeStyle.styleConfig.dayMode.topBar.fontColorInt);
        assertEquals(1, newsServer.server().moduleTransfers("home_style"));
    }

    @Test
    public void aDamagedDownloadIsRejectedAndTheNextStartDownloadsItAgain() throws Exception {
        newsServer.server().damageTransfers("home_style", 1);
        startTheApp();
        waitForTheUpdate();
        assertEquals(0, HomeStyle.getStyleVersion());
        assertFalse(new File(HomeStyle.getStylePath("2")).exists());

        startTheApp();
        waitForTheUpdate();
        assertEquals(2, HomeStyle.getStyleVersion());
        assertTrue(new File(HomeStyle.getStylePath("2"), "data.json").exists());
        assertEquals(2, newsServer.server().moduleTransfers("home_style"));
    }

    private static void waitForTheUpdate() throws InterruptedException {
        for (int i = 0; i < 200 && HomeStyleManager.getInstance().isLoading(); i++) {
            idle(50);
        }
    }

    /** Starts the home screen and lets its startup work (2 s, then 3 s later the modules) begin. */
    private static void startTheApp() throws Exception {
        Robolectric.buildActivity(SmartNewsActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        for (int i = 0; i < 100 && !HomeStyleManager.getInstance().isLoading(); i++) {
            idle(50);
        }
    }

    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        ShadowLooper.idleMainLooper();
    }
}
