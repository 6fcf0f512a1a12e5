/*
 * Builds one fixed lookup table that maps launch modes and process names to proxy component class
 * names. The single instance is created eagerly when the class loads. Its constructor fills the
 * activity and service maps and then nests them in mProxyMap under the activity and service type
 * keys. Values are typed Object because the singleInstance mode maps to a list of names while the
 * other keys map to a single String, so callers must check the type. Getters return the internal
 * collections, so a caller's edit is visible to every user.
 */
package com.baidu.angela.common.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ComponentCollection {
    public static final String LAUNCH_MODE_STANDARD = "standard";
    public static final String LAUNCH_MODE_SINGLE_INSTANCE = "singleInstance";
    public static final String LAUNCH_MODE_SINGLE_TOP = "singleTop";
    public static final String LAUNCH_MODE_SINGLE_TASK = "singleTask";
    private static final String PROXY_ACTIVITY_STANDARD = "com.baidu.angela.ProxyActivityStandard";
    private static final String PROXY_ACTIVITY_SINGLE_TOP = "com.baidu.angela.ProxyActivityTop";
    private static final String PROXY_ACTIVITY_SINGLE_TASK = "com.baidu.angela.ProxyActivityTask";
    private static final String PROXY_ACTIVITY_PREFIX = "com.baidu.angela.ProxyActivity";
    private static final String PROXY_SERVICE_PREFIX = "com.baidu.angela.ProxyService";
    /**
     * The number of single-instance proxies to generate.
     */
    private static final int SINGLE_INSTANCE_NUM = 4;
    private static final String PROXY_SERVICE_NORMAL = "com.baidu.angela.ProxyServiceNormal";
    private static final String PROXY_SERVICE_PROCESS_1 = "com.baidu.angela.ProxyServiceProcess1";
    private static final String PROXY_SERVICE_PROCESS_2 = "com.baidu.angela.ProxyServiceProcess2";

    public static final String ACTIVITY_TYPE = "activity";
    public static final String SERVICE_TYPE = "service";
    public static final String PROVIDER_TYPE = "provider";
    public static final String RECEIVER_TYPE = "receiver";

    public static final String MAIN_PROCESS_SERVICE = "main";
    public static final String PLUGIN_1_PROCESS_SERVICE = ":plugin1";
    public static final String PLUGIN_2_PROCESS_SERVICE = ":plugin2";

    private Map<String, Object> mActivityMap = new HashMap<>();
    private Map<String, Object> mServiceMap = new HashMap<>();
    private List<String> mSingleInstanceList = new ArrayList<>();
    private  Map<String, Object> mProxyMap = new HashMap<>();


    private ComponentCollection() {
        mActivityMap.put(LAUNCH_MODE_STANDARD, PROXY_ACTIVITY_STANDARD);
        mActivityMap.put(LAUNCH_MODE_SINGLE_TOP, PROXY_ACTIVITY_SINGLE_TOP);
        mActivityMap.put(LAUNCH_MODE_SINGLE_TASK, PROXY_ACTIVITY_SINGLE_TASK);

        // With a count of 4, index runs from 0 to 3, which yields the prefix followed by
        // "Instance0" through "Instance3".
        for (int index = 0; index < SINGLE_INSTANCE_NUM; index++) {
            mSingleInstanceList.add(PROXY_ACTIVITY_PREFIX + "Instance" + index);
        }
        // This entry holds the List itself rather than a String.
        mActivityMap.put(LAUNCH_MODE_SINGLE_INSTANCE, mSingleInstanceList);
        // Only the activity and service types are filled in, so looking up provider or receiver in
        // mProxyMap returns null.
        mProxyMap.put(ACTIVITY_TYPE, mActivityMap);

        // Keys are "main" and the two colon-prefixed process names, each mapped to its own proxy
        // service class.
        mServiceMap.put(MAIN_PROCESS_SERVICE, PROXY_SERVICE_NORMAL);
        mServiceMap.put(PLUGIN_1_PROCESS_SERVICE, PROXY_SERVICE_PROCESS_1);
        mServiceMap.put(PLUGIN_2_PROCESS_SERVICE, PROXY_SERVICE_PROCESS_2);
        mProxyMap.put(SERVICE_TYPE, mServiceMap);
    }

    /**
     * Created once during class initialization, after the constants its constructor reads.
     */
    private static final ComponentCollection mInstance = new ComponentCollection();

    public static ComponentCollection getInstance() {
        return mInstance;
    }

    /**
     * Returns the mutable internal map, including the singleInstance list entry.
     */
    public Map<String, Object> getProxyActivityMap() {
        return mActivityMap;
    }

    public Map<String, Object> getProxyServiceMap() {
        return mServiceMap;
    }

    public Map<String, Object> getProxyCommponentMap(){
        return mProxyMap;
    }

    public List<String> getProxySingleInstanceActivities() {
        return mSingleInstanceList;
    }
}
