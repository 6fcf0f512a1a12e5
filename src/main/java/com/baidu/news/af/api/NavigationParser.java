/*
 * Parses a navigation response after logging the whole raw body. From "data" it builds navigation
 * items, which NewsJsonUtil reads with the key name "tag", and a push list. Without "data", both
 * lists are empty and only errno is kept.
 */
package com.baidu.news.af.api;

import com.baidu.common.LogUtil;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.model.PushBeans;
import com.baidu.news.request.BaseResult;
import com.baidu.news.request.ResponseParser;

import java.util.ArrayList;

import org.json.JSONObject;

public class NavigationParser extends ResponseParser {
    private static final String TAG = "z";

    @Override
    public BaseResult parse(String string) throws Throwable {
        
        LogUtil.logLong(TAG, string);
        
        JSONObject jobject = new JSONObject(string);

        // A missing errno gives 0.
        int errNo = jobject.optInt("errno");
        if (jobject.has("data")) {
            JSONObject jData = jobject.getJSONObject("data");
            ArrayList<NavigateItem> navis = NewsJsonUtil.parseNavigateItems(
                    jData, "tag");
            ArrayList<PushBeans> pushBeans = NewsJsonUtil.parsePushList(jData);
            return new NavigationResponse(errNo, navis, pushBeans);
        } else {
            return new NavigationResponse(errNo, new ArrayList<NavigateItem>(),
                    new ArrayList<PushBeans>());
        }

    }

}
