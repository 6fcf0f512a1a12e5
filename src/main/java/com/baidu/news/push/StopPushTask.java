/*
 * Background job that stops the push SDK using the manager's application context; queued by
 * NewPushManager.stopPushService.
 */
package com.baidu.news.push;

import com.baidu.android.pushservice.PushManager;

class StopPushTask implements Runnable {
    final NewPushManager pushManager;
    StopPushTask(NewPushManager m) {
        pushManager = m;
    }
    @Override
    public void run() {
        PushManager.stopWork(pushManager.appContext);
    }
}
