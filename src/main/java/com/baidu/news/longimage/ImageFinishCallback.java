package com.baidu.news.longimage;

/**
 * Told when a LongImageView load ends.
 */
public interface ImageFinishCallback {

    /** original: the image shown is the one asked for as the original, not a thumbnail. */
    void onLoadFinished(boolean original);

    /** toastOnly: an image is still on screen, so a message is enough. */
    void onLoadFailed(boolean toastOnly, Throwable throwable);
}
