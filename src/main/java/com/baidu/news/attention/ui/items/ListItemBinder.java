package com.baidu.news.attention.ui.items;

import com.baidu.common.ui.ThemeMode;

/**
 * Called for each item shown. The row keeps only the last item and position passed in.
 */
public interface ListItemBinder {
    /**
     * bind data to the view
     */
    public void bind(int position, Object item, ThemeMode themeMode);
}
