/*
 * Wraps one String-keyed map chosen at construction and forwards put, remove and get to it
 * unchanged.
 */
package com.baidu.news.cache;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheStore<M> {
	private Map<String, M> map = null;

	public CacheStore() {
		this(0);
	}

	// 0: HashMap, 1: ConcurrentHashMap, 2: access-ordered LinkedHashMap
	public CacheStore(int type) {
		switch (type) {
		case 0:
			map = new HashMap<String, M>();
			break;
		case 1:
			map = new ConcurrentHashMap<String, M>();
			break;
		case 2:
			// With access order on, each get moves its entry to the end; the map is a plain
			// LinkedHashMap, so nothing is evicted.
			map = new LinkedHashMap<String, M>(0, (float) 0.75, true);
			break;
		// Unknown codes such as 3 or -1 get a HashMap.
		default:
			map = new HashMap<String, M>();
			break;
		}

	}

	public void put(String key, M m) {
		map.put(key, m);
	}

	public void remove(String key) {
		map.remove(key);
	}

	public M get(String key) {
		return map.get(key);
	}
}
