/*
 * Builds the form body of a report request through chained setters, each adding fields via addBody
 * and returning this. setBaseParams collects the account, device and navigation fields, and the
 * other setters add optional extras.
 */
package com.baidu.news.instant.fetch;

import android.text.TextUtils;

import com.baidu.news.NewsApplication;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.model.BaiduAccount;
import com.baidu.news.request.BodyParams;
import com.baidu.news.util.AppUtils;

public class ReportParamsBuilder extends BodyParams {

    public ReportParamsBuilder setBaseParams(String displayTime, String action, String fromNewsId, String toNewsId) {
        BaiduAccount account = AccountHelper.getInstance().getCurrentAccount();
        // bduss is sent only for a logged-in account with a non-empty value; otherwise the field
        // is left out.
        if (account != null && !TextUtils.isEmpty(account.bduss)) {
            addBody("bduss", account.bduss);
        }

        addBody("cuid", AppUtils.getCuid(NewsApplication.getContext()));
        addBody("display_time", displayTime);
        addBody("action", action);
        addBody("from_nid", fromNewsId);
        // to_nid is optional, whereas display_time, action and from_nid are added even when empty.
        if (!TextUtils.isEmpty(toNewsId)) {
            addBody("to_nid", toNewsId);
        }

        return this;
    }

    public ReportParamsBuilder setLastReadTime(String lastReadTime) {
        if (!TextUtils.isEmpty(lastReadTime)) {
            addBody("last_readtime", lastReadTime);
        }

        return this;
    }


    public ReportParamsBuilder setNewsCountNextToAd(int count) {
        // A negative count, such as -1, leaves the field out; 0 and above are sent as decimal
        // text.
        if (count >= 0) {
            addBody("news_count_next_to_ad", count + "");
        }
        return this;
    }

    public ReportParamsBuilder setColdStart(boolean coldStart) {
        // Encoded as 1 or 0, so true sends coldstart=1.
        addBody("coldstart", (coldStart ? 1 : 0) + "");
        return this;
    }
}
