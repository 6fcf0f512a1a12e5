/*
 * Background job that enables the Huawei and Xiaomi proxy channels and then starts the push SDK.
 * The API key comes from the manifest meta-data entry "com.baidu.news.API_KEY".
 */
package com.baidu.news.push;

import com.baidu.android.pushservice.PushManager;
import com.baidu.news.util.AppUtils;

class StartPushTask implements Runnable {
    final NewPushManager pushManager;
    StartPushTask(NewPushManager m) {
        pushManager = m;
    }
    @Override
    public void run() {
        PushManager.enableHuaweiProxy(pushManager.appContext, true);
        PushManager.enableXiaomiProxy(pushManager.appContext, true, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        PushManager.startWork(pushManager.appContext, 0, AppUtils.getMetaData(pushManager.appContext, "com.baidu.news.API_KEY"));
    }
}
