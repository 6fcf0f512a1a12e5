/*
 * Double-checked lazy singleton for the fetcher. The volatile field lets threads that see a
 * non-null value skip the lock and still receive a fully constructed instance.
 */
package com.baidu.news.channel;

public class DefaultConfigManager {

    private static volatile DefaultConfigFetcher instance;

    public static DefaultConfigFetcher getInstance() {
        if (instance == null) {
            synchronized (DefaultConfigManager.class) {
                if (instance == null) {
                    instance = new DefaultConfigFetcherImpl();
                }
            }
        }
        return instance;
    }
}
