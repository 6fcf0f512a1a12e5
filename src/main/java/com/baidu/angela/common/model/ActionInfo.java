/*
 * Models one named action together with its attributes, which are keyed by attribute name.
 * IntentFilterInfo keeps a list of these objects. Equality and hashing cover both the name and the
 * whole attribute map, so filters holding these actions compare by content and not by identity.
 */
package com.baidu.angela.common.model;

import java.util.HashMap;
import java.util.Map;

public class ActionInfo {

    private String name;
    private Map<String, AttributeInfo> actionAttrMap;

    public ActionInfo() {
        actionAttrMap = new HashMap<>();
    }

    /**
     * Keeps the given map reference as it is. Passing null makes a later addAttribute throw
     * NullPointerException.
     */
    public ActionInfo(Map<String, AttributeInfo> actionAttrMap) {
        this.actionAttrMap = actionAttrMap;
    }

    /**
     * Putting an existing key again replaces the earlier AttributeInfo.
     */
    public void addAttribute(String name, AttributeInfo info) {
        actionAttrMap.put(name, info);
    }

    public Map<String, AttributeInfo> getActionAttrMap() {
        return actionAttrMap;
    }

    public void setActionAttrMap(Map<String, AttributeInfo> map) {
        actionAttrMap = map;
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

        ActionInfo that = (ActionInfo) o;

        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        // A null map equals only another null map, so two actions that both lack attributes still
        // count as equal.
        return !(actionAttrMap != null ? !actionAttrMap.equals(that.actionAttrMap) : that.actionAttrMap != null);

    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, which keeps equal objects on equal hashes.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (actionAttrMap != null ? actionAttrMap.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ActionInfo{" +
                "name='" + name + '\'' +
                ", actionAttrMap=" + actionAttrMap +
                '}';
    }
}
