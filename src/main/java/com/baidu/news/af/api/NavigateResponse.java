/*
 * Carries the navigation items and push entries built by NavigateParser, alongside the errno kept
 * by BaseResult.
 */
package com.baidu.news.af.api;

import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.PushBeans;
import com.baidu.news.request.BaseResult;

import java.util.ArrayList;

public class NavigateResponse extends BaseResult {
    public ArrayList<NavigateItem> navigateItems = new ArrayList<NavigateItem>();//导航信息
    public ArrayList<PushBeans> pushBeans = new ArrayList<PushBeans>();
    /**
     * The constructor replaces the initial empty lists with its arguments, so a null argument
     * leaves that field null.
     */
    public NavigateResponse(int errno, ArrayList<NavigateItem> navigateItems,ArrayList<PushBeans> pushBeans) {
        super(errno);
        this.navigateItems = navigateItems;
        this.pushBeans = pushBeans;
    }
}
