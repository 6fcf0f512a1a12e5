package com.baidu.news.dynamicSo;

import rx.functions.Func1;
import rx.Observable;

import com.baidu.common.LogUtil;
import com.baidu.common.file.FileUtil;
import com.baidu.download.DownloadResult;
import com.baidu.news.NewsApplication;

import java.io.File;
import java.io.IOException;

class DynamicVideoLoader$8$1 implements Func1<DownloadResult, Observable<DownloadResult>> {

    final DynamicVideoLoader$8 transformer;

    DynamicVideoLoader$8$1(DynamicVideoLoader$8 transformer) {
        this.transformer = transformer;
    }

    @Override
    public Observable<DownloadResult> call(DownloadResult result) {
        if (result == null) {
            LogUtil.logLong("DynamicVideoLoader", "download error");
            return Observable.just(result);
        } else if (result.getStatus() == 1) {
            // 下载成功，解压
            String rootPath = DynamicVideoLoader.initFolder();
            if (rootPath == null) {
                return Observable.error(new IOException());
            }
            // from dir
            File from = result.getFile();
            // unzip file
            int errCode = FileUtil.unzip(from.getAbsolutePath(), rootPath);
            if (errCode != 0
                    || !FileUtil.copySoFiles(DynamicVideoLoader.PLAYER_SO_FILES, NewsApplication.getContext(), rootPath)) {
                // 解压失败
                return Observable.error(new IOException());
            }
            transformer.loader.saveKeepTime();
            transformer.loader.saveVersion(transformer.loader.newVersion);
        } else if (result.getStatus() == 3
                || result.getStatus() == 2) {
            return Observable.error(new Throwable(result.getStatus() + ""));
        }
        return Observable.just(result);
    }
}
