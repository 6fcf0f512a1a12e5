/*
 * Listens for the user-info sync broadcast and uploads the URLs of all locally collected news to
 * the server through the manager.
 */
package com.baidu.news.collect;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SyncReceiver extends BroadcastReceiver
{
    final CollectManagerImpl owner;

    SyncReceiver(CollectManagerImpl owner)
    {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Null intents and other actions are ignored.
        if (intent == null)
        {
            return;
        }

        String action = intent.getAction();
        if ("action_sync_user_info".equals(action))
        {
            owner.syncNewsToServer();
        }
    }
}
