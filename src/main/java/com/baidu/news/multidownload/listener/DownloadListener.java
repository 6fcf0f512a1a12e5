package com.baidu.news.multidownload.listener;

import java.io.File;

/**
 * DownloadTask calls onFinished after every range has paused, and onFileReady when the whole file
 * is written.
 */
public interface DownloadListener {
    /**
     * when progress change, callback
     * @param now
     * @param total
     */
    void onProgress(long now, long total);

    /**
     * when finish, callback
     * @param downloaded
     */
    void onFinished(long downloaded);

    /**
     * when okay, the file is ready.
     * @param file file
     */
    void onFileReady(File file);

    /**
     * when error occur, callback
     */
    void onError(Throwable error);
}
