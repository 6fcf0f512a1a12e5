/*
 * Tells SlidingTabLayout which tabs use a special text color and supplies it: a tab is special
 * when its NavigateItem's isWorldCupChannel returns true, and an empty list, a null item or an
 * out-of-range index gives false. The color comes from night resources only in NIGHT mode and from
 * day resources in every other mode. The unselected color is the tab strip's own.
 */
package com.baidu.news.ui;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.R;
import com.baidu.news.home.component.SlidingTabLayout;
import com.baidu.news.model.NavigateItem;

class SpecialTextColorProvider implements SlidingTabLayout.TextColorProvider {

    final HomeChannelFragment fragment;

    SpecialTextColorProvider(final HomeChannelFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public boolean isSpecialTab(final int index) {
        // Bounds are checked against the fragment's live channel list, which refreshTabs refills
        // in place.
        if (fragment.navigateItems == null || fragment.navigateItems.isEmpty() || index < 0 || index >= fragment.navigateItems
                .size()) {
            return false;
        }

        NavigateItem item = fragment.navigateItems.get(index);
        if (item != null) {
            return item.isWorldCupChannel();
        } else {
            return false;
        }
    }

    @Override
    public int getSpecialTextColor() {
        int colorId = fragment.themeManager.getViewMode() == ThemeMode.NIGHT ? R.color.night_channel_text_color_world_cup :
                R.color.day_channel_text_color_world_cup;
        return fragment.getResources().getColor(colorId);
    }

    @Override
    public int getUnselectedColor() {
        // Reads the tab strip's current unselected color, which applyTheme sets per theme.
        return fragment.tabLayout.getTextUnselectColor();
    }

}
