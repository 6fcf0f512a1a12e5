/*
 * Copies, unpacks, checks and loads native libraries held in the app's private jniLibs directory.
 * installLib or installAll copy libraries there, optionally after unzip has extracted an archive
 * into a staging directory. verifyLib compares a library's MD5 with the value in its LibInfo, and
 * loadFirstMatch hands the matching file to System.load. Files in jniLibs are matched when their
 * name contains LibInfo.fileName, and every operation reports failure through its return value
 * instead of an exception.
 */
package com.baidu.common.nativelib;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.common.Md5Util;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class NativeLibManager {

    /**
     * Pairs a library name, used both as a substring to match files in jniLibs and as the copied
     * file's name, with its expected MD5 text, which is compared exactly against Md5Util's result.
     */
    public static class LibInfo {
        String fileName;
        String md5; // md5 checksum

        public LibInfo(String fileName, String md5) {
            this.fileName = fileName;
            this.md5 = md5;
        }
    }

    /**
     * Returns 0 on success and -1 on any IOException, including one thrown while closing. The
     * destination is truncated before the copy and is not created when the source cannot be
     * opened.
     */
    public static int copyFile(String source, String dest) {
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            try {
                inputChannel = new FileInputStream(source).getChannel();
                outputChannel = new FileOutputStream(dest).getChannel();
                outputChannel.transferFrom(inputChannel, 0, inputChannel.size());
            } finally {
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return -1;
        }
        return 0;
    }

    /**
     * Returns 0 when every entry is written and -1 on the first IOException, which also covers an
     * entry resolving outside targetDir; entries written before the failure stay on disk.
     */
    public static int unzip(String zipFile, String targetDir) {
        int BUFFER = 1024;
        String strEntry;

        try {
            FileInputStream fis = new FileInputStream(zipFile);
            ZipInputStream zis = new ZipInputStream(fis);
            ZipEntry entry;

            while ((entry = zis.getNextEntry()) != null) {
                strEntry = entry.getName();
                if (entry.isDirectory()) {

                    // mkdir directory
                    String dirstr = strEntry.substring(0, strEntry.length() - 1);
                    // The substring drops the trailing separator. Unlike file entries, directory
                    // entries keep their leading folder, so "libs/" creates targetDir/libs.
                    File dirObj = resolveEntry(targetDir, dirstr);
                    dirObj.mkdirs();

                } else {
                    // drop the leading folder of the entry path
                    strEntry = strEntry.contains(File.separator) ?
                            strEntry.substring(strEntry.indexOf(File.separator) + 1) :
                            strEntry;

                    // Example: "libs/armeabi/a.so" is written to targetDir/armeabi/a.so, while
                    // "a.so" goes to targetDir/a.so.
                    File entryFile = resolveEntry(targetDir, strEntry);

                    if (entryFile != null && !entryFile.getParentFile().exists()) {
                        entryFile.getParentFile().mkdirs();
                    }

                    entryFile.createNewFile();
                    FileOutputStream fos = new FileOutputStream(entryFile);

                    int count;
                    byte data[] = new byte[BUFFER];
                    //write the current file to disk
                    while ((count = zis.read(data)) != -1) {
                        fos.write(data, 0, count);
                        fos.flush();
                    }

                    //close the current file
                    fos.close();
                }
            }

            zis.close();

        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
            return -1;
        }

        return 0;
    }

    /**
     * Throws IOException for a name whose canonical path leaves targetDir, such as "../x" with
     * targetDir /t giving /x; the target directory itself is accepted. Canonical paths resolve
     * ".." and symbolic links on both sides, and the separator in the prefix keeps a sibling such
     * as /t2 from passing for /t.
     */
    private static File resolveEntry(String targetDir, String name) throws IOException {
        String basePath = new File(targetDir).getCanonicalPath();
        File out = new File(targetDir + File.separator + name);
        String outPath = out.getCanonicalPath();
        if (!outPath.equals(basePath) && !outPath.startsWith(basePath + File.separator)) {
            throw new IOException("Zip entry is outside of the target dir: " + name);
        }
        return out;
    }

    // copy lib to data/data dir
    public static boolean installLib(Context context, String srcFileName, String targetName) {
        // Returns true only when copyFile reports 0; the copy is named targetName inside jniLibs
        // whatever the source is called.
        File targetDir = context.getDir("jniLibs", Context.MODE_PRIVATE);
        String targetPath = targetDir.getAbsolutePath() + File.separator + targetName;
        int ret = copyFile(srcFileName, targetPath);
        if (ret == 0) {
            return true;
        }
        return false;
    }

    /**
     * Tries every library even after a failure and returns false if any copy failed; an empty list
     * returns true. Each source is targetDirPath plus fileName, and the copy keeps that name.
     */
    public static boolean installAll(List<LibInfo> libList, Context context, String targetDirPath) {
        boolean ret = true;
        for (LibInfo libInfo : libList) {
            if (!installLib(context, targetDirPath + File.separator + libInfo.fileName, libInfo.fileName)) {
                ret = false;
            }
        }
        return ret;
    }

    public static void install(Context context) {
        NativeLibLoader.install(context);
    }

    /**
     * Returns false when jniLibs is empty or cannot be listed. Only the first LibInfo is examined,
     * because every path through the loop body returns: a null first entry, or no file whose name
     * contains its fileName, gives false; otherwise the result is that of loading the first such
     * file. An empty list with a non-empty directory returns true.
     */
    public static boolean loadFirstMatch(Context context, List<LibInfo> libList) {
        File targetDir = context.getDir("jniLibs", Context.MODE_PRIVATE);
        File[] files = targetDir.listFiles();
        if (files == null || !(files.length > 0)) {
            return false;
        }
        for (LibInfo libInfo : libList) {
            if (libInfo == null) {
                return false;
            }

            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().contains(libInfo.fileName)) {
                    return loadLibrary(files[i]);
                }
            }
            // not found legal lib
            return false;
        }
        return true;
    }

    /**
     * Only UnsatisfiedLinkError is turned into false; other errors from System.load reach the
     * caller.
     */
    private static boolean loadLibrary(File libFile) {
        try {
            System.load(libFile.getAbsolutePath());
            return true;
        } catch (UnsatisfiedLinkError e) {
            ThrowableExtension.printStackTrace(e);
            return false;
        }
    }

    /**
     * Needs a non-null LibInfo with non-empty md5 and fileName. Only the first listed file whose
     * name contains fileName is hashed, so "foo" matching "libfoo.so" decides the result even if a
     * later file also matches.
     */
    public static boolean verifyLib(Context context, LibInfo libInfo) {
        if (libInfo != null
                && !TextUtils.isEmpty(libInfo.md5)
                && !TextUtils.isEmpty(libInfo.fileName)) {

            String libName = libInfo.fileName;
            String targetMd5 = libInfo.md5;
            File targetDir = context.getDir("jniLibs", Context.MODE_PRIVATE);
            File[] files = targetDir.listFiles();
            if (files == null) {
                return false;
            }
            for (int i = 0; i < files.length; i++) {
                if (files[i].getName().contains(libName)) {
                    return checkMd5(files[i], targetMd5);
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Any exception while hashing gives false, and TextUtils.equals returns false instead of
     * throwing when the computed hash is null.
     */
    private static boolean checkMd5(File libFile, String md5) {
        try {
            String dataMd5 = Md5Util.md5File(libFile);

            return TextUtils.equals(dataMd5, md5);
        } catch (Exception e) {
            return false;
        }
    }
}
