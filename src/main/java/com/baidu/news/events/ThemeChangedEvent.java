package com.baidu.news.events;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NamedObject;

/**
 * The day/night theme changed.
 */
public class ThemeChangedEvent extends NamedObject {

    public ThemeMode viewMode;

    public ThemeChangedEvent(ThemeMode viewMode) {
        this.viewMode = viewMode;
    }
}
