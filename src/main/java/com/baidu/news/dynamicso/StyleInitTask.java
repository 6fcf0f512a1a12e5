/*
 * Runnable that HomeStyle.initStyleAsync schedules; it loads the stored home style into
 * HomeStyle's static fields and logs how long that took.
 */
package com.baidu.news.dynamicso;

import com.baidu.common.LogUtil;
import com.baidu.news.util.AppUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;

import org.json.JSONObject;

final class StyleInitTask implements Runnable {

    @Override
    public void run() {

        long startTime = System.currentTimeMillis();
        // Files are read only when the stored version is positive and the expiry is still ahead;
        // otherwise the flag is cleared without touching disk.
        if (HomeStyle.isVersionValid() && HomeStyle.isTimeValid()) {
            try {
                String path = HomeStyle.getStylePath(String.valueOf(HomeStyle.getStyleVersion()));
                String dataJson = AppUtils.readSdFile(path + File.separator + "data.json");
                // styleConfig is assigned before parsing because TopBarStyle loads its images
                // through loadDrawable, which reads HomeStyle.styleConfig.stylePath.
                HomeStyle.styleConfig = new HomeStyle.StyleConfig(path);
                HomeStyle.styleConfig.parseConfig(new JSONObject(dataJson));
                HomeStyle.styleValid = true;
            } catch (Exception e) {
                HomeStyle.styleValid = false;
                ThrowableExtension.printStackTrace(e);
                LogUtil.logError("HomeStyle", e.toString());
            }
        } else {
            HomeStyle.styleValid = false;
        }
        LogUtil.logLong("HomeStyle",
                "initHomeStyleRes time==" + (System.currentTimeMillis() - startTime) + ", mStyleValid=="
                        + HomeStyle.styleValid);

    }
}
