/*
 * Holds the socket factory and trust manager that OkHttpManager hands to OkHttp when HTTPS support
 * is on. The fields are protected and are assigned outside this class.
 */
package com.baidu.news.gracehttp.internal.https;

import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 证书配置
 */
public class SSLParams {
    /**
     * 证书告诉okhttp验证时需要用到
     */
    protected X509TrustManager mTrustManager;
    /**
     * 在哪里初始化，决定了握手时需要验证的区域
     */
    protected SSLSocketFactory mSSLSocketFactory;

    public SSLSocketFactory getSSLSocketFactory() {
        return mSSLSocketFactory;
    }

    public X509TrustManager getTrustManager() {
        return mTrustManager;
    }

}
