package com.baidu.common;

import android.content.Context;

import com.baidu.common.file.FileUtil;

import java.io.File;

/**
 * Empties what the app keeps on the device: caches, files, databases and preferences.
 */
public class AppDataCleaner {

    public static void clean(Context context) {
        FileUtil.delete(context.getCacheDir());
        if (context.getExternalCacheDir() != null) {
            FileUtil.delete(context.getExternalCacheDir());
        }
        FileUtil.delete(context.getFilesDir());
        String dataDir = context.getApplicationInfo().dataDir;
        FileUtil.delete(new File(dataDir, "databases"));
        FileUtil.delete(new File(dataDir, "shared_prefs"));
    }
}
