package com.baidu.news.preference;

import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;

/**
 * Keeps on the device whether the subscriptions changed since the subscription list last showed
 * them.
 */
public class PreferenceStoreProvider {

    private static final String KEY_SUBS_CHANGED = "subs_changed";

    private static PreferenceStoreProvider instance;

    public static synchronized PreferenceStoreProvider getInstance() {
        if (instance == null) {
            instance = new PreferenceStoreProvider();
        }
        return instance;
    }

    public void setSubsChanged(boolean changed) {
        PrefStore prefStore = PrefStoreProvider.getPrefStore();
        prefStore.putBoolean(KEY_SUBS_CHANGED, changed);
        prefStore.commit();
    }
}
