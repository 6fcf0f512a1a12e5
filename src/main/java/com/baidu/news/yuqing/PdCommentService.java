/*
 * Comment paging service whose results arrive through PdCommentCallback; getTag returns the time
 * of the last successful first page.
 */
package com.baidu.news.yuqing;

import com.baidu.news.api.ReleasableService;

public interface PdCommentService extends ReleasableService {
    public String getTag();

    void loadFirstPage(String pid, String tid, PdCommentCallback callback, boolean listenCache);

    void loadPage(String pid, String tid, String ts, PdCommentCallback callback);
}
