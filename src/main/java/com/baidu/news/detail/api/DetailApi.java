package com.baidu.news.detail.api;

import android.os.Handler;
import android.os.Looper;

import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.model.NewsEmoji;
import com.baidu.news.model.NewsEmojiInfo;
import com.baidu.news.util.UrlConstants;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The emoji reactions of a news item: reads them ("emojiinfo") and sends the reader's pick
 * ("emojipublish"). Every request carries one tag, so cancelPending drops all that are still
 * running.
 */
public class DetailApi {

    private static final String TAG = "detail_emoji";

    private static final DetailApi INSTANCE = new DetailApi();

    public static DetailApi getInstance() {
        return INSTANCE;
    }

    /** Told the emoji state of a news item, or why it could not be had. */
    public interface EmojiCallback {
        void onEmojiLoaded(NewsEmojiInfo info);

        void onEmojiError(String message);
    }

    public void requestEmoji(String newsId, EmojiCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("nid", newsId);
        post("emojiinfo", params, new EmojiResponse(callback, 0));
    }

    /**
     * Sends emId as the reader's pick; oldSelected (null for a first pick) is the one it replaces.
     * The answer's emoji of that id becomes the selected and the pinned one.
     */
    public void sendEmoji(String newsId, int emId, NewsEmoji oldSelected, EmojiCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("nid", newsId);
        params.put("em_id", String.valueOf(emId));
        params.put("old_em_id", String.valueOf(oldSelected == null ? 0 : oldSelected.getEmId()));
        post("emojipublish", params, new EmojiResponse(callback, emId));
    }

    public void cancelPending() {
        NewsHttpUtils.cancel(TAG);
    }

    private void post(String name, Map<String, String> params, HttpCallback callback) {
        NewsHttpUtils.post(UrlConstants.getApiBaseUrl() + name)
                .setPostParams(new HttpParams(params))
                .tag(TAG)
                .build()
                .execute(callback);
    }

    /** Reads {errno, errmsg, data} into a NewsEmojiInfo and marks the reader's own emoji. */
    static NewsEmojiInfo parse(String content, int pickedId) throws Exception {
        JSONObject obj = new JSONObject(content);
        if (obj.optInt("errno", -1) != 0) {
            throw new Exception(obj.optString("errmsg", "errno " + obj.optInt("errno", -1)));
        }
        NewsEmojiInfo info = new Gson().fromJson(obj.getJSONObject("data").toString(), NewsEmojiInfo.class);
        int selectedId = pickedId != 0 ? pickedId : info.getEmojiId();
        if (selectedId != 0 && !info.isEmojisEmpty()) {
            for (NewsEmoji emoji : info.getEmojis()) {
                if (emoji.getEmId() == selectedId) {
                    info.setSelected(emoji);
                    if (pickedId != 0) {
                        emoji.setNewsId(info.getNewsId());
                        info.setPinned(emoji);
                    }
                }
            }
        }
        return info;
    }

    private static class EmojiResponse extends HttpCallback {
        private final EmojiCallback callback;
        private final int pickedId;

        EmojiResponse(EmojiCallback callback, int pickedId) {
            this.callback = callback;
            this.pickedId = pickedId;
        }

        @Override
        public void onResponseSuccess(int statusCode, NewsResponse response) {
            NewsEmojiInfo info;
            try {
                info = parse(response.getContent(), pickedId);
            } catch (Exception e) {
                deliver(null, e.getMessage());
                return;
            }
            deliver(info, null);
        }

        @Override
        public void onResponseError(int statusCode, Throwable error) {
            deliver(null, error == null ? "" : error.getMessage());
        }

        /**
         * OkHttp answers on its own thread, and the callback shows the emojis in the page's views,
         * so it is told on the main thread.
         */
        private void deliver(final NewsEmojiInfo info, final String error) {
            if (callback == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (info != null) {
                        callback.onEmojiLoaded(info);
                    } else {
                        callback.onEmojiError(error);
                    }
                }
            });
        }
    }
}
