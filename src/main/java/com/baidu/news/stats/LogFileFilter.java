/*
 * Makes a log directory scan return only plain files, so subdirectories are never handed on as
 * logs to upload or delete.
 */
package com.baidu.news.stats;

import java.io.File;
import java.io.FileFilter;

/**
 * 日志目录扫描时只取文件（待上传的日志与要删除的.dat文件），跳过子目录。
 */
class LogFileFilter implements FileFilter {

    final UserActionLogger.LogDirScanTask task;

    LogFileFilter(UserActionLogger.LogDirScanTask task) {
        this.task = task;
    }

    @Override
    public boolean accept(File file) {
        return file.isFile();
    }
}
