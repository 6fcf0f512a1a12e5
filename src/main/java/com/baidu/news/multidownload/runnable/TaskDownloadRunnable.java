/*
 * Downloads one byte range of a file as one piece of a multi-piece download and writes it at its
 * own offset in the target file. The piece resumes from task.getDownloaded(): it requests bytes
 * from startPos plus that count up to endPos and expects a 206 reply. Progress is written back to
 * the task bean after each chunk, and pause() makes the read loop stop after the current chunk.
 * run reports through TaskDownloadListener and does nothing when no listener is set, and running
 * is true only while run is in progress.
 */
package com.baidu.news.multidownload.runnable;

import com.baidu.news.multidownload.bean.DownloadTaskBean;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Piece divider multi-task downloading runnable, callback using listener
 */
public class TaskDownloadRunnable implements Runnable {

    private DownloadTaskBean task;
    private TaskDownloadListener listener;
    /**
     * Set by pause() and checked after each chunk written; once set, the loop returns and onPause
     * reports the bytes written so far.
     */
    private boolean paused = false;
    private boolean running = false;
    /**
     * Bytes of this piece written past startPos, seeded from the task so getDownloaded is
     * meaningful before run starts.
     */
    private long downloaded;

    public TaskDownloadRunnable(DownloadTaskBean task) {
        if (task == null) {
            throw new NullPointerException("DownloadRunnable need config to start download task");
        }
        this.task = task;
        this.downloaded = task.getDownloaded();
    }

    public void setListener(TaskDownloadListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener == null) {
            return;
        }
        this.running = true;
        listener.onStart(task);
        HttpURLConnection conn = null;
        InputStream is = null;
        RandomAccessFile raf = null;
        try {
            conn = (HttpURLConnection) new URL(task.getUrl()).openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Charset", "UTF-8");
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);

            long startPos = task.getStartPos();
            downloaded = task.getDownloaded();
            // Example: startPos 1000, downloaded 200 and endPos 1999 give start 1200, so the file
            // is entered at 1200 and the header asks for bytes=1200-1999, because HTTP range ends
            // are inclusive.
            long start = startPos + downloaded;
            File file = new File(task.getDirPath(), task.getFileName());

            // If start has already reached endPos, the piece counts as done and onComplete fires
            // without a request.
            if (start < task.getEndPos()) {
                raf = new RandomAccessFile(file, "rwd");
                raf.seek(start);
                conn.setRequestProperty("Range", "bytes=" + start + "-" + task.getEndPos());
                // Any other reply, such as a 200 carrying the whole file, goes to onFail instead
                // of being written at this offset.
                if (HttpURLConnection.HTTP_PARTIAL == conn.getResponseCode()) {
                    is = conn.getInputStream();
                    byte[] buf = new byte[1024 * 4];
                    int length;
                    while ((length = is.read(buf)) != -1) {
                        raf.write(buf, 0, length);
                        downloaded += length;
                        listener.onProgress(length, downloaded);
                        // Keeping the bean's count equal to downloaded lets a later run of the
                        // same bean resume from the last chunk written.
                        task.setDownloaded(downloaded);
                        if (paused) {
                            listener.onPause(downloaded);
                            return;
                        }
                    }
                    listener.onComplete(file);
                } else {
                    // 206：请求部分资源成功码
                    listener.onFail();
                }
            } else {
                listener.onComplete(file);
            }
        } catch (Throwable e) {
            ThrowableExtension.printStackTrace(e);
            // Any Throwable is reported with the byte count reached before it.
            listener.onError(downloaded, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (is != null) {
                    is.close();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (IOException e) {
                ThrowableExtension.printStackTrace(e);
            }
            this.running = false;
        }
    }

    public long getDownloaded() {
        return downloaded;
    }

    public void pause() {
        paused = true;
    }

    public DownloadTaskBean getTask() {
        return task;
    }

    /**
     * Callbacks invoked from {@link #run()}
     */
    public interface TaskDownloadListener {
        /**
         * When runnable starts
         */
        void onStart(DownloadTaskBean task);

        /**
         * For each load bytes
         *
         * @param length     this time
         * @param downloaded download downloaded length
         */
        void onProgress(int length, long downloaded);

        /**
         * Download success
         *
         * @param file downloaded file
         */
        void onComplete(File file);

        /**
         * Download failed with an error
         *
         * @param downloaded downloaded total length
         * @param error      caused error
         */
        void onError(long downloaded, Throwable error);

        /**
         * Server did not answer the range request with a partial response
         */
        void onFail();

        /**
         * Download paused, stream reading stopped
         *
         * @param downloaded downloaded total length
         */
        void onPause(long downloaded);
    }
}
