/*
 * Robolectric tests of Angela's component hooks. setUp does five things in order. It clears the
 * static once-per-process flags and singletons, puts the system activity manager into the gDefault
 * singleton, and writes a tinker patch whose meta allows new activities and services. It then runs
 * Angela.init and reads the hooked manager back. Activity tests start targets through that manager
 * and build them through the hooked instrumentation. Service tests check which stub class an
 * intent's component is rewritten to. tearDown gives back the instrumentation the hook wrapped, so
 * that the next test's init does not wrap a wrapper.
 */
package com.baidu.angela;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.IActivityManager;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.WindowManager;

import com.baidu.angela.api.Angela;
import com.baidu.angela.api.component.activity.ActivityStack;
import com.baidu.angela.api.component.activity.SingleInstanceRecycler;
import com.baidu.angela.api.component.service.StubService;
import com.baidu.angela.api.component.service.StubServiceProcess01;
import com.baidu.angela.api.component.service.StubServiceProcess02;
import com.baidu.angela.api.hook.compat.ActivityManagerNativeCompat;
import com.baidu.angela.api.hook.compat.ActivityThreadCompat;
import com.baidu.angela.api.hook.compat.SingletonCompat;
import com.baidu.angela.api.hook.support.ComponentHook;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class AngelaTest {

    /**
     * Written as both the old and the new version in patch.info.
     */
    private static final String VERSION = "0123456789abcdef0123456789abcdef";

    private Application app;
    /**
     * The manager that Angela.init put into the gDefault singleton; every start and stop in the
     * tests goes through its hook.
     */
    private IActivityManager am;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Each test is a fresh process: the framework's once-per-process state starts anew.
        ReflectionHelpers.setStaticField(ComponentHook.class, "amHooked", false);
        ReflectionHelpers.setStaticField(ComponentHook.class, "instrumentationHooked", false);
        ReflectionHelpers.setStaticField(ComponentHook.class, "stackHooked", false);
        // Cleared so that the ActivityThread is looked up again in this test's runtime instead of
        // being taken from an earlier test.
        ReflectionHelpers.setStaticField(ActivityThreadCompat.class, "cachedActivityThread", null);
        // A fresh stack, so activities from earlier tests are not counted as running.
        ReflectionHelpers.setStaticField(ActivityStack.class, "INSTANCE", new ActivityStack());
        // A fresh recycler, so all four single-instance slots start free.
        ReflectionHelpers.setStaticField(SingleInstanceRecycler.class, "INSTANCE", new SingleInstanceRecycler());
        // The service counters are static and would otherwise carry over from earlier tests.
        PatchComponents.PatchService.starts = 0;
        PatchComponents.PatchService.destroys = 0;
        // The host's part: on a device the singleton holds the system's activity manager by now.
        SingletonCompat.getMInstanceField().set(ActivityManagerNativeCompat.getGDefault(), ActivityManager.getService());

        // Both flags set to 1 let the patch bring activity and service components the host does
        // not declare.
        installPatch("hasNewActivity=1\nhasNewService=1\n");
        // Runs only after the singleton holds the manager and the patch files exist, as they would
        // on a device at startup.
        Angela.init(app);
        // Read back after init, so this is the hooked manager and not the one set before it.
        am = (IActivityManager) SingletonCompat.getMInstanceField().get(ActivityManagerNativeCompat.getGDefault());
    }

    @After
    public void tearDown() throws Exception {
        // The host ends its instrumentation at teardown: hand it back its own.
        Instrumentation delegate = ActivityThreadCompat.getInstrumentation();
        // The hook keeps the instrumentation it wrapped in realInstrumentation; putting that back
        // undoes the wrap.
        ActivityThreadCompat.setInstrumentation(
                (Instrumentation) ReflectionHelpers.getField(delegate, "realInstrumentation"));
    }

    private void installPatch(String meta) throws IOException {
        // The patch lives in tinker under the app's data dir: patch.info at the top, and the apk
        // with its component meta in the patch-01234567 folder.
        File tinker = new File(app.getApplicationInfo().dataDir, "tinker");
        write(new File(tinker, "patch.info"), "old=" + VERSION + "\nnew=" + VERSION + "\n");
        File versionDir = new File(tinker, "patch-01234567");
        write(new File(versionDir, "patch-01234567.apk"), "apk");
        write(new File(versionDir, "component_diff_meta.txt"), meta);
    }

    private static void write(File file, String text) throws IOException {
        // Creates the tinker and version folders as needed; try-with-resources closes the writer
        // even when the write fails.
        file.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text);
        }
    }

    /** startActivity through the hooked manager, then the host launches what it was asked for. */
    private PatchComponents.PatchActivity start(Class<?> target, int flags) throws Exception {
        // The intent names the target. startActivity rewrites its component to a stub, so
        // newActivity gets the stub's class name, and the hooked instrumentation builds the target
        // in its place.
        Intent intent = new Intent(app, target).addFlags(flags);
        // Every other argument is null or 0; only the caller package and the intent matter to
        // these tests.
        am.startActivity(null, app.getPackageName(), intent, null, null, null, 0, 0, null, null);
        Activity activity = ActivityThreadCompat.getInstrumentation()
                .newActivity(getClass().getClassLoader(), intent.getComponent().getClassName(), intent);
        // setup drives the activity through create, start and resume. The cast holds because every
        // target started here, OtherActivity and the Single classes included, is a PatchActivity.
        return (PatchComponents.PatchActivity) ActivityController.of(activity, intent).setup().get();
    }

    @Test
    public void startedActivityRunsInItsStubWithItsAttributes() throws Exception {
        // Flags 0 give a standard launch, which takes the standard stub.
        PatchComponents.PatchActivity activity = start(PatchComponents.PatchActivity.class, 0);

        assertTrue(activity.created);
        // The system sees the stub, while the code, orientation, soft input mode and theme checked
        // below are the target's.
        assertEquals("com.baidu.angela.ProxyActivityStandard", activity.getComponentName().getClassName());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE,
                activity.getWindow().getAttributes().softInputMode);
        int translucent = app.getResources().getIdentifier("Theme.Translucent", "style", "android");
        // A zero id would mean the theme was not found, and the next check would prove nothing.
        assertTrue(translucent != 0);
        assertEquals(translucent, activity.getThemeResId());
        // The stack records both the running activity and the name of the target it stands for.
        assertSame(activity, ActivityStack.getInstance().peekTop().activity);
        assertEquals(PatchComponents.PatchActivity.class.getName(), ActivityStack.getInstance().peekTop().targetName);
    }

    @Test
    public void clearTopFinishesWhatStandsAboveTheTarget() throws Exception {
        PatchComponents.PatchActivity first = start(PatchComponents.PatchActivity.class, 0);
        PatchComponents.PatchActivity other = start(PatchComponents.OtherActivity.class, 0);

        // The third start finds the first PatchActivity in the stack, so CLEAR_TOP finishes other
        // above it and keeps first.
        start(PatchComponents.PatchActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);

        assertTrue(other.isFinishing());
        assertFalse(first.isFinishing());
    }

    @Test
    public void singleInstanceSlotIsReusedOnceAllAreTaken() throws Exception {
        Class<?>[] singles = {PatchComponents.Single0.class, PatchComponents.Single1.class,
                PatchComponents.Single2.class, PatchComponents.Single3.class};
        PatchComponents.PatchActivity[] running = new PatchComponents.PatchActivity[4];
        // With every slot free, the i-th target takes ProxyActivityInstance i, for i from 0 to 3.
        for (int i = 0; i < 4; i++) {
            running[i] = start(singles[i], 0);
            assertEquals("com.baidu.angela.ProxyActivityInstance" + i, running[i].getComponentName().getClassName());
        }

        // A running singleInstance target keeps its slot.
        PatchComponents.PatchActivity again = start(PatchComponents.Single2.class, 0);
        // Starting Single2 again reuses slot 2 and makes it the most recently used, so the order
        // of use from oldest becomes 0, 1, 3, 2.
        assertEquals("com.baidu.angela.ProxyActivityInstance2", again.getComponentName().getClassName());

        // A fifth target takes the least recently used slot, and the activity in it is finished.
        PatchComponents.PatchActivity fifth = start(PatchComponents.Single4.class, 0);
        // Slot 0 is the oldest in that order, so Single4 takes ProxyActivityInstance0.
        assertEquals("com.baidu.angela.ProxyActivityInstance0", fifth.getComponentName().getClassName());
        assertTrue(running[0].isFinishing());
        // Only the activity in the reused slot is finished; slot 1 is still older than 3 and 2 but
        // is left running.
        assertFalse(running[1].isFinishing());
    }

    @Test
    public void startedServiceRunsInItsStubUntilStopped() throws Exception {
        Intent intent = new Intent(app, PatchComponents.PatchService.class);
        am.startService(null, intent, null, false, app.getPackageName(), null, 0);
        // startService rewrites the component of the same intent object in place, which is why the
        // caller's intent is checked.
        assertEquals(StubService.class.getName(), intent.getComponent().getClassName());

        StubService stub = Robolectric.buildService(StubService.class, intent).create().get();
        stub.onStartCommand(intent, 0, 1);
        // The stub hands the start on to the target, and the target's counter rises from 0 to 1.
        assertEquals(1, PatchComponents.PatchService.starts);

        Intent stop = new Intent(app, PatchComponents.PatchService.class);
        // The stop is not sent straight to the service: it arrives as a new start of the stub,
        // which the test takes from the shadow and delivers by hand.
        am.stopService(null, stop, null, 0);
        Intent stopSent = org.robolectric.Shadows.shadowOf(app).getNextStartedService();
        stub.onStartCommand(stopSent, 0, 2);
        // Delivering that stop intent makes the stub destroy the target, and the counter goes from
        // 0 to 1.
        assertEquals(1, PatchComponents.PatchService.destroys);
    }

    @Test
    public void servicesOfOneProcessShareTheStubTheProviderRecorded() throws Exception {
        Intent first = new Intent(app, PatchComponents.PluginService.class);
        am.startService(null, first, null, false, app.getPackageName(), null, 0);
        // PluginService runs in the :plugin process and takes the first process stub.
        assertEquals(StubServiceProcess01.class.getName(), first.getComponent().getClassName());
        StubServiceProcess01 stub = Robolectric.buildService(StubServiceProcess01.class, first).create().get();
        stub.onStartCommand(first, 0, 1);

        Intent second = new Intent(app, PatchComponents.PluginService2.class);
        am.startService(null, second, null, false, app.getPackageName(), null, 0);
        // A second service of the same process gets the same stub, and the process name travels
        // with it as an extra.
        assertEquals(new ComponentName(app, StubServiceProcess01.class), second.getComponent());
        assertEquals(":plugin", second.getStringExtra("com.baidu.angela.ServiceProcessName"));
    }

    @Test
    public void aServiceOfAnotherProcessGetsTheUnusedStub() throws Exception {
        Intent first = new Intent(app, PatchComponents.PluginService.class);
        am.startService(null, first, null, false, app.getPackageName(), null, 0);
        StubServiceProcess01 stub = Robolectric.buildService(StubServiceProcess01.class, first).create().get();
        stub.onStartCommand(first, 0, 1);

        Intent other = new Intent(app, PatchComponents.OtherProcessService.class);
        am.startService(null, other, null, false, app.getPackageName(), null, 0);
        // Stub 01 is held by the :plugin process, so a service of another process gets stub 02.
        assertEquals(StubServiceProcess02.class.getName(), other.getComponent().getClassName());
    }
}
