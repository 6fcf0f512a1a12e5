/*
 * Builds the body of a reply request from cuid, nid, reply_id and news_type, plus bduss when the
 * current account has one.
 */
package com.baidu.news.af.api;

import android.text.TextUtils;

import com.baidu.news.NewsApplication;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.model.BaiduAccount;
import com.baidu.news.request.BodyParams;
import com.baidu.news.util.AppUtils;

public class ReplyParams extends BodyParams {
    public ReplyParams(String nid, String replyId, String replyType) {
        // add cuid
        addBody("cuid", AppUtils.getCuid(NewsApplication.getContext()));
        // add nid
        addBody("nid", nid);
        // add replyId
        addBody("reply_id", replyId);
        // add replyType
        addBody("news_type", replyType);

        // The account is read once, at construction. With no account or an empty bduss, the field
        // is left out rather than sent empty.
        BaiduAccount account = AccountHelper.getInstance().getCurrentAccount();

        // put bduss
        if (account != null && !TextUtils.isEmpty(account.bduss)) {
            addBody("bduss", account.bduss);
        }
    }
}
