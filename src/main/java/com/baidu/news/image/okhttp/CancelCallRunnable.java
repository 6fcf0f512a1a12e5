/*
 * Runnable that cancels the OkHttp call held by a CancellationCallback when an executor runs it.
 */
package com.baidu.news.image.okhttp;

class CancelCallRunnable implements Runnable {
    final CancellationCallback cancellation;

    CancelCallRunnable(CancellationCallback cancellation) {
        this.cancellation = cancellation;
    }

    @Override
    public void run() {

        cancellation.call.cancel();
    }
}
