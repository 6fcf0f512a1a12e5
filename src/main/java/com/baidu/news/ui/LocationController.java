/*
 * Wraps the location SDK client as a lazily created singleton: initLocationClient configures it,
 * start and stop register the listener and run the client, and each fix arrives in
 * LocationReceiver. It also asks the server for a local id for a province, city and area and
 * parses the reply into localIdCallback. Saved location fields are read from preferences either
 * one at a time with fallbacks or bundled into a single JSON string.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;

import com.baidu.location.LocationClient;
import com.baidu.news.NewsApplication;
import com.baidu.news.errors.ErrorCodeException;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.region.RegionListener;
import com.baidu.news.region.RegionRequest;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.UrlBuilder;
import com.baidu.news.util.UrlConstants;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位以及获取地址信息的相关操作
 */
public class LocationController extends BaseHandlerPresenter {

    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static LocationController instance;
    LocationClient locationClient;

    /**
     * Bound to the looper of the thread that builds the controller; it only delays the push
     * registration task.
     */
    private Handler delayHandler = new Handler();

    private boolean gpsEnabled = false;

    com.baidu.location.LocationClientOption locationOption = null;

    /**
     * Field initializers run before the constructor body, so this listener exists when
     * initLocationClient registers it, and start and stop reuse the same instance.
     */
    private com.baidu.location.BDLocationListener locationListener = new LocationReceiver(this);

    private LocationController() {
        super(NewsApplication.getInstance(), null);
        initLocationClient();
    }

    private LocationController(Context context, Handler handler) {
        super(context, handler);
        initLocationClient();
    }

    /**
     * Builds the instance with the application context and a null handler.
     */
    public static LocationController getInstance() {
        if (null == instance) {
            instance = new LocationController(NewsApplication.getInstance(), null);
        }
        return instance;
    }

    public void start() {
        // Skips a null client and a client that is already running, so repeated calls do not start
        // it twice.
        if (null != locationClient && !locationClient.isStarted()) {
            // GPS is switched off on the shared option before starting; stop writes gpsEnabled
            // back onto it.
            locationOption.setOpenGps(false);
            locationClient.registerLocationListener(locationListener);
            locationClient.start();
            // RegisterPushTask runs 1000 ms later on delayHandler, once for each start that gets
            // past the guard.
            delayHandler.postDelayed(new RegisterPushTask(this), 1000);
        }
    }

