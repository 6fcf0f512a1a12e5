/*
 * Caches one TabDataManager per tab id in a concurrent map. A null or empty id is logged and
 * mapped to "error".
 */
package com.baidu.news.tabdata;

import com.baidu.common.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

public class TabDataManagerFactory {
    private static ConcurrentHashMap<String, TabDataManager> managers =
            new ConcurrentHashMap<String, TabDataManager>(5);

    public static TabDataManager getDataManager(String tabId) {
        if (tabId == null || tabId.isEmpty()) {
            tabId = "error";
            LogUtil.logError("TabDataManagerFactory", "getDataManager get null tabId");
        }

        TabDataManager manager = managers.get(tabId);

        if (manager == null) {
            manager = new TabDataManager(tabId);

            // putIfAbsent stores this manager only when none is stored yet for the id.
            managers.putIfAbsent(tabId, manager);
        }

        return manager;
    }
}
