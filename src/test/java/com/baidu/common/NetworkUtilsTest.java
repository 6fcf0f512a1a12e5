/*
 * Checks NetworkUtils's type, level and Wi-Fi answers against a faked active network. connect
 * replaces the shadow ConnectivityManager's active NetworkInfo before each group of asserts, so
 * every answer follows the last network set. The cases go LTE, then EDGE, then a connected Wi-Fi,
 * then a disconnected Wi-Fi.
 */
package com.baidu.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {

    /**
     * Both the detailed state and the coarse state follow connected, and the network is always
     * marked available, so only connected separates the last case from the others.
     */
    private void connect(Context context, int type, int subtype, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, subtype, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // Each call replaces the previous active network rather than adding one, so the calls to
        // connect must come in the order the asserts expect.
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void typeAndLevelFollowTheActiveNetwork() {
        Context context = RuntimeEnvironment.getApplication();

        connect(context, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true);
        // LTE maps to TYPE_4G and the mobile level, and isWifi is false for a mobile network.
        assertEquals(NetworkUtils.TYPE_4G, NetworkUtils.getNetworkType(context));
        assertEquals(NetworkUtils.LEVEL_MOBILE, NetworkUtils.getNetworkTypeLevel(context));
        assertFalse(NetworkUtils.isWifi(context));

        // Only the subtype changes, and EDGE gives TYPE_2G.
        connect(context, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE, true);
        assertEquals(NetworkUtils.TYPE_2G, NetworkUtils.getNetworkType(context));

        // Subtype 0, because a Wi-Fi network here has no mobile subtype.
        connect(context, ConnectivityManager.TYPE_WIFI, 0, true);
        assertTrue(NetworkUtils.isWifi(context));
        assertEquals(NetworkUtils.LEVEL_WIFI, NetworkUtils.getNetworkTypeLevel(context));

        // A Wi-Fi network that is still reported but disconnected must give TYPE_NONE and
        // LEVEL_NONE, not Wi-Fi.
        connect(context, ConnectivityManager.TYPE_WIFI, 0, false);
        assertEquals(NetworkUtils.TYPE_NONE, NetworkUtils.getNetworkType(context));
        assertEquals(NetworkUtils.LEVEL_NONE, NetworkUtils.getNetworkTypeLevel(context));
    }
}
