/*
 * Declares the app-wide settings contract that ReaderSettingsProvider hands out as one shared
 * object: version strings, text and picture sizes, theme, playback and voice switches, push and
 * account tokens, and cache upkeep. Most entries are getter and setter pairs; the one-time tip
 * flags instead pair an is-first query with a no-argument setter, and the two cache operations
 * answer through listener callbacks rather than return values.
 */
package com.baidu.news.player;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.api.ReleasableService;
import com.baidu.news.update.UpdateListener;

import java.util.ArrayList;

/**
 * Application Setting Management
 * 
 */
public interface ReaderSettings extends ReleasableService {
	public String getLastVersion();

	public String getLatestVersion();

	public String getFirstInstallVersion();

	public int getSubDescPreviewSize();

	/**
	 * Font size travels as an int index here and in setFontSizeIndex, with its labels offered as
	 * strings by getFontSizeNames and getFontSizeText.
	 */
	public int getFontSizeIndex();

	public int getDetailPicF1Size();

	public boolean isSlippingEnabled();

	public void setScreenAlwaysOn(boolean enabled);

	public boolean isWifiAutoPlayEnabled();

	public boolean isScreenAlwaysOn();

	public boolean isShortcutCreated();

	public boolean isDownloading();

	/**
	 * Returns nothing; the size arrives as a long through the listener's onCacheSizeCounted, so
	 * callers must wait for that call.
	 */
	public void countCacheSize(TimeListener listener);

	public void setThemeMode(ThemeMode mode);

	/**
	 * Theme is written through setThemeMode but read back through getViewMode, both typed
	 * ThemeMode.
	 */
	public ThemeMode getViewMode();

	public void setPushReceiveCount(int index);

	public boolean isPlaying();

	/**
	 * Takes no argument, so this interface offers no way to undo the flag once set.
	 */
	public void setFirstShowTtsControlDone();

	public void setUserInfoChanged(boolean value);

	public boolean isFirstShowTtsControl();

	/**
	 * Voice control uses separate enable and disable calls rather than a boolean setter;
	 * isVoiceControlOpen is the query.
	 */
	public void enableVoiceControl();

	public void disableVoiceControl();

	public void setDownloading(boolean value);

	public boolean isVoiceControlOpen();

	/**
	 * The check's outcome goes to the UpdateListener, not a return value.
	 */
	public void checkAppVersion(UpdateListener listener, boolean wifiAutoDown);

	public void setFirstShowNewsChangeTipsDone();

	public void setSlippingEnabled(boolean value);

	public boolean isFirstShowNewsChangeTips();

	public void setFirstShowParaChangeTipsDone();

	public void setRingOpen(boolean value);

	public boolean isFirstShowParaChangeTips();

	public void setFirstShowVolumeChangeTipsDone();

	public void setVoicePageTurnEnabled(boolean value);

	public boolean isFirstShowVolumeChangeTips();

	/**
	 * Completion is signalled by onClearComplete, which carries no arguments, so no freed size is
	 * reported.
	 */
	public void clearCache(ActionListener listener);

	public void setFirstTtsButtonClickDone();

	public void setCommentTipsEnabled(boolean value);

	public boolean isCommentTipsEnabled();

	public boolean isFirstTtsButtonClick();

	public boolean isOnline();

	public String getTencentToken();

	public String getSinaUid();

	public String getSinaToken();

	/**
	 * Stops the cache size and cache clear tasks without starting new ones.
	 */
	public void stopCacheTasks();

	public long getFirstInstallTime();

	public void setAutoUpdateEnabled(boolean value);

	public void setWifiAutoPlayEnabled(boolean value);

	public boolean isAutoPlayGuideShown();

	public void setUpdateRemindCount(int value);

	public int getNumberTextSize();

	public void setFontSizeIndex(int value);

	public int getTitleFontSize();

	public boolean isNoPicMode();

	public float getTextSize();

	public int getDetailPicF2Size();

	public int getDescPreviewSize();

	public boolean isPrefetch();

	public void setPrefetch(boolean value);

	public boolean isAdHidden();

	public void setPushSwitchOn(boolean value);

	public int getUpdateRemindCount();

	public void setAdHidden(boolean value);

	public void setSinaUid(String uid);

	public String getFontSizeText();

	public ArrayList<String> getSubscribedIds();

	public String[] getFontSizeNames();

	public void setLastVersion(String value);

	public void setLatestVersion(String version);

	public void setNoPicMode(boolean value);

	public void hideChosenBind();

	public void setShortcutCreated();

	public boolean isLocked();

	public boolean isVoicePageTurnEnabled();

	public boolean isAutoUpdateEnabled();

	public boolean isPushSwitchOn();

	public boolean isRingOpen();

	public boolean isFirstChat();

	public void setFirstChatDone();

	/**
	 * Enabled and disabled are two separate queries here, so this interface does not define either
	 * as the other's negation.
	 */
	public boolean isSmartNewsEnabled();

	public boolean isSmartNewsDisabled();

	public String getPushEnv();

	public void setPushToken(String token);

	public String getPushToken();

	/**
	 * The changed flag is a separate setting, written by callers, beside the token itself.
	 */
	public void setTokenChanged(boolean changed);

	public boolean isTokenChanged();

	public String getUserId();

	public boolean isReminder();

	public boolean isLocationEnabled();

	public void setLocationChanged(boolean changed);

	public boolean isUserGuideShown();

	public void setUserGuideShown(boolean shown);

	public void setUpdateFlag(boolean flag);

	public boolean isTtsWelcomeShown();

	public void setTtsWelcomeShown();

	public boolean isVoiceControlBarShown();

	public void setVoiceControlBarShown();

	public String getQQAccessToken();

	public String getQQExpiresIn();

	public String getQQOpenId();
}
