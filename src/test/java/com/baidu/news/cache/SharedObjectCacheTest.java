/*
 * Checks that SharedObjectCache.getInstance returns a store in which an object put under a key
 * comes back as the same instance, and that get gives null once that key is removed.
 */
package com.baidu.news.cache;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class SharedObjectCacheTest {

    @Test
    public void objectPutIsSharedUntilRemoved() {
        Object news = new Object();
        SharedObjectCache.getInstance().put("news", news);
        assertSame(news, SharedObjectCache.getInstance().get("news"));
        SharedObjectCache.getInstance().remove("news");
        assertNull(SharedObjectCache.getInstance().get("news"));
    }
}
