/*
 * Posts one feedback request per submit call and reports the outcome through the handler kept by
 * BaseHandlerPresenter. The body holds the content, the contact and the device cuid. The URL is
 * the API base plus "feedback", built by UrlBuilder. A reply counts as sent only when its body is
 * non-empty JSON with errno 0. Every other outcome, including request errors, reports 4.
 */
package com.baidu.news.ui;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.baidu.common.ui.ThemeMode;
import com.baidu.news.NewsApplication;
import com.baidu.news.util.UrlBuilder;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.player.ReaderSettingsProvider;
import com.baidu.news.util.AppUtils;
import com.baidu.news.util.UrlConstants;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈：把反馈内容和联系方式发到服务器的 feedback 接口，结果以消息告诉界面
 * （3 发送成功，4 发送失败）；也给界面读日夜间模式。
 */
public class FeedbackSubmitter extends BaseHandlerPresenter {

    public FeedbackSubmitter(Context context, Handler handler) {
        super(context, handler);
    }

    public ThemeMode getViewMode() {
        return ReaderSettingsProvider.getInstance().getViewMode();
    }

    public void submit(String content, String contact) {
        Map<String, String> body = new HashMap<String, String>();
        body.put("content", content);
        // A null contact goes out as an empty string. Content is sent as given.
        body.put("contact", contact == null ? "" : contact);
        body.put("cuid", AppUtils.getCuid(NewsApplication.getContext()));
        NewsHttpUtils.post(UrlBuilder.getInstance(NewsApplication.getInstance()).build(UrlConstants.getApiBaseUrl() + "feedback"))
                .setPostParams(new HttpParams(body))
                .tag("feedback")
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onResponseSuccess(int code, NewsResponse response) {
                        boolean sent = false;
                        try {
                            // A missing errno defaults to -1, so a reply without it fails.
                            // Unparsable JSON ends in the catch and also fails.
                            sent = !TextUtils.isEmpty(response.getContent())
                                    && new JSONObject(response.getContent()).optInt("errno", -1) == 0;
                        } catch (Exception e) {
                            sent = false;
                        }
                        report(sent ? 3 : 4);
                    }

                    @Override
                    public void onResponseError(int code, Throwable error) {
                        // Request failures report the same 4 as a reply that did not say errno 0.
                        report(4);
                    }
                });
    }

    private void report(int what) {
        // With no handler, the result is dropped quietly.
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }
}
