/*
 * Posts an empty parameter map to attentioninit and turns the answer into messages for the
 * caller's Handler. A good answer becomes an AttentionInitData built from the response's data
 * object; every other outcome becomes a bare failure message. Parsing happens inside the HTTP
 * callback, and only the message moves to the Handler's thread. getViewMode reads the current
 * theme from the reader settings singleton.
 */
package com.baidu.news.attention.logic;

import android.content.Context;
import android.os.Handler;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.attention.model.AttentionInitData;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.UrlConstants;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * Loads the follow cold start ("attentioninit": top recommendations and recommended groups) and
 * hands the AttentionInitData to the handler as what 2, a failure as what 1.
 */
public class AttentionInitManager {
    /**
     * The Handler's owner must switch on these what codes: 1 carries no obj, and 2 carries the
     * AttentionInitData.
     */
    private static final int MSG_LOAD_INIT_FAIL = 1;
    private static final int MSG_LOAD_INIT_SUCCESS = 2;

    private final Handler handler;

    public AttentionInitManager(Context context, Handler handler) {
        this.handler = handler;
    }

    public ThemeMode getViewMode() {
        return ReaderSettingsProvider.getInstance().getViewMode();
    }

    public void loadInitData() {
        // The "attention" tag is the name under which NewsHttpUtils.cancel can drop this request.
        NewsHttpUtils.post(UrlConstants.getApiBaseUrl() + "attentioninit")
                .setPostParams(new HttpParams(new HashMap<String, String>()))
                .tag("attention")
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onResponseSuccess(int statusCode, NewsResponse response) {
                        try {
                            JSONObject obj = new JSONObject(response.getContent());
                            // A missing errno counts as -1, so an answer without the field fails
                            // like a nonzero one; for example {"errno":3} sends what 1.
                            if (obj.optInt("errno", -1) != 0) {
                                handler.sendEmptyMessage(MSG_LOAD_INIT_FAIL);
                                return;
                            }
                            handler.sendMessage(handler.obtainMessage(MSG_LOAD_INIT_SUCCESS,
                                    new AttentionInitData(obj.getJSONObject("data"))));
                        } catch (Exception e) {
                            // Reached on unparsable JSON, on a missing or non-object data, or on a
                            // throwing AttentionInitData constructor, so every bad body ends as
                            // what 1 instead of escaping the callback.
                            handler.sendEmptyMessage(MSG_LOAD_INIT_FAIL);
                        }
                    }

                    @Override
                    public void onResponseError(int statusCode, Throwable error) {
                        handler.sendEmptyMessage(MSG_LOAD_INIT_FAIL);
                    }
                });
    }
}
