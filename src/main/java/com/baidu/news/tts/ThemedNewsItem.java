/*
 * A NamedObject that carries a ThemeMode. The constructor argument replaces the LIGHT default.
 */
package com.baidu.news.tts;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NamedObject;

public class ThemedNewsItem extends NamedObject {

    public ThemeMode theme = ThemeMode.LIGHT;

    public ThemedNewsItem(ThemeMode themeMode) {
        theme = themeMode;
    }
}
