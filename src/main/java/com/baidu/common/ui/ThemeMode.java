/*
 * Two display themes: a light mode and a night mode.
 */
package com.baidu.common.ui;

public enum ThemeMode {
    LIGHT,
    NIGHT
}
