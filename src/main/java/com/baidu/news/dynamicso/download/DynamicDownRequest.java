/*
 * Download request whose URL and expected MD5 come from a DynamicDown.
 */
package com.baidu.news.dynamicso.download;

import com.baidu.news.dynamicso.DynamicDown;

public class DynamicDownRequest extends BaseDownloadRequest {

    private String url;

    public DynamicDownRequest(final DynamicDown down) {
        this.url = down.getFileUrl();
        this.expectedMd5 = down.getFileMd5();
    }

    /**
     * A non-null URL here makes resolveMd5 use it directly; a null one falls back to the built
     * host URL.
     */
    @Override
    public String getOverrideUrl() {
        return url;
    }
}
