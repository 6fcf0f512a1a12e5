/*
 * Fills a tag request body through chained calls that return this. addAccount puts the current
 * account's bduss, when there is one, and the device cuid; addTags puts the same two plus the tags
 * string. Calling both leaves one value per key, since the map replaces repeats.
 */
package com.baidu.news.af.api;

import android.text.TextUtils;

import com.baidu.news.NewsApplication;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.model.BaiduAccount;
import com.baidu.news.request.BodyParams;
import com.baidu.news.util.AppUtils;

/**
 * 功能： 标签参数
 */
public class TagParams extends BodyParams {

    public TagParams addAccount() {
        BaiduAccount account = AccountHelper.getInstance().getCurrentAccount();

        if (account != null && !TextUtils.isEmpty(account.bduss)) {
            addBody("bduss", account.bduss);
        }
        String cuid = AppUtils.getCuid(NewsApplication.getContext());

        addBody("cuid", cuid);
        return this;
    }

    public TagParams addTags(String tags) {

        BaiduAccount account = AccountHelper.getInstance().getCurrentAccount();

        if (account != null && !TextUtils.isEmpty(account.bduss)) {
            addBody("bduss", account.bduss);
        }
        String cuid = AppUtils.getCuid(NewsApplication.getContext());

        addBody("cuid", cuid);
        addBody("tags", tags);
        return this;
    }
}
