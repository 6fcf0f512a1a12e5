/*
 * Gson target for a comments response. The listeners treat errno 0 as success, and data holds the
 * comments plus a hasmore flag.
 */
package com.baidu.news.yuqing;

import java.util.ArrayList;

public class PdCommentList {
    public int errno;
    public PdCommentData data;

    public final static class PdComment {
        public String source;
        public String content;
        public String ts;
        public String url;
        public String time;
    }

    public final static class PdCommentData {
        public boolean hasmore;
        public ArrayList<PdComment> list;
    }
}
