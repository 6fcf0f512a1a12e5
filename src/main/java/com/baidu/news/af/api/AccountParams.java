/*
 * Builds the body of an account request from the given bduss and cuid, plus fixed type, ver and pd
 * values and the app's version name. The device id goes in as did only when it is non-empty.
 */
package com.baidu.news.af.api;

import android.text.TextUtils;

import com.baidu.news.NewsApplication;
import com.baidu.news.request.RequestParams;
import com.baidu.news.util.AppUtils;

/**
 * 功能： 账户信息参数
 */
public class AccountParams extends RequestParams {

    public AccountParams(String bduss, String cuid) {
        addBody("bduss", bduss);
        addBody("cuid", cuid);
        addBody("type", "tag");
        addBody("ver", "9");
        String deviceId = AppUtils.getDeviceId(NewsApplication.getContext());
        if (!TextUtils.isEmpty(deviceId)) {
            addBody("did", deviceId);
        }
        addBody("pd", "newsplus");
        addBody("sv", AppUtils.getVersionName(NewsApplication.getContext()));
    }
}
