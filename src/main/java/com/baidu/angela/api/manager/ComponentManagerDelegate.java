/*
 * Exposes per-type maps of added and changed components, keyed by string, loaded once when the
 * singleton is created. The maps are read by reflection from fields of a freshly constructed diff
 * ComponentManager. Proxy activity data is forwarded to ComponentCollection rather than stored
 * here. Getters return the live map objects, so callers share and can modify the same maps.
 */
package com.baidu.angela.api.manager;

import com.baidu.angela.api.utils.L;
import com.baidu.angela.common.model.ComponentInfo;
import com.baidu.angela.common.util.ComponentCollection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 管理组件数量的变化
 */
public class ComponentManagerDelegate {

    /**
     * Eager singleton: loadComponentMaps runs during class initialization, the first time this
     * class is used.
     */
    private static final ComponentManagerDelegate INSTANCE = new ComponentManagerDelegate();

    /**
     * These empty defaults stay in place for any field not reached when reflection fails, so
     * getters return null only if a reflected field itself held null.
     */
    private Map<String, ComponentInfo> newAddActivities = new HashMap<String, ComponentInfo>();
    private Map<String, ComponentInfo> changedActivities = new HashMap<String, ComponentInfo>();

    private Map<String, ComponentInfo> newAddServices = new HashMap<String, ComponentInfo>();
    private Map<String, ComponentInfo> changedServices = new HashMap<String, ComponentInfo>();

    private Map<String, ComponentInfo> newAddReceivers = new HashMap<String, ComponentInfo>();
    private Map<String, ComponentInfo> changedReceivers = new HashMap<String, ComponentInfo>();
    private ComponentManagerDelegate() {
        loadComponentMaps();
    }


    public static ComponentManagerDelegate getInstance() {
        return INSTANCE;
    }
    public Map<String, Object> getProxyActivityMap() {
        return ComponentCollection.getInstance().getProxyActivityMap();
    }

    public List<String> getProxySingleInstanceActivities() {
        return ComponentCollection.getInstance().getProxySingleInstanceActivities();
    }

    public Map<String, ComponentInfo> getNewActivities() {
        return newAddActivities;
    }

    public Map<String, ComponentInfo> getChangedActivities() {
        return changedActivities;
    }

    public Map<String, ComponentInfo> getNewServices() {
        return newAddServices;
    }

    public Map<String, ComponentInfo> getNewReceivers() {
        return newAddReceivers;
    }

    public Map<String, ComponentInfo> getChangedReceivers() {
        return changedReceivers;
    }

    @SuppressWarnings("unchecked")
    private void loadComponentMaps() {
        try {
            long start = System.currentTimeMillis();

            // If the class cannot be found or instantiated, the exception is swallowed below and
            // all six maps stay empty.
            Class<?> componentMgr = Class.forName("com.baidu.angela.diff.ComponentManager");
            Object componentMgrObj = componentMgr.newInstance();

            // Fields are read in order; if one lookup throws, the maps already assigned keep their
            // reflected values and the rest keep their empty defaults. Names must match the diff
            // class exactly, including the spelling changeActivitydMap, and no setAccessible call
            // is made.
            newAddActivities = (Map<String, ComponentInfo>)componentMgr
                    .getDeclaredField("newAddActivityMap").get(componentMgrObj);

            changedActivities = (Map<String, ComponentInfo>)componentMgr
                    .getDeclaredField("changeActivitydMap").get(componentMgrObj);

            newAddServices = (Map<String, ComponentInfo>)componentMgr
                    .getDeclaredField("newAddServiceMap").get(componentMgrObj);

            changedServices = (Map<String, ComponentInfo>)componentMgr
                    .getDeclaredField("changeServiceMap").get(componentMgrObj);

            newAddReceivers = (Map<String, ComponentInfo>)componentMgr
                    .getDeclaredField("newAddReceiverMap").get(componentMgrObj);

            changedReceivers = (Map<String, ComponentInfo>)componentMgr
                    .getDeclaredField("changeReceiverMap").get(componentMgrObj);

            long end = System.currentTimeMillis();
            L.log("relflect cost time %d", end - start);

        } catch (Exception e) {

        }
    }

}
