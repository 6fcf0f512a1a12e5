package com.baidu.news;

import android.content.SharedPreferences;

import com.baidu.news.feedcache.FeedDao;
import com.baidu.news.manager.AppManager;
import com.baidu.news.navigate.NavigateManager;
import com.baidu.news.navigate.NavigationManagerImpl;
import com.baidu.news.storage.CacheStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.storage2.SharedPrefStore;
import com.baidu.news.tabdata.TabDataManagerFactory;
import com.baidu.news.ui.LocationController;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The app's process as tests see it: Robolectric keeps the app's static managers from test to
 * test, where a device would start a new process.
 */
public final class AppProcess {

    private AppProcess() {
    }

    /** A new install: nothing saved, no manager made yet. */
    public static void freshInstall() throws Exception {
        Field prefs = SharedPrefStore.class.getDeclaredField("prefs");
        prefs.setAccessible(true);
        ((SharedPreferences) prefs.get(PrefStoreProvider.getPrefStore())).edit().clear().commit();
        clear(FeedDao.class, "instance");
        clear(Class.forName("com.baidu.news.feedcache.BaseDbControl$FeedDbHelper"), "instance");
        clear(CacheStore.class, "instance");
        clear(NavigationManagerImpl.class, "cachedNavItems");
        Field tabs = TabDataManagerFactory.class.getDeclaredField("managers");
        tabs.setAccessible(true);
        ((Map<?, ?>) tabs.get(null)).clear();
        restart();
    }

    /** A new process: the managers start again from what the app saved. */
    public static void restart() throws Exception {
        Field navigation = NavigateManager.class.getDeclaredField("instance");
        navigation.setAccessible(true);
        if (navigation.get(null) != null) {
            NavigateManager.getInstance().release();
            navigation.set(null, null);
        }
        AppManager.getInstance().release();
        clear(LocationController.class, "instance");
        AutoRefreshTracker.clear();
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
