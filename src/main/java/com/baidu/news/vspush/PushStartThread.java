/*
 * Thread that starts the push service library with the stored context, so the start call runs off
 * the caller's thread.
 */
package com.baidu.news.vspush;

import android.content.Context;

import com.baidu.android.pushservice.PushConstants;

class PushStartThread extends Thread {
    final InAppService service;
    final Context context;

    PushStartThread(InAppService service, Context context) {
        super();
        this.service = service;
        this.context = context;
    }

    @Override
    public void run() {
        PushConstants.startPushService(context);
    }
}
