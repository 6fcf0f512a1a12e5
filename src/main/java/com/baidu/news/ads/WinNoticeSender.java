/*
 * Contract for reporting an ad's win notice URLs, with release inherited from ReleasableService.
 */
package com.baidu.news.ads;

import java.util.List;

import com.baidu.news.api.ReleasableService;

public interface WinNoticeSender extends ReleasableService {

    public boolean sendWinNotice(List<String> winNoticeUrls);
}
