/*
 * Holds errno, navigation items and the push list built by NavigationParser.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.PushBeans;
import com.baidu.news.request.BaseResult;

import java.util.ArrayList;

public class NavigationResponse extends BaseResult {
    public ArrayList<NavigateItem> navigateItems = new ArrayList<NavigateItem>();

    public ArrayList<PushBeans> pushBeans = new ArrayList<PushBeans>();

    /**
     * Replaces the default empty lists with whatever is passed in, null included.
     */
    public NavigationResponse(int error, ArrayList<NavigateItem> navis, ArrayList<PushBeans> pushBeans) {
        super(error);
        this.navigateItems = navis;
        this.pushBeans = pushBeans;
    }

}
