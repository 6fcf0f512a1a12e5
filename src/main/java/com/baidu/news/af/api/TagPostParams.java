/*
 * Builds the body of a tag post: the given bduss, cuid and text, ischeck as 1 or 0, fixed ver,
 * type and pd values, the client version, and the device id as did when one exists.
 */
package com.baidu.news.af.api;

import android.text.TextUtils;

import com.baidu.news.NewsApplication;
import com.baidu.news.request.RequestParams;
import com.baidu.news.util.AppUtils;

public class TagPostParams extends RequestParams {

    public TagPostParams(String bduss, String cuid, String text, boolean isCheck) {
        // put bduss
        addBody("bduss", bduss);
        // put cuid
        addBody("cuid", cuid);

        addBody("text",text);
        addBody("ischeck", isCheck?"1":"0");
        addBody("ver","9");
        addBody("type", "tag");
        // The device id is fetched at construction; a null or empty id skips the field.
        String did = AppUtils.getDeviceId(NewsApplication.getContext());
        // add did only if it is not empty
        if (!TextUtils.isEmpty(did)) {
            addBody("did", did);
        }
        //设置packageid
        addBody("pd", "newsplus");

        // 添加客户端版本号
        addBody("sv", AppUtils.getVersionName(NewsApplication.getContext()));
    }
}
