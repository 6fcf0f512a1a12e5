/*
 * Sends the user's push subscription switches to the instantlog endpoint and keeps a preference
 * recording whether the last send succeeded. uploadPushBeans first stores false, then builds a
 * JSON body holding name, type and subscribe for each item and posts it. LogSendCallback stores
 * true only when the server reply succeeds. refreshPushStatus reads that flag and, when it is
 * false, reloads the items from PushUtil and uploads them again.
 */
package com.baidu.news.util;

import android.content.Context;

import com.baidu.common.LogUtil;
import com.baidu.news.af.api.LogSendParams;
import com.baidu.news.api.ApiBase;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.model.PushBeans;
import com.baidu.news.storage2.PrefStoreProvider;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传用户的推送订阅动作.
 */
public class PushSubscribeUploader extends ApiBase {

    // 98小时，单位毫秒
    private long pushTtl = 352800000L;
    private Context context;

    public PushSubscribeUploader(Context context) {
        this.context = context;
    }

    /**
     * @param beans 将所以的Push列表传进来然后通过解析得到 传输的数组的数据.
     */
    public void uploadPushBeans(ArrayList<PushBeans> beans) {
        // The flag is cleared before sending, so a failed request or a JSON error leaves it false
        // and the next refresh sends the list again.
        savePushStatus(false);
        try {
            sendSubscribeAction(beans);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * 获取推送订阅信息是否已上报成功.
     * 
     * @return true表示已上报成功
     */
    private boolean getPushStatus() {
        // When the key was never written this returns the default true, so refresh does nothing
        // until an upload has been started at least once.
        return PrefStoreProvider.getPrefStore().getBoolean("send_push_status_false", true);
    }

    /**
     * 保存推送订阅信息的上报状态.
     * 
     * @param isOn 是否已上报成功
     */
    void savePushStatus(boolean isOn) {
        PrefStoreProvider.getPrefStore().putBoolean("send_push_status_false", isOn);
    }

    /**
     * Push开关更新的日志发送.
     */
    private void sendSubscribeAction(ArrayList<PushBeans> beans) throws JSONException {
        JSONObject json = new JSONObject();
        JSONArray pushArray = new JSONArray();
        try {
            // beans must not be null; an empty list still posts {"push": []}.
            for (PushBeans bean : beans) {
                JSONObject pushJson = new JSONObject();
                pushJson.put("name", bean.name);
                pushJson.put("type", bean.type);
                pushJson.put("subscribe", bean.subscribe);
                pushArray.put(pushJson);
            }
            json.put("push", pushArray);

            LogSendParams params = new LogSendParams(json, "user_action_subscribe_push_tag");
            String url = UrlConstants.getApiBaseUrl() + "instantlog";
            url = loadValue(url);
            // params splits the payload into query parameters for the URL and body parameters for
            // the POST.
            NewsHttpUtils.post().url(url).setUrlParams(new HttpParams(params.getQuery()))
                    .setPostParams(new HttpParams(params.getBody())).tag("instantlog").build().execute(new LogSendCallback(this));
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            LogUtil.logNews("userActionSettingPushBarStatus.exception = " + e.toString());
        }
    }

    /**
     * 若上次上报未成功，则重新上报推送订阅信息.
     */
    public void refreshPushStatus() {
        if (!getPushStatus()) {
            ArrayList<PushBeans> beans = PushUtil.loadPushItems();
            uploadPushBeans(beans);
        }
    }
}
