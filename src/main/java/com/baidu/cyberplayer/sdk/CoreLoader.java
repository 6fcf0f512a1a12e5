/*
 * Loads the player core either from a previously extracted jar in the app's unzip folder or from
 * the app's own class loader. It downloads a replacement archive when the loaded core fails to
 * start or asks for a different but compatible version. init prepares paths and persisted state,
 * then loadCore starts RemoteConfig; a failure or version mismatch posts message 1 to a
 * main-looper handler, which checks limits and starts Downloader. The download callbacks unzip
 * entries to _tmp files, verify MD5 sums and post message 2, which renames the files into place
 * and loads them, or defers the rename to the next init when a core is already loaded. Results
 * reach the caller as HashMap payloads through LoaderCallback.
 */
package com.baidu.cyberplayer.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Process-wide singleton that is also its own download listener, so download results re-enter the
 * load sequence through the on* callbacks below.
 */
public class CoreLoader implements Downloader.DownloadListener {

    /**
     * Payloads are HashMap<String,String>: onLoadSuccess gets loadcode 0 with loadtype and
     * corever; onError gets a negative loadcode (-1 version, storage or download, -2 unzip, -3
     * MD5, -4 core jar, -5 CPU) plus detail; onInitFinished ends one init run.
     */
    public interface LoaderCallback {
        public void onLoadSuccess(Object o);

        public void onError(Object o);

        public void onInitFinished();
    }

    /**
     * Records which class loader served the core; its name is reported as loadtype in callback
     * payloads and logs.
     */
    enum LoadType {
        LOAD_FROM_APK, // 从APK中加载core模块
        LOAD_FROM_EXTEND // 从私有目录加载core模块
    }

    /**
     * Set by init before any preference or class-loader access, so getPrefs and loadCore only work
     * after init has passed its CPU and null checks.
     */
    private static Context appContext;
    /**
     * Either a CoreClassLoader over the extracted jar or the application class loader, chosen in
     * loadCore and handed to RemoteConfig.init.
     */
    private static ClassLoader coreClassLoader;
    private static CoreLoader instance;
    /**
     * 0 means no download is pending; 1 means one was requested and doubles as the handler message
     * code; 2 is only persisted, meaning verified _tmp files wait to be renamed by the next init.
     */
    private int loadState = 0;
    // core重新下载次数
    private int reloadCount = 0;
    // 保护机制，一天内最多下载8次core
    private int downloadCount = 0;
    /**
     * Archive name used for both the download URL and the local file; set by setZipName from the
     * SDK version or from a compatible required version.
     */
    private String zipName = null;
    private String downloadFolder = null;
    private String unzipFolder = null;
    private String downloadUrl = "https://cdn.example/searchbox/androidvideo";
    private String fileUrl = null;
    LoaderCallback callback = null;
    /**
     * True from a successful init entry until onInitFinished is sent; while true, further init
     * calls only receive onInitFinished.
     */
    boolean initializing = false;
    /**
     * Once true, loadCore returns early, and a freshly verified download is deferred to the next
     * init instead of loaded in place.
     */
    boolean coreLoaded = false;
    /**
     * Entry names of the last unzipped archive, directories included; renaming, temp cleanup and
     * the persisted list all work from it.
     */
    ArrayList<String> coreFiles = new ArrayList<String>();
    /**
     * Bound to the main looper, so both message cases below run on the main thread.
     */
    private Handler handler;
    /**
     * Case-sensitive substring test on the reported CPU info; only "armv7-neon" or "AArch64" pass.
     */
    private static boolean isCpuSupported() {
        String arch = SdkUtils.getCpuInfo();
        if (arch.contains("armv7-neon") || arch.contains("AArch64"))
            return true;
        return false;
    }

    public static CoreLoader getInstance() {
        if (instance == null) {
            synchronized (CoreLoader.class) {
                if (instance == null) {
                    instance = new CoreLoader();
                }
            }
        }
        return instance;
    }

    private void setZipName(String reqCoreVer) {
        zipName = "cyberplayer-" + reqCoreVer + ".zip";
    }

