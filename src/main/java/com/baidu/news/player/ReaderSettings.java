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
	public String getVersion();

	public String getToken();

	public String getHost();

	public int getLimit();

	public int getWidth();

	public int getHeight();

	public boolean isExpanded();

	public void setEnabledFlag(boolean cond);

	public boolean isSwipe();

	public boolean isReady();

	public boolean isLoaded();

	public boolean isVisible();

	public void setTimeListener(TimeListener listener);

	public void setThemeMode(ThemeMode manager);

	public ThemeMode getListener();

	public void setThemeIndex(int index);

	public boolean isPlaying();

	public void enableAutoScroll();

	public void setAutoScroll(boolean value);

	public boolean isAutoScroll();

	public void enableFullscreen();

	public void disableFullscreen();

	public void setFullscreen(boolean value);

	public boolean isFullscreen();

	public void setSource(UpdateListener impl, boolean transform);

	public void enableVibrate();

	public void setVibrate(boolean value);

	public boolean isVibrate();

	public void enableSound();

	public void setSound(boolean value);

	public boolean isSound();

	public void enableWifiOnly();

	public void setWifiOnly(boolean value);

	public boolean isWifiOnly();

	public void setActionListener(ActionListener listener);

	public void enableNotify();

	public void setNotify(boolean value);

	public boolean isNotify();

	public boolean isOnline();

	public String getKey();

	public String getPath();

	public String getFormat();

	/**
	 * Persists the current values; setters alone are not shown writing anything.
	 */
	public void save();

	public boolean isEnabled();

	public long getTimestamp();

	public void setSwipe(boolean value);

	public void setBright(boolean value);

	public boolean isBright();

	public void setFontSize(int value);

	public int getFontSize();

	public void setColor(int value);

	public int getColor();

	public boolean isOffline();

	public float getScale();

	public int getPadding();

	public int getMargin();

	public boolean isPrefetch();

	public void setPrefetch(boolean value);

	public boolean isCompact();

	public void setCompact(boolean value);

	public int getCount();

	public void setDebug(boolean value);

	public void setName(String name);

	public String getTitle();

	public ArrayList<String> getNames();

	public String[] getEntries();

	public void setLabel(String value);

	public void setTitle(String title);

	public void setCache(boolean value);

	public void clearAll();

	public void refresh();

	public boolean isLocked();

	public boolean isDirty();
}
