/*
 * Builds the component table a patch adds, as maps from fully qualified class name to a
 * ComponentInfo that holds its manifest attributes. Only the new-activity and new-service maps get
 * entries: seven activities and four services. The change maps and the receiver maps stay empty.
 * Each entry is built by add from alternating attribute name and value strings.
 */
package com.baidu.angela.diff;

import com.baidu.angela.PatchComponents;
import com.baidu.angela.common.model.AttributeInfo;
import com.baidu.angela.common.model.ComponentInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the class a patch build generates from the manifest diff: the components the patch
 * adds, with their manifest attributes. ComponentManagerDelegate reads these fields by name.
 */
public class ComponentManager {
    /**
     * Keyed by Class.getName(), for example "com.baidu.angela.PatchComponents$PatchActivity" with
     * a '$' for the nested class.
     */
    public Map<String, ComponentInfo> newAddActivityMap = new HashMap<>();
    public Map<String, ComponentInfo> changeActivitydMap = new HashMap<>();
    public Map<String, ComponentInfo> newAddServiceMap = new HashMap<>();
    public Map<String, ComponentInfo> changeServiceMap = new HashMap<>();
    public Map<String, ComponentInfo> newAddReceiverMap = new HashMap<>();
    public Map<String, ComponentInfo> changeReceiverMap = new HashMap<>();

    public ComponentManager() {
        // The one activity that has theme, orientation and soft-input attributes as well as a
        // launch mode.
        add(newAddActivityMap, PatchComponents.PatchActivity.class, "launchMode", "standard",
                "theme", "@android:style/Theme.Translucent", "screenOrientation", "landscape",
                "windowSoftInputMode", "0x12");
        add(newAddActivityMap, PatchComponents.OtherActivity.class, "launchMode", "standard");
        for (Class<?> single : new Class<?>[]{PatchComponents.Single0.class, PatchComponents.Single1.class,
                PatchComponents.Single2.class, PatchComponents.Single3.class, PatchComponents.Single4.class}) {
            // Five separate singleInstance activities, each under its own class name.
            add(newAddActivityMap, single, "launchMode", "singleInstance");
        }
        // No attribute pairs, so this service gets a ComponentInfo with no attributes and no
        // process entry.
        add(newAddServiceMap, PatchComponents.PatchService.class);
        add(newAddServiceMap, PatchComponents.PluginService.class, "process", ":plugin");
        add(newAddServiceMap, PatchComponents.PluginService2.class, "process", ":plugin");
        add(newAddServiceMap, PatchComponents.OtherProcessService.class, "process", ":other");
    }

    /**
     * Reads attrs as name, value pairs: ("process", ":plugin") gives one attribute named
     * "process". An odd count makes attrs[i + 1] throw ArrayIndexOutOfBoundsException on the last
     * name.
     */
    private static void add(Map<String, ComponentInfo> map, Class<?> cls, String... attrs) {
        ComponentInfo info = new ComponentInfo();
        info.setName(cls.getName());
        for (int i = 0; i < attrs.length; i += 2) {
            info.addAttribute(attrs[i], new AttributeInfo(attrs[i], attrs[i + 1], true));
        }
        // A second add for the same class replaces the earlier entry instead of merging into it.
        map.put(cls.getName(), info);
    }
}
