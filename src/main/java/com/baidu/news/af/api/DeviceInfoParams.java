package com.baidu.news.af.api;

import com.baidu.news.AppContextApplication;
import com.baidu.news.request.BodyParams;
import com.baidu.news.util.AppUtils;

public class DeviceInfoParams extends BodyParams {
    /**
     * The phone number argument is sent under the key domain.
     */
    public DeviceInfoParams(String phoneNumber) {
        addBody("domain", phoneNumber);
        addBody("pd", "newsplus");
        addBody("os", "android");
        addBody("device_os_version", AppUtils.getOsVersion(AppContextApplication.getAppContext()));
        addBody("app_version", AppUtils.getVersionName(AppContextApplication.getAppContext()));
        // The screen size is height first, then width, for example 1920*1080.
        addBody("screen_size", AppUtils.getScreenHeight(AppContextApplication.getAppContext()) + "*" + AppUtils.getScreenWidth(AppContextApplication.getAppContext()));
        addBody("net_connect_type", AppUtils.getNetworkTypeLevel(AppContextApplication.getAppContext()));
        // The carrier code is turned into text by concatenation with an empty string.
        addBody("operator_type", AppUtils.getCarrierCode(AppContextApplication.getAppContext()) + "");
        addBody("android_id", AppUtils.getDeviceId2(AppContextApplication.getAppContext()));
        addBody("mac", AppUtils.getMacAddress2(AppContextApplication.getAppContext()));
        addBody("imei", AppUtils.getImei(AppContextApplication.getAppContext()));
    }
}
