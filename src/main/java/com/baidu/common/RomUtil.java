/*
 * Classifies the device ROM by loading the system build.prop into Properties and checking for
 * marker keys. The result is stored in a static field that getRomType returns, which stays 0 until
 * detectRomType has run. The checks run in order and the first match wins: 2 for the emui key, 1
 * for either miui key, 3 for any flyme key or when Build exposes a public hasSmartBar method, and
 * 0 otherwise.
 */
package com.baidu.common;

import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class RomUtil {
	private static int romType;
	
	private static Properties loadBuildProp() {
		Properties globalProperties = new Properties();

		try {
			File globalProp = new File(Environment.getRootDirectory(),"build.prop");
			String globalPropPath = globalProp.toString();
			// If reading fails, the empty Properties are returned, so every key check fails and
			// detection depends on hasSmartBar alone.
			globalProperties.load(new FileInputStream(globalPropPath));
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return globalProperties;
	}

	public static int detectRomType() {
		final Properties prop = loadBuildProp();
		if (hasAnyKey(prop, "ro.build.version.emui")) {
			romType = 2;
		} else if (hasAnyKey(prop, "ro.miui.ui.version.code", "ro.miui.ui.version.name")) {
			romType = 1;
		} else if (hasAnyKey(prop, "persist.sys.use.flyme.icon",
				"ro.meizu.setupwizard.flyme", "ro.flyme.published")) {
			romType = 3;
		} else if (hasSmartBar()) {
			romType = 3;
		} else {
			romType = 0;
		}
		
		return romType;
	}

	public static boolean hasAnyKey(final Properties prop, Object... keys) {
		// A null or empty key list counts as no match.
		if (prop == null || keys == null || keys.length <= 0) {
			return false;
		}
		for (Object key : keys) {
			if (prop.containsKey(key)) {
				return true;
			}
		}
		return false;
	}

	private static boolean hasSmartBar() {
		try {
			// getMethod throws NoSuchMethodException rather than returning null, so the catch
			// branch is the usual "no smart bar" path.
			if (Build.class.getMethod("hasSmartBar") != null) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	public static int getRomType() {
		return romType;
	}
}
