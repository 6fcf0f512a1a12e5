/*
 * Manages the downloadable native video-player libraries: it checks that each file in
 * PLAYER_SO_FILES is present, loads them once per process, and can fetch and install new copies.
 * needFilesUpdate runs a chain: an existence check, a due filter (files missing or last check over
 * a day old), a config request, a version filter, then downloadObs, which downloads the archive,
 * unzips it into the storage folder and copies the libraries out. The check time and version are
 * stored in preferences only after a full install succeeds. VideoVersionFunc writes newVersion and
 * VideoUnzipFunc later reads it, so the two stages share state through the loader.
 */
package com.baidu.news.dynamicSo;

import android.app.Activity;
import android.os.Environment;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Observable.Transformer;
import rx.Subscription;

import com.baidu.common.StorageUtils;
import com.baidu.common.file.FileUtil;
import com.baidu.download.DownloadResult;
import com.baidu.news.dynamicSo.request.DynamicFilesRequest;
import com.baidu.news.dynamicso.DynamicDown;
import com.baidu.news.util.subscribe.SimpleSubscriber;
import com.baidu.news.NewsApplication;
import com.baidu.news.videoplayer.VideoPlayer;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import rx.functions.Action1;
import rx.functions.Func1;
import com.baidu.common.NumberUtil;
import com.baidu.common.LogUtil;
import java.io.IOException;
import com.baidu.download.BasicDownloadResult;
import com.baidu.download.FileDownloader;

public class DynamicVideoLoader {

    private static final String TAG = "DynamicVideoLoader";
    public static final String VIDEO_DIR_NAME = "video";
    public static final String VIDEO_DATA_VERSION = "video_data_version";
    public static final String VIDEO_DATA_TIME = "video_data_time";
    /**
     * Every name here must be present for isExist to report true, and the same list is copied out
     * of the unzipped archive.
     */
    public static final List<String> PLAYER_SO_FILES = Arrays.asList("libbdplayer.so", "libhls-download.so");
    private static String mSampleDirPath;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile DynamicVideoLoader instance = null;

    private DynamicVideoLoader() {
    }

    public static DynamicVideoLoader getInstance() {
        if (instance == null) {
            synchronized (DynamicVideoLoader.class) {
                if (instance == null) {
                    instance = new DynamicVideoLoader();
                }
            }
        }

        return instance;
    }

    /**
     * Returns false at the first missing library and true only when all are found. initPath runs
     * first, so the external news/video directory is created as a side effect of the check.
     */
    final synchronized boolean isExist() {
        initPath();
        for (String fileName : PLAYER_SO_FILES) {
            if (FileUtil.isSoFileExist(NewsApplication.getContext(), fileName)) {
                continue;
            }

            return false;
        }
        return true;
    }

    /**
     * 目前使用直接校验文件是否存在的行为
     */
    public Observable<Boolean> isExistAllFile() {
        // The dummy "" item makes flatMap run isExist when the chain is subscribed to, not when it
        // is built; doOnNext then loads the libraries if they all exist.
        return Observable.just("")
                .flatMap(new VideoExistFunc(this))
                .doOnNext(new VideoSoLoadAction(this));
    }

    /**
     * Requests the "so_download" config and feeds it straight into downloadObs, skipping the time
     * and version filters used by needFilesUpdate.
     */
    public Observable<DownloadResult> loadData() {
        return new DynamicFilesRequest<DynamicDown>("so_download").doRequest()
                .compose(downloadObs);
    }

    /**
     * Returns null when no storage directory is available; VideoUnzipFunc turns that null into an
     * IOException.
     */
    static String initFolder() {
        File dir = StorageUtils.getStorageDir(NewsApplication.getContext());
        if (dir != null) {
            return dir + File.separator + VIDEO_DIR_NAME;
        }

        return null;
    }

    private static synchronized void initPath() {
        if (mSampleDirPath == null) {
            mSampleDirPath = Environment.getExternalStorageDirectory().toString()
                    + File.separator + "news" + File.separator + VIDEO_DIR_NAME;
            File sampleDir = new File(mSampleDirPath);
            if (!sampleDir.exists()) {
                sampleDir.mkdirs();
            }
        }
    }

    /**
     * Process-wide flag so VideoSoLoadAction loads the libraries at most once;
     * VideoDownloadedAction loads them again without checking it.
     */
    static boolean hasLoaded = false;

    public void interceptLoadVideoSo(VideoPlayer videoPlayer, Activity activity) {
    }

