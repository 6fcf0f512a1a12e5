// Stand-in for Tinker's SharePatchFileUtil (the hot-fix library's patch file layout): only the members
// the code calls, with Tinker's layout <dataDir>/tinker/patch-<first 8 of version>/patch-<...>.apk.
package com.tencent.tinker.loader.shareutil;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

public class SharePatchFileUtil {

    public static File getPatchDirectory(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        if (applicationInfo == null) {
            return null;
        }
        return new File(applicationInfo.dataDir, "tinker");
    }

    public static File getPatchInfoFile(String patchDirectory) {
        return new File(patchDirectory + "/patch.info");
    }

    public static String getPatchVersionDirectory(String version) {
        if (version == null || version.length() != 32) {
            return null;
        }
        return "patch-" + version.substring(0, 8);
    }

    public static String getPatchVersionFile(String version) {
        String directory = getPatchVersionDirectory(version);
        return directory == null ? null : directory + ".apk";
    }

    public static boolean isLegalFile(File file) {
        return file != null && file.exists() && file.canRead() && file.isFile() && file.length() > 0;
    }
}
