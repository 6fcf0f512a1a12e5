package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * Rebuilds the channel fragments: whether to refresh and whether to keep the selection.
 */
public class FragmentRefreshEvent extends NamedObject {

    public boolean refresh;

    public boolean keepSelection;

    public FragmentRefreshEvent(boolean refresh, boolean keepSelection) {
        this.refresh = refresh;
        this.keepSelection = keepSelection;
    }

    public boolean isRefresh() {
        return refresh;
    }

    public boolean isKeepSelection() {
        return keepSelection;
    }
}
