package com.baidu.news.attention.api;

import com.baidu.news.attention.model.AttentionBean;
import com.baidu.news.gracehttp.NewsHttpUtils;
import com.baidu.news.gracehttp.internal.HttpCallback;
import com.baidu.news.gracehttp.internal.HttpParams;
import com.baidu.news.gracehttp.internal.NewsResponse;
import com.baidu.news.util.UrlConstants;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Requests about followed items (media, Baijia accounts, topics). changeAttention follows or
 * unfollows one item ("attentionfollow"); the server answers with the item's new follow status and
 * follower count.
 */
public class AttentionApi {

    /** The outcome of a follow change: done, refused by the server, or not sent through. */
    public interface AttentionCallback {
        void onAttentionSuccess(AttentionBean data, int pageIndex, int followStatus);

        void onAttentionFail();

        void onAttentionError(String errorMsg, Throwable e);
    }

    /** The outcome of turning a followed item's push on or off; position is the list row, -1 for none. */
    public interface PushCallback {
        void onPushSuccess();

        void onPushError(int status, Throwable error);

        void onPushChanged(AttentionBean attentionBean, int position, boolean isOpen);
    }

    /** The outcome of loading a list of followed items. */
    public interface AttentionLoadListener<T> {
        void onLoadSuccess(List<T> list);

        void onLoadFail(int errorCode, Throwable throwable);
    }

    /**
     * Loads the items the reader follows ("attentionlist": data.list of forums); a reply with
     * another errno than 0 fails with that errno, a transport or parse failure with -1.
     */
    public void loadMyAttentions(final AttentionLoadListener<AttentionBean> listener) {
        NewsHttpUtils.post(UrlConstants.getApiBaseUrl() + "attentionlist")
                .setPostParams(new HttpParams(new HashMap<String, String>()))
                .tag("attentionlist")
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onResponseSuccess(int statusCode, NewsResponse response) {
                        List<AttentionBean> list = new ArrayList<AttentionBean>();
                        try {
                            JSONObject obj = new JSONObject(response.getContent());
                            int errno = obj.optInt("errno", -1);
                            if (errno != 0) {
                                listener.onLoadFail(errno, null);
                                return;
                            }
                            JSONArray items = obj.getJSONObject("data").getJSONArray("list");
                            for (int i = 0; i < items.length(); i++) {
                                list.add(new AttentionBean(items.getJSONObject(i)));
                            }
                        } catch (Exception e) {
                            listener.onLoadFail(-1, e);
                            return;
                        }
                        listener.onLoadSuccess(list);
                    }

                    @Override
                    public void onResponseError(int statusCode, Throwable error) {
                        listener.onLoadFail(-1, error);
                    }
                });
    }

    /**
     * follow 1 follows the item and 0 unfollows it. On success the bean's follower count is the
     * server's; pageIndex is handed back unchanged.
     */
    public void changeAttention(AttentionBean bean, int follow, int pageIndex, AttentionCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("forum_id", bean.mForumId);
        params.put("forum_type", bean.mForumType == null ? "" : bean.mForumType);
        params.put("follow", String.valueOf(follow));
        NewsHttpUtils.post(UrlConstants.getApiBaseUrl() + "attentionfollow")
                .setPostParams(new HttpParams(params))
                .tag("attentionfollow")
                .build()
                .execute(new FollowResponse(bean, pageIndex, callback));
    }

    /**
     * Turns the push of a followed item on or off ("attentionpush"); on success the bean's flag
     * follows and the callback hears onPushChanged, then onPushSuccess.
     */
    public void changePush(final AttentionBean bean, final boolean open, final int position,
                           final PushCallback callback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("forum_id", bean.mForumId);
        params.put("forum_type", bean.mForumType == null ? "" : bean.mForumType);
        params.put("push", open ? "1" : "0");
        NewsHttpUtils.post(UrlConstants.getApiBaseUrl() + "attentionpush")
                .setPostParams(new HttpParams(params))
                .tag("attentionpush")
                .build()
                .execute(new HttpCallback() {
                    @Override
                    public void onResponseSuccess(int statusCode, NewsResponse response) {
                        int errno;
                        try {
                            errno = new JSONObject(response.getContent()).optInt("errno", -1);
                        } catch (Exception e) {
                            callback.onPushError(statusCode, e);
                            return;
                        }
                        if (errno != 0) {
                            callback.onPushError(errno, null);
                            return;
                        }
                        bean.setPushOpened(open);
                        callback.onPushChanged(bean, position, open);
                        callback.onPushSuccess();
                    }

                    @Override
                    public void onResponseError(int statusCode, Throwable error) {
                        callback.onPushError(statusCode, error);
                    }
                });
    }

    /** The outcome of following several items at once. */
    public interface FollowCallback {
        void onSuccess(List<AttentionBean> responseBeans, int totalResult, boolean isPageEnd);

        void onError(Throwable error);

        void onFailure();
    }

    /**
     * Follows the items one after the other; the first refusal or failure stops there, else the
     * callback hears onSuccess with every item followed.
     */
    public void follow(final List<AttentionBean> beans, final FollowCallback callback) {
        follow(beans, 0, callback);
    }

    private void follow(final List<AttentionBean> beans, final int index, final FollowCallback callback) {
        if (index >= beans.size()) {
            callback.onSuccess(beans, beans.size(), true);
            return;
        }
        changeAttention(beans.get(index), 1, index, new AttentionCallback() {
            @Override
            public void onAttentionSuccess(AttentionBean data, int pageIndex, int followStatus) {
                data.mFollowStatus = followStatus;
                follow(beans, index + 1, callback);
            }

            @Override
            public void onAttentionFail() {
                callback.onFailure();
            }

            @Override
            public void onAttentionError(String errorMsg, Throwable e) {
                callback.onError(e);
            }
        });
    }

    private static class FollowResponse extends HttpCallback {
        private final AttentionBean bean;
        private final int pageIndex;
        private final AttentionCallback callback;

        FollowResponse(AttentionBean bean, int pageIndex, AttentionCallback callback) {
            this.bean = bean;
            this.pageIndex = pageIndex;
            this.callback = callback;
        }

        @Override
        public void onResponseSuccess(int statusCode, NewsResponse response) {
            JSONObject data;
            try {
                JSONObject obj = new JSONObject(response.getContent());
                data = obj.optInt("errno", -1) == 0 ? obj.getJSONObject("data") : null;
            } catch (Exception e) {
                callback.onAttentionError(e.getMessage(), e);
                return;
            }
            if (data == null) {
                callback.onAttentionFail();
                return;
            }
            bean.mFollowCount = data.optInt("follow_count", bean.mFollowCount);
            callback.onAttentionSuccess(bean, pageIndex, data.optInt("follow_status"));
        }

        @Override
        public void onResponseError(int statusCode, Throwable error) {
            callback.onAttentionError(error == null ? "" : error.getMessage(), error);
        }
    }
}
