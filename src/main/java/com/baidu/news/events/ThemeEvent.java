/*
 * Named event carrying a ThemeMode. The constructor's argument replaces the LIGHT default, so
 * passing null leaves the field null.
 */
package com.baidu.news.events;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NamedObject;

public class ThemeEvent extends NamedObject {
    public ThemeMode theme = ThemeMode.LIGHT;

    public ThemeEvent(ThemeMode theme) {
        this.theme = theme;
    }
}
