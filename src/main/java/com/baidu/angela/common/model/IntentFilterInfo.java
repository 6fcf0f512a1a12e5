/*
 * Groups filter-level attributes, keyed by name, with an ordered list of ActionInfo entries. The
 * no-argument constructor starts both collections empty, while the two-argument one adopts the
 * caller's collections as they are. Equality and hashing use both collections, and the getters
 * return the live collections, so edits made through them change what equals and hashCode report.
 */
package com.baidu.angela.common.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IntentFilterInfo {

    private Map<String, AttributeInfo> filterAttrMap;
    private List<ActionInfo> actionInfoList;

    public IntentFilterInfo() {
        filterAttrMap = new HashMap<>();
        actionInfoList = new ArrayList<>();
    }

    /**
     * Both references are stored directly. Nulls make addAttribute or addActionInfo throw
     * NullPointerException.
     */
    public IntentFilterInfo(Map<String, AttributeInfo> filterAttrMap, List<ActionInfo> actionInfoList) {
        this.filterAttrMap = filterAttrMap;
        this.actionInfoList = actionInfoList;
    }

    public void addAttribute(String name, AttributeInfo info) {
        filterAttrMap.put(name, info);
    }

    public Map<String, AttributeInfo> getFilterAttrMap() {
        return filterAttrMap;
    }

    public void setFilterAttrMap(Map<String, AttributeInfo> map) {
        filterAttrMap = map;
    }

    public List<ActionInfo> getActionInfoList() {
        return actionInfoList;
    }

    /**
     * Appends at the end. Duplicates are kept, and insertion order is preserved.
     */
    public void addActionInfo(ActionInfo info) {
        actionInfoList.add(info);
    }

    public void setActionInfoList(List<ActionInfo> list) {
        actionInfoList = list;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        IntentFilterInfo info = (IntentFilterInfo) o;

        if (filterAttrMap != null ? !filterAttrMap.equals(info.filterAttrMap) : info.filterAttrMap != null)
            return false;
        // List equality depends on order, so the same actions added in a different order make the
        // filters unequal.
        return !(actionInfoList != null ? !actionInfoList.equals(info.actionInfoList) : info.actionInfoList != null);

    }

    @Override
    public int hashCode() {
        int result = filterAttrMap != null ? filterAttrMap.hashCode() : 0;
        result = 31 * result + (actionInfoList != null ? actionInfoList.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "IntentFilterInfo{" +
                "filterAttrMap=" + filterAttrMap +
                ", actionInfoList=" + actionInfoList +
                '}';
    }
}
