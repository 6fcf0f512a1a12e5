// Stand-in for Tinker's patch loader (com.tencent.tinker.loader.TinkerLoader, the hot-fix library that
// the app's build packs): only the lookup of the current patch file that the code calls. It reads the
// patch.info that Tinker keeps in its patch directory.
package com.tencent.tinker.loader;

import android.app.Application;

import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tencent.tinker.loader.shareutil.SharePatchInfo;
import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

import java.io.File;

public class TinkerLoader {

    /** The patch apk of the current version; a stays null when there is no patch. */
    public static class GetPatchFileInfo {
        public File a;
        public SharePatchInfo patchInfo;
    }

    public static GetPatchFileInfo getPatchVersionFile(Application application) {
        GetPatchFileInfo result = new GetPatchFileInfo();
        File patchDirectory = SharePatchFileUtil.getPatchDirectory(application);
        if (patchDirectory == null) {
            return result;
        }
        SharePatchInfo patchInfo = SharePatchInfo.readProperty(
                SharePatchFileUtil.getPatchInfoFile(patchDirectory.getAbsolutePath()));
        if (patchInfo == null) {
            return result;
        }
        result.patchInfo = patchInfo;
        String version = patchInfo.oldVersion;
        if (patchInfo.newVersion != null && !patchInfo.newVersion.equals(patchInfo.oldVersion)) {
            version = patchInfo.newVersion;
        }
        String versionDirectory = SharePatchFileUtil.getPatchVersionDirectory(version);
        if (ShareTinkerInternals.isNullOrNil(version) || versionDirectory == null) {
            return result;
        }
        result.a = new File(new File(patchDirectory, versionDirectory),
                SharePatchFileUtil.getPatchVersionFile(version));
        return result;
    }
}
