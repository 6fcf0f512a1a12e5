package com.baidu.news.showstate;

import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;

/**
 * Keeps on the device whether the new-subscription dot shows; a subscription made on a source's
 * page clears it.
 */
public class ShowStateManager {

    private static final String KEY_DOT = "show_state_dot";

    private static ShowStateManager instance;

    public static synchronized ShowStateManager getInstance() {
        if (instance == null) {
            instance = new ShowStateManager();
        }
        return instance;
    }

    public void setDotState(boolean show) {
        PrefStore prefStore = PrefStoreProvider.getPrefStore();
        prefStore.putBoolean(KEY_DOT, show);
        prefStore.commit();
    }
}
