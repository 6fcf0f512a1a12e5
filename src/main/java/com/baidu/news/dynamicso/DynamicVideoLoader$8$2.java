package com.baidu.news.dynamicSo;

import b.c.f;
import b.c_2;

import com.baidu.download.BasicDownloadResult;
import com.baidu.download.DownloadResult;
import com.baidu.download.FileDownloader;
import com.baidu.news.AppConfig;

class DynamicVideoLoader$8$2 implements f<DynamicDown, c_2<DownloadResult>> {

    final DynamicVideoLoader$8 transformer;

    DynamicVideoLoader$8$2(DynamicVideoLoader$8 transformer) {
        this.transformer = transformer;
    }

    @Override
    public c_2<DownloadResult> call(DynamicDown result) {
        return (result != null) ?
                new FileDownloader(result).download(AppConfig.getAppContext())
                : c_2.a(new BasicDownloadResult(0, null));
    }
}
