/*
 * Named event exposing a list of NavigateItem. The field is package-visible and stays null until
 * code assigns it.
 */
package com.baidu.news.events;

import com.baidu.news.NamedObject;
import com.baidu.news.model.NavigateItem;

import java.util.ArrayList;

public class NavigateItemsHolder extends NamedObject {
    ArrayList<NavigateItem> items;

    public ArrayList<NavigateItem> getItems() {
        return items;
    }
}
