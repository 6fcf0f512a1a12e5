/*
 * Receives the RadioService binding for RadioManager. On connect it stores the RadioBinder on the
 * manager, passes it the listener and handler that bind placed here, and posts 2014092301. On
 * disconnect it unbinds the binder and clears every handler and listener reference.
 */
package com.baidu.news.media;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.common.Logger;

class RadioServiceConnection implements ServiceConnection {

    public Handler handler;

    public RadioModelListener listener;

    final RadioManager manager;

    RadioServiceConnection(RadioManager manager) {

        this.manager = manager;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        // The cast expects RadioService's own binder object, as returned to a client in the same
        // process.
        manager.binder = (RadioBinder) service;

        manager.binder.modelListener = listener;

        // Set Handler
        manager.binder.control.setHandler(handler);

        if (handler != null) {

            // Notify that the service is connected
            handler.sendMessage(handler.obtainMessage(2014092301));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

        if (manager.binder != null) {

            manager.binder.unbind();

            manager.binder = null;
        }

        // A later reconnection without a new bind call would hand the binder a null handler and
        // listener.
        handler = null;

        listener = null;

        manager.handler = null;

        Logger.debug("radio", "onServiceDisconnected:" + name);
    }

}
