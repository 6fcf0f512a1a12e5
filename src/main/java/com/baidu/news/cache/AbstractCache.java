/*
 * Base for typed caches that hand put, remove and get to a CacheStore, whose map kind the subclass
 * picks with a type code.
 */
package com.baidu.news.cache;

public abstract class AbstractCache<T> {
	private CacheStore<T> cache;

	protected AbstractCache(int type) {
		cache = new CacheStore<T>(type);
	}

	public void put(String key, T m) {
		cache.put(key, m);
	}

	public void remove(String key) {
		cache.remove(key);
	}

	public T get(String key) {
		return cache.get(key);
	}
}
