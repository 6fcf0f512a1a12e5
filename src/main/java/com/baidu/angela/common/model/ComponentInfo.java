/*
 * Describes one named component through its attributes and a single intent filter. The default
 * constructor gives an empty attribute map and an empty IntentFilterInfo, so getFilterInfo is
 * non-null until something sets it to null. Equality descends through the filter into each
 * ActionInfo and AttributeInfo, so two components match only when every nested name, value and
 * flag matches.
 */
package com.baidu.angela.common.model;

import java.util.HashMap;
import java.util.Map;

public class ComponentInfo {
    private String name;
    private Map<String, AttributeInfo> attributeMap;
    private IntentFilterInfo filterInfo;

    public ComponentInfo() {
        attributeMap = new HashMap<>();
        this.filterInfo = new IntentFilterInfo();
    }

    public IntentFilterInfo getFilterInfo() {
        return filterInfo;
    }

    /**
     * Null is accepted, and equals and hashCode treat a null filter as equal only to another null
     * filter.
     */
    public void setFilterInfo(IntentFilterInfo filterInfo) {
        this.filterInfo = filterInfo;
    }

    public Map<String, AttributeInfo> getAttributeMap() {
        return attributeMap;
    }

    /**
     * The map replaces the current one. If it is null, a later addAttribute throws
     * NullPointerException.
     */
    public void setAttributeMap(Map<String, AttributeInfo> map) {
        attributeMap = map;
    }

    /**
     * Reusing a name overwrites the earlier attribute.
     */
    public void addAttribute(String name, AttributeInfo info) {
        attributeMap.put(name, info);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ComponentInfo info = (ComponentInfo) o;

        if (name != null ? !name.equals(info.name) : info.name != null) return false;
        if (attributeMap != null ? !attributeMap.equals(info.attributeMap) : info.attributeMap != null)
            return false;
        return !(filterInfo != null ? !filterInfo.equals(info.filterInfo) : info.filterInfo != null);

    }

    @Override
    public int hashCode() {
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (attributeMap != null ? attributeMap.hashCode() : 0);
        result = 31 * result + (filterInfo != null ? filterInfo.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ComponentInfo{" +
                "name='" + name + '\'' +
                ", attributeMap=" + attributeMap +
                ", filterInfo=" + filterInfo +
                '}';
    }
}
