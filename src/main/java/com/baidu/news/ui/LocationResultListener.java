/*
 * Receives the region lookup result. It records the id and display name in preferences and
 * forwards them to the controller's handler as message 1, with a two-element list of id then name.
 * On error it sends message 2, which carries no payload.
 */
package com.baidu.news.ui;

import com.baidu.news.region.RegionListener;
import com.baidu.news.stats.StatsManager;
import com.baidu.news.util.AppUtils;

import java.util.ArrayList;

class LocationResultListener implements RegionListener {
    final LocationController owner;

    LocationResultListener(LocationController owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(String locationId, String displayName) {
        String localId = AppUtils.getPreferenceString(owner.context, "location_id");
        // The main location id is set only while none is stored, so an existing choice is kept.
        // The log_ keys are overwritten on every result.
        if (localId == null || localId.equals("")) {
            AppUtils.setPreferenceString(owner.context, "location_id", locationId);
            AppUtils.setPreferenceString(owner.context, "location_displayName", displayName);
        }
        AppUtils.setPreferenceString(owner.context, "log_location_id", locationId);
        AppUtils.setPreferenceString(owner.context, "log_location_displayName", displayName);
        StatsManager.getInstance();
        ArrayList<String> obj = new ArrayList<String>();
        obj.add(locationId);
        obj.add(displayName);
        // The null check means no message is sent when the controller has no handler.
        if (owner.handler != null) {
            owner.handler.sendMessage(owner.handler.obtainMessage(
                1, obj));
        }
    }

    @Override
    public void onError(Exception e) {
        if (owner.handler != null) {
            owner.handler.sendMessage(owner.handler.obtainMessage(2));
        }
    }
}
