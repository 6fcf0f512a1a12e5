package com.baidu.news.dynamicso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.baidu.news.AppProcess;
import com.baidu.common.nativelib.NativeLibManager;
import com.baidu.news.NewsServerRule;
import com.baidu.news.events.RangeEvent;
import com.baidu.news.multidownload.logic.DownloadService;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.ui.SmartNewsActivity;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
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
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Modules the app downloads at run time as it starts: the home style and the speech engine's files,
 * checked, unpacked and recorded.
 */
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
        startTheApp(1);
        assertEquals(2, HomeStyle.getStyleVersion());
        assertTrue(new File(HomeStyle.getStylePath("2"), "data.json").exists());
        assertEquals(1, newsServer.server().moduleTransfers("home_style"));

        startTheApp(2);
        assertTrue(HomeStyle.styleValid);
        assertEquals(0xff112233, HomeStyle.styleConfig.dayMode.topBar.fontColorInt);
        assertEquals(1, newsServer.server().moduleTransfers("home_style"));
    }

    @Test
    public void aDamagedDownloadIsRejectedAndTheNextStartDownloadsItAgain() throws Exception {
        newsServer.server().damageTransfers("home_style", 1);
        startTheApp(1);
        assertEquals(0, HomeStyle.getStyleVersion());
        assertFalse(new File(HomeStyle.getStylePath("2")).exists());

        startTheApp(2);
        assertEquals(2, HomeStyle.getStyleVersion());
        assertTrue(new File(HomeStyle.getStylePath("2"), "data.json").exists());
        assertEquals(2, newsServer.server().moduleTransfers("home_style"));
    }

    @Test
    public void theSpeechModuleIsUnpackedAndInstalledButItsLibrariesFailTheirCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // status 3: the files arrived whole and were unpacked, but the engine's libraries are not
        // the ones the code knows by their MD5, so nothing is loaded or recorded
        assertEquals(3, startOnWifiUntilTheSpeechCheckEnds(3));
        assertTrue(new File(TtsLoader.getTtsDir(), "bd_etts_text.dat").exists());
        assertTrue(new File(app.getDir("jniLibs", Context.MODE_PRIVATE), "libbdtts.so").exists());
        assertFalse(TtsLoader.hasLoaded());
        assertEquals(0L, PrefStoreProvider.getPrefStore().getLong("tts_data_version", 0L));
        // and a library that is no library for this host fails to load, as the loader reports it
        assertFalse(NativeLibManager.loadFirstMatch(app, TtsLoader.SO_LIBS));
    }

    @Test
    public void aRefusedStoragePermissionIsRemembered() throws Exception {
        // status 2: the check ended on the refusal, which the next start reads
        assertEquals(2, startOnWifiUntilTheSpeechCheckEnds(2));
        assertTrue(PrefStoreProvider.getPrefStore().getBoolean("key_write_storage_forbidden", false));
    }

    public static class Outcome {
        int status = -1;

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(RangeEvent event) {
            status = event.start;
        }
    }

    /**
     * Starts the home screen and waits for its startup work (2 s, then 3 s later the modules) to
     * ask for the home style the given time, and for that update to end.
     */
    private void startTheApp(int lookup) throws Exception {
        Robolectric.buildActivity(SmartNewsActivity.class).setup();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        for (int i = 0; i < 600 && newsServer.server().moduleLookups("home_style") < lookup; i++) {
            idle(50);
        }
        for (int i = 0; i < 600 && HomeStyleManager.getInstance().isLoading(); i++) {
            idle(50);
        }
    }

    /** Starts the home screen on wifi and waits for the speech module's check to end with the given status. */
    private int startOnWifiUntilTheSpeechCheckEnds(int status) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0,
                        true, NetworkInfo.State.CONNECTED));
        Outcome outcome = new Outcome();
        EventBus.getDefault().register(outcome);
        startTheApp(1);
        for (int i = 0; i < 600 && outcome.status != status; i++) {
            idle(50);
        }
        EventBus.getDefault().unregister(outcome);
        return outcome.status;
    }

    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        ShadowLooper.idleMainLooper();
    }
}
