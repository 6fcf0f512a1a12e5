/*
 * Collects the given phone number, sent as domain, and a snapshot of the device into the request
 * body: OS and app version, screen size, network level, carrier code, android id, MAC and IMEI.
 * Each value is read from the application context once, when the object is built.
 */
package com.baidu.news.af.api;

import com.baidu.news.NewsApplication;
import com.baidu.news.request.BodyParams;
import com.baidu.news.util.AppUtils;

public class DeviceInfoParams extends BodyParams {
    public DeviceInfoParams(String phoneNumber) {
        addBody("domain", phoneNumber);
        addBody("pd", "newsplus");
        addBody("os", "android");
        addBody("device_os_version", AppUtils.getOsVersion(NewsApplication.getContext()));
        addBody("app_version", AppUtils.getVersionName(NewsApplication.getContext()));
        // Height comes first, so a screen 1920 pixels high and 1080 wide is sent as "1920*1080".
        addBody("screen_size", AppUtils.getScreenHeight(NewsApplication.getContext()) + "*" + AppUtils.getScreenWidth(NewsApplication.getContext()));
        addBody("net_connect_type", AppUtils.getNetworkTypeLevel(NewsApplication.getContext()));
        addBody("operator_type", AppUtils.getCarrierCode(NewsApplication.getContext()) + "");
        addBody("android_id", AppUtils.getDeviceId(NewsApplication.getContext()));
        addBody("mac", AppUtils.getMacAddress(NewsApplication.getContext()));
        addBody("imei", AppUtils.getImei(NewsApplication.getContext()));
    }
}
