/*
 * Handles binding with DownloadService on behalf of a DownloadTask, writing the service reference
 * and the progress seeds straight into the task's package-private fields. A resumed task restarts
 * its saved ranges at once. A new task first asks the service to fetch the file info, and the
 * download then continues in ResolveCallback.
 */
package com.baidu.news.multidownload.logic;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.AndroidException;

import com.baidu.news.multidownload.listener.DownloadListener;

class DownloadServiceConnection implements ServiceConnection {

    final DownloadTask owner;

    DownloadServiceConnection(DownloadTask owner) {
        this.owner = owner;
    }

    @Override public void onServiceConnected(ComponentName name, IBinder service) {
        owner.downloadService = ((DownloadService.LocalBinder) service).getService();

        if (owner.resumed) {
            owner.downloadService.executeAll(owner.taskList);

            for (int i = 0; i < owner.taskList.size(); i++) {
                // Seeds each range's progress with the bytes it already saved, so the summed
                // progress starts from the resumed total rather than from zero.
                owner.taskProgress.put(i, owner.taskList.get(i).getDownloaded());
            }
        } else {
            owner.downloadService.executeDownload(owner.downloadBean, new ResolveCallback(this));
        }
    }

    @Override public void onServiceDisconnected(ComponentName name) {
        // Losing the service connection is reported to every registered listener as an
        // AndroidException.
        if (owner.listeners != null && owner.listeners.size() > 0) {
            for (DownloadListener download : owner.listeners) {
                download.onError(new AndroidException("service has been killed"));
            }
        }
    }
}
