/*
 * Query parameters for the background-picture GET, sending the news id under nids.
 */
package com.baidu.news.tts.immerse.response;

import com.baidu.news.request.BodyParams;

public class BgPicRequest extends BodyParams {

    public BgPicRequest(String nid) {
        addQuery("nids", nid);
    }

}
