/*
 * Manages the offline text-to-speech data: seven model and license files under a "tts" storage
 * folder plus four native libraries. isExistAllFile checks that everything is present and loads
 * the native libraries the first time the check passes. needTTsUpdate applies a one-day guard and
 * a version check before downloading. loadData downloads without either check. Both paths go
 * through the shared downAndZip transformer, which downloads, unzips, copies the native libraries,
 * and saves the version and update time in shared preferences. The newVersion field carries the
 * accepted server version from the filter step to the point where it is saved.
 */
package com.baidu.news.dynamicSo;

import rx.Observable;
import rx.Observable.Transformer;
import rx.Subscription;

import com.baidu.common.LogUtil;
import com.baidu.common.NumberUtil;
import com.baidu.common.StorageUtils;
import com.baidu.common.file.FileUtil;
import com.baidu.download.DownloadInfo;
import com.baidu.download.DownloadStatus;
import com.baidu.download.Downloader;
import com.baidu.news.NewsApplication;
import com.baidu.news.dynamicSo.request.DynamicFilesRequest;
import com.baidu.news.dynamicso.DynamicDown;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.baidu.news.util.subscribe.SimpleSubscriber;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

public class DynamicTTSLoader {

    /**
     * TTS 数据存储版本
     */
    public static final String TTS_DATA_VERSION = "tts_data_version";
    /**
     * TTS 保护更新时间
     */
    public static final String TTS_DATA_TIME = "tts_data_time";

    /**
     * log tag
     */
    private static final String TAG = "DynamicTTSLoader";

    /**
     * 动态下载文件存储目录
     */
    public static final String TTS_DIR_NAME = "tts";
    /**
     * 中文文本模型文件
     */
    public static final String TEXT_MODEL_NAME = "bd_etts_text.dat";
    /**
     * 英文文本模型文件
     */
    public static final String ENGLISH_TEXT_MODEL_NAME = "bd_etts_text_en.dat";
    /**
     * 中文女声
     */
    public static final String SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female.dat";
    /**
     * 英文女声
     */
    public static final String ENGLISH_SPEECH_FEMALE_MODEL_NAME = "bd_etts_speech_female_en.dat";
    /**
     * 中文男声
     */
    public static final String SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male_emotion.dat";
    /**
     * 英文男声
     */
    public static final String ENGLISH_SPEECH_MALE_MODEL_NAME = "bd_etts_speech_male_en.dat";

    /**
     * 授权文件
     */
    public static final String LICENSE_FILE_NAME = "license-android-etts-baidunews.dat";

    /**
     * All seven data files must exist under the tts folder before isExist reports the data as
     * present.
     */
    public static final List<String> TTS_REQUIRED_FILES = Arrays.asList(
            SPEECH_FEMALE_MODEL_NAME,
            SPEECH_MALE_MODEL_NAME,
            TEXT_MODEL_NAME,
            ENGLISH_SPEECH_FEMALE_MODEL_NAME,
            ENGLISH_SPEECH_MALE_MODEL_NAME,
            ENGLISH_TEXT_MODEL_NAME,
            LICENSE_FILE_NAME);

    /**
     * FileUtil checks each of these four native libraries for presence, and copySoFiles copies
     * them from the unzipped folder after a download.
     */
    public static final List<String> TTS_SOFILES = Arrays.asList(
        "libgnustl_shared.so", "libBDSpeechDecoder_V1.so","libbd_etts.so"
            , "libbdtts.so"
    );

    /**
     * The one-day guard between update requests, in seconds, compared against times stored in
     * seconds.
     */
    public static final int DURATION = 86400;

    private static volatile DynamicTTSLoader instance = null;

    /**
     * Set after the first successful loadSoFiles, so later checks do not load the libraries again
     * within the same process.
     */
    static boolean hasLoaded = false;

    long newVersion = 0;

    private DynamicTTSLoader() {}

    public static DynamicTTSLoader getInstance() {
        if (instance == null) {
            synchronized (DynamicTTSLoader.class) {
                if (instance == null) {
                    instance = new DynamicTTSLoader();
                }
            }
        }
        return instance;
    }


