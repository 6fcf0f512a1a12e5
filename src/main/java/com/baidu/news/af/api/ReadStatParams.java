/*
 * Builds the body of a read-statistics report: bduss when available, cuid, fixed pd and os values,
 * read_news, wf and the client version as sv.
 */
package com.baidu.news.af.api;

import android.text.TextUtils;

import com.baidu.news.NewsApplication;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.model.BaiduAccount;
import com.baidu.news.request.BodyParams;
import com.baidu.news.util.AppUtils;

public class ReadStatParams extends BodyParams {
    public ReadStatParams(int readNews, int wifiFlag) {
        // bduss is added only for a signed-in account with a non-empty bduss; the other fields are
        // sent either way.
        BaiduAccount account = AccountHelper.getInstance().getCurrentAccount();

        // put bduss
        if (account != null && !TextUtils.isEmpty(account.bduss)) {
            addBody("bduss", account.bduss);
        }
        // add cuid
        addBody("cuid", AppUtils.getCuid(NewsApplication.getContext()));

        //设置packageid
        addBody("pd", "newsplus");

        // 表示android平台
        addBody("os", "android");

        // Both integers are sent as decimal strings; for example, 3 becomes the string 3.
        addBody("read_news", String.valueOf(readNews));
        addBody("wf", String.valueOf(wifiFlag));

        // 添加客户端版本号
        addBody("sv", AppUtils.getVersionName(NewsApplication.getContext()));
    }
}
