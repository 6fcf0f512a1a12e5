/*
 * Callback reporting which swipe-menu item was chosen on which list row.
 */
package com.baidu.news.offline.timer;

import com.baidu.news.base.ui.component.SwipeMenuView;

public interface SwipeMenuListener {
	public void onMenuItemSelected(int listPosition, int menuPosition, SwipeMenuView v);
}
