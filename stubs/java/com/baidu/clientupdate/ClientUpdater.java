package com.baidu.clientupdate;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.baidu.clientupdate.appinfo.ClientUpdateInfo;
import com.baidu.clientupdate.download.Download;
import com.baidu.clientupdate.download.DownloadState;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the client-update SDK (its update server can't be had here). A check asks the news
 * server stand-in ({news.server}api/clientupdate, with the parameters set here and the app's
 * version code and name) for the latest version and hands its reply to onFetched; with no server
 * set or no answer it calls onError. parseClientUpdateInfo reads the SDK's reply format;
 * startDownload broadcasts the FAILED status the app's receiver listens for.
 */
public class ClientUpdater {
    private static ClientUpdater instance;

    private final Context context;
    private final Map<String, String> params = new HashMap<String, String>();

    private ClientUpdater(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ClientUpdater getInstance(Context context) {
        if (instance == null) {
            instance = new ClientUpdater(context);
        }
        return instance;
    }

    public void setOsName(String osName) {
        params.put("osname", osName);
    }

    public void setTypeId(String typeId) {
        params.put("typeid", typeId);
    }

    public void setFrom(String from) {
        params.put("from", from);
    }

    public void setUseRSA(boolean useRsa) {
        params.put("usersa", useRsa ? "1" : "0");
    }

    public void setDownloadPublicKey(boolean download) {
        params.put("downpubkey", download ? "1" : "0");
    }

    public void setUseCFG(boolean useCfg) {
        params.put("usecfg", useCfg ? "1" : "0");
    }

    public void addParamValue(String key, String value) {
        params.put(key, value);
    }

    public void checkUpdate(IClientUpdaterCallback callback) {
        if (callback == null) {
            return;
        }
        JSONObject reply = null;
        String server = System.getProperty("news.server");
        if (server != null && server.length() > 0) {
            try {
                PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                StringBuilder query = new StringBuilder("versioncode=").append(info.versionCode)
                        .append("&versionname=").append(URLEncoder.encode(String.valueOf(info.versionName), "UTF-8"));
                for (Map.Entry<String, String> param : params.entrySet()) {
                    query.append('&').append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                }
                URL url = new URL((server.endsWith("/") ? server : server + "/") + "api/clientupdate?" + query);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                InputStream in = connection.getInputStream();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
                JSONObject answer = new JSONObject(body.toString("UTF-8"));
                if (answer.optInt("errno", -1) == 0) {
                    reply = answer.optJSONObject("data");
                }
            } catch (Exception e) {
                reply = null;
            }
        }
        if (reply != null) {
            callback.onFetched(reply);
            return;
        }
        JSONObject error = new JSONObject();
        try {
            error.put("error", "no update service");
        } catch (JSONException e) {
            // a constant key and value can't fail
        }
        callback.onError(error);
    }

    /** Reads the "clientupdate" object of a reply, or null where the reply holds none. */
    public ClientUpdateInfo parseClientUpdateInfo(JSONObject json) {
        JSONObject info = json == null ? null : json.optJSONObject("clientupdate");
        if (info == null) {
            return null;
        }
        ClientUpdateInfo result = new ClientUpdateInfo();
        result.mVername = info.optString("vername", null);
        result.mDownurl = info.optString("downurl", null);
        result.mChangelog = info.optString("changelog", null);
        result.mSize = info.optString("size", null);
        result.mApkMd5 = info.optString("apkmd5", null);
        result.mSign = info.optString("sign", null);
        result.mIsForceUpdate = info.optString("isforce", "0");
        return result;
    }

    /**
     * Nothing is fetched and savePath is ignored: a FAILED status goes out at once, where the SDK
     * would download the package to that path and report its progress.
     */
    public void startDownload(ClientUpdateInfo info, String savePath) {
        Download download = new Download();
        download.mSourceKey = context.getPackageName() + (info == null ? "" : "_" + info.mVername);
        download.setState(DownloadState.FAILED);
        Intent intent = new Intent(Download.STATUS_CHANGE);
        intent.putExtra("download", download);
        context.sendBroadcast(intent);
    }
}
