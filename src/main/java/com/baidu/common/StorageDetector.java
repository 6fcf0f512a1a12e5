/*
 * Keeps a singleton list of storage paths, with the primary external storage directory first. It
 * adds further mount points found in the output of the "mount" command and in /etc/vold.fstab. A
 * candidate is added only when it is not already listed and isWritableSdPath confirms it by
 * creating and deleting a probe file. refreshPaths rebuilds the list on construction and whenever
 * getStoragePath is asked to refresh. getStoragePath returns the first entry, which is always the
 * primary directory.
 */
package com.baidu.common;

import android.os.Environment;
import android.os.StatFs;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStream;
import java.util.ArrayList;

public class StorageDetector {
	private static final String logTag = "p";
	private static StorageDetector instance;
	private ArrayList<String> storagePaths = new ArrayList<String>();

	private StorageDetector() {
		refreshPaths();
	}

	public static synchronized StorageDetector getInstance() {
		if (instance == null) {
			instance = new StorageDetector();
		}
		return instance;
	}

	private void refreshPaths() {
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		// Clearing first and adding the primary path immediately keeps it at index 0, which
		// getStoragePath relies on.
		storagePaths.clear();
		storagePaths.add(path);
		detectMountPoints();
		detectVoldFstab(); // 根据/etc/vold.fstab查询外置sd卡，可能会涉及到多个
		storagePaths.trimToSize();
	}

	private void detectVoldFstab() {
		try {
			File file = new File("/etc/vold.fstab");
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line = null;
			while ((line = reader.readLine()) != null) {
				if (line.startsWith("dev_mount")) {
					// Lines are split on single spaces and the third field is taken as the mount
					// path; "dev_mount sdcard /mnt/sdcard auto" gives "/mnt/sdcard".
					String[] arrStr = line.split(" ");
					if (arrStr.length < 3) {
						continue;
					}
					String path = arrStr[2];
					LogUtil.logLong(logTag, "voldfstab.path=" + path);
					if (!storagePaths.contains(path)) {
						if (isWritableSdPath(path)) {
							storagePaths.add(path);
						}
					}
				}
			}
			reader.close();
		} catch (Exception e) {
			LogUtil.logError(logTag, "detectSDsFromVoldFstab.error=" + e.toString());
			ThrowableExtension.printStackTrace(e);
		}
	}

	private void detectMountPoints() {
		String result = "";
		try {
			ProcessBuilder cmd = new ProcessBuilder();
			String[] args = { "mount" };
			cmd.command(args);
			cmd.redirectErrorStream(true);
			Process process = cmd.start();
			// The process runs to completion before its output, merged with stderr, is read.
			process.waitFor();
			InputStream is = process.getInputStream();
			byte[] buffer = new byte[1024];

			while (is.read(buffer) != -1) {
				result += new String(buffer);
			}
			is.close();
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		String[] proArr = result.split("\n");
		for (int i = 0; i < proArr.length; i++) {
			// A line counts only if it names a vold block device, a vfat file system and "rw". The
			// second whitespace-separated field is the mount point, so "/dev/block/vold/179:1
			// /mnt/sdcard vfat rw" yields "/mnt/sdcard".
			if (-1 != proArr[i].indexOf("/dev/block/vold") && -1 != proArr[i].indexOf("vfat")
					&& -1 != proArr[i].indexOf("rw")) {
				String[] itemArr = proArr[i].split("\\s");
				if (itemArr.length < 2) {
					continue;
				}
				String path = itemArr[1];
				LogUtil.logLong(logTag, "mnt.path=" + path);
				// Only mount points under /mnt are considered.
				if (!storagePaths.contains(path) && path.startsWith("/mnt")) {
					if (isWritableSdPath(path)) {
						storagePaths.add(path);
					}
				}
			}
		}
	}

	private boolean isWritableSdPath(String path) {
		// USB mounts and the secure container paths are rejected before any file system access.
		if ((path != null) && path.toLowerCase().startsWith("/mnt/usb")) {
			return false;
		}

		if ("/mnt/secure".equalsIgnoreCase(path)
				|| "/mnt/asec".equalsIgnoreCase(path)
				|| "/mnt/secure/asec".equalsIgnoreCase(path)) {
			return false;
		}

		try {
			// Constructing StatFs throws for a path it cannot query, which sends control to the
			// catch and a false result.
			new StatFs(path);
			File dir = new File(path);
			if (dir.canWrite()) {
				// The probe name is the current time in milliseconds, regenerated until no file
				// with that name exists, so an existing file is never created over or deleted.
				File probeFile = new File(dir, "" + System.currentTimeMillis());
				while (probeFile.exists()) {
					probeFile = new File(dir, "" + System.currentTimeMillis());
				}
				if (probeFile.createNewFile()) {
					probeFile.delete();
					return true;
				}
			}
		} catch (Exception e) {
			LogUtil.logError(logTag, "detectSds.error=" + e.toString());
			ThrowableExtension.printStackTrace(e);
		}
		return false;
	}

	/**
	 * Synchronized so that a refresh and a read of the list cannot interleave.
	 */
	public synchronized String getStoragePath(boolean diskRefresh) {
		if (diskRefresh) {
			refreshPaths();
		}
		if (storagePaths.size() <= 1) {
			return storagePaths.get(0);
		}
		return storagePaths.get(0);
	}
}
