package com.baidu.news.ui;

import com.baidu.location.BDLocation;
import com.baidu.news.util.RxTaskUtil;

class LocationReceiver implements com.baidu.location.c_2 {
    final LocationController owner;

    LocationReceiver(LocationController locationController) {
        owner = locationController;
    }

    @Override
    public void a(final BDLocation location) {

        if (null != owner.locationOption) {
            owner.locationOption.a(1800000);
            owner.locationClient.a(owner.locationOption);
        }

        if (null == location) {
            return;
        }

        if (location.l() != null && location.m() != null
                && location.o() != null) {
            RxTaskUtil.runAsync(new LocationLogTask(this, location),
                    "saveLocation");
        }
    }
}
