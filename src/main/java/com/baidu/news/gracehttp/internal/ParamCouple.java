/*
 * Wraps a String-keyed map for headers and parameters, delegating each operation to mMap. Equality
 * and hash depend only on the map's entries.
 */
package com.baidu.news.gracehttp.internal;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 键值对参数集合
 */
public class ParamCouple<T> {
    protected Map<String, T> mMap;

    /**
     * Uses the given map directly without copying, so changes made on either side are shared.
     */
    public ParamCouple(Map<String, T> map) {
        mMap = map;
    }

    public ParamCouple() {
        mMap = new HashMap<>(8);
    }

    public ParamCouple(int size) {
        // 负载因子为1，容量即为可容纳的元素个数
        mMap = new HashMap<>(size, 1);
    }

    /**
     * Copies the source entries into a new HashMap, so the two instances change independently.
     */
    public ParamCouple(ParamCouple<T> params) {
        mMap = new HashMap<>(params.mMap);
    }

    @Override
    public boolean equals(Object obj) {
        // Any ParamCouple subclass, such as HttpParams, equals this one when their entries match.
        if (obj instanceof ParamCouple) {
            ParamCouple<T> couple = (ParamCouple<T>) obj;
            return this.mMap.equals(couple.mMap);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mMap.hashCode();
    }

    /**
     * Returns the live backing map, not a copy.
     */
    public Map<String, T> getMap() {
        return mMap;
    }

    public void put(String key, T value) {
        mMap.put(key, value);
    }

    public void putAll(ParamCouple params) {
        mMap.putAll(params.mMap);
    }

    public void putAll(Map<String, T> map) {
        mMap.putAll(map);
    }

    public int size() {
        return mMap.size();
    }

    public void remove(String key) {
        mMap.remove(key);
    }

    public void clear() {
        mMap.clear();
    }

    public boolean containsKey(String key) {
        return mMap.containsKey(key);
    }

    public T get(String key) {
        return mMap.get(key);
    }

    /**
     * Returns the map's entry set, a view backed by mMap, so removals through it change this
     * collection.
     */
    public Set<Map.Entry<String, T>> valueSet() {
        return mMap.entrySet();
    }

    public Set<String> keySet() {
        return mMap.keySet();
    }


}