    private CoreLoader() {
        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                // 1: 尝试下载core
                case 1: {
                    // canDownload also deletes leftover zip and _tmp files; when it refuses, the
                    // run ends with onInitFinished instead of retrying.
                    if (canDownload()) {
                        startDownload();
                    } else {
                        if (callback != null) {
                            callback.onInitFinished();
                            initializing = false;
                        } else
                            initializing = false;
                    }
                }
                    break;
                // 2: core文件已解压并校验通过
                case 2: {
                    // A core is already running, so the swap is deferred: the file list and state
                    // 2 are persisted and the next init renames the _tmp files before calling
                    // loadCore.
                    if (coreLoaded) {
                        saveList("core-files-list", coreFiles);
                        saveInt("core-load-state", 2);
                        if (callback != null) {
                            callback.onInitFinished();
                            initializing = false;
                        } else
                            initializing = false;
                    } else {
                        // No core is loaded yet, so the verified files are renamed into place now
                        // and loading is retried.
                        if (applyTmpFiles(coreFiles))
                            loadCore();
                    }
                }
                    break;
                }
                super.handleMessage(msg);
            }

            ;
        };
        setZipName("6.2.2.9");
    }

    /**
     * Ints are stored as strings, so keys written here must be read back with readInt, not getInt.
     */
    private synchronized void saveInt(String key, int value) {
        String str = Integer.toString(value);
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, str);
        editor.apply();
    }

    private synchronized int readInt(String key, int defValue) {
        String str = getPrefs().getString(key, null);
        int ret = defValue;
        // A missing, empty or non-numeric value such as "abc" yields defValue.
        if (!TextUtils.isEmpty(str))
            try {
                ret = Integer.parseInt(str);
            } catch (NumberFormatException e) {

            }
        return ret;
    }

    private synchronized void saveString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        editor.apply();
    }

    private synchronized String readString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    /**
     * Stores the size under key_size and items under key_0..key_n-1; getList reads only indices
     * below the stored size, so leftover entries from a longer earlier list are ignored.
     */
    private synchronized void saveList(String key, ArrayList<String> list) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key + "_size", list.size());
        for (int i = 0; i < list.size(); i++) {
            editor.remove(key + "_" + i);
            editor.putString(key + "_" + i, list.get(i));
        }
        editor.apply();
    }

    private synchronized ArrayList<String> getList(String key) {
        ArrayList<String> list = new ArrayList<String>();
        // A missing size gives 0 and an empty list; a missing item is added as null.
        int size = getPrefs().getInt(key + "_size", 0);
        for (int i = 0; i < size; i++) {
            list.add(getPrefs().getString(key + "_" + i, null));
        }
        return list;
    }

    /**
     * Renames each name_tmp to name in the unzip folder, then resets the persisted state to 0 so a
     * later init does not repeat the rename.
     */
    private boolean applyTmpFiles(ArrayList<String> list) {
        if (list != null) {
            CoreLog.d("CyberPlayerCoreLoader", list.toString());
            for (int i = 0; i < list.size(); i++) {
                String srcName = list.get(i);
                String dstName = srcName;
                File dstFile = new File(unzipFolder, dstName);
                File srcFile = new File(unzipFolder, srcName + "_tmp");
                // Directory entries were created without a _tmp suffix, so they land in the
                // not-found branch and are skipped.
                if (srcFile.exists()) {
                    CoreLog.d("CyberPlayerCoreLoader", " rename " + srcFile.getName() + "("
                            + srcFile.exists() + ") to " + dstFile.getName() + "("
                            + dstFile.exists() + ")");
                    // Stops at the first failed rename, leaving earlier files already renamed and
                    // the persisted state unchanged.
                    if (!srcFile.renameTo(dstFile)) {
                        return false;
                    }
                } else
                    CoreLog.d("CyberPlayerCoreLoader", "not found " + srcFile.getName());
            }
        }
        String corePath = unzipFolder + File.separator + "cyberplayer-core-dex.jar";
        File corejarFile = new File(corePath);
        // A missing core jar is reported as -4, but the method still returns true; loadCore then
        // falls back to the APK class loader.
        if (!corejarFile.exists() && callback != null) {
            HashMap<String, String> info = new HashMap<String, String>();
            info.put("loadcode", Integer.toString(-4));
            info.put("detail", "not find cyberplayer-core-dex.jar");
            callback.onError(info);
        }
        loadState = 0;
        saveInt("core-load-state", 0);
        return true;
    }

    /**
     * Acts only when a required version is given and differs from the running one, ignoring case.
     */
    private void checkVersion(String curVer, String reqVer) {
        if (!TextUtils.isEmpty(reqVer) && !curVer.equalsIgnoreCase(reqVer)) {
            // Compatibility is judged against the built-in SDK version; an incompatible request is
            // reported as -1 and no download is scheduled.
            if (!SdkUtils.isVersionCompatible("6.2.2.9", reqVer)) {
                if (callback != null) {
                    HashMap<String, String> info = new HashMap<String, String>();
                    info.put("loadcode", Integer.toString(-1));
                    info.put("detail", "version not match (SdkVer:6.2.2.9, reqCoreVer:" + reqVer + ")");
                    callback.onError(info);
                }
            } else {
                setZipName(reqVer);
                // loadCore reads loadState after this returns; 1 keeps initialization open until
                // the download path finishes.
                loadState = 1;
                handler.sendEmptyMessage(loadState);
            }
        }
    }

    /**
     * Chooses a class loader, starts RemoteConfig with it, then either reports success and checks
     * versions, or schedules a download through message 1.
     */
    final void loadCore() {
        if (coreLoaded)
            return;
        LoadType loadType;
        String corePath = unzipFolder + File.separator + "cyberplayer-core-dex.jar";
        File corejarFile = new File(corePath);
        // The extracted jar is used only if it exists and cyberplayer.dat names the SDK version;
        // otherwise the APK's class loader is used.
        if (corejarFile.exists() && isCoreVersionMatched()) {
            coreClassLoader = new CoreClassLoader(corePath,
                    new File(unzipFolder),
                    unzipFolder,
                    appContext.getClassLoader());
            loadType = LoadType.LOAD_FROM_EXTEND;
        } else {
            coreClassLoader = appContext.getClassLoader();
            loadType = LoadType.LOAD_FROM_APK;
        }
        String result = RemoteConfig.init(appContext, coreClassLoader);
        // Boolean.parseBoolean accepts only "true" ignoring case; any other returned text counts
        // as failure and becomes the error detail.
        if (Boolean.parseBoolean(result)) {
            loadState = 0;
            String curVer = RemoteConfig.getCoreVersion();
            String reqVer = RemoteConfig.getRequiredCoreVersion();
            // A non-empty override from CoreLog replaces the version RemoteConfig requires.
            if (!TextUtils.isEmpty(CoreLog.overrideCoreVersion)) {
                reqVer = CoreLog.overrideCoreVersion;
            }
            checkVersion(curVer, reqVer);
            // Set even when checkVersion scheduled a download, so a later verified archive is
            // deferred to the next init rather than loaded now.
            coreLoaded = true;
            if (callback != null) {
                // 加载core成功
                HashMap<String, String> info = new HashMap<String, String>();
                info.put("loadcode", Integer.toString(0));
                info.put("loadtype", loadType.toString());
                info.put("corever", curVer);
                callback.onLoadSuccess(info);
            }
            // Still 0 only when checkVersion scheduled nothing, so the run can end here; otherwise
            // the handler sends onInitFinished later.
            if (loadState == 0) {
                if (callback != null)
                    callback.onInitFinished();
                initializing = false;
            }
            CoreLog.d("CyberPlayerCoreLoader", "load success  reqVer:" + reqVer + " curVer:"
                    + curVer + " loadType:" + loadType.toString());
        } else {
            // Only an extracted jar is deleted and reported as -4, so the next attempt falls back
            // to the APK; an APK failure goes straight to a download.
            if (loadType == LoadType.LOAD_FROM_EXTEND) {
                corejarFile.delete();
                if (callback != null) {
                    // 加载core失败
                    HashMap<String, String> info = new HashMap<String, String>();
                    info.put("loadcode", Integer.toString(-4));
                    info.put("loadtype", loadType.toString());
                    info.put("detail", result);
                    callback.onError(info);
                }
            }
            CoreLog.d("CyberPlayerCoreLoader", "load fail loadType:" + loadType.toString());
            loadState = 1;
            handler.sendEmptyMessage(loadState);
        }
    }

    private void cleanupTmpFiles() {
        // Removes the downloaded archive and the _tmp files of the last unzip, so a new attempt
        // starts without partial leftovers.
        File file = new File(downloadFolder, zipName);
        if (file.exists()) {
            file.delete();
        }
        if (coreFiles != null && coreFiles.size() > 0) {
            for (int i = 0; i < coreFiles.size(); i++) {
                String fileName = coreFiles.get(i);
                SdkUtils.deleteFile(unzipFolder + File.separator + fileName + "_tmp");
            }
        }
    }

    private SharedPreferences getPrefs() {
        return appContext.getSharedPreferences("video_cfg",
                Context.MODE_PRIVATE);
    }

    /**
     * Refuses at 8 successful downloads for the stored date, at 3 attempts in this init run
     * (reloadCount is incremented by startDownload and reset by init), or with under 20971520
     * bytes (20 MiB) free, the last reported as -1.
     */
    final boolean canDownload() {
        cleanupTmpFiles();
        downloadCount = readInt("success-download-core-count", 0);
        if (downloadCount >= 8) {
            CoreLog.i("CyberPlayerCoreLoader", "!!!max download count is 8 for one day!!!");
            return false;
        } else if (reloadCount >= 3) {
            CoreLog.d("CyberPlayerCoreLoader", "reDownload time is:" + reloadCount);
            return false;
        } else if (SdkUtils.getAvailableStorageSize() < 20971520L) {
            if (callback != null) {
                HashMap<String, String> info = new HashMap<String, String>();
                info.put("loadcode", Integer.toString(-1));
                info.put("detail", "storagespace not enough " + SdkUtils.getAvailableStorageSize());
                info.put("reloadcount", "" + reloadCount);
                callback.onError(info);
            }
            return false;
        }
        return true;
    }

    public String unzipFile(File zipFile, String unzipFolder) {
        String msg;
        CoreLog.d("CyberPlayerCoreLoader", "unzipFile start");
        // Returns "OK" or a reason; archives over 10 * 1024 * 1024 = 10485760 bytes are refused
        // before opening.
        if (zipFile == null)
            msg = "zip file is null";
        else if (!zipFile.exists())
            msg = "zip file not exist";
        else if (zipFile.length() > (10 * 1024 * 1024))
            msg = "zip file too large";
        else if (unzipFolder == null)
            msg = "unzipFolder is null";
        else {
            File destDir = new File(unzipFolder);
            if (!destDir.exists() || !destDir.isDirectory())
                msg = "directory not exist";
            else {
                try {
                    ZipFile zipFile2 = new ZipFile(zipFile);
                    Enumeration<?> enum1 = zipFile2.entries();
                    int len = 0;
                    byte[] buf = new byte[1024];
                    // The list is rebuilt from the archive; if extraction stops with an exception,
                    // it holds only the entries seen so far.
                    coreFiles.clear();
                    while (enum1.hasMoreElements()) {
                        ZipEntry zipEntry = (ZipEntry) enum1.nextElement();
                        // Every entry name is checked against the destination before it is
                        // recorded, so a name resolving outside it aborts the unzip.
                        resolveEntry(destDir, zipEntry.getName());
                        // 记录
                        coreFiles.add(zipEntry.getName());
                        // Directories are created directly under their final name with a single
                        // mkdir, so parent directories are not created here.
                        if (zipEntry.isDirectory()) {// 如果zipEntry是－个目录
                            File dir = resolveEntry(destDir, zipEntry.getName());
                            dir.mkdir();
                        } else {
                            // Files are written as name_tmp so nothing in use is overwritten until
                            // MD5 checks pass and applyTmpFiles renames them.
                            File dstFile = resolveEntry(new File(this.unzipFolder),
                                    zipEntry.getName() + "_tmp");
                            CoreLog.d("CyberPlayerCoreLoader", "dstFile:"
                                    + dstFile.getAbsolutePath());
                            BufferedOutputStream bos = new BufferedOutputStream(
                                    new FileOutputStream(dstFile));
                            BufferedInputStream bufs = new BufferedInputStream(
                                    zipFile2.getInputStream(zipEntry));
                            while ((len = bufs.read(buf, 0, buf.length)) != -1) {
                                bos.write(buf, 0, len);
                            }
                            bufs.close();
                            bos.close();
                        }
                    }
                    zipFile2.close();
                } catch (Exception ex) {
                    // Any exception, including a rejected entry name, ends the unzip and its
                    // toString becomes the -2 error detail.
                    CoreLog.i("CyberPlayerCoreLoader", "unzip exception");
                    return ex.toString();
                }
                CoreLog.i("CyberPlayerCoreLoader", "unzipFile success");
                msg = "OK";
            }
        }
        return msg;
    }

    /**
     * Compares canonical paths: with base /data/core, "lib/a.so" resolves to /data/core/lib/a.so
     * and passes, while "../x" resolves to /data/x and throws.
     */
    private static File resolveEntry(File baseDir, String name) throws IOException {
        File target = new File(baseDir, name);
        String basePath = baseDir.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath)
                && !targetPath.startsWith(basePath + File.separator)) {
            throw new IOException("invalid zip entry: " + name);
        }
        return target;
    }

    private boolean isCoreVersionMatched() {
        if (TextUtils.isEmpty(unzipFolder))
            return false;
        boolean result = false;
        File verFile = new File(unzipFolder, "cyberplayer.dat");
        if (verFile.exists()) {
            Properties props = new Properties();
            try {
                props.load(new FileInputStream(verFile));
                result = "6.2.2.9".equalsIgnoreCase(props
                        .getProperty("CoreVer"));
            } catch (Exception e) {

            }
        }
        return result;
    }

    /**
     * Reads expected sums from the downloaded cyberplayer.dat_tmp and returns "OK" or the first
     * failing check.
     */
    private String verifyLibMd5() {
        File verFile = new File(unzipFolder, "cyberplayer.dat_tmp");
        CoreLog.d("CyberPlayerCoreLoader", "---step---checkLibsValid----start");
        if (verFile.exists()) {
            String folderPath = verFile.getParent();
            Properties props = new Properties();
            try {
                props.load(new FileInputStream(verFile));
                Enumeration<?> enums = props.propertyNames();
                String key;
                while (enums.hasMoreElements()) {
                    key = (String) enums.nextElement();
                    String line = props.getProperty(key);
                    // Keys without the _md5 suffix are ignored, and archive files with no key are
                    // not checked.
                    if (key.endsWith("_md5")) {
                        String fileName = key.substring(0, key.length() - "_md5".length());
                        // For a key "libx.so_md5" the checked file is libx.so_tmp in the same
                        // folder.
                        File libFile = new File(folderPath + File.separator + fileName + "_tmp");
                        if (!libFile.exists()) {
                            return libFile.getName() + " is not exists";
                        }
                        String md5Value = SdkUtils.getFileMd5(libFile);
                        CoreLog.d("CyberPlayerCoreLoader", key + "---->MD5\n" + md5Value + "\n" + line);
                        // Hex case is ignored, so an upper-case digest in the properties file
                        // still matches.
                        if (!md5Value.equalsIgnoreCase(line)) {
                            return libFile.getName() + " md5 check fail->" + md5Value + ":" + line;
                        }
                    }
                }
            } catch (Exception e) {
                return e.toString();
            }

            CoreLog.d("CyberPlayerCoreLoader", "---step---checkLibsValid----success");
            return "OK";
        } else
            return "md5 file not exists";
    }

    @Override
    public void onDownloadStart(String url, long range) {

    }

    @Override
    public void onDownloading(String url, long range, long max) {
        // For range 512 and max 2048 this logs 25.0%; float division means max 0 logs Infinity or
        // NaN instead of throwing.
        CoreLog.d("CyberPlayerCoreLoader", "onDownloading:" + range / (float) max * 100 + "%");
    }

    /**
     * Reports -1 with transfer and network details, then posts message 1 after 5 * 60 * 1000 =
     * 300000 ms, where canDownload decides whether to try again.
     */
    @Override
    public void onDownloadFailed(String url, long downloadedSize, String detail) {
        CoreLog.d("CyberPlayerCoreLoader", "srcUrl:" + url + " detail:"
                + detail);
        if (callback != null) {
            HashMap<String, String> info = new HashMap<String, String>();
            info.put("loadcode", Integer.toString(-1));
            info.put("detail", detail);
            info.put("url", url);
            info.put("reloadcount", "" + reloadCount);
            info.put("downloadedsize", "" + downloadedSize);
            info.put("networkstatus", "" + SdkUtils.getNetworkStatus());
            callback.onError(info);
        }
        handler.sendEmptyMessageDelayed(1, 5 * 60 * 1000);
    }

    /**
     * Unzips and verifies the archive; success posts message 2, while an unzip (-2) or MD5 (-3)
     * failure is reported and message 1 is posted with no delay to retry.
     */
    @Override
    public void onDownloadSuccess(String url, long range) {
        CoreLog.d("CyberPlayerCoreLoader", "onDownloadSuccess");
        // The count is raised before unzipping, so a corrupt archive still counts toward the daily
        // limit of 8.
        downloadCount++;
        saveInt("success-download-core-count", downloadCount);
        File zip = new File(downloadFolder, zipName);
        String unzipResult = unzipFile(zip, unzipFolder);
        // The archive is deleted whatever the unzip result; only the _tmp files remain.
        zip.delete();
        if ("OK".equalsIgnoreCase(unzipResult)) {
            unzipResult = verifyLibMd5();
            if ("OK".equalsIgnoreCase(unzipResult)) {
                // Returning here skips the retry message below.
                handler.sendEmptyMessage(2);
                return;
            } else if (callback != null) {
                // 解压缩成功，md5校验失败
                HashMap<String, String> info = new HashMap<String, String>();
                info.put("loadcode", Integer.toString(-3));
                info.put("detail", unzipResult);
                info.put("reloadcount", "" + reloadCount);
                callback.onError(info);
            }
        }
        else {
            if (callback != null) {
                // 解压缩失败
                HashMap<String, String> info = new HashMap<String, String>();
                info.put("loadcode", Integer.toString(-2));
                info.put("detail", unzipResult);
                info.put("downloadfolder", downloadFolder);
                info.put("unzipfolder", unzipFolder);
                info.put("storagespace", "" + SdkUtils.getAvailableStorageSize());
                info.put("reloadcount", "" + reloadCount);
                callback.onError(info);
            }
        }
        // 失败后重新尝试下载
        handler.sendEmptyMessageDelayed(1, 0);
        CoreLog.d("CyberPlayerCoreLoader", unzipResult);
    }

    /**
     * Each call uses one of the 3 attempts allowed per init run.
     */
    public void startDownload() {
        // 请求重新下载
        reloadCount++;
        // The URL priority is the CoreLog override, then RemoteConfig's URL, then the URL passed
        // to init, then the field's default.
        String url = RemoteConfig.getDownloadUrl();
        if (!TextUtils.isEmpty(url)) {
            downloadUrl = url;
        }
        if (!TextUtils.isEmpty(CoreLog.overrideDownloadUrl)) {
            downloadUrl = CoreLog.overrideDownloadUrl;
        }
        // For a base "base" and the default archive this builds "base/cyberplayer-6.2.2.9.zip".
        StringBuilder sbr = new StringBuilder();
        sbr.append(downloadUrl);
        sbr.append(File.separator);
        sbr.append(zipName);
        fileUrl = sbr.toString();
        HashMap<String, String> options = new HashMap<String, String>();
        options.put("url", fileUrl);
        options.put("file-folder", downloadFolder);
        options.put("file-name", zipName);
        Downloader.download(options, this);
        CoreLog.d("CyberPlayerCoreLoader", fileUrl);
    }

    /**
     * Must run before any unzip, rename or load, since those build paths from downloadFolder and
     * unzipFolder.
     */
    public void initPaths() {
        downloadFolder = SdkUtils.getDownloadFolder(appContext);
        SdkUtils.createFolder(downloadFolder);
        unzipFolder = SdkUtils.getUnzipFolder(appContext);
        SdkUtils.createFolder(unzipFolder);
        CoreLog.d("CyberPlayerCoreLoader", "downloadFolder:" + downloadFolder + " unzipFolder:"
                + unzipFolder);
    }

    public void init(Context ctx, String coreConfigUrl, LoaderCallback cb) {
        // A repeat call during a run, or a null context, only gets onInitFinished; the stored
        // callback is not replaced.
        if (initializing || ctx == null) {
            if (cb != null)
                cb.onInitFinished();
        } else if (!isCpuSupported()) {
            if (cb != null) {
                // 加载core失败
                HashMap<String, String> info = new HashMap<String, String>();
                info.put("loadcode", Integer.toString(-5));
                info.put("detail", "cpu not support:" + SdkUtils.getCpuInfo());
                cb.onError(info);
                cb.onInitFinished();
            }
        } else {
            // An empty config URL keeps the current download base.
            if (!TextUtils.isEmpty(coreConfigUrl)) {
                downloadUrl = coreConfigUrl;
            }
            initializing = true;
            callback = cb;
            // Assigned before any preference access, since getPrefs reads through appContext.
            appContext = ctx.getApplicationContext();
            reloadCount = 0;
            // The daily counter is reset whenever the stored date string differs from the current
            // one, so the limit of 8 applies per date.
            String build = SdkUtils.getCurrentDate();
            if (!build.equals(readString("success-download-core-time", null))) {
                saveInt("success-download-core-count", 0);
                saveString("success-download-core-time", build);
            }
            // A value of 2 means a previous run verified a download but deferred applying it.
            loadState = readInt("core-load-state", 0);
            CoreLog.d("CyberPlayerCoreLoader", "mCoreLoadState:" + loadState);
            // Paths must exist before applyTmpFiles and loadCore build file names from them.
            initPaths();
            // Pending _tmp files are renamed before loadCore so the new jar and cyberplayer.dat
            // are the ones checked.
            if (loadState == 2)
                applyTmpFiles(getList("core-files-list"));
            loadCore();
        }
    }

}
