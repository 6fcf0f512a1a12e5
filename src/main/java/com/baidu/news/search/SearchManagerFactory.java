/*
 * Creates the single SearchManager on the first call and returns that same one afterwards;
 * synchronization keeps two concurrent first calls from making two.
 */
package com.baidu.news.search;

/**
 * Hands out the one SearchManager.
 */
public class SearchManagerFactory {

    private static SearchManager instance;

    public static synchronized SearchManager getInstance() {
        if (instance == null) {
            instance = new SearchManager();
        }
        return instance;
    }
}
