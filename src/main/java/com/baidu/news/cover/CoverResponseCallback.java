/*
 * Validates a cover response and routes the result. Each failed check throws a PayloadException,
 * which the outer catch turns into message 11 for the handler. A valid list is saved raw through
 * saveCover, then either sent as message 10 or, when there is no handler, passed to
 * downloadCoverPics without an ImageView.
 */
package com.baidu.news.cover;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.baidu.news.R;
import com.baidu.news.errors.PayloadException;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class CoverResponseCallback extends HttpCallback {
    final CoverManager manager;
    final Handler handler;

    CoverResponseCallback(CoverManager manager, Handler handler) {
        this.manager = manager;
        this.handler = handler;
    }

    @Override
    public void onResponseSuccess(int status, NewsResponse response) {
        try {
            JSONObject coverObj = null;
            String content = response.getContent();
            if (TextUtils.isEmpty(content)) {
                throw new PayloadException(R.string.json_data_error);
            }
            try {
                coverObj = new JSONObject(content);
            } catch (Exception e1) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e1);
                throw new PayloadException(R.string.json_data_error);
            }
            // 服务端返回错误码
            if (coverObj.has("errno")
                    && coverObj.optInt("errno") != 0) {
                // A missing errno counts as success: {"errno":5} fails here, while a body without
                // errno goes on to the data check.
                throw new PayloadException(R.string.server_exception);
            }
            if (!coverObj.has("data")) {
                throw new PayloadException(R.string.json_data_error);
            }
            JSONObject dataObj = coverObj.optJSONObject("data");
            JSONArray coverArray = dataObj.optJSONArray("cover");
            // An empty cover array is treated as bad data, so at least one CoverNews reaches the
            // handler.
            if (coverArray == null || coverArray.length() == 0) {
                throw new PayloadException(R.string.json_data_error);
            }
            int size = coverArray.length();
            ArrayList<CoverNews> newsList = new ArrayList<CoverNews>();
            for (int i = 0; i < size; i++) {
                newsList.add(new CoverNews(coverArray.getJSONObject(i)));
            }
            // 缓存
            manager.saveCover(content);

            // 没有handler时直接下载封面图片
            if (handler == null) {
                // With a null ImageView, downloadCoverPics only prefetches the first picture.
                manager.downloadCoverPics(newsList, null, null);
            } else {
                // Saving happens before this send, so getLastCover already returns the new data
                // when message 10 is handled.
                Message msg = handler.obtainMessage(10, newsList);
                handler.sendMessage(msg);
            }
        } catch(Exception e){
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            // Server errors and parse errors alike reach the handler wrapped with the
            // network_exception message; without a handler they are only printed.
            if (handler != null) {
                Message msg = handler.obtainMessage(11,
                        new PayloadException(e, R.string.network_exception));
                handler.sendMessage(msg);
            }
        }
    }

    @Override
    public void onResponseError(int status, Throwable error) {
        // Transport failures carry no cause to the handler, only an empty PayloadException.
        if (handler != null) {
            Message msg = handler.obtainMessage(11,
                    new PayloadException());
            handler.sendMessage(msg);
        }
    }
}
