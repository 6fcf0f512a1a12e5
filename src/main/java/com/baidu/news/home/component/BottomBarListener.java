package com.baidu.news.home.component;

/**
 * Told of clicks on the home bottom bars: onBottomBarClick with the button's code (1 left,
 * 2 center, 3 right), onBottomBackgroundClick for a click on the bar around the buttons.
 */
public interface BottomBarListener {
    void onBottomBarClick(int code);

    void onBottomBackgroundClick();
}
