/*
 * Builds the gettagcommentlist request on apiBaseUrl with pid, tid, ts and a fixed ln of 20,
 * handing both listeners to BaseRequest.
 */
package com.baidu.news.yuqing;

import com.android.volley.Response;
import com.baidu.news.ServerConfig;
import com.baidu.news.net.BaseRequest;

public class PdCommentRequest extends BaseRequest {

    public PdCommentRequest(String pid, String tid, String ts, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(1, listener, errorListener);
        addParam("pid", pid);
        addParam("tid", tid);
        addParam("ln", "20");
        // The first page passes "0" here; later pages pass the ts given to loadPage.
        addParam("ts", ts);
        url = ServerConfig.apiBaseUrl + "gettagcommentlist";
    }

}
