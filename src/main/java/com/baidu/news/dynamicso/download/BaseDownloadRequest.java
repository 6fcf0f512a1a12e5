/*
 * Base for requests that download a file and check it against an MD5 digest. download resolves the
 * URL at once: either the subclass's override URL, or one built by UrlBuilder from the API host
 * plus getFileSuffix. It returns an Observable whose DownloadOnSubscribe starts the transfer when
 * subscribed. FileDownloadListener then emits DownloadProgress objects, calls verifyMd5 with
 * expectedMd5 once the file is ready, and uses deleteFile on a mismatch.
 */
package com.baidu.news.dynamicso.download;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.common.Md5Util;
import com.baidu.news.NewsApplication;
import com.baidu.news.developer.DebugConfig2;
import com.baidu.news.request.BodyParams;
import com.baidu.news.util.UrlBuilder;
import com.baidu.news.util.UrlConstants;

import java.io.File;

import rx.Observable;

public abstract class BaseDownloadRequest extends BodyParams {

    /**
     * Set by subclasses such as DynamicDownRequest and compared with the digest of the finished
     * file.
     */
    protected String expectedMd5;

    /**
     * Returns getOverrideUrl when it is non-null; otherwise it returns the host plus suffix passed
     * through resolvePath.
     */
    protected String resolveMd5() {
        return getOverrideUrl() == null ? resolvePath(getHost() + getFileSuffix()) : getOverrideUrl();
    }

    public Observable<DownloadProgress> download(Context context) {
        final String url = resolveMd5();
        return Observable.create(new DownloadOnSubscribe(this, url, context));
    }

    /**
     * True only when the file's digest equals expectedMd5 as text; an IOException while hashing
     * counts as a mismatch.
     */
    boolean verifyMd5(File localFile, String expectedMd5) {
        try {
            return TextUtils.equals(Md5Util.md5File(localFile), expectedMd5);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    static void deleteFile(final File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    public String getFileSuffix() {
        return null;
    }

    public String resolvePath(String suffix) {
        return UrlBuilder.getInstance(NewsApplication.getInstance()).build(suffix);
    }

    public String getOverrideUrl() {
        return null;
    }

    protected String getHost() {
        String base = UrlConstants.getApiBaseUrl();
        if ("debug".equals("release")) {
            base = DebugConfig2.getVideoServerUrl();
        }
        return base;
    }

    /**
     * A non-static inner class, so instances are created through a request, as in
     * parent.parent.new DownloadProgress(); size holds the total length reported by the
     * downloader.
     */
    public class DownloadProgress {
        private int status; // 下载状态， 0：下载中，1：下载成功，3：md5校验失败

        private float progress; // 下载进度

        private File file; // 下载成功或失败的文件

        private long size;

        public DownloadProgress setProgress(float progress) {
            this.progress = progress;
            return this;
        }

        public DownloadProgress setSize(long size) {
            this.size = size;
            return this;
        }

        public float getProgress() {
            return progress;
        }

        public int getStatus() {
            return status;
        }

        public DownloadProgress setStatus(int status) {
            this.status = status;
            return this;
        }

        public File getFile() {
            return file;
        }

        public DownloadProgress setFile(File file) {
            this.file = file;
            return this;
        }
    }
}
