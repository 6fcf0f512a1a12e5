/*
 * Thread factory for the uploader's single-thread executor; each thread it makes starts at
 * Thread.MIN_PRIORITY.
 */
package com.baidu.news.stats.upload;

import java.util.concurrent.ThreadFactory;

class UploadThreadFactory implements ThreadFactory {

    final LogUploader owner;

    UploadThreadFactory(LogUploader owner) {
        this.owner = owner;
    }

    @Override
    public Thread newThread(Runnable r) {

        Thread t = new Thread(r);
        t.setPriority(Thread.MIN_PRIORITY);
        return t;
    }

}