    private void loadSodata(final VideoPlayer videoPlayer, final Activity activity, final int pos) {
        loadData().doOnNext(new VideoDownloadedAction(this))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VideoLoadSubscriber(this, activity, videoPlayer, pos));
    }

    /**
     * Set by VideoVersionFunc to max(stored version, server version) and saved by VideoUnzipFunc
     * after a successful install.
     */
    long newVersion = 0;

    /**
     * 文件缺失或距上次检查超过一天时，请求配置并下载更新的 so 文件
     */
    public Subscription needFilesUpdate() {
        // Read once when the chain is built, so every stage of this subscription compares against
        // the same saved time.
        final long lastTime = getKeepTime();
        return isExistAllFile()
                .filter(new VideoUpdateDueFunc(this, lastTime))
                .flatMap(new VideoFilesRequestFunc(this))
                .filter(new VideoVersionFunc(this))
                .compose(downloadObs).subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<DownloadResult>());
    }

    final long getVersion() {
        return com.baidu.news.preference.PreferencesManager.getPreferences().getLong(VIDEO_DATA_VERSION, 0L);
    }

    final void saveVersion(long version) {
        com.baidu.news.preference.Preferences videoEditor = com.baidu.news.preference.PreferencesManager.getPreferences();
        videoEditor.putLong(VIDEO_DATA_VERSION, version);
        videoEditor.commit();
    }

    private long getKeepTime() {
        return com.baidu.news.preference.PreferencesManager.getPreferences().getLong(VIDEO_DATA_TIME, 0L);
    }

    final void saveKeepTime() {
        // Saved in seconds, matching the seconds-based comparison in VideoUpdateDueFunc.
        long now = System.currentTimeMillis() / 1000;
        com.baidu.news.preference.Preferences videoEditor = com.baidu.news.preference.PreferencesManager.getPreferences();
        videoEditor.putLong(VIDEO_DATA_TIME, now);
        videoEditor.commit();
    }

    /**
     * Zeroing both values makes the next check due at once and makes any server version above 0
     * count as newer.
     */
    final void resetKeepCache() {
        com.baidu.news.preference.Preferences videoEditor = com.baidu.news.preference.PreferencesManager.getPreferences();
        videoEditor.putLong(VIDEO_DATA_TIME, 0L);
        videoEditor.putLong(VIDEO_DATA_VERSION, 0L);
        videoEditor.commit();
    }

    /**
     * A single transformer shared by loadData and needFilesUpdate: it downloads, then unzips and
     * installs.
     */
    public final Transformer downloadObs = new VideoTransformer(this);

    static class VideoSoLoadAction implements Action1<Boolean> {

        final DynamicVideoLoader loader;

        VideoSoLoadAction(DynamicVideoLoader loader) {
            this.loader = loader;
        }

        @Override
        public void call(Boolean enable) {
            // Loads only when all files exist and nothing has been loaded yet in this process.
            if (enable.booleanValue() && !DynamicVideoLoader.hasLoaded) {
                FileUtil.loadSoFiles(NewsApplication.getContext());
                DynamicVideoLoader.hasLoaded = true;
            }

        }
    }

    static class VideoExistFunc implements Func1<String, Observable<Boolean>> {

        final DynamicVideoLoader loader;

        VideoExistFunc(DynamicVideoLoader loader) {
            this.loader = loader;
        }

        @Override
        public Observable<Boolean> call(String arg) {
            return Observable.just(Boolean.valueOf(loader.isExist()));
        }
    }

    static class VideoLoadSubscriber extends SimpleSubscriber<DownloadResult> {

        VideoLoadSubscriber(DynamicVideoLoader loader, Activity activity, VideoPlayer videoPlayer, int i) {
            mDy_loader = loader;
            mActivity = activity;
            mVideoPlayer = videoPlayer;
            mPos = i;
        }

        private DynamicVideoLoader mDy_loader;
        private Activity mActivity;
        private VideoPlayer mVideoPlayer;
        private int mPos;

        @Override
        public void onCompleted() {
            // The download can finish after the screen has closed, so the player is touched only
            // while the activity is alive; playback resumes from mPos.
            if (mActivity != null && !mActivity.isFinishing() && mVideoPlayer != null) {
                mVideoPlayer.playFrom(mPos);
            }

        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            if (mActivity != null && !mActivity.isFinishing() && mVideoPlayer != null) {
                // Error path: the player is passed state 5 under the same liveness check.
                mVideoPlayer.setState(5);
            }

        }
    }

    static class VideoDownloadedAction implements Action1<DownloadResult> {

        final DynamicVideoLoader loader;

        VideoDownloadedAction(DynamicVideoLoader loader) {
            this.loader = loader;
        }

        @Override
        public void call(DownloadResult downloadResult) {
            // Status 1 is the value VideoUnzipFunc treats as a successful download.
            if (downloadResult != null && downloadResult.getStatus() == 1) {
                FileUtil.loadSoFiles(NewsApplication.getContext());
            }

        }
    }

    static class VideoVersionFunc implements Func1<DynamicDown, Boolean> {

        final DynamicVideoLoader loader;

        VideoVersionFunc(DynamicVideoLoader loader) {
            this.loader = loader;
        }

        @Override
        public Boolean call(DynamicDown downloadResult) {
            long version = loader.getVersion();
            // Example: stored 3 and server "5" give newVersion 5 and true; stored 5 and server "5"
            // give newVersion 5 and false, which ends the chain.
            loader.newVersion = Math.max(version, NumberUtil.toLong(downloadResult.getVer()));
            return Boolean.valueOf(downloadResult != null && NumberUtil.toLong(downloadResult.getVer()) > version);
        }
    }

    static class VideoFilesRequestFunc implements Func1<Boolean, Observable<DynamicDown>> {

        final DynamicVideoLoader loader;

        VideoFilesRequestFunc(DynamicVideoLoader loader) {
            this.loader = loader;
        }

        @Override
        public Observable<DynamicDown> call(Boolean aBoolean) {
            // The incoming flag is ignored; each item that passed the due filter triggers a fresh
            // config request.
            return new DynamicFilesRequest<DynamicDown>("so_download").doRequest();
        }
    }

    static class VideoUpdateDueFunc implements Func1<Boolean, Boolean> {

        final DynamicVideoLoader loader;
        final long lastTime;

        VideoUpdateDueFunc(DynamicVideoLoader loader, long lastTime) {
            this.loader = loader;
            this.lastTime = lastTime;
        }

        @Override
        public Boolean call(Boolean exists) {
            if (exists.booleanValue()) {
                // Times are in seconds. Example: saved 1000, now 88000 gives a difference of
                // 87000, which is over 86400, so an update is due. abs also treats a saved time in
                // the future as due once it is more than a day away.
                return Boolean.valueOf(Math.abs(System.currentTimeMillis() / (long) 1000 - lastTime) > (long) 1 * 24 * 60 * 60);
            } else {
                // Missing files force an update and clear the saved time and version, so the
                // version filter accepts any server version above 0.
                loader.resetKeepCache();
                return Boolean.valueOf(true);
            }
        }
    }

    static class VideoTransformer implements Transformer {

        final DynamicVideoLoader loader;

        VideoTransformer(DynamicVideoLoader loader) {
            this.loader = loader;
        }

        @Override
        public Object call(Object observer) {
            // Downloading comes first, then each result goes through the unzip step.
            return ((Observable) observer)
                    .flatMap(new VideoDownloadFunc(this))
                    .flatMap(new VideoUnzipFunc(this));
        }
    }

    static class VideoUnzipFunc implements Func1<DownloadResult, Observable<DownloadResult>> {

        final VideoTransformer transformer;

        VideoUnzipFunc(VideoTransformer transformer) {
            this.transformer = transformer;
        }

        @Override
        public Observable<DownloadResult> call(DownloadResult result) {
            // A null result is passed on as a null item rather than as an error.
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
                // Time and version are saved only after both unzip and copy succeed, so a failed
                // attempt is retried on the next call.
                transformer.loader.saveKeepTime();
                transformer.loader.saveVersion(transformer.loader.newVersion);
            } else if (result.getStatus() == 3
                    || result.getStatus() == 2) {
                // Status 2 or 3 becomes an error whose message is the status number; any other
                // status, such as 0, passes through unchanged.
                return Observable.error(new Throwable(result.getStatus() + ""));
            }
            return Observable.just(result);
        }
    }

    static class VideoDownloadFunc implements Func1<DynamicDown, Observable<DownloadResult>> {

        final VideoTransformer transformer;

        VideoDownloadFunc(VideoTransformer transformer) {
            this.transformer = transformer;
        }

        @Override
        public Observable<DownloadResult> call(DynamicDown result) {
            // A null config yields status 0 with no file, which the unzip step passes through
            // without installing anything.
            return (result != null) ?
                    new FileDownloader(result).download(NewsApplication.getContext())
                    : Observable.just(new BasicDownloadResult(0, null));
        }
    }
}
