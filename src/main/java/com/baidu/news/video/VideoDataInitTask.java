/*
 * Runnable that calls deleteExceedVideos on the manager's cache. VideoManagerImp starts it through
 * RxTaskUtil.runAsync when it is constructed.
 */
package com.baidu.news.video;

class VideoDataInitTask implements Runnable {
    final VideoManagerImp videoManager;

    VideoDataInitTask(VideoManagerImp videoManagerImp) {
        this.videoManager = videoManagerImp;
    }

    @Override
    public void run() {
        videoManager.cache.deleteExceedVideos();
    }
}
