package com.baidu.news.ui.template;

import com.baidu.common.ui.ThemeMode;

/**
 * A list row template that shows one item: bindView gives it the item, its position and the
 * day or night mode to draw in.
 */
public interface BaseDBControl {
    void bindView(int position, Object object, ThemeMode viewMode);
}
