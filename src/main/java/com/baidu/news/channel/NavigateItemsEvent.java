/*
 * EventBus payload carrying the navigation items parsed from the default config, with subscribe
 * entries ahead of recommend entries.
 */
package com.baidu.news.channel;

import com.baidu.news.NamedObject;
import com.baidu.news.model.NavigateItem;

import java.util.ArrayList;

public class NavigateItemsEvent extends NamedObject {

    public ArrayList<NavigateItem> items;

    public NavigateItemsEvent(ArrayList<NavigateItem> items) {
        super();
        this.items = items;
    }
}
