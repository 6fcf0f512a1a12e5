// Stand-in for the maker's message-push SDK helper (com.baidu.android.push.PushServiceHelper): no
// push server is reached. start() keeps the actions the app hands it (the push server's messages
// and tokens are broadcast on the device under these actions, so a test broadcasts them as the
// server would); stop() forgets them.
package com.baidu.android.push;

import android.app.Service;
import android.content.Context;

public class PushServiceHelper {
    private final Context context;
    private String messageAction;
    private String tokenAction;

    public PushServiceHelper(Context context) {
        this.context = context;
    }

    /** Returns the start mode for the calling service's onStartCommand: kept running. */
    public int start(int environment, String appId, String messageAction, String tokenAction,
            String appKey, boolean sandbox) {
        this.messageAction = messageAction;
        this.tokenAction = tokenAction;
        return Service.START_STICKY;
    }

    public void stop() {
        messageAction = null;
        tokenAction = null;
    }
}
