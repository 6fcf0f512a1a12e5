// Stand-in for Tinker's SharePatchInfo (the hot-fix library's record of the old and new patch
// versions): the two versions the code reads, loaded from the properties file patch.info.
package com.tencent.tinker.loader.shareutil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SharePatchInfo {

    public String oldVersion;
    public String newVersion;

    public SharePatchInfo(String oldVersion, String newVersion) {
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
    }

    public static SharePatchInfo readProperty(File patchInfoFile) {
        if (patchInfoFile == null || !patchInfoFile.exists()) {
            return null;
        }
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(patchInfoFile)) {
            properties.load(in);
        } catch (IOException e) {
            return null;
        }
        return new SharePatchInfo(properties.getProperty("old"), properties.getProperty("new"));
    }
}
