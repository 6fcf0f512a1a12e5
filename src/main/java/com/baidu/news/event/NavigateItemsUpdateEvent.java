package com.baidu.news.event;

import com.baidu.news.model.NavigateItem;

import java.util.ArrayList;

/** The user's channel list has changed; the home shows it. */
public class NavigateItemsUpdateEvent {

    private final ArrayList<NavigateItem> navigateItems;

    public NavigateItemsUpdateEvent(ArrayList<NavigateItem> navigateItems) {
        this.navigateItems = navigateItems;
    }

    public ArrayList<NavigateItem> getNavigateItems() {
        return navigateItems;
    }
}
