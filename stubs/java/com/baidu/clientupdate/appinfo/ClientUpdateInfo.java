package com.baidu.clientupdate.appinfo;

import java.io.Serializable;

/**
 * Stand-in for the client-update SDK's description of a new version.
 */
public class ClientUpdateInfo implements Serializable {
    public String mVername;
    public String mDownurl;
    public String mChangelog;
    public String mSize;
    public String mApkMd5;
    public String mSign;
    public String mIsForceUpdate;

    @Override
    public String toString() {
        return "ClientUpdateInfo{vername=" + mVername + ", size=" + mSize + ", force=" + mIsForceUpdate + "}";
    }
}