    /**
     * Returns true only when the folder is known, all seven data files exist and FileUtil reports
     * all four libraries present. It returns false on the first missing item or on any exception.
     */
    static synchronized boolean isExist() {
        String folder = null;
        try {
            folder = initFolder();
            if (folder == null) {
                return false;
            }

            for (String fName : TTS_REQUIRED_FILES) {
                File file = new File(folder, fName);
                try {
                    if (!file.exists()) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }

            for (String soFile: TTS_SOFILES) {
                if(!FileUtil.isSoFileExist(NewsApplication.getContext(), soFile)) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    public static Observable<Boolean> isExistAllFile() {
        // The empty string only starts the stream. flatMap defers the file check to subscription
        // time, and the emitted value is ignored.
        return Observable.just("").flatMap(new rx.functions.Func1<String, Observable<Boolean>>() {
            @Override
            public Observable<Boolean> call(String aBoolean) {
                boolean b = isExist();
                // Libraries are loaded only when every file and library is present, so loading
                // never starts from a partial set.
                if(b && !hasLoaded){
                    FileUtil.loadSoFiles(NewsApplication.getContext());
                    hasLoaded = true;
                }
                return Observable.just(b);
            }
        });
    }

    public Observable<DownloadInfo> loadData() {
        // Skips the one-day guard and the version comparison. Whatever metadata the request emits
        // goes straight into downAndZip.
        return new DynamicFilesRequest<DynamicDown>("tts_download").doRequest().compose(downAndZip);
    }

    static String initFolder() throws IOException {
        final String dynamicDir = TTS_DIR_NAME;
        File dir = StorageUtils.getStorageDir(NewsApplication.getContext());
        if (dir != null) {
            String folder = dir + File.separator + dynamicDir;
            return folder;
        } else {
            return null;
        }
    }

    public Subscription needTTsUpdate(){
        // Read once when this method is called. The filter below compares the current time against
        // this snapshot.
        final long keepTime = getKeepTime();
        return isExistAllFile().filter(new rx.functions.Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean) {
                // Missing files reset the stored time and version to 0. This forces a request and
                // lets any positive server version through.
                if (!aBoolean) {
                    resetKeepCache();
                    return true;
                }
                // Example: with a keepTime of 1000, a current time of 90000 gives a difference of
                // 89000, which exceeds 86400, so a request is made.
                if (Math.abs((System.currentTimeMillis() / 1000) - keepTime) <= DURATION) {
                    return false;
                }
                return true;
            }
        }).flatMap(new rx.functions.Func1<Boolean, Observable<DynamicDown>>() {
            @Override
            public Observable<DynamicDown> call(Boolean aBoolean) {
                return new DynamicFilesRequest<DynamicDown>("tts_download").doRequest();
            }
        }).filter(new rx.functions.Func1<DynamicDown, Boolean>() {
            @Override
            public Boolean call(DynamicDown meta) {
                // newVersion is max(stored, server). A stored 2 and a server "4" pass with
                // newVersion 4, while a server "2" stops the chain.
                long oldV = getVersion();
                newVersion = Math.max(oldV, NumberUtil.toLong(meta.getVer()));
                return meta != null && NumberUtil.toLong(meta.getVer()) > oldV;
            }
        })
                .compose(downAndZip)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber());
    }

    /**
     * Written as a raw Transformer, so the input is cast to Observable and the result is returned
     * as Object. It is shared by loadData and needTTsUpdate.
     */
    private final Transformer downAndZip = new Transformer() {
        @Override
        public Object call(Object zGetObservable) {
            return ((Observable) zGetObservable).flatMap(new rx.functions.Func1<DynamicDown, Observable<DownloadInfo>>() {
                @Override
                public Observable<DownloadInfo> call(DynamicDown entity) {
                    // A null metadata item never reaches Downloader. A DownloadStatus built from 0
                    // and null is emitted in its place.
                    return entity != null ? new Downloader(entity).download(NewsApplication.getContext()) : Observable.just(new DownloadStatus(0, null));
                }
            })
                    .flatMap(new rx.functions.Func1<DownloadInfo, Observable<DownloadInfo>>() {
                        @Override
                        public Observable<DownloadInfo> call(DownloadInfo entity) {
                            if (entity == null) {
                                LogUtil.logLong(TAG, "download error");
                                return Observable.just(entity);
                            }

                            // 1 表示下载完成，解压并拷贝 so 文件
                            if (entity.getStatus() == 1) {
                                try {
                                    String folder = initFolder();
                                    if (folder == null) {
                                        return Observable.error((Throwable)new IOException());
                                    }
                                    // The && means libraries are copied only after unzip returns
                                    // 0. If either step fails, the result is an IOException, and
                                    // the version and time are left unchanged so the next check
                                    // retries.
                                    if(FileUtil.unzip(entity.getFile().getAbsolutePath(), folder) == 0 && FileUtil.copySoFiles(DynamicTTSLoader.TTS_SOFILES, NewsApplication.getContext(), folder)){
                                        saveVersion(newVersion);
                                        saveKeepTime();
                                        return Observable.just(entity);
                                    } else {
                                        return Observable.error((Throwable)new IOException());
                                    }

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    return Observable.error(e);
                                }

                            } else if (entity.getStatus() == 3 || entity.getStatus() == 2) {
                                // 2、3 表示下载失败
                                return Observable.error((Throwable)new Throwable(entity.getStatus() + ""));
                            } else {
                                // 0 表示刚开始下载，进度至少显示 5%
                                if(entity.getStatus() == 0){
                                    // Example: a progress of 0.01 is raised to 0.05, while 0.2
                                    // stays as it is.
                                    if(entity.getProgress() < 0.05f) {
                                        entity.setProgress(0.05f);
                                    }
                                }
                                return Observable.just(entity);
                            }
                        }
                    });
        }
    };

    // 获取更新的版本时间
     final long getVersion(){
         // Returns 0 when nothing has been saved, so any positive server version is treated as
         // newer.
         return PrefStoreProvider.getPrefStore().getLong(TTS_DATA_VERSION, 0L);
     }

    // 每次更新完动态文件存储一下版本
    final void saveVersion(long version){
        PrefStore  editor = PrefStoreProvider.getPrefStore();
        editor.putLong(TTS_DATA_VERSION, version);
        editor.commit();
    }

    // 获取每次从网络请求的保护时间
    private long getKeepTime(){
        return PrefStoreProvider.getPrefStore().getLong(TTS_DATA_TIME, 0L);
    }

    // 保存每次从网络请求时间
    final void saveKeepTime(){
        // Seconds, to match the comparison against DURATION.
        long mRequestTime = System.currentTimeMillis() / 1000;
        PrefStore  editor = PrefStoreProvider.getPrefStore();
        editor.putLong(TTS_DATA_TIME, mRequestTime);
        editor.commit();
    }

    /**
     * Clears both keys in a single commit so the next needTTsUpdate call requests and accepts any
     * positive version.
     */
    final void resetKeepCache(){
        PrefStore  editor = PrefStoreProvider.getPrefStore();
        editor.putLong(TTS_DATA_TIME, 0L);
        editor.putLong(TTS_DATA_VERSION, 0L);
        editor.commit();
    }

}
