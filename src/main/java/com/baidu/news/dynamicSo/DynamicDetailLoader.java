/*
 * Keeps the detail-page template files (css, image, js and two html pages) up to date in a folder
 * under app storage. needTemplateUpdate checks whether all template entries are present and
 * whether a day has passed since the last successful update. If either check calls for it, the
 * code asks the server for "content_template" metadata and downloads the archive only when its
 * version is higher than the stored one. It then unzips the archive into the folder. The stored
 * version and update time live in shared preferences, and the newVersion field carries the server
 * version from the filter step to the unzip step.
 */
package com.baidu.news.dynamicSo;

import rx.Observable;
import rx.Subscription;

import com.baidu.common.LogUtil;
import com.baidu.common.NumberUtil;
import com.baidu.common.StorageUtils;
import com.baidu.common.file.FileUtil;
import com.baidu.download.DownloadInfo;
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

public class DynamicDetailLoader {

    public static final String DETAIL_DATA_VERSION = "detail_data_version";
    public static final String DETAIL_DATA_TIME = "detail_data_time";
    public static final String DETAIL_DIR_NAME = "newsDetail";
    /**
     * log tag
     */
    private static final String TAG = "DynamicDetailLoader";

    /**
     * Each name must exist directly under the template folder for the templates to count as
     * present. Only existence is checked, not content or type, so "image" may be a file or a
     * directory.
     */
    private static final List<String> DETAIL_DATA_FILE = Arrays.asList("css", "image", "js", "smartnews-night.html", "smartnews.html");

    private static volatile DynamicDetailLoader instance = null;

    long newVersion = 0;

