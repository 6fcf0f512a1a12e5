/*
 * Builds the body of a topic request. It holds the given nid, from and topic, fixed ver and pd
 * values, the version name when non-empty, the device cuid under both mid and cuid, and the
 * current account's bduss when there is one. It also holds DeviceInfoHelper's device, network and
 * location info as text. The four-argument constructor adds a banner value on top of the same
 * entries.
 */
package com.baidu.news.af.api;

import android.text.TextUtils;

import com.baidu.news.NewsApplication;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.model.BaiduAccount;
import com.baidu.news.request.BodyParams;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.DeviceInfoHelper;

public class NewsTopicParams extends BodyParams {

    public NewsTopicParams(String nid, String from, String topic) {
        String cuid;
        addBody("nid", nid);
        addBody("from", from);

        addBody("ver", "7");

        addBody("topic", topic);

        String sv;
        sv = AppUtils.getVersionName(NewsApplication.getContext());
        if (!TextUtils.isEmpty(sv)) {
            addBody("sv", sv);
        }

        cuid = AppUtils.getCuid(NewsApplication.getContext());
        addBody("mid", cuid);

        cuid = AppUtils.getCuid(NewsApplication.getContext());
        addBody("cuid", cuid);

        BaiduAccount account = AccountHelper.getInstance().getCurrentAccount();

        // With no account or an empty bduss, the key is left out rather than sent empty.
        if (account != null && !TextUtils.isEmpty(account.bduss)) {
            addBody("bduss", account.bduss);
        }

        addBody("pd", "newsplus");

        addBody("device", DeviceInfoHelper
                .getInstance(NewsApplication.getContext())
                .getDeviceInfo().toString());
        addBody("network", DeviceInfoHelper
                .getInstance(NewsApplication.getContext())
                .getNetworkInfo().toString());
        addBody("gps", DeviceInfoHelper
                .getInstance(NewsApplication.getContext())
                .getLocationInfo().toString());
    }

    public NewsTopicParams(String nid, String from, String topic, int banner) {

        this(nid, from, topic);
        addBody("banner", "" + banner);

    }

}
