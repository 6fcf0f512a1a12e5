package com.baidu.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRouteParams;
import org.apache.http.params.HttpParams;

/**
 * HttpClient连接参数：在移动网络上走系统设置的代理（如wap接入点的代理）。
 */
public class HttpParamsHelper {

    public static void configure(Context context, HttpParams params) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return;
        }
        String host = android.net.Proxy.getDefaultHost();
        int port = android.net.Proxy.getDefaultPort();
        if (!TextUtils.isEmpty(host) && port > 0) {
            ConnRouteParams.setDefaultProxy(params, new HttpHost(host, port));
        }
    }
}
