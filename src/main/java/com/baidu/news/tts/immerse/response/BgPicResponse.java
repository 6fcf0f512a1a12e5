/*
 * Parsed background-picture reply: the server error code, its timestamp, the picture sets and the
 * raw JSON text. The constructor replaces every field default with its arguments.
 */
package com.baidu.news.tts.immerse.response;

import com.baidu.news.request.BaseResult;
import com.baidu.news.tts.immerse.background.NewsBgPicData;

import java.util.ArrayList;
import java.util.List;

public class BgPicResponse extends BaseResult {
    public String timestamp = "";
    public String rawJson = "";

    public List<NewsBgPicData> pics = new ArrayList<NewsBgPicData>();

    public BgPicResponse(int errorCode, String timestamp, List<NewsBgPicData> pics, String rawJson) {
        super(errorCode);
        this.timestamp = timestamp;
        this.pics = pics;
        this.rawJson = rawJson;
    }
}
