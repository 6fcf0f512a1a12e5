/*
 * Checks that signing out through AccountHelper twice clears the session, posts one LogoutEvent on
 * the default EventBus and sends one sync-user-info broadcast. A small subscriber counts the
 * events, and the broadcasts are counted from Robolectric's record of what the application sent.
 */
package com.baidu.news.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;

import com.baidu.news.events.LogoutEvent;
import com.baidu.sapi2.SapiAccountManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AccountHelperTest {

    /**
     * Registered on the default bus only around the two logout calls; count is read after it is
     * unregistered.
     */
    public static class LogoutListener {
        int count;

        @Subscribe
        public void onLogout(LogoutEvent event) {
            count++;
        }
    }

    @Test
    public void signOutClearsSessionOnceAndTellsThePages() {
        Application app = RuntimeEnvironment.getApplication();
        // A session holding only a bduss value stands for a signed-in reader.
        SapiAccountManager.getInstance().setSession(Collections.singletonMap("bduss", "bduss-alice"));
        LogoutListener listener = new LogoutListener();
        EventBus.getDefault().register(listener);
        try {
            AccountHelper.getInstance().logout(app);
            // The second call meets a session that is already cleared; the counts of one below
            // require it to post and broadcast nothing more.
            AccountHelper.getInstance().logout(app);
        } finally {
            // Unregistering in finally keeps the listener off the shared default bus for later
            // tests, even when logout throws.
            EventBus.getDefault().unregister(listener);
        }
        assertFalse(AccountHelper.getInstance().isLoggedIn());
        assertNull(AccountHelper.getInstance().getDisplayName());
        assertEquals("", AccountHelper.getInstance().getUid());
        assertEquals(1, listener.count);
        int syncs = 0;
        // Only broadcasts with the sync action are counted, because the application may have sent
        // others.
        for (Intent sent : Shadows.shadowOf(app).getBroadcastIntents()) {
            syncs += AccountHelper.ACTION_SYNC_USER_INFO.equals(sent.getAction()) ? 1 : 0;
        }
        assertEquals(1, syncs);
    }
}
