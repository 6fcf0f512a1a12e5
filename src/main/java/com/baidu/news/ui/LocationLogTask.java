/*
 * Stores a location fix in preferences and then asks for the local id of its area. Each address
 * field of the fix is written under its own key. Numbers are written as text, and the POI list is
 * written as a JSON array. The last step passes province, city and district to requestLocalId on
 * the receiver's owner, which also supplies the Context for every write.
 */
package com.baidu.news.ui;

import com.baidu.location.BDLocation;
import com.baidu.location.Poi;
import com.baidu.news.util.AppUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LocationLogTask implements Runnable {
    final LocationReceiver owner;
    final BDLocation location;

    LocationLogTask(LocationReceiver owner,BDLocation location) {
        this.owner = owner;
        this.location = location;
    }

    @Override
    public void run() {
        AppUtils.setPreferenceString(owner.owner.context, "log_province_location", location.getProvince());
        AppUtils.setPreferenceString(owner.owner.context, "log_city_location", location.getCity());
        AppUtils.setPreferenceString(owner.owner.context, "log_county_location", location.getCountry());
        AppUtils.setPreferenceString(owner.owner.context, "log_district_location", location.getDistrict());
        AppUtils.setPreferenceString(owner.owner.context, "log_street_location", location.getStreet());
        AppUtils.setPreferenceString(owner.owner.context, "log_buidingId_location", location.getBuildingID());
        AppUtils.setPreferenceString(owner.owner.context, "log_buidingName_location", location.getBuildingName());

        // Concatenating with "" turns each number into its decimal text, so a longitude of 116.4
        // is stored as "116.4".
        AppUtils.setPreferenceString(owner.owner.context, "longitude", "" + location.getLongitude());
        AppUtils.setPreferenceString(owner.owner.context, "latitude", "" + location.getLatitude());
        AppUtils.setPreferenceString(owner.owner.context, "altitude", "" + location.getAltitude());
        AppUtils.setPreferenceString(owner.owner.context, "speed", "" + location.getSpeed());
        AppUtils.setPreferenceString(owner.owner.context, "radius", "" + location.getRadius());
        AppUtils.setPreferenceString(owner.owner.context, "circle", location.getStreet());
        AppUtils.setPreferenceString(owner.owner.context, "coor_type", location.getCoorType());
        // The time stored is when this task runs, not when the fix was taken.
        AppUtils.setPreferenceString(owner.owner.context, "time", "" + System.currentTimeMillis());

        int size = 0;
        List<Poi> poiList = location.getPoiList();
        if (poiList != null) {
            size = poiList.size();
        }

        // With a null or empty POI list, nothing is written, so any "poi" value stored earlier
        // stays.
        if (size > 0) {
            JSONArray arr = new JSONArray();
            for (int j = 0; j < size; j++) {
                Poi poi = poiList.get(j);
                JSONObject obJ = new JSONObject();
                try {
                    obJ.put("id", poi.getId());
                    obJ.put("name", poi.getName());
                    obJ.put("rank", poi.getRank());
                    arr.put(obJ);
                } catch (JSONException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
            }
            AppUtils.setPreferenceString(owner.owner.context, "poi", arr.toString());
        }

        // Runs only after all preferences are written, so anything that reads them during the
        // local id request sees this fix.
        owner.owner.requestLocalId(location.getProvince(), location.getCity(), location.getDistrict());
    }

}
