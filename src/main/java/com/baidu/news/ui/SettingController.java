/*
 * Mediates between the setting screen and the ReaderSettings from ReaderSettingsProvider, with
 * StatsManager recording some changes. Counting the cache size, clearing the cache and checking
 * the version are asynchronous: their callbacks post messages 7, 1, and 5 or 6 to the handler
 * passed in. requestCacheSize has to complete before startClearCache for a nonzero size to be
 * reported, because only the size callback sets cacheSize and each clear resets it to zero.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;

import com.baidu.common.LogUtil;
import com.baidu.common.ui.ThemeMode;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.stats.StatsReporter;
import com.baidu.news.player.ReaderSettings;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.player.ActionListener;
import com.baidu.news.player.SettingsListener;
import com.baidu.news.player.TimeListener;
import com.baidu.news.push.NewPushManager;
import com.baidu.news.update.UpdateListener;

/**
 * 设置页控制器，异步结果通过 handler 发回界面。
 */
public class SettingController extends BaseHandlerPresenter {
    static final String tag = "js";
	/**
	 * Every settings read and write goes through this instance.
	 */
	private ReaderSettings
				controller;
    private StatsReporter statsSettings = null;

	SettingController(Context context,Handler h) {
        super(context,h);
        // The callbacks post their results through this field, so it must be set before any
        // asynchronous request starts.
        handler = h;
		controller = ReaderSettingsProvider.getInstance();
        statsSettings = StatsManager.getInstance();
	}

    public void requestCacheSize() {
        // The size arrives later in SettingCacheSizeCallback, which posts message 7 and stores
        // cacheSize.
        controller.countCacheSize(cacheSizeCallback);
    }

	private ActionListener clearCallback = new SettingClearCallback(this);

	 public void startClearCache(){
		 controller.clearCache(clearCallback);
         // Reports the size counted earlier without waiting for the clear to finish; zeroing it
         // afterwards means a second clear with no new count reports 0.
         statsSettings.report(cacheSize);
         cacheSize = 0L;
	 }

	private SettingsListener pushCallback = new SettingPushCallback(this);

	private UpdateListener versionCallback = new SettingVersionCallback(this);
    public void checkAppVersion() {
        LogUtil.logLong("DownloadApkTask", "SettingController.checkAppVersion....");
        controller.checkAppVersion(versionCallback,false);
    }

    public ThemeMode getViewMode() {
        return controller.getViewMode();
    }

    public void setViewMode(final ThemeMode mode) {
        controller.setThemeMode(mode);
    }

	 public boolean isAutoUpdateEnabled() {
        // Reads the voice-page-turn flag.
        return controller.isVoicePageTurnEnabled();
    }

    public boolean isAutoDownloadEnabled() {
        // Reads the auto-update flag, the one setImageLoadOnWifi writes.
        return controller.isAutoUpdateEnabled();
    }

    public void setNotifyEnabled(boolean enabled) {
        // Writes the voice-page-turn flag and logs it as the voice-to-turn-page setting.
        controller.setVoicePageTurnEnabled(enabled);
        statsSettings.logSettingVoiceToTurnPage(enabled);
    }

    public void setSilentInstall(boolean enabled) {
        // Writes the comment-tips flag that isCommentTipsEnabled reads.
        controller.setCommentTipsEnabled(enabled);
    }

    public boolean isCommentTipsEnabled() {
        return controller.isCommentTipsEnabled();
    }

    public void setWifiAutoUpdate(boolean enabled) {
        // Writes the slipping flag that isSlippingEnabled reads, and logs it as the
        // slide-in-content setting.
        controller.setSlippingEnabled(enabled);
        statsSettings.logSettingSlideInContent(enabled);
    }

    public void setVibrateEnabled(boolean enabled) {
        // Writes the push switch that isSoundEnabled reads back, and logs the push setting.
        controller.setPushSwitchOn(enabled);
        statsSettings.logSettingPush(enabled);
    }
    private TimeListener cacheSizeCallback = new SettingCacheSizeCallback(this);

    public void clearCache() {
        // Only stops running cache tasks; startClearCache does the clearing.
        controller.stopCacheTasks();
    }

	/**
	 * Written by SettingCacheSizeCallback and read by startClearCache.
	 */
	long cacheSize = 0L;

    public void stopPush() {
        // Uses the context inherited from BaseHandlerPresenter.
        NewPushManager.getInstance(context).syncPushState();
    }

    public void setPicModeEnabled(boolean enabled) {
    	// Writes the ring flag that isPicModeEnabled reads.
    	controller.setRingOpen(enabled);
    }

    public boolean isPicModeEnabled() {
        return controller.isRingOpen();
    }

    public String getCacheDirPath() {
        // Returns the font-size text from ReaderSettings.
        return controller.getFontSizeText();
    }
    
    public void setImageLoadOnWifi(final boolean enabled) {
    	// This setter and the three after it skip the write when controller is null.
    	if (controller != null) {
    		controller.setAutoUpdateEnabled(enabled);
    	}
    }

	public void setAutoPlayVideo(final boolean enabled) {
		if (controller != null) {
			// Writes the WiFi auto-play flag that isFontLargeEnabled reads.
			controller.setWifiAutoPlayEnabled(enabled);
		}
	}

    public boolean isSoundEnabled() {
        return controller.isPushSwitchOn();
    }

    public boolean isReminderEnabled() {
        return controller.isReminder();
    }

    public void setReadModeEnabled(final boolean enabled) {
        if (controller != null) {
            // Writes the no-picture-mode flag that isCacheEnabled reads.
            controller.setNoPicMode(enabled);
        }
    }
    
    public void setPushNotify(boolean enabled) {
        if (controller != null) {
            // Writes the prefetch flag that isFlowAlertEnabled reads.
            controller.setPrefetch(enabled);
        }
    }
    /*
     * 默认=true
     */
    public boolean isLocationEnabled() {
        if (controller == null) {
            return true;
        }
        return controller.isLocationEnabled();
    }
    /*
     * 默认=true
     */
    public boolean isFontLargeEnabled() {
        if (controller == null) {
            return true;
        }
        // Reads the WiFi auto-play flag.
        return controller.isWifiAutoPlayEnabled();
    }

    /*
     * 默认=false
     */
    public boolean isCacheEnabled() {
        if (controller == null) {
            return false;
        }
        // Reads the no-picture-mode flag.
        return controller.isNoPicMode();
    }
    /*
     * 默认=true
     */
    public boolean isFlowAlertEnabled() {
        if (controller == null) {
            return true;
        }
        // Reads the prefetch flag.
        return controller.isPrefetch();
    }

    /** Whether swiping between news in the detail page is on ("key_slipping_enable"). */
    public boolean isSlippingEnabled() {
        return controller.isSlippingEnabled();
    }
}
