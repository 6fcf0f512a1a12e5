/*
 * Holds a channel list and a push item list together. The constructor replaces the default empty
 * lists with the given references, so either list can be null; the service, for example, passes
 * null push items.
 */
package com.baidu.news.usersync;

import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.PushBeans;

import java.util.ArrayList;

/**
 * 用户订阅的数据打包
 * 
 */
public class UserDataBundle {
    public ArrayList<NavigateItem> navigateItems = new ArrayList<NavigateItem>();
    public ArrayList<PushBeans> pushBeans = new ArrayList<PushBeans>();

    public UserDataBundle(ArrayList<NavigateItem> navigateItems,
            ArrayList<PushBeans> pushBeans) {
        this.navigateItems = navigateItems;
        this.pushBeans = pushBeans;
    }
}
