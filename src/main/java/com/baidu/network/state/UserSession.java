/*
 * Tracks the device's current network type and tells listeners when it changes. The constructor
 * reads the type once and registers a receiver for connectivity broadcasts, and each broadcast
 * calls update. update reads the type again and notifies listeners only if it differs from the
 * stored one. The type is volatile and the listeners sit in a copy-on-write list, so getters and
 * add or remove calls on other threads see a consistent state while listeners are being notified.
 */
package com.baidu.network.state;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络状态监视器：监听系统的连接变化广播，记下当前的网络类型，类型改变时通知监听者。
 */
public class UserSession {

    private final Context mContext;
    private final CopyOnWriteArrayList<NetworkListener> mListeners = new CopyOnWriteArrayList<NetworkListener>();
    private volatile NetworkType mNetworkType;

    UserSession(Context context) {
        // The application context is used when there is one, so the registered receiver does not
        // keep an activity alive.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The type is read before the receiver is registered, so the getters have a value before
        // the first broadcast arrives.
        mNetworkType = readNetworkType();
        mContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                update();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public NetworkType getNetworkType() {
        return mNetworkType;
    }

    public boolean isNetworkOk() {
        // Any reachable type counts as OK, including TwoG.
        return mNetworkType != NetworkType.NotReachable;
    }

    public boolean isNetworkAvailable() {
        return isNetworkOk();
    }

    public void addListener(NetworkListener listener) {
        if (listener != null) {
            // addIfAbsent keeps a listener from being notified twice, and a null listener is
            // ignored.
            mListeners.addIfAbsent(listener);
        }
    }

    public void removeListener(NetworkListener listener) {
        mListeners.remove(listener);
    }

    void update() {
        NetworkType type = readNetworkType();
        // Only a real change notifies: a broadcast that turns Wifi into Wifi calls no listener.
        if (type != mNetworkType) {
            mNetworkType = type;
            for (NetworkListener listener : mListeners) {
                listener.onNetworkChanged(type);
            }
        }
    }

    private NetworkType readNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // With no active network, or one that is still connecting, the type is NotReachable.
        if (info == null || !info.isConnected()) {
            return NetworkType.NotReachable;
        }
        // Every connected network that is not mobile, whether Wi-Fi or ethernet, is reported as
        // Wifi.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.Wifi;
        }
        // Mobile subtypes are mapped by generation: GPRS becomes TwoG and LTE becomes FourG. HSPA,
        // and any subtype not listed here, falls through to ThreeG.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.TwoG;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NetworkType.FourG;
            default:
                return NetworkType.ThreeG;
        }
    }
}
