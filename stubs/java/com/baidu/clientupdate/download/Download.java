package com.baidu.clientupdate.download;

import java.io.Serializable;

/**
 * Stand-in for the client-update SDK's download record, sent in its broadcasts.
 */
public class Download implements Serializable {
    public static final String PROGRESS_CHANGE = "com.baidu.clientupdate.download.PROGRESS_CHANGE";
    public static final String STATUS_CHANGE = "com.baidu.clientupdate.download.STATUS_CHANGE";

    public String mSourceKey;
    private DownloadState state = DownloadState.UNKNOWN;

    public DownloadState getState() {
        return state;
    }

    public void setState(DownloadState state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "Download{" + mSourceKey + ", " + state + "}";
    }
}
