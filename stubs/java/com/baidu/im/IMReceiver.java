package com.baidu.im;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.network.state.ConfigManager;
import com.baidu.network.state.NetworkType;

/**
 * Stand-in for the IM messaging SDK's connectivity receiver (the SDK can't be had here): on each
 * connectivity broadcast it tells its listener the network state the app reads.
 */
public class IMReceiver extends BroadcastReceiver {

    public interface OnNetChangeListener {
        void onNetChange(NetworkType state);
    }

    private OnNetChangeListener listener;

    public void setOnNetChangeListener(OnNetChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onNetChange(ConfigManager.getInstance().getNetworkType());
        }
    }
}
