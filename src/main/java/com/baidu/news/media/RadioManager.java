/*
 * Process-wide entry point to RadioService. bind starts the service when needed and binds to it;
 * RadioServiceConnection then stores the RadioBinder here, and every control method forwards to
 * binder.control. Before the connection arrives and after it drops, those methods do nothing and
 * return false, 0 or the empty string. handler is shared with RadioModelForwarder, which posts
 * radio changes to whichever handler bind installed last.
 */
package com.baidu.news.media;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.baidu.news.model.RadioList.RadioModel;
import com.baidu.common.Logger;

import java.util.ArrayList;

public class RadioManager {

    /**
     * Created lazily by getInstance and never cleared.
     */
    private static RadioManager instance;

    // Binder for RadioService
    RadioBinder binder = null;

    /**
     * Read by RadioModelForwarder at send time; bind sets it and onServiceDisconnected clears it.
     */
    Handler handler;

    /**
     * One forwarder for the manager's lifetime, handed to the connection on every bind.
     */
    private RadioModelListener listener = new RadioModelForwarder(this);

    /**
     * The same connection object is used for every bind and unbind, because unbindService must
     * receive the object passed to bindService.
     */
    private RadioServiceConnection connection;

    private RadioManager() {

        connection = new RadioServiceConnection(this);
    }

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized RadioManager getInstance() {

        if (instance == null) {

            instance = new RadioManager();
        }

        return instance;
    }

    public void play(RadioModel item) {

        // Each control method checks both the binder and its control, so calls made before
        // onServiceConnected are dropped.
        if (binder != null && binder.control != null) {

            binder.control.play(item);
        }
    }

    public void pause() {

        if (binder != null && binder.control != null) {

            binder.control.pause();
        }
    }

    public void resume() {

        if (binder != null && binder.control != null) {

            binder.control.resume();
        }
    }

    public void release() {

        if (binder != null && binder.control != null) {

            binder.control.release();
        }
    }

    public boolean isPlaying() {

        if (binder != null && binder.control != null) {

            return binder.control.isPlaying();
        }

        return false;
    }

    public boolean hasPlayer() {

        if (binder != null && binder.control != null) {

            return binder.control.hasPlayer();
        }

        return false;
    }

    public void seekTo(int pos) {

        if (binder != null && binder.control != null) {

            binder.control.seekTo(pos);
        }
    }

    public int getDuration() {

        if (binder != null && binder.control != null) {

            return binder.control.getDuration();
        }

        return 0;
    }

    public int getCurrentPosition() {

        if (binder != null && binder.control != null) {

            return binder.control.getCurrentPosition();
        }

        return 0;
    }

    public String formatTime(int time) {

        if (binder != null && binder.control != null) {

            return binder.control.formatTime(time);
        }

        return "";
    }

    public void setRadioList(ArrayList<RadioModel> list) {

        if (binder != null && binder.control != null) {

            binder.control.setRadioList(list);
        }
    }

    public void playNext() {

        if (binder != null && binder.control != null) {

            binder.control.playNext();
        }
    }

    public void bind(Context context, Handler handler, RadioModel session) {

        try {

            Intent intent = new Intent(context, RadioService.class);

            // A started service keeps running after unbind until stopService, which destroy calls.
            if (!RadioService.isRunning) {

                context.startService(intent);
            }

            // The handler and listener must be on the connection before bindService, because
            // onServiceConnected copies them into the binder.
            this.handler = handler;
            connection.handler = handler;
            connection.listener = listener;

            // BIND_AUTO_CREATE creates the service if the start above has not done so yet.
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);

            Logger.debug("radio", "bindService:" + handler);

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void unbind(Context context) {

        // unbindService throws for a connection that is not bound; that exception is caught below.
        if (RadioService.isRunning) {

            try {

                if (connection != null) {

                    context.unbindService(connection);
                }

            } catch (Exception e) {

                e.printStackTrace();
            }

            Logger.debug("radio", "unBindService:" + ((connection == null) ? "" : connection.handler));
        }
    }

    public void destroy(Context context) {

        // Playback is released through the binder while still bound, then the manager unbinds and
        // stops the service; clearing the connection's fields means they no longer reach the
        // caller's handler.
        release();

        unbind(context);

        Intent intent = new Intent(context, RadioService.class);
        context.stopService(intent);

        if (connection != null) {

            connection.handler = null;
            connection.listener = null;
        }
    }
}
