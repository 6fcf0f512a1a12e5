/*
 * Last step of the home style update: turns download progress into an installed style. A finished
 * download is unzipped into the directory for the version held in HomeStyleManager.down. The
 * version and valid time are recorded only when unzip returns 0. Download or verification failures
 * end the chain with an error, and other statuses pass through unchanged.
 */
package com.baidu.news.dynamicso;

import com.baidu.common.LogUtil;
import com.baidu.common.TextUtils2;
import com.baidu.common.nativelib.NativeLibManager;
import com.baidu.news.dynamicso.download.BaseDownloadRequest.DownloadProgress;

import rx.Observable;
import rx.functions.Func1;

class HomeStyleCheckFunc implements Func1<DownloadProgress, Observable<DownloadProgress>> {
    final HomeStyleManager manager;
    HomeStyleCheckFunc(HomeStyleManager manager) {
        this.manager = manager;
    }
    @Override
    public Observable<DownloadProgress> call(DownloadProgress progress) {
        if (progress == null) {
            return Observable.just(progress);
        }
        // status 1: finished, 2: download failed, 3: verification failed
        if (progress.getStatus() == 1) {
            try {
                String projectPath = HomeStyle.getStylePath(manager.down.getVersion());
                LogUtil.logLong("HomeStyle", "checkHomeStyleUpdate projectPath:" + projectPath);
                // A null path ends the chain before anything is deleted.
                if (projectPath == null) {
                    return Observable.error(new Exception("path error"));
                }
                String zipPath = progress.getFile().getAbsolutePath();
                // Removes any existing copy of this version before unpacking, so only the unpacked
                // files remain in its directory.
                HomeStyle.deleteStyle(manager.down.getVersion());
                int ret = NativeLibManager.unzip(zipPath, projectPath);
                if (ret == 0) {
                    // The version is recorded only after a successful unzip. A failed unzip
                    // therefore leaves the old version stored, and on the next run
                    // HomeStyleDataFunc again sees the server version as newer.
                    HomeStyle.setStyleVersion(TextUtils2.parseLongOrZero(manager.down.getVersion()));
                    HomeStyle.setValidTime(manager.down.getValidTime());
                    return Observable.just(progress);
                } else {
                    return Observable.error(new Exception("copy file error"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                return Observable.error(e);
            }
        } else if (progress.getStatus() == 3) {
            return Observable.error(new Exception("verify file error"));
        } else if (progress.getStatus() == 2) {
            return Observable.error(new Exception("download file error"));
        } else {
            return Observable.just(progress);
        }
    }
}
