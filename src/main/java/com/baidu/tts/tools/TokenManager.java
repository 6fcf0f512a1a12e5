/*
 * Caches an OAuth access token fetched with the client-credentials grant and refreshes it
 * synchronously when it is missing or its expiry has passed. setApiKey stores the keys and clears
 * the cache when either key changes; getToken then requests a token under the instance lock if
 * needed and returns the cached value. If a refresh fails, the previous token value is left as it
 * was. requestToken keeps the in-flight request in a volatile field so stop can abort it from
 * another thread. checkToken makes a separate blocking call to a check endpoint. Every request
 * builds a new HttpClient with proxy, timeouts and TlsSocketFactory for https.
 */
package com.baidu.tts.tools;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.android.common.net.ConnectManager;
import com.baidu.tts.chainofresponsibility.logger.LoggerProxy;
import com.baidu.tts.e.l;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.KeyStore;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TokenManager {

    private String appKey;

    private String secretKey;

    private String token;

    /**
     * Deadline in System.nanoTime units; resetToken sets it to 0.
     */
    private long expireTime;
    
    private Context appContext;

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static TokenManager instance;
    
    /**
     * Volatile because stop reads and clears it on another thread while requestToken may be
     * executing it.
     */
    volatile HttpPost tokenRequest;
    
    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized TokenManager getInstance(Context context) {
        if (instance == null) {
            instance = new TokenManager(context);
        }
        return instance;
    }
    
    private TokenManager(Context context) {
        // Keeps the application context, not the passed one, so the long-lived singleton does not
        // hold the caller's component.
        appContext = context.getApplicationContext();

    }

    /**
     * 设置apiKey及secretKey,自动判断key是否发生切换，切换则重新获取
     * @param appKey
     * @param secretKey
     */
    public final void setApiKey(String appKey, String secretKey) {
        
        // TextUtils.equals treats two nulls as equal, so the first call with non-null keys counts
        // as a switch and clears any token.
        boolean isSwitch = !TextUtils.equals(appKey, this.appKey)
                || !TextUtils.equals(secretKey, this.secretKey);
        if (isSwitch) {
            resetToken();
        }
        
        this.appKey = appKey;
        this.secretKey = secretKey;
    }

    /**
     * 获取缓存的Token
     * @param timeout
     * @return
     */
    public String getToken(int timeout) {
        String token = null;
        // With either key empty, returns null without any network call.
        if (!TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(secretKey)) {
            // The lock lets only one thread request at a time; threads that wait then see the
            // token the first one stored.
            synchronized (this) {
                if (TextUtils.isEmpty(this.token)) {
                    requestToken(appKey, secretKey, timeout);
                } else if (System.nanoTime() >= expireTime) {
                    requestToken(appKey, secretKey, timeout);
                }
            }
            // Read outside the lock; after a failed request this is the old value, or null if none
            // was ever obtained.
            token = this.token;
        }
        
        return token;
    }
    
    public void stop() {
        if (tokenRequest != null) {
            
            // The abort runs on a new thread so the caller is not blocked.
            new Thread() {
                public void run() {
                    try {
                        tokenRequest.abort();
                    } catch (Exception e) {
                        LoggerProxy.d("TokenManager", "exception=" + e.toString());
                    }
                    tokenRequest = null;
                }
            }.start();
        }       
    }
    
    /**
     * 重置Token
     */
    public void resetToken() {
        token = null;
        expireTime = 0L;
    }

    /**
     * 校验Token是否可用，同步阻塞调用，请在线程中调用
     * @param token
     * @return
     */
    public boolean checkToken(String token) {
        boolean isScopeSuccess = false;
        // 阻塞调用
        HttpClient client = createHttpClient(l.DEFAULT.b());
        String url = buildCheckUrl(token);
        HttpPost request = new HttpPost(url);
        try {
            HttpResponse response = client.execute(request);
            String content = EntityUtils.toString(response.getEntity());
            StatusLine sl = response.getStatusLine();
            int sc = sl.getStatusCode();
            if (sc == 200) {
                isScopeSuccess = hasScope(content);
                return isScopeSuccess;
            }

        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        return false;
    }

    // 请求Token，同步阻塞调用，请在线程中调用
    private void requestToken(String appKey, String secretKey, int timeout) {
        // The same timeout, in milliseconds, is used for both connecting and reading.
        HttpClient client = createHttpClient(timeout);
        String url = buildTokenUrl(appKey, secretKey);
        // Stored before execute so stop can abort this exact request.
        tokenRequest = new HttpPost(url);

        try {
            LoggerProxy.d("TokenManager", "before execute");
            HttpResponse response = client.execute(this.tokenRequest);
            LoggerProxy.d("TokenManager", "after execute");
            try {
                String content = EntityUtils.toString(response.getEntity());

                StatusLine sl = response.getStatusLine();
                int sc = sl.getStatusCode();
                if (sc == 200) {
                    // A non-200 status leaves token and expireTime unchanged.
                    parseToken(content);
                }
            } catch (Exception e) {
                LoggerProxy.d("TokenManager", "e=" + e.toString());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            LoggerProxy.d("TokenManager", "IOException e=" + e.toString());
            LoggerProxy.d("TokenManager", "interrupt=" + Thread.currentThread().isInterrupted());
            e.printStackTrace();
        }
    }

    private void parseToken(String content) {
        try {
            JSONObject o = new JSONObject(content);
            // Without "access_token" the cached token is kept.
            if (o.has("access_token")) {
                token = o.getString("access_token");
            }

            if (o.has("expires_in")) {
                int expiresIn = o.getInt("expires_in");
                long nowt = System.nanoTime();
                // Lifetime is capped at one day. For example, expires_in 2592000 becomes 86400 s,
                // times 1000 and 1000000, giving 86,400,000,000,000 ns. All the arithmetic is in
                // long, since Math.min returns long here. Without "expires_in" the old deadline
                // stays.
                expireTime = nowt + Math.min(expiresIn, 24 * 60 * 60L)
                        * 1000 * 1000000L;
            }

        } catch (JSONException e) {
        }
    }

    

    private boolean hasScope(String content) {
        try {
            JSONObject o = new JSONObject(content);
            if (o.has("scope")) {
                String scope = o.getString("scope");
                // For a key that is present, getString returns a string, so any present scope
                // value counts as success.
                if (scope != null) {
                    return true;
                }
            }
        } catch (JSONException e) {
        }
        return false;
    }

    /**
     * URLEncodedUtils percent-encodes each value and joins the pairs with '&', giving
     * grant_type=client_credentials&client_id=...&client_secret=... after the '?'.
     */
    private String buildTokenUrl(String appKey, String secretKey) {
        final String tokenSchema = "https://";
        final String tokenServer = "openapi.baidu.com/oauth/2.0/token";
        StringBuilder sb = new StringBuilder();
        sb.append(tokenSchema);
        sb.append(tokenServer);
        sb.append("?");

        List<NameValuePair> params = new LinkedList<NameValuePair>();
        BasicNameValuePair param1 = new BasicNameValuePair("grant_type", "client_credentials");
        BasicNameValuePair param2 = new BasicNameValuePair("client_id", appKey);
        BasicNameValuePair param3 = new BasicNameValuePair("client_secret", secretKey);
        params.add(param1);
        params.add(param2);
        params.add(param3);

        String str = URLEncodedUtils.format(params, "utf-8");
        sb.append(str);

        return sb.toString();
    }

    /**
     * The token is nested as one value, so "access_token=abc" is encoded as access_token%3Dabc in
     * the query.
     */
    private String buildCheckUrl(String token) {
        final String schema = "http://";
        final String server = "auth-check.example:8080/auth/2.0/check";

        StringBuilder sb = new StringBuilder();
        sb.append(schema);
        sb.append(server);
        sb.append("?");

        List<NameValuePair> params = new LinkedList<NameValuePair>();
        NameValuePair param1 = new BasicNameValuePair("from", "speech");
        NameValuePair param2 = new BasicNameValuePair("method", "/rest/2.0/speech/gets");
        NameValuePair param3 = new BasicNameValuePair("params", "access_token=" + token);
        NameValuePair param4 = new BasicNameValuePair("clientip", getLocalIp());
        params.add(param1);
        params.add(param2);
        params.add(param3);
        params.add(param4);

        String str = URLEncodedUtils.format(params, "utf-8");
        sb.append(str);

        return sb.toString();
    }

    private String getLocalIp() {
        String ipStr = "127.0.0.1";

        try {

            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String ipTmp = inetAddress.getHostAddress();
                        if (InetAddressUtils.isIPv4Address(ipTmp)) {
                            return ipTmp;
                        }
                    }
                }

            }
        } catch (SocketException e) {
        }

        return ipStr;
    }

    private HttpClient createHttpClient(int timeout) {
        HttpClient client = null;
        
        try {
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // A KeyStore must be loaded before use; loading null creates an empty store for the
            // parent constructor.
            trustStore.load(null, null);
            SSLSocketFactory sf = new TlsSocketFactory(this, trustStore);
            // Strict verification is what TlsSocketFactory.createSocket applies to layered
            // sockets.
            sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

            HttpParams params = new BasicHttpParams();
            
            ConnectManager connectManager = new ConnectManager(appContext);
            String proxy = connectManager.getProxy();
            String port = connectManager.getProxyPort();
            // A proxy is set only when a host is present. A non-numeric port makes Integer.valueOf
            // throw, which the catch below handles by using the default client.
            if (!TextUtils.isEmpty(proxy)) {
                params.setParameter(ConnRoutePNames.DEFAULT_PROXY, 
                        new HttpHost(proxy, Integer.valueOf(port)));
            }

            // set timeout
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

            HttpConnectionParams.setConnectionTimeout(params, timeout);
            HttpConnectionParams.setSoTimeout(params, timeout);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schemeRegistry.register(new Scheme("https", sf, 443));
            // A thread-safe manager lets the client be used from more than one thread, for example
            // while stop aborts a request.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);

            client = new DefaultHttpClient(ccm, params);

        } catch (Exception e) {
            // The fallback client has none of the settings above: no proxy, no custom timeouts and
            // no TlsSocketFactory.
            client = new DefaultHttpClient();
        }

        return client;
    }

}
