package com.baidu.location;

/**
 * Stand-in for the maker's location SDK listener (see LocationClient).
 */
public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
