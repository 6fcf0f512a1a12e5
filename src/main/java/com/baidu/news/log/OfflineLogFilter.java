package com.baidu.news.log;

import java.io.File;
import java.io.FileFilter;

/**
 * Picks the files of the offline log folder; folders inside it are left alone.
 */
class OfflineLogFilter implements FileFilter {
    final OfflineLogScanTask task;

    OfflineLogFilter(OfflineLogScanTask task) {
        this.task = task;
    }

    @Override
    public boolean accept(File file) {
        return file.isFile();
    }
}
