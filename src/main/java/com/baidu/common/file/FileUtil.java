package com.baidu.common.file;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers of the downloadable parts: unzip a package, copy its native libraries into the
 * app's library folder, check and load them, and delete files and folders.
 */
public class FileUtil {
    /** The app-private folder that holds the downloaded native libraries. */
    private static final String SO_DIR = "dynamic_so";

    public static File getSoDir(Context context) {
        return context.getDir(SO_DIR, Context.MODE_PRIVATE);
    }

    /**
     * Unzips zipPath into destDir. Returns 0 on success, 1 where the zip is missing, 2 on a read
     * or write failure, 3 where an entry would land outside destDir.
     */
    public static int unzip(String zipPath, String destDir) {
        File zip = new File(zipPath);
        if (!zip.isFile()) {
            return 1;
        }
        File dest = new File(destDir);
        dest.mkdirs();
        ZipInputStream in = null;
        try {
            String root = dest.getCanonicalPath() + File.separator;
            in = new ZipInputStream(new FileInputStream(zip));
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    return 3;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    out.getParentFile().mkdirs();
                    OutputStream os = new FileOutputStream(out);
                    try {
                        copy(in, os);
                    } finally {
                        os.close();
                    }
                }
            }
            return 0;
        } catch (IOException e) {
            return 2;
        } finally {
            closeQuietly(in);
        }
    }

    /** Copies each named library from fromDir into the app's library folder; false if one is missing. */
    public static boolean copySoFiles(List<String> names, Context context, String fromDir) {
        File soDir = getSoDir(context);
        for (String name : names) {
            File from = new File(fromDir, name);
            if (!from.isFile()) {
                return false;
            }
            InputStream in = null;
            OutputStream out = null;
            try {
                in = new FileInputStream(from);
                out = new FileOutputStream(new File(soDir, name));
                copy(in, out);
            } catch (IOException e) {
                return false;
            } finally {
                closeQuietly(in);
                closeQuietly(out);
            }
        }
        return true;
    }

    public static boolean isSoFileExist(Context context, String name) {
        File file = new File(getSoDir(context), name);
        return file.isFile() && file.length() > 0;
    }

    /** Loads every library in the app's library folder; returns how many loaded. */
    public static int loadSoFiles(Context context) {
        File[] files = getSoDir(context).listFiles();
        int loaded = 0;
        if (files == null) {
            return 0;
        }
        for (File file : files) {
            if (!file.getName().endsWith(".so")) {
                continue;
            }
            try {
                System.load(file.getAbsolutePath());
                loaded++;
            } catch (UnsatisfiedLinkError e) {
                // a library for another ABI, or one whose dependencies are missing
            }
        }
        return loaded;
    }

    /** Deletes a file, or a folder with all it holds; true when nothing is left. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // nothing left to do
            }
        }
    }
}
