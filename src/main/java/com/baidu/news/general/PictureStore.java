/*
 * Saves images into a folder under the shared public Pictures directory. fetchImage copies an
 * already downloaded image from the image loader's disk cache into that folder. It then reports
 * the saved path, or an error, to an ImageLoadListener. saveBitmap writes a bitmap there as JPEG
 * and returns its path. Both use the folder from getPicturesDir, and a file already present under
 * the target name is kept, not rewritten.
 */
package com.baidu.news.general;

import android.graphics.Bitmap;
import android.os.Environment;

import com.baidu.news.NewsApplication;
import com.baidu.news.errors.CancelException;
import com.baidu.news.image.FrescoImageLoader;
import com.baidu.news.task.ManagedTask;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.ImageUtils;
import com.facebook.common.internal.Closeables;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import okio.BufferedSink;
import okio.Okio;

public class PictureStore {
    private static PictureStore instance;

    private PictureStore() {
    }

    /**
     * Lazily created singleton; synchronized so that concurrent first calls build only one
     * instance.
     */
    public synchronized static PictureStore getInstance() {
        if (instance == null) {
            instance = new PictureStore();
        }
        return instance;
    }

    public interface ImageLoadListener {
        public void onLoadSuccess(String url, String path);

        public void onLoadError(String iUrl, Exception e);
    }

    public boolean fetchImage(ImageLoadListener listener, String url) {
        return fetchImageWithRetries(listener, url, 0);
    }

    /**
     * Returns false only for an empty url. Otherwise it returns true after running the task,
     * whatever the result, which reaches the listener instead.
     */
    public boolean fetchImageWithRetries(ImageLoadListener listener, String url, int retries) {
        if (AppUtils.isEmpty(url)) {
            return false;
        }
        ImageDownloadTask downloadTask = new ImageDownloadTask(listener, url, retries);
        downloadTask.run();
        return true;
    }

    private File getPicturesDir() {
        File picturesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(picturesDirectory, "SampleReader");
    }

    /**
     * Returns the absolute path of the file, or null if any step throws.
     */
    public String saveBitmap(Bitmap bitmap, String fileName) {
        BufferedSink sink = null;
        ByteArrayOutputStream out = null;
        String resultPath = null;
        try {
            File file = getPicturesDir();
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(file, fileName);
            // an existing file is reused as is
            if (!file.exists()) {
                sink = Okio.buffer(Okio.sink(file));

                out = new ByteArrayOutputStream();
                // The bitmap is compressed in memory at quality 100, and the bytes are then
                // written to the buffered sink.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                sink.write(out.toByteArray());
            }
            resultPath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the buffered sink flushes its bytes to the file. Close errors are
                // swallowed so the path is still returned.
                Closeables.close(sink, true);
                Closeables.close(out, true);
            } catch (IOException e) {
            }
        }
        return resultPath;
    }

    /**
     * Each outcome is delivered through the listener; with a null listener the outcome is silently
     * dropped.
     */
    private class ImageDownloadTask extends ManagedTask {


        private ImageLoadListener listener = null;
        private String url = null;
        private int retries = 0;

        public ImageDownloadTask(ImageLoadListener listener, String url, int retries) {
            this.listener = listener;
            this.url = url;
            this.retries = retries;
        }

        @Override
        public void execute() {
            long startTime = System.currentTimeMillis();
            File resultFile = null;
            // Without mounted storage the public folder can't be written, so the task fails with a
            // CancelException.
            if (!AppUtils.isSdCardMounted()) {
                if (listener != null) {
                    listener.onLoadError(url, new CancelException());

                }
                return;
            }
            String fixedUrl = url;

            File cachedFile = FrescoImageLoader.getInstance(NewsApplication.getContext())
                    .getCachedFile(fixedUrl);

            //check cached file
            if (cachedFile.exists() && cachedFile.canRead() && cachedFile.length() > 0) {
                resultFile = cachedFile;
            }

            if (resultFile != null) {

                File savedFile = null;
                File savedDir = getPicturesDir();
                if (!savedDir.exists()) {
                    savedDir.mkdir();
                }
                String imageName = resultFile.getName() + ImageUtils.getImageExtension(resultFile);
                savedFile = new File(savedDir, imageName);
                try {
                    // A saved file that already exists is reported as success without copying
                    // again.
                    if (!savedFile.exists()) {
                        savedFile.createNewFile();
                        AppUtils.copyFile(resultFile, savedFile, true);
                    }
                    if (listener != null) {
                        listener.onLoadSuccess(url, savedFile.getAbsolutePath());
                    }
                } catch (IOException e) {
                    if (listener != null) {
                        listener.onLoadError(url, e);
                    }
                }
            } else {
                if (listener != null) {
                    // File.length() is 0 both for an empty file and for one that doesn't exist, so
                    // an image missing from the cache ends with a CancelException. A non-empty
                    // cache file that can't be read gets a plain Exception.
                    if (cachedFile.length() == 0) {
                        listener.onLoadError(url, new CancelException());
                    } else {
                        listener.onLoadError(url, new Exception());
                    }
                }
            }
        }
    }
}
