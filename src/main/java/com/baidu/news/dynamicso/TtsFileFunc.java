/*
 * Handles each TTS download progress event. In-flight progress is posted to the UI as a
 * RangeEvent. A finished archive is unpacked, installed, verified and loaded; then the TTS engine
 * is initialized and the data version, time and loaded flag are saved. Failures become errors
 * whose messages TtsLoadSubscriber maps to UI codes.
 */
package com.baidu.news.dynamicso;

import com.baidu.common.LogUtil;
import com.baidu.common.nativelib.NativeLibManager;
import com.baidu.news.NewsApplication;
import com.baidu.news.dynamicso.download.BaseDownloadRequest.DownloadProgress;
import com.baidu.news.events.RangeEvent;
import com.baidu.news.tts.TTSAudioHelper;

import org.greenrobot.eventbus.EventBus;

import java.io.IOException;

import rx.Observable;
import rx.functions.Func1;

class TtsFileFunc implements Func1<DownloadProgress, Observable<DownloadProgress>> {
    final TtsTransformer transformer;

    TtsFileFunc(TtsTransformer transformer) {
        this.transformer = transformer;
    }

    @Override
    public Observable<DownloadProgress> call(DownloadProgress progress) {
        // status 0: downloading, 1: finished, 2: download failed, 3: verification failed
        if (progress == null) {
            return Observable.error(new IOException());
        } else if (progress.getStatus() == 0) {
            // Progress is raised to at least 5% and then truncated: 0.02 reports 5 and 0.374
            // reports 37.
            if (progress.getProgress() < 0.05f) progress.setProgress(0.05f);
            int percent = (int) (progress.getProgress() * 100);
            RangeEvent re = new RangeEvent(0, percent);
            EventBus.getDefault().post(re);
            return Observable.just(progress);
        } else if (progress.getStatus() == 1) {
            try {
                // getTtsDir may throw IOException, which is caught below and passed on unchanged.
                String projectPath = TtsLoader.getTtsDir();
                if (projectPath == null) {
                    return Observable.error(new Exception("path error"));
                }
                String zipPath = progress.getFile().getAbsolutePath();
                int ret = NativeLibManager.unzip(zipPath, projectPath);
                LogUtil.logLong("DynamicTTSLoader", "copySoFileToData");
                // unzip must return 0 and every library in SO_LIBS must install into the TTS
                // directory; otherwise the result is "copy file error".
                if (ret == 0 && NativeLibManager.installAll(TtsLoader.SO_LIBS, NewsApplication.getContext(), projectPath)) {
                    try {
                        // Files are verified before loading, so libraries are only loaded from a
                        // complete, checked set. The message "verify file error" makes
                        // TtsLoadSubscriber post code 3.
                        boolean ok = TtsLoader.verifyFiles();
                        if (!ok) {
                            return Observable.error(new Exception("verify file error"));
                        }
                        boolean loadSuccess = NativeLibManager.loadFirstMatch(NewsApplication.getContext(), TtsLoader.SO_LIBS);
                        if (!loadSuccess) {
                            return Observable.error(new Exception("load so error"));
                        }
                        TTSAudioHelper.getInstance().getEngine().init();
                        // Version, time and loaded flag are saved only after the engine is
                        // initialized, so a failure in any earlier step leaves them unchanged.
                        transformer.loader.saveDataVersion(transformer.loader.dataVersion);
                        transformer.loader.saveDataTime();
                        TtsLoader.setHasLoaded(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception while verifying, loading or initializing is reported as
                        // "load so error", which becomes code 2.
                        return Observable.error(new Exception("load so error"));
                    }
                    return Observable.just(progress);
                } else {
                    return Observable.error(new Exception("copy file error"));
                }
            } catch (IOException e) {
                e.printStackTrace();
                return Observable.error(e);
            }
        } else if (progress.getStatus() == 3) {
            return Observable.error(new Exception("verify file error"));
        } else if (progress.getStatus() == 2) {
            return Observable.error(new Exception("download file error"));
        } else {
            // Any other status also ends the chain, unlike HomeStyleCheckFunc, which passes it
            // through.
            return Observable.error(new Exception("verify unknown"));
        }
    }
}
