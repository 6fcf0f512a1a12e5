/*
 * Runnable that serializes the manager's goldItems, as they stand when it runs, to banner JSON. It
 * commits the result under "feed_world_cup_glod_items", the key loadCachedGoldItems reads back.
 * Any failure is printed and dropped.
 */
package com.baidu.news.tabdata;

import com.baidu.news.af.api.NewsJsonUtil;

class SaveGoldItemsTask implements Runnable {
    final TabDataManager dataManager;

    SaveGoldItemsTask(TabDataManager dataManager) {
        this.dataManager = dataManager;
    }

    @Override
    public void run() {
        try {
            dataManager.keyValueStore.putString("feed_world_cup_glod_items",
                     NewsJsonUtil.toBannerJson(dataManager.goldItems));
            dataManager.keyValueStore.commit();
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }
}
