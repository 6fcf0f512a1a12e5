package com.baidu.news;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Remembers, for this run of the app, which tabs (by their unique tag) have auto-refreshed.
 */
public class AutoRefreshTracker {

    private static final Set<String> refreshedTags = Collections.synchronizedSet(new HashSet<String>());

    public static void markRefreshed(String tag) {
        refreshedTags.add(tag);
    }

    public static boolean hasRefreshed(String tag) {
        return refreshedTags.contains(tag);
    }

    public static void clear() {
        refreshedTags.clear();
    }
}
