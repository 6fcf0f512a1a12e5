/*
 * Builds the SearchRequester on the first getRequester call and returns it after that;
 * synchronized keeps two first calls from each building one.
 */
package com.baidu.news.attention.search;

/**
 * Hands out the one shared SearchRequester.
 */
public class SearchRequesterProvider {
    private static SearchRequester instance = null;

    public static synchronized SearchRequester getRequester() {
        if (instance == null) {
            instance = new SearchRequester();
        }
        return instance;
    }
}
