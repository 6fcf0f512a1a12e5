/*
 * Handles each location fix from the SDK: it reapplies the scan span on the controller's shared
 * option and, when province, city and district are all known, hands the fix to LocationLogTask
 * through RxTaskUtil.runAsync under the name saveLocation.
 */
package com.baidu.news.ui;

import com.baidu.location.BDLocation;
import com.baidu.news.util.RxTaskUtil;

class LocationReceiver implements com.baidu.location.BDLocationListener {
    final LocationController owner;

    LocationReceiver(LocationController locationController) {
        owner = locationController;
    }

    @Override
    public void onReceiveLocation(final BDLocation location) {

        // The option is reset before the null check, so even a null fix refreshes the client's
        // settings.
        if (null != owner.locationOption) {
            owner.locationOption.setScanSpan(1800000);
            owner.locationClient.setLocOption(owner.locationOption);
        }

        if (null == location) {
            return;
        }

        if (location.getProvince() != null && location.getCity() != null
                && location.getDistrict() != null) {
            RxTaskUtil.runAsync(new LocationLogTask(this, location),
                    "saveLocation");
        }
    }
}
