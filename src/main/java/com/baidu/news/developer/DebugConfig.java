/*
 * Stores developer settings in one shared preferences file, with static getters and setters over
 * it. The preferences and one editor are created when the class is first loaded, so the
 * application context must already be available by then. Each setter commits before returning;
 * getters fall back to 'release', 'default', an empty string or false when nothing is stored.
 */
package com.baidu.news.developer;

import android.content.SharedPreferences;

import com.baidu.news.NewsApplication;
import com.baidu.news.ServerConfig;

/**
 * Debug页配置信息
 */
public class DebugConfig {
    
    private static SharedPreferences settings = NewsApplication.getContext().getSharedPreferences("debug_config", 0);
    /**
     * This single editor is shared by every setter.
     */
    private static SharedPreferences.Editor editor = settings.edit();
    
    /**
     * 服务器配置，不同的服务器地址
     * @param config 服务器配置名
     */
    public static void setServerConfig(String config) {
        editor.putString("server_config", config);
        // commit writes synchronously, so the new value is stored before initEnvironment is
        // called.
        editor.commit();
        ServerConfig.initEnvironment();
    }
    
    /**
     * 获得当前服务器配置
     */
    public static String getServerConfig() {
        return settings.getString("server_config", "release");
    }
    
    /**
     * 是否开启前端远程调试功能（chrome://inspect）
     * @param open 是否开启
     */
    public static void setFeRemote(boolean open) {
        editor.putBoolean("fe_remote", open);
        editor.commit();
    }
    
    /**
     * 前端地址配置，使用默认，使用本地输入地址等等
     * @param config 前端配置名
     */
    public static void setFeConfig(String config) {
        editor.putString("fe_config", config);
        editor.commit();
    }
    
    /**
     * 获得当前前端址配置
     */
    public static String getFeConfig() {
        return settings.getString("fe_config", "default");
    }
    
    /**
     * 保存输入的前端环境地址
     * @param address 前端环境地址
     */
    public static void setFeInputAddress(String address) {
        editor.putString("fe_input_address", address);
        editor.commit();
    }
    
    /**
     * 获得上次输入的前端环境地址
     */
    public static String getFeInputAddress() {
        // An empty string when nothing is saved; onClick in the functions tab tests for this with
        // TextUtils.isEmpty.
        return settings.getString("fe_input_address", "");
    }
    
    /**
     * 获得前端远程调试功能开关的状态
     */
    public static boolean isFeRemoteEnabled() {
        return settings.getBoolean("fe_remote", false);
    }
    
    public static boolean isDebugSwitchOn() {
        // The debug switch uses its own key and is independent of the other settings.
        return settings.getBoolean("key_debug_switch", false);
    }

    public static void setDebugSwitch(boolean isOpen) {
        editor.putBoolean("key_debug_switch", isOpen);
        editor.commit();
    }

}
