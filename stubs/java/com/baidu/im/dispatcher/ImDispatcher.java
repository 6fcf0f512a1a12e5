package com.baidu.im.dispatcher;

import com.baidu.im.message.IMMessage;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.net.protocal.IMParser;
import com.baidu.news.net.protocal.ParseResult;
import com.baidu.news.util.UrlConstants;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the IM messaging SDK's dispatcher (the SDK can't be had here). A request goes to
 * the chat service, which is the news server's "dialognews" (tag "dialognews", so the chat screen
 * can cancel it); the answer is read with the app's IMParser and posted on EventBus as an ImEvent
 * that carries the own message and the waiting tag back. A failure posts status -1.
 */
public class ImDispatcher {

    private static final ImDispatcher INSTANCE = new ImDispatcher();

    public static ImDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * type 0 a typed text or the opening, 2 a tapped hint; source 1 main, 2 feed, 3 push; replyId
     * the text (or the hint's extra); newsViewId and ext the news the hint is about.
     */
    public void sendRequest(int type, int source, String replyId, String newsViewId, String ext,
            final IMMessage ownMessage, final IMMessage tipMessage) {
        NewsHttpUtils.post(UrlConstants.getApiBaseUrl() + "dialognews")
                .addPostParam("type", String.valueOf(type))
                .addPostParam("source", String.valueOf(source))
                .addPostParam("reply_id", replyId == null ? "" : replyId)
                .addPostParam("newsviewid", newsViewId == null ? "" : newsViewId)
                .addPostParam("ext", ext == null ? "" : ext)
                .tag("dialognews")
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onResponseSuccess(int tag, NewsResponse response) {
                        ImResponse answer;
                        try {
                            ParseResult result = (ParseResult) new IMParser().parse(response.getContent());
                            answer = new ImResponse(result.errorCode, result.messages);
                        } catch (Throwable t) {
                            answer = new ImResponse(-1, null);
                        }
                        EventBus.getDefault().post(new ImEvent(answer, ownMessage, tipMessage));
                    }

                    @Override
                    public void onResponseError(int tag, Throwable t) {
                        EventBus.getDefault().post(new ImEvent(new ImResponse(-1, null), ownMessage, tipMessage));
                    }
                });
    }
}
