/*
 * Handler tied to HomeChannelFragment that handles no messages; the fragment only posts delayed
 * ScrollTabRunnable work through it.
 */
package com.baidu.news.ui;

import android.os.Handler;
import android.os.Message;

class FragmentHandler extends Handler {

    final HomeChannelFragment fragment;

    FragmentHandler(final HomeChannelFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(final Message msg) {
    }
}
