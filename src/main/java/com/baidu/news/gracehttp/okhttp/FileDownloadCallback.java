/*
 * Writes a successful response body to fileDir/fileName, reporting progress while copying and the
 * File when done. The directory is created if missing, and an existing file of that name is
 * overwritten. A failure reports -1 with the exception, a non-2xx status reports -2 with a null
 * error, and onAfter is called once on every path.
 */
package com.baidu.news.gracehttp.okhttp;

import com.baidu.news.gracehttp.internal.HttpDownloadCallback;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * FileDownloadCallback
 */
class FileDownloadCallback implements Callback {

    final OkHttpManager manager;
    final HttpDownloadCallback callback;
    final String fileDir;
    final String fileName;

    FileDownloadCallback(OkHttpManager manager, HttpDownloadCallback callback, String fileDir, String fileName) {
        this.manager = manager;
        this.callback = callback;
        this.fileDir = fileDir;
        this.fileName = fileName;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        callback.onResponseError(-1, e);
        callback.onAfter();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            InputStream is = null;
            // The copy buffer is 1 KB, so progress is reported at most once per read.
            byte[] buf = new byte[1024];
            int len = 0;
            FileOutputStream fos = null;
            try {
                is = response.body().byteStream();
                // contentLength is -1 when the length is unknown, which disables the progress
                // reports below.
                long total = response.body().contentLength();
                File file = new File(fileDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                File f = new File(file, fileName);
                fos = new FileOutputStream(f);
                long sum = 0;
                while ((len = is.read(buf)) != -1) {
                    sum += len;
                    fos.write(buf, 0, len);
                    if (total > 0) {
                        // This is the fraction of bytes received so far: with a total of 4096, a
                        // first read of 1024 bytes gives 0.25, and the last read reaches 1.0.
                        final float progress = sum * 1.0f / total;
                        callback.onProgress(progress, total);
                    }
                }
                fos.flush();
                // Reached only after the loop hits end of stream and the data is flushed.
                callback.onDownloadFinish(f);
            } catch (Exception e) {
                ThrowableExtension.printStackTrace(e);
                callback.onResponseError(-1, e);
            } finally {
                // Runs after either onDownloadFinish or onResponseError, and before the streams
                // are closed.
                callback.onAfter();
                try {
                    response.body().close();
                    if (is != null) {
                        is.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        } else {
            response.body().close();
            callback.onResponseError(-2, null);
            callback.onAfter();
        }
    }
}
