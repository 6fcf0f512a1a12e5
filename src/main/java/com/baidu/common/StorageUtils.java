package com.baidu.common;

import android.content.Context;
import android.os.Environment;

import com.baidu.news.NewsApplication;

import java.io.File;

/**
 * Where the app keeps its files: on external storage while it is mounted, else in the app's own
 * files directory.
 */
public class StorageUtils {
    private static final String IMAGE_CACHE_DIR = "image_cache";

    /** The app's files directory on external storage while mounted, else the internal one. */
    public static File getStorageDir(Context context) {
        if (context == null) {
            return null;
        }
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** The disk cache of the image pipeline: Fresco's main cache in the app's cache directory. */
    public static File getImageCacheDir() {
        return new File(NewsApplication.getContext().getCacheDir(), IMAGE_CACHE_DIR);
    }
}
