/*
 * Receives each topic's result from the download service and decides what happens next. With
 * automatic offline mode on, onDownload hands the topic's image URLs to the service and starts
 * loading the first one. Otherwise it reports the topic as fully loaded and resumes the task. Both
 * paths stop the service when its stopped flag is set, and onDownload and onFinish both end by
 * saving the current topic.
 */
package com.baidu.news.offline;

import com.baidu.common.LogUtil;
import com.baidu.news.offline.callback.OfflineResultListener;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

/**
 * 下载回调
 */
class ServiceCallback implements OfflineResultListener {

    final OfflineDownloadService service;

    ServiceCallback(OfflineDownloadService owner) {
        service = owner;
    }

    @Override
    public void onDownload(DownloadProgress result, ArrayList<String> list) {
        // list must be non-null. Its size becomes the total image count for the image-based
        // percentage.
        int imgCount = list.size();
        if (OfflineUtils.isOfflineWayAuto(service.getApplicationContext())) {
            service.setImageUrls(list);
            service.setCurrentTask(result);
            service.setImageIndex(0);
            LogUtil.logLong("offline", "OfflineDownloadService mServiceCallback onFinished_all image count:" + imgCount);
            // Mode 2 switches getSubProgress from random steps to the image-count formula.
            result.setMode(2);
            result.setTotalImgCount(imgCount);
            if (OfflineDownloadService.stopped) {
                service.stopDownloads();
            } else if (imgCount > 0) {
                // The index was just reset to 0, so the first image counts as 1 of imgCount.
                result.setCurrentImgCount(service.getImageIndex() + 1);
                String fileUrl = list.get(0);
                service.loadImage(fileUrl);
            } else {
                LogUtil.logLong("offline", "OfflineDownloadService mServiceCallback no Image,download next topic!!");
                // A topic with no images is done already, so resumeTask is called at once.
                service.resumeTask(result);
            }
        } else {
            if (OfflineDownloadService.stopped) {
                service.stopDownloads();
            } else {
                if (service.binder != null && service.binder.callback != null) {//UI刷新
                    result.setMode(2);
                    result.setTotalImgCount(imgCount);
                    // Setting the current count equal to the total makes getSubProgress report 100
                    // for this topic.
                    result.setCurrentImgCount(imgCount);
                    service.binder.callback.onProgress(result);
                }
                service.resumeTask(result);
            }
        }
        service.saveCurrentTopic();
    }

    @Override
    public void onSkip() {
    }

    @Override
    public void onFinish(DownloadProgress result) {
        // The count rises even when the run is stopped or the network check fails.
        service.finishedCount++;

        if (OfflineDownloadService.stopped) {
            service.stopDownloads();
        } else if (canDownloadNext()) {
            service.resumeTask(result);
        }
        service.saveCurrentTopic();
    }

    /**
     * 检查网络情况
     */
    private boolean canDownloadNext() {
        // Without a network and with a bound listener, onError stops the download and shows
        // notification 0. With no listener, the service stops itself and shows the same
        // notification. Either way false is returned, so no next task starts.
        if (AppUtils.isNetworkAvailable(service.getApplicationContext())) {
            return true;
        }
        LogUtil.logLong("offline", "OfflineDownloadService whetherDownloadNext,offline stop!!!");
        if (service.binder != null && service.binder.callback != null) {
            service.binder.callback.onError();
            LogUtil.logLong("offline", "OfflineDownloadService whetherDownloadNext,mBinder.mListener.onError()!!!");
        } else {
            service.stopDownloads();
            OfflineUtils.showOfflineNotification(0);
            LogUtil.logLong("offline", "OfflineDownloadService whetherDownloadNext,doStopDownload()!!!");
        }
        return false;
    }
}
