/*
 * Reads the device's network state from the connectivity, telephony and Wi-Fi services and turns
 * it into the codes listed on the class. getActiveInfo feeds both getNetworkType, which sorts
 * mobile links by generation through mobileGeneration, and getNetworkTypeLevel. isWifi and
 * SoDownloadPolicy build on those two methods. A missing system service or a SecurityException is
 * not passed to the caller; the methods fall back to a none or empty value instead.
 */
package com.baidu.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * State of the device's network.
 * getNetworkType: NONE (-1), UNKNOWN (0), ETHERNET (1), WIFI (2), 2G (3), 3G (4), 4G (5), 5G (6).
 * getNetworkTypeLevel: 0 none, 1 mobile, 2 wifi or another unmetered link.
 * getOperator: 0 unknown, 1 China Mobile, 2 China Unicom, 3 China Telecom, 4 another operator.
 */
public class NetworkUtils {
    public static final int TYPE_NONE = -1;
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_ETHERNET = 1;
    public static final int TYPE_WIFI = 2;
    public static final int TYPE_2G = 3;
    public static final int TYPE_3G = 4;
    public static final int TYPE_4G = 5;
    public static final int TYPE_5G = 6;

    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_MOBILE = 1;
    public static final int LEVEL_WIFI = 2;

    /**
     * A null result stands for no network. It comes from a null context, a missing
     * ConnectivityManager, or a SecurityException when the network-state permission is absent.
     */
    private static NetworkInfo getActiveInfo(Context context) {
        if (context == null) {
            return null;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveInfo(context);
        // An active network that is still connecting or has already dropped counts as none, not as
        // its type.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return TYPE_WIFI;
            case ConnectivityManager.TYPE_ETHERNET:
                return TYPE_ETHERNET;
            case ConnectivityManager.TYPE_MOBILE:
                // Only mobile links are sorted by their subtype into a generation.
                return mobileGeneration(info.getSubtype());
            default:
                return TYPE_UNKNOWN;
        }
    }

    /**
     * Subtypes that are not listed, including NETWORK_TYPE_UNKNOWN, give TYPE_UNKNOWN. IWLAN is
     * counted with LTE as 4G.
     */
    private static int mobileGeneration(int subtype) {
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return TYPE_5G;
            default:
                return TYPE_UNKNOWN;
        }
    }

    public static int getNetworkTypeLevel(Context context) {
        NetworkInfo info = getActiveInfo(context);
        if (info == null || !info.isConnected()) {
            return LEVEL_NONE;
        }
        // Any connected type other than mobile, ethernet included, counts as LEVEL_WIFI, which is
        // what SoDownloadPolicy allows. isWifi, by contrast, is true for TYPE_WIFI only.
        return info.getType() == ConnectivityManager.TYPE_MOBILE ? LEVEL_MOBILE : LEVEL_WIFI;
    }

    public static boolean isWifi(Context context) {
        return getNetworkType(context) == TYPE_WIFI;
    }

    public static int getOperator(Context context) {
        String op = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            op = tm == null ? null : tm.getSimOperator();
        } catch (SecurityException e) {
            op = null;
        }
        // A missing SIM operator code gives 0, and a non-empty code that is in none of the lists
        // below gives 4.
        if (TextUtils.isEmpty(op)) {
            return 0;
        }
        if (op.equals("46000") || op.equals("46002") || op.equals("46004") || op.equals("46007") || op.equals("46008")) {
            return 1;
        }
        if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
            return 2;
        }
        if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
            return 3;
        }
        return 4;
    }

    private static WifiInfo getWifiInfo(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getWifiSsid(Context context) {
        WifiInfo info = getWifiInfo(context);
        if (info == null || info.getSSID() == null) {
            return "";
        }
        String ssid = info.getSSID();
        // The platform reports an SSID that decodes as UTF-8 wrapped in double quotes, so
        // "\"Home\"" becomes Home. The length check keeps a lone quote character from reaching
        // substring(1, 0), which would throw.
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    public static String getWifiBssid(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    public static int getWifiRssi(Context context) {
        WifiInfo info = getWifiInfo(context);
        return info == null ? 0 : info.getRssi();
    }

    /** The first IPv4 address of an interface that is up and not loopback, or "". */
    public static String getIpAddress(Context context) {
        try {
            // Interfaces and addresses are taken in the order the system lists them, and the first
            // match is returned. Any exception while listing them, such as a SocketException,
            // gives "".
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress addr : Collections.list(ni.getInetAddresses())) {
                    if (addr instanceof Inet4Address && !addr.isLoopbackAddress()) {
                        return addr.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /** The GSM cell id of the serving cell, or "" where it can't be read. */
    public static String getCellularId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getCellLocation() instanceof GsmCellLocation) {
                GsmCellLocation loc = (GsmCellLocation) tm.getCellLocation();
                // A negative cell id means the id is unknown, so it gives "", just as a non-GSM
                // location does.
                if (loc.getCid() >= 0) {
                    return String.valueOf(loc.getCid());
                }
            }
        } catch (SecurityException e) {
            return "";
        }
        return "";
    }
}
