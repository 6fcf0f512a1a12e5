/*
 * Callback type taken by ReaderSettings.countCacheSize; it receives the cache size as a long.
 */
package com.baidu.news.player;

/**
 * Time listener
 * 
 */
public interface TimeListener {
	void onCacheSizeCounted(long cacheSize);
}
