package com.baidu.news.ui.widget;

import android.support.v4.view.ViewPager;

/**
 *  横向滚动
 */
public interface PagerPageListener extends ViewPager.OnPageChangeListener {
}
