/*
 * Locates and extracts the component_diff_meta.txt file carried inside Tinker patch archives.
 * After a patch is applied, runAfterTinkerPatchEnd walks the patch info down to the current
 * version's patch file. It checks each step and logs and returns on the first failure, then copies
 * the assets entry out beside that file. getComponentDiffMetaFile computes where that extracted
 * file lives for the current patch, and stores the loader lookup in the shared static
 * patchFileInfo. The two sides meet only through the file name and the patch directory, so the
 * returned path has content only after extraction has run.
 */
package com.baidu.angela.api.config;

import android.app.Application;
import android.content.Context;

import com.baidu.angela.api.utils.L;
import com.tencent.tinker.loader.TinkerLoader;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class TinkerAbout {

    // 替换版本补丁之后的回调
    public static void runAfterTinkerPatchEnd(Context context, SharePatchInfo patchInfo) {
        if (patchInfo == null) {
            L.e("runAfterTinkerPatchEnd:patchInfo == null");
            return;
        }
        // 获取补丁所在父目录
        File patchParentDirectory = SharePatchFileUtil.getPatchDirectory(context);
        if (patchParentDirectory == null) {
            L.e("runAfterTinkerPatchEnd:getPatchDirectory == null");
            return;
        }
        // 补丁父目录路径
        String patchParentPath = patchParentDirectory.getAbsolutePath();
        if (!patchParentDirectory.exists()) {
            L.e("runAfterTinkerPatchEnd:patch dir not exist:" + patchParentPath);
            return;
        }
        // 旧版本
        String oldVer = patchInfo.oldVersion;
        // 新版本
        String newVer = patchInfo.newVersion;
        if (oldVer == null || newVer == null) {
            L.e("runAfterTinkerPatchEnd:onPatchInfoCorrupted");
            return;
        }

        // Prefers newVersion when it differs from oldVersion, e.g. old A and new B selects B;
        // equal values keep the shared one.
        String version = oldVer;
        // 如果新旧版本不一致，就认为有新补丁
        if (!oldVer.equals(newVer)) {
            version = newVer;
        }
        if (ShareTinkerInternals.isNullOrNil(version)) {
            L.e("runAfterTinkerPatchEnd:version is blank, wait main process to restart");
            return;
        }

        // 获取新版本名称
        String versionName = SharePatchFileUtil.getPatchVersionDirectory(version);
        if (versionName == null) {
            L.e("runAfterTinkerPatchEnd:patchName is null");
            return;
        }

        // 补丁当前版本路径
        String patchVersionDirectory = patchParentPath + "/" + versionName;
        File patchVersionDirectoryFile = new File(patchVersionDirectory);
        L.d("runAfterTinkerPatchEnd: patchVersionDirectory is %s ", patchVersionDirectory);

        if (!patchVersionDirectoryFile.exists()) {
            L.e("runAfterTinkerPatchEnd:onPatchVersionDirectoryNotFound");
            return;
        }
        // 补丁文件路径
        File patchVersionFile = new File(patchVersionDirectoryFile.getAbsolutePath(),
                SharePatchFileUtil.getPatchVersionFile(version));

        if (!SharePatchFileUtil.isLegalFile(patchVersionFile)) {
            L.e("tryLoadPatchFiles:onPatchVersionFileNotFound");
            return;
        }
        // 从补丁中提取component_diff_meta.txt文件, 放到补丁文件所在目录
        extractComponentMetaDiffFile(patchVersionFile);
    }

    /**
     * Holds the result of the last TinkerLoader.getPatchVersionFile call made by
     * getComponentDiffMetaFile; null before the first call, and unchanged when that call throws.
     */
    public static TinkerLoader.GetPatchFileInfo patchFileInfo;

    /**
     * Returns the expected path of component_diff_meta.txt beside the current patch version file,
     * or null when no patch file is found, it does not exist, or the lookup throws. Only the patch
     * file's existence is checked, not the meta file's.
     */
    public static File getComponentDiffMetaFile(Application application) {
        File result = null;
        try {
            patchFileInfo = TinkerLoader.getPatchVersionFile(application);
            File patchFile = patchFileInfo.a;
            if (patchFile == null) {
                L.d("getDiffFileBeforeTinkerLoad: get patch file failed.");
                return null;
            }

            if (!patchFile.exists()) {
                L.d("getDiffFileBeforeTinkerLoad:patch %s version file not found", patchFile.getAbsolutePath());
                return null;
            }

            File parentDir = patchFile.getParentFile();
            result = new File(parentDir, "component_diff_meta.txt");
        } catch (Exception e) {
            L.d("getDiffFileBeforeTinkerLoad:failed!");
            e.printStackTrace();
        }
        return result;
    }

    // 从补丁apk中提取component_diff_meta.txt
    private static void extractComponentMetaDiffFile(File patchVersionFile) {
        // Writes the archive entry assets/component_diff_meta.txt under the same name in the patch
        // file's directory; FileOutputStream truncates, so an earlier copy is replaced. Exceptions
        // are printed and swallowed, and a missing entry only logs an error.
        String decompressEntryName = "assets/" + "component_diff_meta.txt";
        JarFile jarFile = null;
        JarEntry jarEntry;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            jarFile = new JarFile(patchVersionFile);
            jarEntry = jarFile.getJarEntry(decompressEntryName);
            if (jarEntry != null) {
                inputStream = jarFile.getInputStream(jarEntry);
                File patchVersionParent = patchVersionFile.getParentFile();
                File componentMetaDiffFile = new File(patchVersionParent, "component_diff_meta.txt");
                fileOutputStream = new FileOutputStream(componentMetaDiffFile);
                // Copies in 1024-byte chunks until read returns -1, writing only length bytes each
                // time, e.g. a 2500-byte entry is written as 1024, 1024 and 452 bytes.
                int bufferSize = 1024;
                byte[] buffer = new byte[bufferSize];
                int length;
                while ((length = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, length);
                }
                fileOutputStream.flush();
                jarFile.close();
                L.d("extractComponentMetaDiffFile success " + componentMetaDiffFile.getAbsolutePath());
            } else {
                L.e(" not found %s in %s ", "component_diff_meta.txt", patchVersionFile.getAbsoluteFile());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Both streams are closed here on every path, including after an exception; close
            // failures are ignored.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }
}
