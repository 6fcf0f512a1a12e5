package com.baidu.network.state;

import com.baidu.news.NewsApplication;

/**
 * 取得全局的网络状态监视器
 */
public class ConfigManager {

    private static volatile UserSession sSession;

    public static UserSession getInstance() {
        if (sSession == null) {
            synchronized (ConfigManager.class) {
                if (sSession == null) {
                    sSession = new UserSession(NewsApplication.getContext());
                }
            }
        }
        return sSession;
    }
}