    public void stop() {
        // Only a running client is stopped and has its listener removed.
        if (null != locationClient && locationClient.isStarted()) {
            locationOption.setOpenGps(gpsEnabled);
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
    }

    /**
     * 初始化定位服务的相关配置
     */
    private void initLocationClient() {
        // Uses the context given to the base presenter; setLocOption hands the finished option to
        // the client before the listener is registered.
        locationClient = new LocationClient(context);
        locationOption = new com.baidu.location.LocationClientOption();

        locationOption.setAddrType("all");
        locationOption.setCoorType("");
        locationOption.setProdName("");
        // LocationReceiver sets this same scan span again on every fix it receives.
        locationOption.setScanSpan(1800000);
        locationOption.setIsNeedAddress(true);
        locationOption.setIsNeedLocationPoiList(true);
        locationOption.setIsNeedLocationDescribe(true);
        locationClient.setLocOption(locationOption);
        locationClient.registerLocationListener(locationListener);
    }

    /**
     * Receives the parsed local id and the request URL from parseLocalIdResponse.
     */
    RegionListener localIdCallback = new LocationResultListener(this);

    /**
     * Only cName reaches PushResponseCallback; pName and aName are accepted but not passed on.
     */
    private HttpCallback createLocalIdCallback(final String pName,
                                               final String cName, final String aName) {
      return new PushResponseCallback(this, cName);
    }

    /**
     * Parses a getlocalid reply: nothing happens when localIdCallback is null; otherwise errno
     * must be 0 and a data object must exist, and for {"errno":0,"data":{"localid":"42"}} the
     * callback receives "42" and the request URL.
     */
    void parseLocalIdResponse(String url, String result,
                                      RegionListener listener) throws Exception {
        if (null != localIdCallback) {
            JSONObject json = new JSONObject(result);
            // optInt returns 0 when errno is absent, so a reply without errno passes this check.
            int errno = json.optInt("errno");
            if (0 != errno) {
                throw new ErrorCodeException();
            }
            // getJSONObject throws JSONException when data is missing, while optString gives an
            // empty string when localid is missing.
            JSONObject content = json.getJSONObject("data");
            String localId = content.optString("localid");

            localIdCallback.onResult(localId, url);
        }
    }

    public void requestLocalId(String pName, String cName, String aName) {

        // RegionRequest turns the three names into the query parameters of the GET request.
        RegionRequest regionRequest = new RegionRequest(pName, cName, aName);
        // The URL is the API base plus getlocalid passed through UrlBuilder; the request is tagged
        // getlocalid and its reply goes to the callback from createLocalIdCallback.
        NewsHttpUtils.get(
          UrlBuilder.getInstance(NewsApplication.getInstance())
            .build(UrlConstants.getApiBaseUrl() + "getlocalid"))
          .setUrlParams(new HttpParams(regionRequest.getQuery())).tag("getlocalid").build()
          .execute(createLocalIdCallback(pName, cName, aName));
    }

    public String getLocationId() {
        String lid = AppUtils.getPreferenceString(context,
                "location_id");
        // A missing or empty stored id yields "0".
        if (null != lid && !lid.equals("")) {
            return lid;
        } else {
            return "0";
        }
    }

    public String getLocationName() {
        String lname = AppUtils.getPreferenceString(context,
                "location_displayName");
        // Names fall back to an empty string rather than "0".
        if (null != lname && !lname.equals("")) {
            return lname;
        } else {
            return "";
        }
    }

    public String getLogLocationId() {
        String lid = AppUtils.getPreferenceString(context,
                "log_location_id");
        // Same rule as getLocationId, applied to the log_location_id key.
        if (null != lid && !lid.equals("")) {
            return lid;
        } else {
            return "0";
        }
    }

    public String getLogLocationName() {
        String lname = AppUtils.getPreferenceString(context,
                "log_location_displayName");
        if (null != lname && !lname.equals("")) {
            return lname;
        } else {
            return "";
        }
    }

    /**
     * Collects the saved location details from preferences into one JSON object, adding each key
     * only when its stored value passes the null and empty checks, and returns its text; when
     * every value is null the result is {}.
     */
    public String buildLocationJson() {

        JSONObject jsonObject = new JSONObject();
        String pro = AppUtils.getPreferenceString(context,
                "log_province_location");
        if (pro != null && pro != "") {
            try {
                // A failed put is printed and skipped, so one field does not stop the rest from
                // being added.
                jsonObject.put("province", pro);
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }

        String city = AppUtils.getPreferenceString(context,
                "log_city_location");
        if (city != null && city != "") {
            try {
                jsonObject.put("city", city);
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }

        String country = AppUtils.getPreferenceString(context,
                "log_county_location");
        // Read from the log_county_location preference and written under the key country.
        if (country != null && country != "") {
            try {
                jsonObject.put("country", country);
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
        String district = AppUtils.getPreferenceString(context,
                "log_district_location");
        if (district != null && district != "") {
            try {
                jsonObject.put("district", district);
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
        String street = AppUtils.getPreferenceString(context,
                "log_street_location");
        if (street != null && street != "") {
            try {
                jsonObject.put("street", street);
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
        String buildingId = AppUtils.getPreferenceString(context,
                "log_buidingId_location");
        if (buildingId != null && buildingId != "") {
            try {
                jsonObject.put("buildingId", buildingId);
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }
        String buildingName = AppUtils.getPreferenceString(context,
                "log_buidingName_location");
        if (buildingName != null && buildingName != "") {
            try {
                jsonObject.put("buildingName", buildingName);
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }

        // Coordinates are kept as strings, copied unchanged from preferences into the JSON.
        String longitude = AppUtils.getPreferenceString(context,
                "longitude");
        if (longitude != null && longitude != "") {
            try {
                jsonObject.put("longitude", longitude);
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }

        String latitude = AppUtils.getPreferenceString(context,
                "latitude");
        if (latitude != null && latitude != "") {
            try {
                jsonObject.put("latitude", latitude);
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }

        String altitude = AppUtils.getPreferenceString(context,
                "altitude");
        if (altitude != null && altitude != "") {
            try {
                jsonObject.put("altitude", altitude);
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }

        String speed = AppUtils.getPreferenceString(context, "speed");
        if (speed != null && speed != "") {
            try {
                jsonObject.put("speed", speed);
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }

        String radius = AppUtils.getPreferenceString(context, "radius");
        if (radius != null && radius != "") {
            try {
                jsonObject.put("radius", radius);
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }

        String Semantic = AppUtils.getPreferenceString(context, "");
        if (Semantic != null && Semantic != "") {
            try {
                jsonObject.put("", Semantic);
            } catch (JSONException e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        }

        return jsonObject.toString();
    }
}
