/*
 * Loads the offline TTS engine. It checks storage permission, verifies the data files and native
 * libraries in a "tts" folder under the news directory, and loads the libraries. The instance
 * checkUpdate runs the full chain under the loading flag: permission check, TtsExistFunc, record
 * request, then TtsTransformer download and install. The static checkUpdate only checks permission
 * and verifies, loading existing files if they are not loaded yet. The static hasLoaded flag, read
 * and written under the class lock, records whether the libraries were loaded and the engine
 * initialized.
 */
package com.baidu.news.dynamicso;

import android.app.Activity;
import android.os.Build;

import com.baidu.common.CacheFiles;
import com.baidu.common.LogUtil;
import com.baidu.common.nativelib.NativeLibManager;
import com.baidu.news.NewsApplication;
import com.baidu.news.storage2.PrefStore;
import com.baidu.news.storage2.PrefStoreProvider;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TtsLoader extends LoadingStateHolder {
    /**
     * Data files that must all exist in the TTS directory for verifyFiles to pass.
     */
    public static final List<String> FILE_NAMES = Arrays.asList(
            "bd_etts_speech_female.dat",
            "bd_etts_speech_male_emotion.dat",
            "bd_etts_text.dat",
            "bd_etts_speech_female_en.dat",
            "bd_etts_speech_male_en.dat",
            "bd_etts_text_en.dat",
            "license-android-etts-baidunews.dat"
    );

    /**
     * Native libraries that are installed, verified and loaded through NativeLibManager. Each
     * entry pairs the file name with the value NativeLibManager uses for it.
     */
    public static final List<NativeLibManager.LibInfo> SO_LIBS = Arrays.asList(
            new NativeLibManager.LibInfo("libgnustl_shared.so", "c729a0568935860694c1fb4a5b7c8bbe"),
            new NativeLibManager.LibInfo("libBDSpeechDecoder_V1.so", "db59efc795c23f856d98965cebb5dd21"),
            new NativeLibManager.LibInfo("libbd_etts.so", "d9fad013fef9326dd74d5a70e5a24c91"),
            new NativeLibManager.LibInfo("libbdtts.so", "aa40bfbf23765610331d265c8d7f9811")
    );
    private static volatile TtsLoader instance;
    private static boolean hasLoaded;
    /**
     * Value that TtsFileFunc stores as "tts_data_version" after a successful install.
     */
    long dataVersion = 0L;

    private TtsLoader() {
    }

    public static TtsLoader getInstance() {
        if (instance == null) {
            synchronized (TtsLoader.class) {
                if (instance == null) {
                    instance = new TtsLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Passes promptUser true, so a denial with no rationale to show opens the storage dialog. The
     * subscriber receives, on the main thread, whether the files verify or a "permission deny"
     * error.
     */
    public static void checkUpdate(Activity activity, Subscriber<Boolean> subscriber) {
        Observable<Boolean> o = requestPermissionAndCheck(activity, true);
        o.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Returns false if the directory is unavailable, any data file is missing, any library fails
     * verification or anything throws. The elapsed time is logged. It is synchronized on the
     * class, so it cannot overlap another verification or the hasLoaded accessors.
     */
    static synchronized boolean verifyFiles() {
        try {
            long start = System.currentTimeMillis();
            String dir = getTtsDir();
            if (dir == null) return false;
            for (String name : FILE_NAMES) {
                if (!new File(dir, name).exists()) {
                    return false;
                }
            }
            for (NativeLibManager.LibInfo libInfo : SO_LIBS) {
                if (!NativeLibManager.verifyLib(NewsApplication.getContext(), libInfo)) {
                    return false;
                }
            }
            long diff = System.currentTimeMillis() - start;
            LogUtil.logError("diff", "difftime = " + diff);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns an empty stream, which completes with no value, for a null, finishing or destroyed
     * activity. isDestroyed exists only from API 17, hence the version check. Only the first
     * Permission emitted by requestEach reaches TtsPermissionFunc.
     */
    public static Observable<Boolean> requestPermissionAndCheck(Activity activity, boolean promptUser) {
        if (activity == null || activity.isFinishing()) {
            return Observable.empty();
        }
        if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
            return Observable.empty();
        }
        RxPermissions rxPermissions = new RxPermissions(activity);
        return rxPermissions
                .requestEach("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .take(1)
                .flatMap(new TtsPermissionFunc(activity, promptUser));
    }

    /**
     * Example: a news directory "/data/x/news" gives "/data/x/news/tts"; the result is null when
     * the news directory is unavailable.
     */
    public static String getTtsDir() throws IOException {
        File dir = CacheFiles.getNewsDir(NewsApplication.getContext());
        if (dir != null) {
            return dir + File.separator + "tts";
        }
        return null;
    }

    /**
     * Returns null while a run is in progress; otherwise marks loading, which TtsLoadSubscriber
     * clears. Passes promptUser false, so no dialog is shown on denial.
     */
    public Subscription checkUpdate(Activity activity) {
        if (isLoading()) return null;
        setLoading(true);
        LogUtil.logLong("DynamicTTSLoader", "checkTTsUpdate");
        return requestPermissionAndCheck(activity, false)
                .map(new TtsExistFunc(this))
                .flatMap(new TtsDownloadFunc(this))
                .compose(createTransformer())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TtsLoadSubscriber(this));
    }

    static synchronized void setHasLoaded(boolean loaded) {
        LogUtil.logLong("DynamicTTSLoader", "TTS setHasLoaded:" + loaded);
        hasLoaded = loaded;
    }

    static synchronized boolean hasLoaded() {
        return hasLoaded;
    }

    private Observable.Transformer createTransformer() {
        return new TtsTransformer(this);
    }

    void saveDataVersion(long version) {
        PrefStore prefs = PrefStoreProvider.getPrefStore();
        prefs.putLong("tts_data_version", version);
        prefs.commit();
    }


    final void saveDataTime() {
        // Stored in seconds: 12,345,678 ms is saved as 12,345.
        long currentTime = System.currentTimeMillis() / 1000;
        PrefStore prefs = PrefStoreProvider.getPrefStore();
        prefs.putLong("tts_data_time", currentTime);
        prefs.commit();
    }
}
