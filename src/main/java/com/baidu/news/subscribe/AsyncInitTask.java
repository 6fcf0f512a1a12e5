/*
 * Loads the subscription navigation list into the manager's shared subscribeItems on a background
 * thread. If JSON is stored under navigation_addtopic, it is parsed and appended. Otherwise the
 * defaults are built, category 10 items parsed from the navigation key are appended, and the
 * result is written back. Then, if the app version has changed since the last run, the new version
 * is stored and the list is reworked through fixSubscribeItems.
 */
package com.baidu.news.subscribe;

import com.baidu.news.model.CategoryInfo;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

class AsyncInitTask implements Runnable {
    final SubscribeManagerImpl manager;

    AsyncInitTask(SubscribeManagerImpl subscribemanagerimpl) {
        manager = subscribemanagerimpl;
    }

    @Override
    public void run() {
        String navigationStr = manager.settingsStore.getString("navigation_addtopic", null);
        if (!AppUtils.isEmpty(navigationStr)) {
            ArrayList<CategoryInfo> list = manager.parseNavigationJson(navigationStr);
            manager.subscribeItems.addAll(list);
        } else {
            manager.initDefaults();
            //read subscribe channel list
            String subscribeJson = manager.settingsStore.getString("navigation", null);
            if (!AppUtils.isEmpty(subscribeJson)) {
                ArrayList<CategoryInfo> list = manager.parseSubscribeItems(subscribeJson);
                manager.subscribeItems.addAll(list);
            }
            manager.persistNavigation();
        }

        String version = manager.readerSettings.getLastVersion();
        String appVersion = AppUtils.getVersionName(manager.context);
        // A null stored version also counts as a change, because equals(null) is false, so that
        // case runs fixSubscribeItems too.
        if (!appVersion.equals(version)) {
            manager.readerSettings.setLastVersion(appVersion);
            manager.fixSubscribeItems(manager.subscribeItems);
        }
    }
}