    /**
     * Returns true only when the storage directory is known and all five entries exist. It returns
     * false when initFolder gives null, when any entry is missing, or when exists() or initFolder
     * throws. Being static synchronized, concurrent checks on this class run one at a time.
     */
    static synchronized boolean isExist() {
        try {
            String filePath = initFolder();
            if (filePath != null) {
                for (String fileName : DETAIL_DATA_FILE) {
                    File file = new File(filePath, fileName);
                    try {
                        if (!file.exists()) {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
                return true;
            } else {
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only builds the path string "<storage dir>/newsDetail" and does not create the directory. It
     * returns null when StorageUtils has no storage directory, and every caller treats null as
     * "templates unavailable".
     */
    static String initFolder() throws IOException {
        final String dynamicDir = DETAIL_DIR_NAME;
        File dir = StorageUtils.getStorageDir(NewsApplication.getContext());
        if (dir != null) {
            String folder = dir + File.separator + dynamicDir;
            return folder;
        } else {
            return null;
        }
    }

    /**
     * defer runs the existence check when someone subscribes, not when this method is called. The
     * stream emits the folder path when all template entries exist, and null otherwise or if
     * resolving the folder throws.
     */
    public static Observable<String> getTemplatePath() {
        return Observable.defer(new rx.functions.Func0<Observable<Boolean>>() {
                         @Override
                         public Observable<Boolean> call() {
                             return Observable.just(isExist());
                         }
                     }
        ).map(new rx.functions.Func1<Boolean, String>() {
            @Override
            public String call(Boolean isExist) {
                try {
                    return isExist ? initFolder() : null;
                } catch (IOException e) {
                    return null;
                }
            }
        });
    }

    private DynamicDetailLoader() {
    }

    public Subscription needTemplateUpdate() {
        // The last update time is read once, when this method is called, and the filter below
        // compares against that snapshot.
        final long keepTime = getKeepTime();
        return Observable.defer(new rx.functions.Func0<Observable<Boolean>>() {
                         @Override
                         public Observable<Boolean> call() {
                             return Observable.just(isExist());
                         }
                     }
        ).filter(new rx.functions.Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean aBoolean) {
                // When any template entry is missing, both time and version are reset to 0. This
                // bypasses the one-day guard and lets any server version above 0 pass the version
                // filter.
                if (!aBoolean) {
                    resetKeepCache();
                    return true;
                }
                // Times are in seconds, and 86400 seconds is one day. For example, a keepTime of
                // 1000 and a current time of 80000 give a difference of 79000, so the request is
                // skipped. Math.abs also treats a clock set backwards within a day as recent.
                if (Math.abs((System.currentTimeMillis() / 1000) - keepTime) <= 86400L) {
                    return false;
                }
                return true;
            }
        }).flatMap(new rx.functions.Func1<Boolean, Observable<DynamicDown>>() {
            @Override
            public Observable<DynamicDown> call(Boolean aBoolean) {
                return new DynamicFilesRequest<DynamicDown>("content_template").doRequest();
            }
        }).filter(new rx.functions.Func1<DynamicDown, Boolean>() {
            @Override
            public Boolean call(DynamicDown meta) {
                // newVersion never drops below the stored version. For example, with a stored 3
                // and a server "5", newVersion becomes 5 and the item passes. With a server "3",
                // the item is filtered out and nothing is downloaded.
                long oldV = getVersion();
                newVersion = Math.max(oldV, NumberUtil.toLong(meta.getVer()));
                return meta != null && NumberUtil.toLong(meta.getVer()) > oldV;
            }
        })
                .flatMap(new rx.functions.Func1<DynamicDown, Observable<DownloadInfo>>() {
                    @Override
                    public Observable<DownloadInfo> call(DynamicDown entity) {
                        return new Downloader(entity).download(NewsApplication.getContext());
                    }
                })
                .flatMap(new rx.functions.Func1<DownloadInfo, Observable<DownloadInfo>>() {
                    @Override
                    public Observable<DownloadInfo> call(DownloadInfo entity) {
                        // A null download result is logged and passed on unchanged rather than
                        // raised as an error.
                        if (entity == null) {
                            LogUtil.logLong(TAG, "download error");
                            return Observable.just(entity);
                        }

                        // 1 表示下载完成，解压到模板目录
                        if (entity.getStatus() == 1) {
                            try {
                                String filePath = initFolder();
                                if (filePath == null) {
                                    return Observable.error(new IOException());
                                } else {
                                    // An unzip result of 0 is taken as success. Only then are the
                                    // time and version saved, so a failed unzip leaves the old
                                    // version and makes the next call retry. The file is then
                                    // replaced with the template folder so the subscriber sees the
                                    // destination.
                                    if (FileUtil.unzip(entity.getFile().getAbsolutePath(), filePath) == 0) {
                                        saveKeepTime();
                                        saveVersion(newVersion);
                                        entity.setFile(new File(filePath + File.separator));
                                        return Observable.just(entity);
                                    } else {
                                        return Observable.error(new IOException());
                                    }

                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                return Observable.error(e);
                            }
                        } else if (entity.getStatus() == 3 || entity.getStatus() == 2) {
                            // 2、3 表示下载失败
                            return Observable.error(new Throwable("" + entity.getStatus()));
                        } else {
                            // Any other status is passed through unchanged.
                            return Observable.just(entity);
                        }
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber());
    }


    // 获取更新的版本时间
    final long getVersion() {
        // Returns 0 when no version has been saved, so any positive server version counts as
        // newer.
        return PrefStoreProvider.getPrefStore().getLong(DETAIL_DATA_VERSION, 0L);
    }

    // 每次更新完动态文件存储一下版本
    final void saveVersion(long version) {
        PrefStore editor = PrefStoreProvider.getPrefStore();
        editor.putLong(DETAIL_DATA_VERSION, version);
        editor.commit();
    }

    // 获取每次从网络请求的保护时间
    private long getKeepTime() {
        return PrefStoreProvider.getPrefStore().getLong(DETAIL_DATA_TIME, 0L);
    }

    // 保存每次从网络请求时间
    final void saveKeepTime() {
        // Stored in seconds to match the comparison in needTemplateUpdate.
        long mRequestTime = System.currentTimeMillis() / 1000;
        PrefStore editor = PrefStoreProvider.getPrefStore();
        editor.putLong(DETAIL_DATA_TIME, mRequestTime);
        editor.commit();
    }

    /**
     * Clears both keys in a single commit so the next update check is forced to fetch and accept
     * any positive version.
     */
    final void resetKeepCache() {
        PrefStore editor = PrefStoreProvider.getPrefStore();
        editor.putLong(DETAIL_DATA_TIME, 0L);
        editor.putLong(DETAIL_DATA_VERSION, 0L);
        editor.commit();
    }

    /**
     * Double-checked locking on the volatile field creates at most one instance even when several
     * threads call this at once.
     */
    public static DynamicDetailLoader getInstance() {
        if (instance == null) {
            synchronized (DynamicDetailLoader.class) {
                if (instance == null) {
                    instance = new DynamicDetailLoader();
                }
            }
        }
        return instance;
    }
}
