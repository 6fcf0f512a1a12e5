/*
 * A mutable pair of an app version code and name, one entry of the stored version history.
 */
package com.baidu.news.version;

public class AppVersionInfo {
    public int versionCode;
    public String versionName;

    public AppVersionInfo(int versionCode, String versionName) {
        this.versionCode = versionCode;
        this.versionName = versionName;
    }

}
