package com.baidu.news.ui;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.text.TextUtils;

import java.util.List;

/**
 * Looks up where a live was shot: the address Android's Geocoder gives for its coordinates, else the
 * place name the live carries. The answer goes to the player's handler as MSG_LOCATION with the
 * place as text (none when neither is known).
 */
class LocationHelper {
    static final int MSG_LOCATION = 308;
    private final Context context;
    private final Handler handler;

    LocationHelper(Context context, Handler handler) {
        this.context = context.getApplicationContext();
        this.handler = handler;
    }

    void requestLocation(final String name, final double latitude, final double longitude) {
        new Thread("live-location") {
            @Override
            public void run() {
                String place = name;
                try {
                    List<Address> found = new Geocoder(context).getFromLocation(latitude, longitude, 1);
                    if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
                        place = found.get(0).getAddressLine(0);
                    }
                } catch (Exception e) {
                    // no geocoder answer: the live's own place name stands
                }
                if (!TextUtils.isEmpty(place)) {
                    handler.obtainMessage(MSG_LOCATION, place).sendToTarget();
                }
            }
        }.start();
    }
}
