/*
 * Downloads a whole file with one GET and no Range header, writing it to the bean's path and name
 * and reporting to FullDownloadListener as it goes. run does nothing unless a listener was set
 * first. On a 200 it calls onStart, then onProgress after every chunk, then onComplete with the
 * file; any other status produces no start, progress or completion call. onError is called from
 * finally, so it follows every run that had a listener, including successful and paused ones.
 */
package com.baidu.news.multidownload.runnable;

import com.baidu.news.multidownload.bean.DownloadBean;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the whole file in a single request, callback using listener
 */
public class FullDownloadRunnable implements Runnable {

    private DownloadBean bean;
    private FullDownloadListener listener;
    /**
     * Checked after each chunk; when true the loop reports onPause and returns, and finally still
     * closes the partial file.
     */
    private boolean paused = false;

    public FullDownloadRunnable(DownloadBean bean) {
        this.bean = bean;
    }

    public void setListener(FullDownloadListener listener) {
        this.listener = listener;
    }


    @Override
    public void run() {
        if (listener == null) {
            return;
        }
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        long downloaded = 0;
        try {
            conn = (HttpURLConnection) new URL(bean.getUrl()).openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setConnectTimeout(bean.getConnectTimeout());
            conn.setReadTimeout(bean.getReadTimeout());

            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                listener.onStart();

                is = conn.getInputStream();
                // A length already stored in the bean wins over the response header, and the
                // progress rate is downloaded divided by this value, e.g. 2048 of 8192 bytes gives
                // 0.25.
                long length = bean.getLength() > 0 ? bean.getLength() : conn.getContentLength();
                File dir = new File(bean.getPath());
                if (!dir.exists()) {
                    // mkdirs creates every missing parent level of the path.
                    dir.mkdirs();
                }
                File file = new File(dir, bean.getName());
                // FileOutputStream truncates any existing file, so each run rewrites the file from
                // byte zero.
                fos = new FileOutputStream(file);
                byte[] buf = new byte[1024 * 4];
                int bytesRead;
                while ((bytesRead = is.read(buf)) != -1) {
                    downloaded += bytesRead;
                    fos.write(buf, 0, bytesRead);
                    listener.onProgress(downloaded * 1.0f / length, length);
                    if (paused) {
                        listener.onPause();
                        return;
                    }
                }
                fos.flush();
                listener.onComplete(file);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        } finally {
            listener.onError();
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }

    public interface FullDownloadListener {
        void onStart();
        void onProgress(float rate, long length);
        void onComplete(File file);
        void onPause();
        /**
         * Invoked when the run ends, whatever its outcome
         */
        void onError();
    }
}
