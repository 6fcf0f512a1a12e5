/*
 * LoadCallback that keeps a reference to the BaseOfflineCallback that owns it.
 */
package com.baidu.news.offline.callback;

import com.baidu.news.offline.loader.LoadCallback;

class OwnerBridge implements LoadCallback {
    final BaseOfflineCallback owner;

    OwnerBridge(BaseOfflineCallback owner) {
        this.owner = owner;
    }

}
