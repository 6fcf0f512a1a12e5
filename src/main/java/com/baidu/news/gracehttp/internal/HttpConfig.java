/*
 * Settings for the transport, fixed at construction: library choice, cache, timeouts, SSL,
 * cookies, debug interception and the Android Context. They are assembled through the nested
 * Builder and read through getters. Builder fields start at Java defaults unless noted, so
 * timeouts and cache size are 0 and cacheDir, sslParams, cookieJar and context are null until set.
 * DEFAULT_TIMEOUT and DEFAULT_CACHE_SIZE are not applied anywhere in this class. The built config
 * is meant to be passed to NewsHttpUtils.init.
 */
package com.baidu.news.gracehttp.internal;

import android.content.Context;

import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.https.SSLParams;

import java.io.File;

import okhttp3.CookieJar;

/**
 * 网络访问底层配置文件
 */
public class HttpConfig {
    // 默认连接超时时间（毫秒）:8秒
    public static final long DEFAULT_TIMEOUT = 8000;
    // 默认缓存大小: 10M
    public static final long DEFAULT_CACHE_SIZE = 10 * 1024 * 1024;
    /**
     * Read through isDebugIntercepted(); stays false when the Builder flag is not set.
     */
    private boolean isDebugIntercepted = false;
    // 底层库
    private int mLibraryType;
    // 网络缓存设置
    private boolean mIsCache = false;
    /**
     * Stored as given; nothing in this class checks them against mIsCache.
     */
    private File mCacheDir;
    private long mCacheSize;
    // 超时时间
    private long mConnectTimeout;
    /**
     * Stored as raw longs with no unit conversion or validation; the DEFAULT_TIMEOUT comment gives
     * milliseconds as the unit.
     */
    private long mReadTimeout;
    private long mWriteTimeout;
    // 证书
    private SSLParams mSSLParams;
    // cookies持久策略
    private CookieJar mCookieJar;
    // Android Context
    private Context mContext;

    /**
     * Private, so instances come only from Builder.build. Each field is copied from the builder,
     * so later builder changes do not affect this config.
     */
    private HttpConfig(Builder builder) {
        mLibraryType = builder.libraryType;
        mIsCache = builder.isCache;
        mCacheDir = builder.cacheDir;
        mCacheSize = builder.cacheSize;
        mConnectTimeout = builder.connectTimeout;
        mReadTimeout = builder.readTimeout;
        mWriteTimeout = builder.writeTimeout;
        mSSLParams = builder.sslParams;
        mCookieJar = builder.cookieJar;
        mContext = builder.context;
        isDebugIntercepted = builder.isDebugIntercepted;
    }

    /**
     * Builder has no setter for libraryType, so configs built here report OK_HTTP.
     */
    public int getLibraryType() {
        return mLibraryType;
    }

    public boolean isCache() {
        return mIsCache;
    }

    public File getCacheDir() {
        return mCacheDir;
    }

    public long getCacheSize() {
        return mCacheSize;
    }

    public long getConnectTimeout() {
        return mConnectTimeout;
    }

    public long getReadTimeout() {
        return mReadTimeout;
    }

    public long getWriteTimeout() {
        return mWriteTimeout;
    }

    /**
     * HTTPS support is inferred only from whether sslParams was set; no other field is checked.
     */
    public boolean isSupportHttps() {
        return mSSLParams != null;
    }

    public SSLParams getSSLParams() {
        return mSSLParams;
    }

    public CookieJar getCookieJar() {
        return mCookieJar;
    }

    public boolean isDebugIntercepted() {
        return isDebugIntercepted;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Chained builder that accumulates values. One builder can produce several configs, each
     * taking a snapshot of its fields at build time.
     */
    public static class Builder {
        // 默认使用OkHttp
        private int libraryType = NewsHttpUtils.OK_HTTP;
        // 默认不缓存
        private boolean isCache = false;
        private boolean isDebugIntercepted;
        private File cacheDir;
        private long cacheSize;
        private long connectTimeout;
        private long readTimeout;
        private long writeTimeout;
        private SSLParams sslParams;
        private CookieJar cookieJar;
        private Context context;

        public Builder() {
        }

        /**
         * Copies an existing config's settings except context and the debug flag, which start as
         * null and false.
         */
        private Builder(HttpConfig config) {
            libraryType = config.mLibraryType;
            isCache = config.mIsCache;
            cacheDir = config.mCacheDir;
            cacheSize = config.mCacheSize;
            connectTimeout = config.mConnectTimeout;
            readTimeout = config.mReadTimeout;
            writeTimeout = config.mWriteTimeout;
            sslParams = config.mSSLParams;
            cookieJar = config.mCookieJar;
        }

        /**
         * 设置是否启用缓存，默认不启用
         */
        public Builder isCache(boolean isCache) {
            this.isCache = isCache;
            return this;
        }

        /**
         * 设置缓存存放路径
         */
        public Builder cacheDir(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        /**
         * 设置缓存的最大大小
         */
        public Builder cacheSize(long cacheSize) {
            this.cacheSize = cacheSize;
            return this;
        }

        /**
         * 设置连接超时
         */
        public Builder connectTimeout(long connectTimeout) {
            // Connect, read and write timeouts accept any long, including 0 and negatives, with no
            // checks here.
            this.connectTimeout = connectTimeout;
            return this;
        }

        /**
         * 设置读取超时
         */
        public Builder readTimeout(long readTimeout) {
            this.readTimeout = readTimeout;
            return this;
        }

        /**
         * 设置写入超时
         */
        public Builder writeTimeout(long writeTimeout) {
            this.writeTimeout = writeTimeout;
            return this;
        }

        /**
         * 设置SSL参数
         */
        public Builder sslParams(SSLParams sslParams) {
            this.sslParams = sslParams;
            return this;
        }

        /**
         * 设置Cookie对象
         */
        public Builder cookieJar(CookieJar cookieJar) {
            this.cookieJar = cookieJar;
            return this;
        }

        /**
         * 设置全局Context
         */
        public Builder contextParams(Context context) {
            this.context = context;
            return this;
        }

        /**
         * 直接构建成HttpConfig
         */
        public HttpConfig build() {
            // Each call creates a new HttpConfig from the builder's current values.
            return new HttpConfig(this);
        }

        /**
         * 设置是否开启调试拦截
         */
        public Builder isDebugIntercepted(boolean isDebugIntercepted) {
            this.isDebugIntercepted = isDebugIntercepted;
            return this;
        }
    }

}
