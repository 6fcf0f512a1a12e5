/*
 * Builds JSON payloads that describe the device, its network and its last stored location. A
 * lazily created singleton holds one application context, and every builder reads device state
 * through it. The public builders getDeviceInfo, getNetworkInfo and getLocationInfo each assemble
 * a fresh JSONObject from Build fields, AppUtils and NetworkUtils helpers and stored preference
 * strings. Nested objects come from the private builders. Every builder catches JSONException,
 * prints it and returns null rather than a partial object, so callers must handle null.
 */
package com.baidu.news.util;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.common.NetworkUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoHelper {
    private static DeviceInfoHelper instance = null;

    private Context context;

    private DeviceInfoHelper(Context context) {
        setContext(context);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The argument is used
     * only on that first call, and its application context is stored so that a passed activity is
     * not retained. Later callers get the context captured then, whatever they pass.
     */
    public static synchronized DeviceInfoHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoHelper(context.getApplicationContext());
        }
        return instance;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * device_type and os_type are fixed at 1 and sit beside the Build vendor and model. If a
     * nested builder returned null, Android's JSONObject.put removes that key instead of storing a
     * value.
     */
    public JSONObject getDeviceInfo() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("device_type", 1);
            jsonObject.put("os_type", 1);
            jsonObject.put("os_version", getOsVersion());
            jsonObject.put("vendor", android.os.Build.MANUFACTURER);
            jsonObject.put("model", android.os.Build.MODEL);
            jsonObject.put("udid", getDeviceIds());
            jsonObject.put("screen_size", getScreenSize());

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
        return jsonObject;
    }

    /**
     * connection_type and operator_type are remapped codes, not raw NetworkUtils values. wifi_aps
     * is added only while Wi-Fi is connected, so the key is absent otherwise.
     */
    public JSONObject getNetworkInfo() {

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("ipv4", NetworkUtils.getIpAddress(context));
            jsonObject.put("connection_type", getConnectionType());
            jsonObject.put("operator_type", getOperatorType());
            jsonObject.put("cellular_id", NetworkUtils.getCellularId(context));
            if (AppUtils.isWifiConnected(context)) {
                jsonObject.put("wifi_aps", getWifiAps());
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
        return jsonObject;
    }

    private JSONObject getWifiAps() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("ap_mac", NetworkUtils.getWifiBssid(context));
            jsonObject.put("rssi", NetworkUtils.getWifiRssi(context));
            jsonObject.put("ap_name", NetworkUtils.getWifiSsid(context));
            jsonObject.put("is_connected", AppUtils.isWifiConnected(context));

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
        return jsonObject;
    }

    /**
     * Carrier codes 1, 2 and 3 pass through unchanged and 4 becomes 99. Any other value maps to 0,
     * so an unknown carrier is sent as operator_type 0.
     */
    private int getOperatorType() {
        int carrier = NetworkUtils.getOperator(context);
        int type = 0;
        switch (carrier) {
        case 1:
            type = 1;
            break;
        case 2:
            type = 2;
            break;
        case 3:
            type = 3;
            break;
        case 4:
            type = 99;
            break;
        default:
            type = 0;
            break;
        }
        return type;
    }

    /**
     * Network type 1 stays 1, 2 becomes 100, and 3 to 5 shift down by one to 2 to 4. Type 6
     * becomes 101 and anything else becomes 0, so for example type 4 is written as 3.
     */
    private int getConnectionType() {
        int connection = NetworkUtils.getNetworkType(context);
        int type = 0;
        switch (connection) {
        case 1:
            type = 1;
            break;
        case 2:
            type = 100;
            break;
        case 3:
            type = 2;
            break;
        case 4:
            type = 3;
            break;
        case 5:
            type = 4;
            break;
        case 6:
            type = 101;
            break;
        default:
            type = 0;
            break;
        }
        return type;
    }

    private JSONObject getScreenSize() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("width", AppUtils.getScreenWidth(context));
            jsonObject.put("height", AppUtils.getScreenHeight(context));
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
        return jsonObject;
    }

    /**
     * All three identifiers are read before any put, and each is stored as returned. Only the
     * Android ID is normalised.
     */
    private JSONObject getDeviceIds() {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            String imei = AppUtils.getImei(context);
            String mac = AppUtils.getMacAddress(context);
            String androidID = getAndroidId();

            jsonObject.put("imei", imei);
            jsonObject.put("mac", mac);
            jsonObject.put("android_id", androidID);

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
        return jsonObject;
    }

    private String getAndroidId() {
        String androidID = android.provider.Settings.System.getString(context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
        // A missing ID becomes an empty string, so the android_id key is still written.
        if (androidID == null) {
            androidID = "";
        }
        return androidID;
    }

    /**
     * Seeds major, minor and micro with 0 before parsing, so any part that is absent or not a
     * number stays 0. For example, 8.1.0 gives 8, 1, 0 and 9 gives 9, 0, 0. A non-numeric first
     * part leaves major at 0 while later numeric parts still fill in.
     */
    private JSONObject getOsVersion() {
        JSONObject osVersion = null;
        try {
            osVersion = new JSONObject();
            osVersion.put("major", 0);
            osVersion.put("minor", 0);
            osVersion.put("micro", 0);

            String osStringVersion = android.os.Build.VERSION.RELEASE;
            // The dot is escaped because a bare dot as a regex matches every character and would
            // leave no parts.
            String version[] = osStringVersion.split("\\.");
            if (version.length > 0) {
                try {
                    osVersion.put("major", Integer.valueOf(version[0]));
                } catch (NumberFormatException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }
            if (version.length > 1) {
                try {
                    osVersion.put("minor", Integer.valueOf(version[1]));
                } catch (NumberFormatException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

            if (version.length > 2) {
                try {
                    osVersion.put("micro", Integer.valueOf(version[2]));
                } catch (NumberFormatException e) {
                    ThrowableExtension.printStackTrace(e);
                }
            }

        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }

        return osVersion;
    }

    /**
     * Coordinates are copied from the stored preference strings as they are. The stored time is
     * divided by 1000 in integer arithmetic, so 12345678 is written as 12345, and an empty or
     * missing time gives 0.
     */
    public JSONObject getLocationInfo() {
        JSONObject locationJson = null;
        try {
            locationJson = new JSONObject();
            locationJson.put("coordinate_type", getCoordinateType());
            locationJson.put("longitude", AppUtils.getPreferenceString(context, "longitude"));
            locationJson.put("latitude", AppUtils.getPreferenceString(context, "latitude"));
            String time = AppUtils.getPreferenceString(context, "time");
            long longTime = 0;
            if (!TextUtils.isEmpty(time)) {
                longTime = Long.parseLong(time) / 1000;
            }
            locationJson.put("timestamp", longTime);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
        return locationJson;
    }

    /**
     * Defaults to 3. A stored coor_type of wgs84 gives 1 and gcj02 gives 2, compared
     * case-insensitively, so WGS84 also gives 1. Null or any other value keeps 3.
     */
    private int getCoordinateType() {
        int coorType = 3;
        String str = AppUtils.getPreferenceString(context, "coor_type");
        if (str != null) {
            if ("wgs84".equals(str.toLowerCase())) {
                coorType = 1;
            } else if ("gcj02".equals(str.toLowerCase())) {
                coorType = 2;
            }
        }
        return coorType;
    }
}
