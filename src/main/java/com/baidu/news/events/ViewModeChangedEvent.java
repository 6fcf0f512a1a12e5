/*
 * Carries the new ThemeMode, set once by the constructor, in a public field that subscribers read.
 */
package com.baidu.news.events;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NamedObject;

/**
 * The view mode changed.
 */
public class ViewModeChangedEvent extends NamedObject {

    public ThemeMode viewMode;

    public ViewModeChangedEvent(ThemeMode viewMode) {
        this.viewMode = viewMode;
    }
}
