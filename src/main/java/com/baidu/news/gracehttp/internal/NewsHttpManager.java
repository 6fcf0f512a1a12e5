/*
 * Base for transport managers whose download does nothing by default, so subclasses need not
 * override it.
 */
package com.baidu.news.gracehttp.internal;

import com.baidu.news.gracehttp.internal.surface.IHttpManager;

/**
 * 网络管理类<br>
 */
public abstract class NewsHttpManager implements IHttpManager {

    @Override
    public void download(NewsRequest request, String destFileDir, String destFileName, HttpDownloadCallback httpCallback) {

    }
}
