/*
 * Lazily creates the single shared NewsClassManager with double-checked locking. The volatile
 * field makes the fully built instance visible to threads that skip the lock.
 */
package com.baidu.news.newsclass;

public class NewsClassManagerProvider {

    private static volatile NewsClassManager instance;

    public static NewsClassManager getInstance() {
        if (instance == null) {
            synchronized (NewsClassManagerProvider.class) {
                if (instance == null) {
                    instance = new NewsClassManager();
                }
            }
        }
        return instance;
    }
}
