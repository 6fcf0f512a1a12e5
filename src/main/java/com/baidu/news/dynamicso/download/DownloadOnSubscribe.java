/*
 * Starts a file download for a BaseDownloadRequest each time its Observable is subscribed.
 * DownloadUtils is set to use one thread and a folder named download inside the news cache
 * directory. Progress and completion reach the subscriber through FileDownloadListener.
 */
package com.baidu.news.dynamicso.download;

import android.content.Context;

import rx.Observable;
import rx.Subscriber;

import com.baidu.common.CacheFiles;
import com.baidu.common.Md5Util;
import com.baidu.news.NewsApplication;
import com.baidu.news.multidownload.DownloadUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;

class DownloadOnSubscribe implements Observable.OnSubscribe<BaseDownloadRequest.DownloadProgress> {
    final BaseDownloadRequest parent;
    final String resourceKey;
    final Context context;

    DownloadOnSubscribe(BaseDownloadRequest parent, String key, Context context) {
        this.parent = parent;
        this.resourceKey = key;
        this.context = context;
    }

    @Override
    public void call(final Subscriber<? super BaseDownloadRequest.DownloadProgress> subscriber) {

        try {
            String dirRef = CacheFiles.getNewsDir(NewsApplication.getContext()).getAbsolutePath()
                    + File.separator + "download";
            // The file name is the MD5 of the URL plus .zip, so the same URL always maps to the
            // same file name.
            String md5 = Md5Util.md5(resourceKey);
            final String fileName = md5 + ".zip";
            // Any record for this key is removed before a new record is built with the same key.
            DownloadUtils.removeRecord(context, resourceKey);
            DownloadUtils.buildRecord(resourceKey).setDirPath(dirRef).setThreadCount(1).setFileName(fileName)
                    .build(context)
                    .addListener(new FileDownloadListener(this, subscriber));
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            subscriber.onError(e);
        }

    }

}
