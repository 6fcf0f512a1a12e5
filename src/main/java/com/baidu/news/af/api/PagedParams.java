/*
 * Builds a request body with the device cuid, the timestamp as ts and the page size as rn, plus
 * bduss when an account is signed in.
 */
package com.baidu.news.af.api;

import android.text.TextUtils;

import com.baidu.news.NewsApplication;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.model.BaiduAccount;
import com.baidu.news.request.BodyParams;
import com.baidu.news.util.AppUtils;

public class PagedParams extends BodyParams {
    public PagedParams(String channelId, int timestamp, int pageSize) {
        // add cuid
        addBody("cuid", AppUtils.getCuid(NewsApplication.getContext()));
        // add timestamp
        addBody("ts", String.valueOf(timestamp));
        // add pageSize
        addBody("rn", String.valueOf(pageSize));

        // The account is read when the object is built. A null account or an empty bduss leaves
        // the field out instead of sending it empty.
        BaiduAccount account = AccountHelper.getInstance().getCurrentAccount();

        // put bduss
        if (account != null && !TextUtils.isEmpty(account.bduss)) {
            addBody("bduss", account.bduss);
        }
    }
}
