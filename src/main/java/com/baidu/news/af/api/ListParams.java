/*
 * Builds a request for several news items by nid. The nid list is joined with commas by
 * TopicNewsUtils and sent with type, subtype and fixed pd, platform and ver values, all as query
 * entries.
 */
package com.baidu.news.af.api;

import com.baidu.news.request.BodyParams;
import com.baidu.news.util.TopicNewsUtils;

import java.util.List;

/**
 * 功能： 按nid列表请求的参数
 */

public class ListParams extends BodyParams {

    public ListParams(String type, String subtype, List<String> nidList) {
        String nids = TopicNewsUtils.joinWithComma(nidList);

        addTypeParams(type, subtype, nids);
    }

    private void addTypeParams(String type, String subtype, String nids) {
        addQuery("type", type);
        addQuery("subtype", subtype);
        addQuery("nids", nids);
        addQuery("pd", "newsplus");
        addQuery("platform", "andriod");
        addQuery("ver", "1");
    }
}
