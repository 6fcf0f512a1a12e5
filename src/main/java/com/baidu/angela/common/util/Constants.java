/*
 * Holds shared string constants. The base package prefix ends with a dot, and the diff and model
 * package names are built by appending to it, with a trailing dot so a simple class name can
 * follow directly. The remaining strings are a class name, a file suffix, and keys that name maps
 * of newly added and changed activities, services and receivers.
 */
package com.baidu.angela.common.util;

public class Constants {
    public static final String ANGELA_PKG_NAME = "com.baidu.angela.";
    public static final String DIFF_CLASS_PACKAGE_NAME = ANGELA_PKG_NAME + "diff.";
    public static final String DIFF_MODEL_CLASS_PACKAGE_NAME = ANGELA_PKG_NAME + "common.model.";
    public static final String COMPONENT_MANAGER_CLASS_NAME = "ComponentManager";
    public static final String CLASS_SUFFIX = ".class";

    /**
     * Six map-name keys follow, a new-add key and a change key for each of the three component
     * kinds.
     */
    public static final String NEW_ADD_ACTIVITY_MAP = "newAddActivityMap";
    public static final String NEW_ADD_SERVICE_MAP = "newAddServiceMap";
    public static final String NEW_ADD_RECEIVER_MAP = "newAddReceiverMap";
    public static final String CHANGE_ACTIVITY_DMAP = "changeActivitydMap";
    public static final String CHANGE_SERVICE_MAP = "changeServiceMap";
    public static final String CHANGE_RECEIVER_MAP = "changeReceiverMap";


}
