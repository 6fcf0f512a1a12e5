package com.baidu.clientupdate.download;

/**
 * Stand-in for the client-update SDK's download states.
 */
public enum DownloadState {
    UNKNOWN, WAITING, DOWNLOADING, PAUSE, FAILED, CANCEL, FINISH
}
