package com.baidu.news.ui;

import android.os.Bundle;

/**
 * A page of a tab pager. The pager tells it when it becomes the selected tab and when it stops
 * being it; mHomeNavType is the home navigation type the pager passed in "key_navi_type".
 */
public abstract class AbstractTabSelectFragment extends AbstractFragment {

    public String mHomeNavType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mHomeNavType = args.getString("key_navi_type");
        }
    }

    public abstract void onSelected();

    public abstract void onUnSelected();

    /**
     * Loads the page anew: auto is true when the page refreshes itself (on create, or when its data
     * is old), false when the user asked for it (pull-down, retry button, tab click).
     */
    protected abstract void startRefresh(boolean auto);

    /**
     * Turns the page's pull-down refresh on or off; a page without one ignores it.
     */
    public void setPullToRefreshEnable(boolean enable) {
    }
}
