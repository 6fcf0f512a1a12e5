/*
 * Handles the default-config response. It parses the body into a TagResponse and saves the raw tag
 * JSON through the owning fetcher. It then builds navigation items from the tag's subscribe and
 * recommend arrays and posts them on the default EventBus. A parse failure, a non-zero error code
 * or an empty tag stops processing before anything is saved.
 */
package com.baidu.news.channel;

import android.text.TextUtils;

import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.NavigateItem;
import com.baidu.news.af.api.NewsJsonUtil;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class DefaultConfigCallback extends HttpCallback {

    final DefaultConfigFetcherImpl owner;

    DefaultConfigCallback(DefaultConfigFetcherImpl owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onResponseSuccess(int statusCode, NewsResponse response) {
        TagResponse body = null;
        try {
            TagResponseParser parser = new TagResponseParser();
            body = (TagResponse) parser.parse(response.getContent());
        } catch (Throwable throwable) {
            ThrowableExtension.printStackTrace(throwable);
        }

        if (body == null || body.errorCode != 0 || TextUtils.isEmpty(body.tag)) {
            return;
        }

        String data = body.tag;
        // The tag is persisted before it is parsed here, so it is saved even if building items
        // from it fails.
        owner.saveDefaultChannel(data);

        ArrayList<NavigateItem> items = null;
        try {
            JSONObject JSONObject = new JSONObject(data);
            items = new ArrayList<NavigateItem>();
            if (JSONObject != null && JSONObject.has("subscribe")) {
                JSONArray array = JSONObject.optJSONArray("subscribe");
                // Subscribe items are added first and recommend items after them, in one combined
                // list.
                items.addAll(NewsJsonUtil.parseNavigateItemArray(array));
            }
            if (JSONObject != null && JSONObject.has("recommend")) {
                JSONArray array = JSONObject.optJSONArray("recommend");
                items.addAll(NewsJsonUtil.parseNavigateItemArray(array));
            }
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        // If an exception hits after the list is created, the items already added stay and are
        // still posted when non-empty.
        if (items != null && !items.isEmpty()) {
            org.greenrobot.eventbus.EventBus.getDefault().post(new NavigateItemsEvent(items));
        }
    }

    @Override
    public void onResponseError(int statusCode, Throwable error) {
    }

}
