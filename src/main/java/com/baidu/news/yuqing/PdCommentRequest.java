package com.baidu.news.yuqing;

import com.a.a.s;
import com.a.a.t;
import com.baidu.news.AppConfig;
import com.baidu.news.request.BaseRequest;

public class PdCommentRequest extends BaseRequest {

    /**
     * The first page sends ts "0". Every page asks with the same fixed ln of "20".
     */
    public PdCommentRequest(String pid, String tid, String ts, t<String> listener, s errorListener) {
        super(1, listener, errorListener);
        addParam("pid", pid);
        addParam("tid", tid);
        addParam("ln", "20");
        addParam("ts", ts);
        url = AppConfig.SERVER_URL + "gettagcommentlist";
    }

}
