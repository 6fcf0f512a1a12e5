package com.baidu.news.events;

import com.baidu.news.NamedObject;

/**
 * The title bar of the tab with this tag shows or stops its refresh spinner.
 */
public class TitleBarRefreshEvent extends NamedObject {

    public boolean refreshing;

    public String tag;
}
