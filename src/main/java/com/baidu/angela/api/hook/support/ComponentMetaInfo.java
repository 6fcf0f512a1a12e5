/*
 * Reads a properties file from the patch to learn whether new activities, services or receivers
 * were added, and exposes each as a flag that is true only when its value is exactly 1. Loading
 * records in static fields how long locating the file took and how long parsing took, and reports
 * the locate time. When the file is missing or any exception occurs, the shared defaultInfo with
 * all flags at 0 is returned instead.
 */
package com.baidu.angela.api.hook.support;

import android.app.Application;
import android.os.SystemClock;

import com.baidu.angela.api.config.TinkerAbout;
import com.baidu.angela.api.reporter.AngelaStat;
import com.baidu.angela.api.utils.L;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * AndroidManifest的标志性信息
 */
public class ComponentMetaInfo {

    /**
     * Shared fallback with every flag at 0; every failed load returns this same instance, so
     * writing its public fields would change later fallbacks too.
     */
    private static final ComponentMetaInfo defaultInfo = new ComponentMetaInfo();

    public int hasNewActivity = 0;
    public int hasNewService = 0;
    public int hasNewReceiver = 0;
    /**
     * Static timings overwritten by each loadMetaInfo call; the instance getters just return these
     * shared values.
     */
    public static long tinkerCostTime = 0;
    public static long weCostTime=0;
    public long getWeCostTime() {
        return weCostTime;
    }
    public long getTinkerCostTime() {
        return tinkerCostTime;
    }
    /***
     * 读取metas文件，最为主要的功能是要知道包内的AndroidManifest是否发生变化
     */
    public static ComponentMetaInfo loadMetaInfo(Application application) {
        ComponentMetaInfo info = new ComponentMetaInfo();
        FileInputStream in = null;
        try {
            long startTime = SystemClock.elapsedRealtime();
            //拿到差异文件
            File file = TinkerAbout.getComponentDiffMetaFile(application);
            long endTime = SystemClock.elapsedRealtime();
            tinkerCostTime=endTime - startTime;
            L.log("checkActivityChanged: cost tinker:" + tinkerCostTime);
            // Reports event 1010 with the elapsed milliseconds as text and the raw start and end
            // times as extra.
            AngelaStat.getInstance().report(1010, "" + tinkerCostTime, "startTime = " + startTime + ", endTime = " + endTime);
            if (file == null || !file.exists()) {
                L.log("checkActivityChanged: meta diff file not found");
                info = defaultInfo;
                return info;
            }
            L.log("checkActivityChanged:get diff file " + file.getAbsolutePath());
            startTime = SystemClock.elapsedRealtime();
            Properties properties = new Properties();
            in = new FileInputStream(file);
            properties.load(in);
            //读取是否有新增Activity，Service，Receiver
            String strHasNewActivity = properties.getProperty("hasNewActivity");
            String strHasNewService = properties.getProperty("hasNewService");
            String strHasNewReceiver = properties.getProperty("hasNewReceiver");

            // A missing key makes getProperty return null and parseInt throw
            // NumberFormatException, which leaves the field at 0; a value such as "true" also
            // gives 0.
            try {
                info.hasNewActivity = Integer.parseInt(strHasNewActivity);
            } catch (NumberFormatException e) {
            }

            try {
                info.hasNewService = Integer.parseInt(strHasNewService);
            } catch (NumberFormatException e) {
            }

            try {
                info.hasNewReceiver = Integer.parseInt(strHasNewReceiver);
            } catch (NumberFormatException e) {
            }
            // weCostTime covers only reading and parsing, because startTime was reset after the
            // file lookup.
            weCostTime=SystemClock.elapsedRealtime() - startTime;
            L.log("checkActivityChanged: cost we:" + weCostTime);

        } catch (Exception e) {
            e.printStackTrace();
            AngelaStat.getInstance().report(e, 1005, "[AngelaInternal#checkActivityChanged]");
            info = defaultInfo;
            return info;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }

        return info;
    }

    public boolean hasAnyNewComponent() {
        return hasNewActivity() || hasNewService() || hasNewReceiver();
    }

    public boolean hasNewActivity() {
        // Only the exact value 1 counts; 2 or -1 are treated as no new activity.
        return hasNewActivity == 1;

    }

    public boolean hasNewService() {
        return hasNewService == 1;

    }

    public boolean hasNewReceiver() {
        return hasNewReceiver == 1;

    }

}
