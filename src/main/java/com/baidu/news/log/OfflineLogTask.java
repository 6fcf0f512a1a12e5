/*
 * Uploads one stored log file to the offline-log endpoint as a multipart part named datafile, then
 * reports the result to the logger. When the server accepts the upload, the file is deleted and
 * the task leaves the logger's shared task list under its lock; the logger is shut down if the
 * list becomes empty. A rejected reply or any exception goes to the logger's retryTask along with
 * this task.
 */
package com.baidu.news.log;

import com.baidu.net.HttpParamsHelper;
import com.baidu.news.ServerConfig;
import com.baidu.common.Logger;

import java.io.File;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class OfflineLogTask implements Runnable {
    final UserActionLogger logger;
    private String filePath = null;

    private DefaultHttpClient client = new DefaultHttpClient();

    protected OfflineLogTask(UserActionLogger logger, String filePath) {
        this.logger = logger;
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getUrl() {
        return ServerConfig.clogUrl + "offlinelog?from=news_smart";
    }

    public void run() {
        HttpPost post = new HttpPost(getUrl());
        File file = new File(getFilePath());
        // A missing file ends the run without calling retryTask and without removing the task from
        // the logger's list.
        if (file == null || file.exists() == false) {
            return;
        }

        try {
            MultipartEntity reqEntity = new MultipartEntity();
            reqEntity.addPart("datafile", new FileBody(file));
            post.setEntity(reqEntity);

            HttpParams params = new BasicHttpParams();
            HttpParamsHelper.configure(logger.mContext, params);
            // Same 12-second connect and read limits as the instant upload.
            HttpConnectionParams.setConnectionTimeout(params, 12 * 1000);
            HttpConnectionParams.setSoTimeout(params, 12 * 1000);
            client = new DefaultHttpClient(params);
            // Up to 2 automatic retries, even after the request was sent, before an IOException
            // reaches the catch below.
            client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(
                    2, true));

            HttpResponse response = client.execute(post);
            String content = EntityUtils.toString(response.getEntity());

            Logger.debug("Log1", "FileTask_run:" + content + "  file:"
                    + file.getAbsolutePath());

            if (logger.isUploadSuccess(content)) {
                logger.onLogUploaded(content);
                // The file is deleted only after the server accepts it, so a failed upload leaves
                // it on disk for another attempt.
                file.delete();

                // Same lock object that InstantLogTask uses, so removals by either kind of task
                // and the emptiness check cannot interleave.
                synchronized (logger.mTasks) {
                    logger.mTasks.remove(this);
                    if (logger.mTasks.size() == 0)
                        logger.shutDown();
                }
            } else {
                logger.retryTask(this, new Exception(content));
            }

        } catch (Exception e) {
            logger.retryTask(this, e);
        }
    }

}
