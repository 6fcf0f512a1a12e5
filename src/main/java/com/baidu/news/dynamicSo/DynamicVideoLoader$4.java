package com.baidu.news.dynamicSo;

import rx.functions.Action1;

import com.baidu.common.file.FileUtil;
import com.baidu.download.DownloadResult;
import com.baidu.news.NewsApplication;

class DynamicVideoLoader$4 implements Action1<DownloadResult> {

    final DynamicVideoLoader loader;

    DynamicVideoLoader$4(DynamicVideoLoader loader) {
        this.loader = loader;
    }

    @Override
    public void call(DownloadResult downloadResult) {
        if (downloadResult != null && downloadResult.getStatus() == 1) {
            FileUtil.loadSoFiles(NewsApplication.getContext());
        }

    }
}
