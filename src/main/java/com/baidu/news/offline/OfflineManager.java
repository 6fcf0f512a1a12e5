/*
 * Process-wide singleton that starts, binds to, unbinds from and stops the offline download
 * service, and routes the service's events back to a Handler. startDownload starts the service
 * when the service's static running flag is false, then binds. On connection the binder receives a
 * DownloadListenerImpl, which posts numeric codes to the handler. The handler is shared, mutable
 * state: each getInstance call replaces it, so events go to the handler of the most recent caller.
 */
package com.baidu.news.offline;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.baidu.common.LogUtil;
import com.baidu.news.NewsApplication;
import com.baidu.news.api.Releasable;

/**
 * 离线下载的管理类，用于控制下载的启动和停止
 *
 */
public class OfflineManager implements Releasable {

    /**
     * One connection object serves every bind and unbind, so unbindService receives the same
     * object that bindService registered.
     */
    private BinderConnection connection = null;

    private static OfflineManager instance = null;

    /**
     * Set only while connected. Disconnect, unbind and release each clear it together with its
     * callback.
     */
    private OfflineBinder binder = null;

    /** 消息句柄 */
    Handler handler = null;

    /** 监听器 */
    private DownloadListener listener = null;

    /**
     * The listener is created once and kept across rebinds. It must exist before binding, because
     * onServiceConnected hands it to the binder.
     */
    private void createListener() {
        if (listener != null) {
            return;
        }
        listener = new DownloadListenerImpl(this);
    }

    /**
     * 下载状态监听器
     */
    public interface DownloadStateListener {
        /**
         * 下载出错
         */
        void onDownloadError();
    }

    private OfflineManager(Handler h) {
        handler = h;
        connection = new BinderConnection();
    }

    /**
     * 获取单例
     *
     * @return OfflineManager
     */
    public synchronized static OfflineManager getInstance(Handler h) {
        if (h == null) {
            h = new Handler();
        }
        if (instance == null) {
            instance = new OfflineManager(h);
        }
        instance.handler = h;
        return instance;
    }

    public static boolean isCreated() {
        return OfflineDownloadService.running;
    }

    public static boolean isStopped() {
        return OfflineDownloadService.stopped;
    }

    /**
     * 启动下载服务，并绑定
     */
    public void startDownload(Context context) {
        try {
            LogUtil.logLong("offline", "OfflineManager startDownload_created:" + OfflineDownloadService.running);
            // The running flag is set right after startService, before the service has actually
            // started, so that bindToService below sees it and binds.
            if (!OfflineDownloadService.running) {
                Intent intent = new Intent(context, OfflineDownloadService.class);
                context.startService(intent);
                OfflineDownloadService.running = true;
            }
            bindToService(context);
        } catch (Exception e) {
            // Any exception from starting or binding is printed and swallowed, and the caller
            // receives no signal.
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 停止下载服务，把全局变量stopped赋值为true，并解绑
     *
     * @param context : Context对象
     */
    public void stopDownload(Context context) {
        // stopped is raised first so that ServiceCallback, which checks this flag, halts instead
        // of moving on to the next topic.
        OfflineDownloadService.stopped = true;
        unbindFromService(context);
        Intent intent = new Intent(context, OfflineDownloadService.class);
        context.stopService(intent);
        LogUtil.logLong("offline", "OfflineManager stopDownload!!!");
    }

    /**
     * 绑定服务到离线下载管理，绑定成功之后会把当前的监听器注册到离线下载服务
     * 当中去，使得两者之间可以互相交流
     *
     * @param context : Context对象
     * @return true，如果绑定成功
     */
    public boolean bindToService(Context context) {
        boolean isOk = false;
        // When running is false, no bind is attempted and false is returned. BIND_AUTO_CREATE
        // would otherwise create the service.
        if (OfflineDownloadService.running) {
            Intent intent = new Intent(context, OfflineDownloadService.class);
            intent.putExtra("isFromBind", true);
            createListener();
            isOk = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
        LogUtil.logLong("offline", "OfflineManager bindService_created:"
                + OfflineDownloadService.running + "  isOk:" + isOk);
        return isOk;
    }

    class BinderConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The instanceof check also rejects null. A binder of another type is ignored, but
            // code 5 is still posted.
            if (service != null && service instanceof OfflineBinder) {
                binder = (OfflineBinder) service;
                binder.setCallback(listener);
            }
            if (handler != null) {
                handler.sendEmptyMessage(5);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // The callback is cleared so the dropped binder no longer calls this manager, then
            // code 9 is posted.
            if (binder != null) {
                binder.callback = null;
                binder = null;
            }
            if (handler != null) {
                handler.sendEmptyMessage(9);
            }
        }
    }

    /**
     * 解绑离线下载服务
     */
    public void unbindFromService(Context context) {
        // When running is false, nothing is unbound and the binder reference is left in place.
        if (OfflineDownloadService.running) {
            try {
                if (connection != null) {
                    context.unbindService(connection);
                }
            } catch (Exception e) {
                // unbindService throws IllegalArgumentException for a connection that is not
                // bound, for example on a second unbind. That exception is printed here and
                // ignored.
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
            if (binder != null) {
                binder.callback = null;
                binder = null;
            }
        }
        LogUtil.logLong("offline", "OfflineManager unBindService_created:" + OfflineDownloadService.running);
    }

    @Override
    public void release() {
        // Unbinds from the service, then clears the singleton so the next getInstance builds a
        // fresh manager.
        unbindFromService(NewsApplication.getInstance());
        instance = null;
        connection = null;
        listener = null;
        // This covers the case where running was false, so unbindFromService left the binder and
        // its callback set.
        if (binder != null) {
            binder.callback = null;
            binder = null;
        }
        handler = null;
        LogUtil.logLong("offline", "OfflineManager release!!!!!!!!!");
    }
}
