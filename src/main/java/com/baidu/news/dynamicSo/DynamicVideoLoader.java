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
import com.baidu.news.util.subscribe.SimpleSubscriber;
import com.baidu.news.NewsApplication;
import com.baidu.news.videoplayer.VideoPlayer;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class DynamicVideoLoader {

    private static final String TAG = "DynamicVideoLoader";
    public static final String VIDEO_DIR_NAME = "video";
    public static final String VIDEO_DATA_VERSION = "video_data_version";
    public static final String VIDEO_DATA_TIME = "video_data_time";
    public static final List<String> PLAYER_SO_FILES = Arrays.asList("libbdplayer.so", "libhls-download.so");
    private static String mSampleDirPath;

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
        return Observable.just("")
                .flatMap(new DynamicVideoLoader$2(this))
                .doOnNext(new DynamicVideoLoader$1(this));
    }

    public Observable<DownloadResult> loadData() {
        return new DynamicFilesRequest<DynamicDown>("so_download").doRequest()
                .compose(downloadObs);
    }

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

    static boolean hasLoaded = false;

    public void interceptLoadVideoSo(VideoPlayer videoPlayer, Activity activity) {
    }

    private void loadSodata(final VideoPlayer videoPlayer, final Activity activity, final int pos) {
        loadData().doOnNext(new DynamicVideoLoader$4(this))
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DynamicVideoLoader$3(this, activity, videoPlayer, pos));
    }

    long newVersion = 0;

    /**
     * 文件缺失或距上次检查超过一天时，请求配置并下载更新的 so 文件
     */
    public Subscription needFilesUpdate() {
        final long lastTime = getKeepTime();
        return isExistAllFile()
                .filter(new DynamicVideoLoader$7(this, lastTime))
                .flatMap(new DynamicVideoLoader$6(this))
                .filter(new DynamicVideoLoader$5(this))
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
        long now = System.currentTimeMillis() / 1000;
        com.baidu.news.preference.Preferences videoEditor = com.baidu.news.preference.PreferencesManager.getPreferences();
        videoEditor.putLong(VIDEO_DATA_TIME, now);
        videoEditor.commit();
    }

    final void resetKeepCache() {
        com.baidu.news.preference.Preferences videoEditor = com.baidu.news.preference.PreferencesManager.getPreferences();
        videoEditor.putLong(VIDEO_DATA_TIME, 0L);
        videoEditor.putLong(VIDEO_DATA_VERSION, 0L);
        videoEditor.commit();
    }

    public final Transformer downloadObs = new DynamicVideoLoader$8(this);

}
