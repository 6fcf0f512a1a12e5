/*
 * Builds query parameters for a refresh: wf, ver fixed at 1, ts, and the page size as ln.
 */
package com.baidu.news.af.api;

import com.baidu.news.request.BodyParams;
import com.baidu.news.util.AppUtils;

public class RefreshParams extends BodyParams {

	public RefreshParams() {
		// The defaults are no wifi, an empty timestamp and a page size of 20.
		this(false, "", 20);
	}

    public RefreshParams(boolean isWifi, String timestamp, int pageSize) {
        addParams(isWifi, timestamp, pageSize);
    }
    
    private void addParams(boolean isWifi, String timestamp, int pageSize) {
        // wf
        addQuery("wf", isWifi ? "1" : AppUtils.getNetworkFlag());
        // ver
        addQuery("ver", "1");
        addQuery("ts", timestamp);
        addQuery("ln", String.valueOf(pageSize));
    }
}
