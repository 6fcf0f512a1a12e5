/*
 * Lazily creates one shared NavigationManagerImpl with double-checked locking and exposes it only
 * as a ReleasableService.
 */
package com.baidu.news.navigate;

import com.baidu.news.api.BaseService;
import com.baidu.news.api.ReleasableService;

public class NavigateManager extends BaseService {

    /**
     * The singleton instance.
     */
    private static volatile NavigationManagerImpl instance;

    /**
     * Thread safe. Returns the singleton instance.
     */
    public static ReleasableService getInstance() {

        if (instance == null) {
            synchronized (NavigateManager.class) {
                // This second check stops a thread that waited on the lock from creating another
                // instance.
                if (instance == null) {
                    instance = new NavigationManagerImpl();
                }
            }
        }
        return instance;
    }
}
