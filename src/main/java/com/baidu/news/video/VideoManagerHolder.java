/*
 * Lazily creates one shared VideoManagerImp on first request, using double-checked locking. The
 * volatile field makes the finished instance visible to other threads.
 */
package com.baidu.news.video;

public class VideoManagerHolder {
    private static volatile VideoManagerImp instance;

    public static VideoManagerImp getInstance() {
        if (instance == null) {
            synchronized (VideoManagerHolder.class) {
                if (instance == null) {
                    instance = new VideoManagerImp();
                }
            }
        }
        return instance;
    }
}
