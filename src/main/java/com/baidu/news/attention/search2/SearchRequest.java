/*
 * Builds the query of a news-search request by chaining calls that add keys to the inherited query
 * map. withSearchParams adds the term, paging, device id and optional flags, and getStatParams
 * returns a loggable copy of that map.
 */
package com.baidu.news.attention.search2;

import android.text.TextUtils;

import com.baidu.news.NewsApplication;
import com.baidu.news.account.AccountHelper;
import com.baidu.news.model.BaiduAccount;
import com.baidu.news.request.RequestParams;
import com.baidu.news.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

public class SearchRequest extends RequestParams {
    public SearchRequest withKeyword(String keyword) {
        addQuery("wd", keyword);
        return this;
    }

    /**
     * pn and rn are sent as decimal strings. wf is added only when wifiOnly is true, and bduss
     * only when a current account has a non-empty one, so either key may be absent.
     */
    public SearchRequest withSearchParams(String keyword, int pn,
            int rn, boolean wifiOnly) {
        addQuery("s", keyword);
        addQuery("pn", "" + pn);
        addQuery("rn", "" + rn);
        addQuery("cuid", AppUtils.getCuid(NewsApplication.getContext()));

        if (wifiOnly) {
            addQuery("wf", "1");
        }

        BaiduAccount account = AccountHelper.getInstance().getCurrentAccount();
        if (account != null && !TextUtils.isEmpty(account.bduss)) {
            addQuery("bduss", account.bduss);
        }
        return this;
    }

    /**
     * The query parameters for logging: a copy, without the account's bduss.
     */
    public Map<String, String> getStatParams() {
        Map<String, String> params = new HashMap<String, String>(getQuery());
        params.remove("bduss");
        return params;
    }
}
