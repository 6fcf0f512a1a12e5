/*
 * A Handler bound to the main looper whatever thread builds it, holding its
 * BesideVideoListActivity.
 */
package com.baidu.news.ui;

import android.os.Handler;
import android.os.Looper;

/** BesideVideoListActivity's main-thread handler (its theme helper's). */
class NewsHandler extends Handler {
    final BesideVideoListActivity owner;

    NewsHandler(BesideVideoListActivity owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }
}
