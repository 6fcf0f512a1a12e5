package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's location SDK client, which can't be had here. It keeps the option and
 * the listeners and knows whether it was started. A fix is what Android's LocationManager last
 * knows (GPS, then network, then passive), with its address from Android's Geocoder; when the
 * device knows no location, no fix is delivered.
 */
public class LocationClient {
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /** Starts and delivers the device's fix, if it has one. */
    public void start() {
        started = true;
        requestLocation();
    }

    public void stop() {
        started = false;
    }

    /** Asks for a fix: 0 while started (the fix follows if the device has one), 1 when not. */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        final BDLocation fix = lastKnownFix();
        if (fix != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                        listener.onReceiveLocation(fix);
                    }
                }
            });
        }
        return 0;
    }

    private BDLocation lastKnownFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            for (int i = 0; i < PROVIDERS.length && location == null; i++) {
                location = manager.getLastKnownLocation(PROVIDERS[i]);
            }
        } catch (SecurityException e) {
            return null;
        }
        if (location == null) {
            return null;
        }
        BDLocation fix = new BDLocation();
        fix.latitude = location.getLatitude();
        fix.longitude = location.getLongitude();
        fix.altitude = location.getAltitude();
        fix.speed = location.getSpeed();
        fix.radius = location.getAccuracy();
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(fix.latitude, fix.longitude, 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address address = addresses.get(0);
                fix.country = address.getCountryName();
                fix.province = address.getAdminArea();
                fix.city = address.getLocality();
                fix.district = address.getSubLocality();
                fix.street = address.getThoroughfare();
            }
        } catch (Exception e) {
            // No address for this fix: it is delivered with its coordinates alone.
        }
        return fix;
    }
}
