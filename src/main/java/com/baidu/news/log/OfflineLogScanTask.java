/*
 * Scans the news/log folder on external storage and queues an upload task with the logger for each
 * file that OfflineLogFilter accepts. Accepted files ending in .dat are deleted instead of queued.
 * The scan returns at once when no SD card is mounted, and it calls mkdirs when the path is not an
 * existing directory.
 */
package com.baidu.news.log;

import android.os.Environment;

import com.baidu.news.util.AppUtils;

import java.io.File;

class OfflineLogScanTask implements Runnable {
    final UserActionLogger logger;

    public OfflineLogScanTask(UserActionLogger logger) {
        this.logger = logger;
    }

    public void run() {
        if (!AppUtils.isSdCardMounted()) {
            return;
        }

        File logFolder = new File(Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/news/log/");
        if (logFolder.exists() && logFolder.isDirectory()) {
            File[] logfiles = logFolder.listFiles(new OfflineLogFilter(this));
            // run file tasks
            for (File logFile : logfiles) {
                if (logFile.getAbsolutePath().endsWith(".dat")) {
                    logFile.delete();
                    continue;
                }
                Runnable task = new OfflineLogTask(logger,
                        logFile.getAbsolutePath());
                // Each path becomes its own OfflineLogTask, handed to the logger through addTask.
                logger.addTask(task);
            }
        } else {
            logFolder.mkdirs();
        }
    }

}
