package com.baidu.network.state;

/**
 * 网络连接类型
 */
public enum NetworkType {
    NotReachable,
    Wifi,
    TwoG,
    ThreeG,
    FourG
}
