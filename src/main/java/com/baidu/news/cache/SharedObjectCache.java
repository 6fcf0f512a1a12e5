/*
 * Process-wide object cache backed by a ConcurrentHashMap and created lazily, once, under
 * double-checked locking.
 */
package com.baidu.news.cache;

// 存储对象的cache
public class SharedObjectCache extends AbstractCache<Object> {
	private volatile static SharedObjectCache instance = null;

	private SharedObjectCache() {
		// backed by a ConcurrentHashMap
		super(1);
	}

	/**
	 * Because instance is volatile, a thread that sees it non-null also sees a fully constructed
	 * object.
	 */
	public static SharedObjectCache getInstance() {
		if (instance == null) {
			synchronized (SharedObjectCache.class) {
				if (instance == null) {
					instance = new SharedObjectCache();
				}
			}
		}
		return instance;
	}
}
