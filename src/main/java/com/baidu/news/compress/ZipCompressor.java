/*
 * zipFiles opens one ZIP output stream on the target and writes every entry through a single
 * shared buffer. Errors are printed with ThrowableExtension instead of being rethrown. The boolean
 * result depends on which try block catches a failure.
 */
package com.baidu.news.compress;

import com.baidu.common.LogUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Zips a single file, or the files directly inside a directory, into a target archive.
 */
public class ZipCompressor implements Compressor {

    /**
     * Size of the shared copy buffer and of each input stream's buffer; a read copies at most 2048
     * bytes.
     */
    private static final int BUFFER_SIZE = 2048;

    private static ZipCompressor instance;

    /**
     * Only the first instance built is stored in the static field; later instances still work but
     * leave the field unchanged.
     */
    ZipCompressor() {
        synchronized (this) {
            if (instance == null) {
                instance = this;
            }
        }
    }

    /**
     * The compressor keeps no open resources between calls, so there is nothing to release.
     */
    @Override
    public void release() {

    }

    @Override
    public boolean zipFiles(String soureFileDir, String targetFile) {
        ZipOutputStream outputStream = null;
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            BufferedInputStream bis = null;
            File targetHtml = new File(targetFile);
            // createNewFile runs only when the target is absent; an existing target is truncated
            // when the FileOutputStream opens it.
            if (!targetHtml.exists()) {
                targetHtml.createNewFile();
            }
            outputStream = new ZipOutputStream(new BufferedOutputStream(
                    new FileOutputStream(targetHtml)));
            File fileSource = new File(soureFileDir);
            // Any path that is not a directory takes this branch, including one that does not
            // exist. Failure to open or read it is printed, and the method returns false.
            if (!fileSource.isDirectory()) {
                try {
                    bis = new BufferedInputStream(new FileInputStream(
                            fileSource), BUFFER_SIZE);
                    LogUtil.logNews("f.getName = " + fileSource.getName());
                    // The entry takes the bare file name, so the archive holds no directory path.
                    ZipEntry entry = new ZipEntry(fileSource.getName());
                    outputStream.putNextEntry(entry);

                    int count;
                    while ((count = bis.read(buffer, 0, BUFFER_SIZE)) != -1) {
                        outputStream.write(buffer, 0, count);
                    }
                    outputStream.flush();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                    return false;
                } finally {
                    if (null != bis) {
                        try {
                            bis.close();
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                        }
                    }
                }
            } else {
                // listFiles returns null when the directory can't be listed; reading its length
                // would then throw into the outer catch, and the method returns false.
                File[] fileArray = fileSource.listFiles();
                BufferedInputStream bufferedInputStream = null;
                for (int i = 0; i < fileArray.length; i++) {
                    // Each child has its own try, so a failure on one, such as a subdirectory that
                    // can't be opened as a stream, is printed and the loop moves to the next
                    // child.
                    try {
                        bufferedInputStream = new BufferedInputStream(
                                new FileInputStream(fileArray[i]), BUFFER_SIZE);
                        ZipEntry entry = new ZipEntry(fileArray[i].getName());
                        outputStream.putNextEntry(entry);
                        int count;
                        while ((count = bufferedInputStream.read(buffer, 0,
                                BUFFER_SIZE)) != -1) {
                            outputStream.write(buffer, 0, count);
                        }
                        outputStream.flush();
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    } finally {
                        if (null != bufferedInputStream) {
                            try {
                                bufferedInputStream.close();
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            // Failures outside the directory's per-file handlers return false, such as creating
            // the target file or its stream.
            return false;
        } finally {
            // Closing the ZipOutputStream writes the archive's central directory, so this runs on
            // every exit path, including the single-file branch's return false.
            if (null != outputStream) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
        // A directory run reaches this point even when some children were skipped, so true does
        // not mean every child was archived.
        return true;
    }

}
