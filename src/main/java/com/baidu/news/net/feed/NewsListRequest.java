/*
 * Builds the body parameters for a news list fetch. They are the caller's channel, action,
 * timestamp and optional city, plus fixed format values, location and device identifiers, and the
 * current account's bduss when one is available. withNewsCountNextToAd can be chained after the
 * constructor to add one more parameter.
 */
package com.baidu.news.net.feed;

import android.text.TextUtils;

import com.baidu.news.NewsApplication;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.model.BaiduAccount;
import com.baidu.news.request.BodyParams;
import com.baidu.news.util.AppUtils;

public class NewsListRequest extends BodyParams {


    public NewsListRequest(String channelId, String channelName, String action, String timestamp, String city) {
        addBody("category_id", channelId);
        addBody("category_name", channelName);
        addBody("action", action);
        addBody("display_time", timestamp);
        // loc is left out only when city is null; an empty city string is still sent.
        if (city != null) {
            addBody("loc", city);
        }

        addBody("wf", "1");
        addBody("ver", "6");

        // The location and device identifiers are read from AppUtils each time a request is built.
        addBody("loc_ll", AppUtils.getLocationString());
        addBody("cuid", AppUtils.getCuid(NewsApplication.getContext()));
        addBody("mid", AppUtils.getDeviceMacId(NewsApplication.getContext()));

        BaiduAccount account = AccountHelper.getInstance().getCurrentAccount();
        // bduss is sent only when an account is present and its bduss is non-empty; otherwise
        // the parameter is left out.
        if (account != null && !TextUtils.isEmpty(account.bduss)) {
            addBody("bduss", account.bduss);
        }
    }

    /**
     * 设置获取广告之前需要获取的新闻条数
     */
    public NewsListRequest withNewsCountNextToAd(int newsCountNextToAd) {
        // Negative counts are ignored, so passing -1 leaves the parameter out, while 0 is sent as
        // "0".
        if (newsCountNextToAd >= 0) {
            addBody("news_count_next_to_ad", "" + newsCountNextToAd);
        }
        // Returns this request so the call can be chained onto the constructor.
        return this;
    }


}
