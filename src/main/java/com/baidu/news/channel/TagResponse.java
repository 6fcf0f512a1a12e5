/*
 * Parsed default-config result: the server error code plus the tag object serialized back to a
 * JSON string.
 */
package com.baidu.news.channel;

import com.baidu.news.request.BaseResult;

public class TagResponse extends BaseResult {

    public String tag;

    public TagResponse(int errorCode, String tag) {
        super(errorCode);
        this.tag = tag;
    }
}
