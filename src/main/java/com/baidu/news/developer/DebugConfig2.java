/*
 * Holds debug-only switches that choose which server address the IM, cover and video requests use,
 * and whether ads use local data. Each switch is stored as a boolean in the private "debug_config"
 * preferences and mirrored in a static field. The static block loads the fields once when the
 * class loads. Each apply method writes the preference first and then updates the field, so both
 * stay in step and the next process start restores the same choice. Only the video address is
 * exposed through a getter.
 */
package com.baidu.news.developer;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.news.NewsApplication;
import com.baidu.news.ServerConfig;

/**
* <ul>
* 调试服务器地址相关的开关，保存在 debug_config 中
* </ul>
 */
public class DebugConfig2 {
	
	/**
	 * Initialized when the class loads, so NewsApplication.getContext() must already return a
	 * usable context the first time any member of this class is touched.
	 */
	static private SharedPreferences prefs = NewsApplication.getContext()
			.getSharedPreferences("debug_config", Context.MODE_PRIVATE);
	/**
	 * One editor is shared by every setter, and each put is followed by commit, which writes
	 * synchronously before returning.
	 */
	static private SharedPreferences.Editor editor = prefs.edit();
	static private String serverUrl; //请求url
	static private boolean adsUseLocalData; //是否使用本地数据
	static private String coverServerUrl; //封面请求url
	static private String videoServerUrl; //视频请求url

    /**
     * 静态代码块初始化URL
     */
    static {
    	// Static initializers run in textual order, so prefs and editor above are already set when
    	// this block reads the saved switches; placed above them, it would read through a null
    	// prefs.
    	if (isImServerDebug()) {
    		serverUrl = "http://im-debug.example:8210/sn/api/";
    	} else {
    		serverUrl = ServerConfig.apiBaseUrl;
    	}
    	
    	// A missing key reads as false, so a fresh install starts with local ad data off.
    	if (isAdsUseLocalData()){
    		adsUseLocalData = true;
    	}else{
    		adsUseLocalData = false;
    	}
    	
    	if (isCoverDebugUrlEnabled()) {
    		coverServerUrl = "http://im-debug.example:8210/sn/api/";
    	}else{
    		coverServerUrl = ServerConfig.apiBaseUrl;
    	}
    	
    	if (isVideoServerDebugUrl()) {
    		videoServerUrl = "http://im-debug.example:8210/sn/api/";
    	}else{
    		videoServerUrl = ServerConfig.apiBaseUrl;
    	}
    }


    //-------------------------------------------------------------------------
    // IM Settings
    //-------------------------------------------------------------------------

    /**
     * IM是否使用测试服务器
     *
     * @return true, 测试服务器
     */
    private static boolean isImServerDebug() {
        return prefs.getBoolean("is_im_server_debug", false);
    }

    /**
     * 设置是否使用测试服务器
     *
     * @param enable the enable
     */
    private static void setImServerDebug(boolean enable) {
        editor.putBoolean("is_im_server_debug", enable);
        editor.commit();
    }
    
    /**
     * 应用地址模式
     *
     * @param mode 1 使用线上地址，0 使用测试地址
     */
    public static void applyImServerMode(int mode) {
    	// Mode 1 selects the release base address and mode 0 the fixed debug address; any other
    	// value changes neither the preference nor serverUrl.
    	if (mode == 1) {
    		setImServerDebug(false);
    		serverUrl =  ServerConfig.apiBaseUrl;
    		
    	} else if (mode == 0) {
    		setImServerDebug(true);
    		serverUrl = "http://im-debug.example:8210/sn/api/";
    	}
    }
    
    //-------------------------------------------------------------------------
    // 广告是否使用本地数据 
    //-------------------------------------------------------------------------
    
    /**
     * 广告是否使用本地数据,默认为否
     * @return true, 使用本地数据
     */
    private static boolean isAdsUseLocalData(){
    	return prefs.getBoolean("ads_use_local_data", false);
    }
    
    /**
     * 广告是否使用本地测试数据
     * @param enable
     */
    private static void setAdsUseLocalData(boolean enable){
    	editor.putBoolean("ads_use_local_data", enable);
    	editor.commit();
    }
    
    /**
     * 应用广告使用本地数据模式
     * 
     * @param mode 1 不使用本地数据，0 使用本地数据
     */
    public static void applyAdsUseLocalData(int mode) {
    	// The mapping is inverted relative to the name: mode 0 turns local data on and mode 1
    	// turns it off, and other values are ignored.
    	if (mode == 1) {
    		setAdsUseLocalData(false);
    		adsUseLocalData = false;
    	} else if (mode == 0) {
    		setAdsUseLocalData(true);
    		adsUseLocalData = true;
    	}
    }


    /**
     * 封面是否使用debug URL
     *
     * @return true, 使用debug URL
     */
    private static boolean isCoverDebugUrlEnabled() {
        return prefs.getBoolean("use_cover_debug_url", false);
    }
    
    
    /**
     * 设置封面是否使用测试服务器
     *
     * @param enable the enable
     */
    private static void setCoverDebugUrlEnabled(boolean enable) {
        editor.putBoolean("use_cover_debug_url", enable);
        editor.commit();
    }
    
    
    /**
     * 应用封面的debug/release的切换
     *
     * @param mode 1 使用线上地址，0 使用测试地址
     */
    public static void applyCoverDebugUrl(int mode) {
    	// Uses the same mapping as applyImServerMode (1 for release, 0 for debug) but is saved
    	// under its own key, so the cover and IM choices can differ.
    	if (mode == 1) {
    		setCoverDebugUrlEnabled(false);
    		coverServerUrl =  ServerConfig.apiBaseUrl;
    		
    	} else if (mode == 0) {
    		setCoverDebugUrlEnabled(true);
    		coverServerUrl = "http://im-debug.example:8210/sn/api/";
    	}
    }
    
    
    /**
     * 视频是否使用debug URL
     *
     * @return true, 使用debug URL
     */
    private static boolean isVideoServerDebugUrl() {
        return prefs.getBoolean("is_video_server_debug_url", false);
    }
    
    /**
     * 设置视频是否使用测试服务器
     *
     * @param enable the enable
     */
    private static void setVideoServerDebugUrl(boolean enable) {
        editor.putBoolean("is_video_server_debug_url", enable);
        editor.commit();
    }
    
    /**
     * 应用视频使用debug/release模式
     *
     * @param mode 1 使用线上地址，0 使用测试地址
     */
    public static void applyVideoServerDebugUrl(int mode) {
    	// The preference is written before the field, so a later class load picks up the same
    	// address that this call sets.
    	if (mode == 1) {
    		setVideoServerDebugUrl(false);
    		videoServerUrl =  ServerConfig.apiBaseUrl;
    		
    	} else if (mode == 0) {
    		setVideoServerDebugUrl(true);
    		videoServerUrl = "http://im-debug.example:8210/sn/api/";
    	}
    }
    
    /**
     * 获取视频服务器的url
     * @return videoServerUrl
     */
    public static String getVideoServerUrl(){
    	// Returns the address chosen at class load or by the most recent applyVideoServerDebugUrl
    	// call with mode 0 or 1.
    	return videoServerUrl;
    }
    
    //-------------------------------------------------------------------------
}
