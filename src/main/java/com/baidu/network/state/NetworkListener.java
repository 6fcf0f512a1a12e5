package com.baidu.network.state;

/**
 * 网络类型变化的监听
 */
public interface NetworkListener {

    void onNetworkChanged(NetworkType type);
}
