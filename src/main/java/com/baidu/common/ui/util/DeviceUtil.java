/*
 * Reports whether Build.DEVICE and Build.MODEL both match one fixed pair of strings.
 */
package com.baidu.common.ui.util;

import android.os.Build;

public class DeviceUtil {
    /**
     * 是否 mx3 M351 机型
     */
    public static boolean isMx3M351() {
        if(Build.DEVICE.equals("mx3")){
            if(Build.MODEL.equals("M351")){
                return true;
            }
        }
        return false;
    }

}
