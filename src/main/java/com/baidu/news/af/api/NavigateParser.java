/*
 * Parses a navigation reply into a NavigateResponse. It first logs the whole raw content, then
 * hands the data object to NewsJsonUtil twice: once for the navigation items under the tag key and
 * once for the push list.
 */
package com.baidu.news.af.api;

import com.baidu.common.LogUtil;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.PushBeans;
import com.baidu.news.request.BaseResult;
import com.baidu.news.request.ResponseParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class NavigateParser extends ResponseParser {
    private static final String TAG = "bb";

    @Override
    public BaseResult parse(String content) throws Throwable {
        LogUtil.logLong(TAG, content);
        JSONObject outBeans = new JSONObject(content);
        int errno = outBeans.optInt("errno");
        if (outBeans.has("data")) {
            JSONObject data = outBeans.getJSONObject("data");
            ArrayList<NavigateItem> navigateItems = NewsJsonUtil.parseNavigateItems(
                    data, "tag");
            ArrayList<PushBeans> pushBeans = NewsJsonUtil.parsePushList(data);
            return new NavigateResponse(errno, navigateItems, pushBeans);
        }
        // With no data key, both lists are new empty lists rather than null.
        return new NavigateResponse(errno, new ArrayList<NavigateItem>(),new ArrayList<PushBeans>());
    }
}
