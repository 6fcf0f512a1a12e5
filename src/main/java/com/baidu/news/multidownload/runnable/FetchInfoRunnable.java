/*
 * Probes a download URL before fetching: it sends a GET, follows 301, 302, 303 and 307 redirects
 * through the Location header, and on a final 200 with a positive Content-Length creates the
 * target file at that size. onReady then receives the bean with its length, and any final redirect
 * location, filled in. Otherwise onError gets the last response code, or 1000 when an exception
 * was thrown. The connection and file are closed in finally on every path.
 */
package com.baidu.news.multidownload.runnable;

import android.content.Context;

import com.baidu.news.multidownload.bean.DownloadBean;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class FetchInfoRunnable implements Runnable {

    private Context context;
    private DownloadBean bean;
    private FetchInfoListener listener;

    public FetchInfoRunnable(Context context, DownloadBean bean, FetchInfoListener listener) {
        if (context == null || bean == null || listener == null) {
            throw new NullPointerException("fetch info Runnable need downloadBean or listener");
        }
        this.context = context;
        this.bean = bean;
        this.listener = listener;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        RandomAccessFile raf = null;
        try {
            conn = openConnection(new URL(bean.getUrl()));
            int respCode = conn.getResponseCode();

            // 307 has no named constant in HttpURLConnection. The loop keeps following while each
            // reply is another redirect, and any other code ends it.
            while (respCode == HttpURLConnection.HTTP_MOVED_PERM || respCode == HttpURLConnection.HTTP_MOVED_TEMP
                    || respCode == HttpURLConnection.HTTP_SEE_OTHER || respCode == 307) { // 301、302、303、307重定向
                String rdUrl = conn.getHeaderField("Location");
                // Without a usable Location, following stops and the redirect code itself reaches
                // onError.
                if (rdUrl == null || "".equals(rdUrl)) {
                    break;
                }
                conn.disconnect();
                conn = openConnection(new URL(rdUrl));
                respCode = conn.getResponseCode();
                // Only the URL that finally answers 200 is kept as the location.
                if (respCode == HttpURLConnection.HTTP_OK) { // 重定向最终url
                    bean.setLocation(rdUrl);
                    break;
                }
            }

            long len = -1;
            if (respCode == HttpURLConnection.HTTP_OK) {
                // getContentLength gives -1 when no length is sent, so such a 200 ends in
                // onError(200).
                len = conn.getContentLength();
                if (len > 0) {
                    String dirPath = bean.getPath();
                    File dir;
                    if (dirPath == null || "".equals(dirPath)) {
                        // An empty path falls back to the app cache directory, and mkdir creates
                        // only the last directory level.
                        dir = context.getCacheDir();
                    } else {
                        dir = new File(dirPath);
                    }
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    File file = new File(dir, bean.getName());
                    raf = new RandomAccessFile(file, "rwd");
                    // Sizing the file now reserves its full length so writers can seek to any
                    // offset, and "rwd" writes content straight to storage.
                    raf.setLength(len);

                    bean.setLength(len);
                    listener.onReady(bean);
                    return;
                }
            }

            listener.onError(respCode);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
            if (listener != null) {
                listener.onError(1000);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
        }
    }

    private HttpURLConnection openConnection(URL url) throws IOException{
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setRequestMethod("GET");
        conn.setRequestProperty("Charset", "UTF-8");
        conn.setConnectTimeout(bean.getConnectTimeout());
        conn.setReadTimeout(bean.getReadTimeout());
        return conn;
    }

    public interface FetchInfoListener {
        void onReady(DownloadBean bean);
        void onError(int code);
    }
}
