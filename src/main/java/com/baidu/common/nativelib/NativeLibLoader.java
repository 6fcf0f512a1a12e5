/*
 * Makes native libraries copied into the app's private jniLibs directory loadable by adding that
 * directory to the native search path kept inside the application class loader. install resolves
 * the directory and class loader. installNativeLibraryPath then picks one of four reflection-based
 * installers by SDK level, falling back to the next older installer when the newer one throws.
 * Each installer rewrites private fields of the class loader or its pathList object through
 * ReflectUtils, so it must run before the libraries it serves are loaded by name.
 */
package com.baidu.common.nativelib;

import android.content.Context;
import android.os.Build;

import com.baidu.common.LogUtil;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class NativeLibLoader {

    /**
     * getDir creates jniLibs if it is missing, so the existence check below normally passes. Any
     * Throwable from the installers, including one from a fallback, is swallowed here and the
     * search path stays as it was.
     */
    public static void install(Context context) {
        File file = context.getDir("jniLibs", Context.MODE_PRIVATE);
        ClassLoader classLoader = context.getApplicationContext().getClassLoader();
        try {
            installNativeLibraryPath(classLoader, file);
        } catch (Throwable e) {

        }
    }

    private static void installNativeLibraryPath(ClassLoader classLoader, File folder) throws Throwable {
        if (folder == null || !folder.exists()) {
            // abort with log
            LogUtil.logError("LoadNativeLibraryUtils", "installNativeLibraryPath, folder:" + folder+ " is illegal");
            return;
        }
        // SDK 25 takes the newest path only when it is a preview build; a release SDK 25 (preview
        // 0) falls into the SDK 23 branch. Example: SDK_INT 24 uses the V23 installer, and SDK_INT
        // 26 uses the V25 installer.
        if ((Build.VERSION.SDK_INT == 25 && Build.VERSION.PREVIEW_SDK_INT != 0) || Build.VERSION.SDK_INT > 25) {
            try {
                NativeDirInstallerV25.install(classLoader, folder);
            } catch (Throwable e) {
                LogUtil.logError("LoadNativeLibraryUtils", "installNativeLibraryPath, v25 fail, sdk:" + Build.VERSION.SDK_INT + " , error:" + e.getMessage());
                // The fallback runs outside any try, so its failure reaches install.
                NativeDirInstallerV23.install(classLoader, folder);
            }
        } else if (Build.VERSION.SDK_INT >= 23) {
            try {
                NativeDirInstallerV23.install(classLoader, folder);
            } catch (Throwable e) {
                LogUtil.logError("LoadNativeLibraryUtils", "installNativeLibraryPath, v23 fail, sdk:" + Build.VERSION.SDK_INT + " , error:" + e.getMessage());
                NativeDirInstallerV14.install(classLoader, folder);
            }
        } else if (Build.VERSION.SDK_INT >= 14) {
            NativeDirInstallerV14.install(classLoader, folder);
        } else {
            LegacyPathInstaller.install(classLoader, folder);
        }
    }

    private static final class NativeDirInstallerV25 {

        /**
         * Rebuilds the element array with the single-argument makePathElements and stores it in
         * nativeLibraryPathElements.
         */
        private static void install(ClassLoader classLoader, File folder)
                throws Throwable {
            Field field = ReflectUtils.findField(classLoader, "pathList");
            Object dexPathList = field.get(classLoader);
            field = ReflectUtils.findField(dexPathList, "nativeLibraryDirectories");
            List<File> nativeLibDirList = (List<File>) field.get(dexPathList);
            // 把当前进程的 lib 目录插入到 nativeLibDirList 的第一个，以保证后续 load library 的时候，优先从当前进程的 lib 目录选取
            nativeLibDirList.add(0, folder);
            field = ReflectUtils.findField(dexPathList, "systemNativeLibraryDirectories");
            List<File> systemNativeLibDirList = (List<File>) field.get(dexPathList);

            Method makeElements = ReflectUtils.findMethod(dexPathList, "makePathElements", List.class);
            // The list read from the field is changed in place, so afterwards the field holds
            // folder, then the app directories, then the system directories. A second install adds
            // folder and the system directories again.
            nativeLibDirList.addAll(systemNativeLibDirList);

            Object[] nativeLibraryElements = (Object[]) makeElements.invoke(dexPathList, nativeLibDirList);

            field = ReflectUtils.findField(dexPathList, "nativeLibraryPathElements");
            field.setAccessible(true);
            field.set(dexPathList, nativeLibraryElements);
        }
    }

    private static final class NativeDirInstallerV23 {

        /**
         * Same sequence as the V25 installer, but for the three-argument makePathElements: the
         * directory list, null, and a list that collects IOExceptions raised while building
         * elements.
         */
        private static void install(ClassLoader classLoader, File folder)
                throws Throwable {
            Field field = ReflectUtils.findField(classLoader, "pathList");
            Object dexPathList = field.get(classLoader);
            field = ReflectUtils.findField(dexPathList, "nativeLibraryDirectories");
            List<File> nativeLibDirList = (List<File>) field.get(dexPathList);
            // 把当前进程的 lib 目录插入到 nativeLibDirList 的第一个，以保证后续 load library 的时候，优先从当前进程的 lib 目录选取
            nativeLibDirList.add(0, folder);
            field = ReflectUtils.findField(dexPathList, "systemNativeLibraryDirectories");
            List<File> systemNativeLibDirList = (List<File>) field.get(dexPathList);

            Method makeElements = ReflectUtils.findMethod(dexPathList, "makePathElements", List.class, File.class, List.class);
            ArrayList<IOException> suppressedExceptions = new ArrayList<IOException>();
            nativeLibDirList.addAll(systemNativeLibDirList);

            Object[] nativeLibraryElements = (Object[]) makeElements.invoke(dexPathList, nativeLibDirList, null, suppressedExceptions);

            field = ReflectUtils.findField(dexPathList, "nativeLibraryPathElements");
            field.setAccessible(true);
            field.set(dexPathList, nativeLibraryElements);
        }
    }

    private static final class NativeDirInstallerV14 {

        /**
         * At these levels nativeLibraryDirectories is a File array, so folder is put first by
         * copying into a new, longer array.
         */
        private static void install(ClassLoader classLoader, File folder)
                throws Throwable {
            Field field = ReflectUtils.findField(classLoader, "pathList");
            Object dexPathList = field.get(classLoader);
            ReflectUtils.prependToArrayField(dexPathList, "nativeLibraryDirectories",
                    new File[]{folder});
        }
    }

    private static final class LegacyPathInstaller {

        /**
         * For class loaders without pathList, folder is appended to the colon-separated libPath
         * string but inserted first in libraryPathElements. Example: libPath "/a" with folder "/b"
         * becomes "/a:/b", while the list becomes [/b, ...].
         */
        private static void install(ClassLoader classLoader, File folder) throws Throwable {
            String folderPath = folder.getPath();
            Field field = ReflectUtils.findField(classLoader, "libPath");

            String libPathStr = (String) field.get(classLoader);
            field.set(classLoader, new StringBuilder(libPathStr).append(':').append(folderPath).toString());

            field = ReflectUtils.findField(classLoader, "libraryPathElements");
            List<String> libPaths = (List<String>) field.get(classLoader);
            libPaths.add(0, folderPath);

            field.set(classLoader, libPaths);
        }
    }
}
