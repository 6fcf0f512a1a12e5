/*
 * Bridges downloader callbacks to the RxJava subscriber of a download. It emits DownloadProgress
 * updates and finishes with either a verified file or an MD5 failure.
 */
package com.baidu.news.dynamicso.download;

import java.io.File;

import rx.Subscriber;

class FileDownloadListener implements com.baidu.news.multidownload.listener.DownloadListener {
    final DownloadOnSubscribe parent;
    final Subscriber subscriber;

    FileDownloadListener(DownloadOnSubscribe parent, Subscriber subscriber) {
        this.parent = parent;
        this.subscriber = subscriber;
    }

    @Override
    public void onProgress(long finishedLength, long sumLength) {
        BaseDownloadRequest.DownloadProgress progress = parent.parent.new DownloadProgress();
        // Progress is capped below 1. For example, 500 of 1000 bytes gives 0.5, while 1000 of 1000
        // gives 0.99, so 1 is reported only after the MD5 check passes.
        float rate = finishedLength * 1f / sumLength;
        if (rate >= 1f) {
            rate = 0.99f;
        }
        progress.setStatus(0).setProgress(rate).setSize(sumLength);
        subscriber.onNext(progress);
    }

    @Override
    public void onFinished(long sumLength) {

    }

    @Override
    public void onError(Throwable throwable) {
        subscriber.onError(throwable);
    }

    @Override
    public void onFileReady(File folder) {
        BaseDownloadRequest.DownloadProgress progress = parent.parent.new DownloadProgress();
        // On success the same DownloadProgress object is sent twice, first with status 0 at 1.0
        // and then with status 1 and the file; then the stream completes.
        if (parent.parent.verifyMd5(folder, parent.parent.expectedMd5)) {
            progress.setStatus(0).setProgress(1);
            subscriber.onNext(progress);

            progress.setStatus(1).setFile(folder);
            subscriber.onNext(progress);

            subscriber.onCompleted();
        } else {
            // On a mismatch the file is deleted first. Status 3 is then sent with the removed
            // path, and the stream completes normally rather than through onError.
            BaseDownloadRequest.deleteFile(folder);
            progress.setStatus(3).setFile(folder);
            subscriber.onNext(progress);

            subscriber.onCompleted();
        }
    }
}
