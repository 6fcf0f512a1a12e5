/*
 * Builds the body of a report about a reply: cuid, nid, reply_id, the report type as reason, and
 * news_type, with bduss added for a signed-in account.
 */
package com.baidu.news.af.api;

import android.text.TextUtils;

import com.baidu.news.NewsApplication;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.model.BaiduAccount;
import com.baidu.news.request.BodyParams;
import com.baidu.news.util.AppUtils;

public class ReportParams extends BodyParams {
    /**
     * reportType is sent in decimal, so 2 becomes the string 2 in reason.
     */
    public ReportParams(String nid, String replyId, int reportType, String replyType) {
        // add cuid
        addBody("cuid", AppUtils.getCuid(NewsApplication.getContext()));
        // add nid
        addBody("nid", nid);
        // add replyID
        addBody("reply_id", replyId);
        // add reason code
        addBody("reason", String.valueOf(reportType));
        // add replyType
        addBody("news_type", replyType);

        // A null account or an empty bduss leaves the field out; the other fields are sent either
        // way.
        BaiduAccount account = AccountHelper.getInstance().getCurrentAccount();

        // put bduss
        if (account != null && !TextUtils.isEmpty(account.bduss)) {
            addBody("bduss", account.bduss);
        }
    }
}
