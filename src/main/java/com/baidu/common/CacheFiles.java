/*
 * Resolves directories for cached files, using external storage while it is mounted and the app's
 * internal cache directory otherwise. getNewsDir points at a fixed "news" folder under the
 * external storage root, falls back to a "news" entry from getCacheFile, and creates the directory
 * when it is absent. getExternalCacheDir uses the platform's external cache directory where
 * ApiCompat reports it exists, and otherwise builds the conventional Android/data path.
 */
package com.baidu.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class CacheFiles {
	private static final String CACHE_DIR = "news";

	/**
	 * get news dir
	 */
	public static File getNewsDir(Context context) throws IOException {
		File file = null;
		if (isExternalStorageMounted()) {
			String cacheDir = Environment.getExternalStorageDirectory().toString()
					+ File.separator + CACHE_DIR;
			file = new File(cacheDir);
		}

		// file is still null only when external storage is not mounted, so the fallback from
		// getCacheFile then resolves under the internal cache directory.
		if (file == null) {
			file = CacheFiles.getCacheFile(context, CACHE_DIR);
		}

		if (file != null && !file.exists()) {
			file.mkdirs();
		}

		return file;
	}

	public static synchronized File getCacheFile(Context context, String fileName) {
		String path = null;
		if (isExternalStorageMounted()) {
			// Only reached while storage is mounted, and getExternalCacheDir never returns null
			// because it substitutes a built path.
			path = getExternalCacheDir(context).getPath();
		} else {
			File cacheDir = context.getCacheDir();
			path = cacheDir.getPath();
		}
		return new File(path + File.separator + fileName);
	}

	private static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	@TargetApi(Build.VERSION_CODES.FROYO)
	public static File getExternalCacheDir(Context context) {
		if (ApiCompat.hasExternalCacheDir()) {
			// getExternalCacheDir on Context may return null even on supporting platforms, so the
			// built path stands in for it.
			return context.getExternalCacheDir() == null ? buildExternalCacheDir(context)
					: context.getExternalCacheDir();
		}

		return buildExternalCacheDir(context);
	}

	private static File buildExternalCacheDir(Context context) {
		// For a package "a.b" on a root "/sdcard", this yields "/sdcard/Android/data/a.b/cache/".
		String directory = "/Android/data/" + context.getPackageName() + "/cache/";
		return new File(Environment.getExternalStorageDirectory().getPath() + directory);
	}

}
