/*
 * Reads errno and the data.tag object from a JSON response and returns the tag re-serialized as
 * text, wrapped in a TagResponse.
 */
package com.baidu.news.channel;

import android.text.TextUtils;

import com.baidu.news.request.BaseResult;
import com.baidu.news.request.ResponseParser;

import org.json.JSONObject;

public class TagResponseParser extends ResponseParser {

    public BaseResult parse(String response) throws Throwable {
        int errorCode = 0;
        String tag = null;
        // An empty response yields error code 0 with a null tag, which the callback treats as no
        // result.
        if (!TextUtils.isEmpty(response)) {
            JSONObject object = new JSONObject(response);
            errorCode = object.optInt("errno");
            if (object != null && object.has("data")) {
                object = object.optJSONObject("data");
                if (object != null && object.has("tag")) {
                    object = object.optJSONObject("tag");
                    // Only an object-valued tag is handled. Its toString gives the compact JSON
                    // text that is later saved and parsed again for navigation items.
                    tag = object.toString();
                }
            }
        }

        return new TagResponse(errorCode, tag);
    }
}
