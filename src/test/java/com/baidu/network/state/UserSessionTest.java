/*
 * Checks that UserSession reads the active network type when it is built and, once a listener is
 * added, reports a lost connection to that listener only once. The test drives Robolectric's
 * shadow ConnectivityManager, sends connectivity broadcasts, and then runs the main looper so the
 * queued deliveries happen before the asserts.
 */
package com.baidu.network.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The network monitor follows connectivity broadcasts and tells its listeners of a new type. */
@RunWith(RobolectricTestRunner.class)
public class UserSessionTest {

    @Test
    public void losingTheConnectionIsReportedOnceAsNotReachable() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is made the active network before the session is built, so the constructor can
        // read it; the assert below checks that it did.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        UserSession session = new UserSession(context);
        assertEquals(NetworkType.Wifi, session.getNetworkType());
        final List<NetworkType> changes = new ArrayList<NetworkType>();
        session.addListener(new NetworkListener() {
            @Override
            public void onNetworkChanged(NetworkType type) {
                changes.add(type);
            }
        });

        // With no active network info, the next broadcast has to read as not reachable.
        shadowOf(manager).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // A second broadcast carries the same state, and the test expects one change in all, so a
        // repeat of the last type must not notify the listener again.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcasts are delivered on the main looper; idling it runs the receiver for both
        // intents before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, changes.size());
        assertEquals(NetworkType.NotReachable, changes.get(0));
        assertFalse(session.isNetworkOk());
    }
}
