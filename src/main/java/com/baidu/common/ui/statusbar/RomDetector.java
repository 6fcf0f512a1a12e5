/*
 * Detects the firmware family by looking for marker keys in build.prop, and checks whether the
 * platform is at API level 23 or above.
 */
package com.baidu.common.ui.statusbar;

import android.os.Build;

import java.io.IOException;

public class RomDetector {

    /**
     * Each call reads build.prop again. Any one of the three keys is enough, and any exception,
     * including a missing file, gives false.
     */
    public static boolean isFlyme() {
        try {
            final BuildPropReader buildPropReader = BuildPropReader.create();
            return buildPropReader.hasProperty("persist.sys.use.flyme.icon")
                    || buildPropReader.hasProperty("ro.meizu.setupwizard.flyme")
                    || buildPropReader.hasProperty("ro.flyme.published");
        } catch (final Exception e) {
            return false;
        }
    }

    /**
     * Unlike isFlyme, only IOException is caught here; a key counts when its value is non-null.
     */
    public static boolean isMiui() {
        try {
            final BuildPropReader buildPropReader = BuildPropReader.create();
            return buildPropReader.getProperty("ro.miui.ui.version.code", null) != null
                    || buildPropReader.getProperty("ro.miui.ui.version.name", null) != null
                    || buildPropReader.getProperty("ro.miui.internal.storage", null) != null;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean isAtLeastM() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

}
